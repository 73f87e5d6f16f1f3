// Stand-in for AndroidAudioRecorder's AudioSampleRate: the sample rate the app names.
package cafe.adriel.androidaudiorecorder.model;

/**
 * Only HZ_48000 here; the library also offers lower rates.
 */
public enum AudioSampleRate {
    HZ_48000
}

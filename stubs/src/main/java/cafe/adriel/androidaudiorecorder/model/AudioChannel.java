// Stand-in for AndroidAudioRecorder's AudioChannel: the channel setting the app names.
package cafe.adriel.androidaudiorecorder.model;

/**
 * Only STEREO here; the library also offers MONO.
 */
public enum AudioChannel {
    STEREO
}

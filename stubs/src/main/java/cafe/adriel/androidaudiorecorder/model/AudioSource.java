// Stand-in for AndroidAudioRecorder's AudioSource: the source the app names.
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSource {
    MIC
}

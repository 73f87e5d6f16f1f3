// Stand-in for net.gotev.speech's TextToSpeechCallback: what Speech reports about one utterance.
package net.gotev.speech;

public interface TextToSpeechCallback {
    void onStart();

    void onCompleted();

    void onError();
}

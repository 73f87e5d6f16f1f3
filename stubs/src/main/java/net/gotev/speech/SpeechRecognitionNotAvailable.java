// Stand-in for net.gotev.speech's SpeechRecognitionNotAvailable, declared by Speech.startListening.
package net.gotev.speech;

public class SpeechRecognitionNotAvailable extends Exception {
    public SpeechRecognitionNotAvailable() {
        super("Speech recognition not available");
    }
}

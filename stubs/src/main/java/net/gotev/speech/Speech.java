// Stand-in for net.gotev.speech's Speech: hands text to speech on to the platform TextToSpeech
// (UtteranceProgressListener -> TextToSpeechCallback) and listening on to the platform
// SpeechRecognizer (RecognitionListener -> SpeechDelegate). A session ends with exactly one
// onSpeechResult: the first recognised text, or on error or stopListening the last partial text
// (empty when nothing was heard). Callbacks arrive on the main thread.
package net.gotev.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import net.gotev.speech.ui.SpeechProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Speech {

    private static Speech instance;

    private final Context context;
    private final String callingPackage;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, TextToSpeechCallback> utteranceCallbacks = new HashMap<>();
    private TextToSpeech textToSpeech;
    private SpeechRecognizer recognizer;
    private SpeechDelegate delegate;
    private List<String> partialResults = new ArrayList<>();
    private boolean listening;
    private Locale locale = Locale.getDefault();
    private float pitch = 1f;
    private float rate = 1f;
    private int utteranceCount;

    private Speech(Context context, String callingPackage) {
        this.context = context;
        this.callingPackage = callingPackage;
        textToSpeech();
    }

    public static Speech init(Context context, String callingPackage) {
        if (instance == null) {
            instance = new Speech(context.getApplicationContext(), callingPackage);
        }
        return instance;
    }

    public static Speech getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Speech.init has not been called");
        }
        return instance;
    }

    // A null locale keeps the current one.
    public Speech setLocale(Locale locale) {
        if (locale != null) {
            this.locale = locale;
        }
        return this;
    }

    public Speech setTextToSpeechPitch(float pitch) {
        this.pitch = pitch;
        return this;
    }

    public Speech setTextToSpeechRate(float rate) {
        this.rate = rate;
        return this;
    }

    public void say(String message) {
        say(message, null);
    }

    public void say(String message, final TextToSpeechCallback callback) {
        TextToSpeech tts = textToSpeech();
        tts.setLanguage(locale);
        tts.setPitch(pitch);
        tts.setSpeechRate(rate);
        String utteranceId = "speech-" + (++utteranceCount);
        if (callback != null) {
            utteranceCallbacks.put(utteranceId, callback);
        }
        if (tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, utteranceId) == TextToSpeech.ERROR) {
            utteranceCallbacks.remove(utteranceId);
            if (callback != null) {
                mainHandler.post(callback::onError);
            }
        }
    }

    // Utterances cut off here report nothing more.
    public void stopTextToSpeech() {
        utteranceCallbacks.clear();
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    public void startListening(SpeechDelegate delegate)
            throws SpeechRecognitionNotAvailable, GoogleVoiceTypingDisabledException {
        startListening(null, delegate);
    }

    // The progress view is not drawn on.
    public void startListening(SpeechProgressView progressView, SpeechDelegate delegate)
            throws SpeechRecognitionNotAvailable, GoogleVoiceTypingDisabledException {
        // This stub never throws either declared exception, unlike the library's Speech. The
        // library throws SpeechRecognitionNotAvailable when the device has no speech recogniser,
        // and GoogleVoiceTypingDisabledException when Google voice typing is turned off.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        } else if (listening) {
            recognizer.cancel();
        }
        this.delegate = delegate;
        partialResults = new ArrayList<>();
        listening = true;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag())
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingPackage);
        recognizer.startListening(intent);
    }

    // Ends the session; the delegate gets the last partial text (or "") as its result.
    public void stopListening() {
        if (!listening) {
            return;
        }
        recognizer.cancel();
        final String heard = partialResults.isEmpty() ? "" : partialResults.get(0);
        mainHandler.post(() -> finishListening(heard));
    }

    public boolean isListening() {
        return listening;
    }

    public void shutdown() {
        listening = false;
        delegate = null;
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        utteranceCallbacks.clear();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    private TextToSpeech textToSpeech() {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context, status -> { });
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    mainHandler.post(() -> {
                        TextToSpeechCallback callback = utteranceCallbacks.get(utteranceId);
                        if (callback != null) {
                            callback.onStart();
                        }
                    });
                }

                @Override
                public void onDone(String utteranceId) {
                    mainHandler.post(() -> {
                        TextToSpeechCallback callback = utteranceCallbacks.remove(utteranceId);
                        if (callback != null) {
                            callback.onCompleted();
                        }
                    });
                }

                @Override
                public void onError(String utteranceId) {
                    mainHandler.post(() -> {
                        TextToSpeechCallback callback = utteranceCallbacks.remove(utteranceId);
                        if (callback != null) {
                            callback.onError();
                        }
                    });
                }
            });
        }
        return textToSpeech;
    }

    private void finishListening(String result) {
        if (!listening) {
            return;
        }
        listening = false;
        SpeechDelegate current = delegate;
        delegate = null;
        if (current != null) {
            current.onSpeechResult(result);
        }
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            if (listening && delegate != null) {
                delegate.onStartOfSpeech();
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (listening && delegate != null) {
                delegate.onSpeechRmsChanged(rmsdB);
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            finishListening(partialResults.isEmpty() ? "" : partialResults.get(0));
        }

        @Override
        public void onResults(Bundle results) {
            List<String> texts = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            finishListening(texts == null || texts.isEmpty() ? "" : texts.get(0));
        }

        @Override
        public void onPartialResults(Bundle partial) {
            List<String> texts = partial == null ? null
                    : partial.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (listening && texts != null && !texts.isEmpty()) {
                partialResults = texts;
                if (delegate != null) {
                    delegate.onSpeechPartialResults(texts);
                }
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}

package com.mivilix.pictoboardapp.room.managers

import android.os.Handler
import android.os.Looper
import net.gotev.speech.Speech

object SpeechManager {

    /**
     * Called on the main thread after recognition has been stopped.
     */
    interface OnStopListenting {
        fun stopListening()
    }

    /**
     * Stops any running recognition, then calls the listener on the main thread. The call is posted
     * after the stop, so the stopped session's result reaches its delegate before the listener runs.
     */
    fun stopListening(onStopListenting: OnStopListenting?) {
        Speech.getInstance().stopListening()
        Handler(Looper.getMainLooper()).post {
            // A null listener means the call only stops recognition.
            onStopListenting?.stopListening()
        }
    }
}

package com.mivilix.pictoboardapp.InstantiableUtils

import android.os.Handler
import android.os.Looper

/**
 * Writes one character of the text per period on the main looper; starts paused until play() is
 * called.
 */
class SlowText(text:String, period:Long) {

    private var chars: CharArray = text.toCharArray()
    private var timer: Handler? = null
    private var paused:Boolean
    private var writing:Boolean
    private var charIndex = 0
    private var listener: SlowTextEventListener? = null

    interface SlowTextEventListener {
        fun onPlay()  {}
        fun onPause()  {}
        fun onFinish()  {}
        fun onReset()  {}
        fun onWrite(character:Char)  {}
        fun onCancel(text: String)  {}
    }

    init {
        timer = Handler(Looper.getMainLooper())
        this.paused = true
        this.writing = false

        // This runnable reposts itself every period until destroy(), whether paused or not, so
        // ticks keep arriving while paused.
        timer!!.post(object:Runnable {
            override fun run() {
                if(!paused) {
                    // The write runs in a later message, and the end check runs there after it.
                    Handler(Looper.getMainLooper()).post {
                        if(charIndex < text.length) {
                            listener?.onWrite(text[charIndex])
                            charIndex++
                        }

                        // onFinish fires once the last character is written, or at once when
                        // nothing is left to write.
                        if(charIndex >= text.length) {
                            paused = true
                            writing = false
                            listener?.onFinish()
                        }
                    }
                }

                timer!!.postDelayed(this, period)
            }
        })
    }

    fun setEventListener(slowTextEventListener: SlowTextEventListener) {
        listener = slowTextEventListener
    }

    fun play() {
        paused = false
        writing = true
        listener?.onPlay()
    }

    // The rate is ignored; writing keeps the period given at construction.
    fun play(rate: Long) {
        paused = false
        writing = true
        listener?.onPlay()
    }

    fun pause() {
        paused = true
        writing = false
        listener?.onPause()
    }

    fun cancel() {
        paused = true
        writing = false

        // Reports the whole text, not just the part written so far.
        listener?.onCancel(chars.concatToString())
    }

    /**
     * onReset fires before the index returns to zero, so the listener sees the old position.
     */
    fun restetAndPlay() {
        listener?.onReset()
        charIndex = 0
        play()
    }

    fun isWriting():Boolean {
        return this.writing
    }

    fun destroy() {
        timer?.removeCallbacksAndMessages(null)
    }
}

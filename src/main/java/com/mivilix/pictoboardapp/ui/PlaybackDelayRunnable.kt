package com.mivilix.pictoboardapp.ui


/**
 * Posted three seconds after local playback starts (VideoPlayerActivity.startPlayback). The caller
 * shows no work for it to do, so running it changes nothing; it only holds the activity until then.
 */
class PlaybackDelayRunnable(private val activity: VideoPlayerActivity) : Runnable {

    override fun run() {
        // Nothing to do: see the class comment.
    }
}

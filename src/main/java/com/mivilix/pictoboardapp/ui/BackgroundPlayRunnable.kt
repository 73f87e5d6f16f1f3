package com.mivilix.pictoboardapp.ui

import com.mivilix.pictoboardapp.utils.YouTubeUtil

/**
 * Runs on an executor: extracts the YouTube id of the activity's pictogram, then loads it into the
 * player on the main thread (nothing is loaded while the player is not initialised yet).
 */
class BackgroundPlayRunnable(private val activity: VideoPlayerActivity) : Runnable {

    override fun run() {
        // Runs off the main thread. youTubePlayer is read when the UI post runs, not when the id
        // was extracted.
        val videoId = YouTubeUtil.getVideoIdFromUrl(activity.pictogram.youTubeVideo)
        activity.runOnUiThread {
            activity.youTubePlayer?.loadVideo(videoId)
        }
    }
}

/*
 * Plays one media file at a time through a single SimpleExoPlayer, created on first use and reused
 * afterwards. playFile stores the caller's listener, stops current playback, prepares a source
 * from the path and starts it. The player's listener mirrors READY and ENDED into the playing flag
 * and then forwards every state change to the stored listener.
 */
package com.mivilix.pictoboardapp.managers

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

/**
 * A simple wrapper to play files with the ExoPlayer library
 */
object ExoPlayerManager {
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * Set true on STATE_READY and false on STATE_ENDED or stop; buffering and idle states leave it
     * unchanged.
     */
    private var playing = false
    private var eventListener: ExoPlayerEventListener? = null

    fun stop() {
        // The player is stopped in any state, so a file still buffering does not start playing
        // afterwards; playing is cleared so isPlaying reports false at once.
        exoPlayer?.stop()
        playing = false
    }

    fun isPlaying() = playing

    fun playFile(context: Context, filePath: String?, exoPlayerEventListener: ExoPlayerEventListener?) {

        // Stored before the path check, so even an empty-path call replaces the previous
        // playback's listener.
        eventListener = exoPlayerEventListener

        // A null or empty path reports STATE_ENDED straight to the caller without touching the
        // player or the playing flag.
        if (filePath.isNullOrEmpty()) {
            exoPlayerEventListener?.onPlayerStateChanged(false, Player.STATE_ENDED)
            return
        }

        // Stopping first drops the previous media so it does not keep playing while the new source
        // is prepared.
        if (exoPlayer != null) {
            exoPlayer?.stop()
        }

        // Both are built on every call but used only when the player is first created.
        val renderersFactory = DefaultRenderersFactory(context, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
        val trackSelector = DefaultTrackSelector()

        if (exoPlayer == null) {
            exoPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector)
            // Attached once at creation; it reads eventListener when each callback fires, so it
            // reaches whichever listener the latest playFile stored.
            exoPlayer?.addListener(object : Player.EventListener {
                override fun onTracksChanged(
                    trackGroups: TrackGroupArray?,
                    trackSelections: TrackSelectionArray?
                ) {
                }

                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
                    TODO("Not yet implemented")
                }

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_READY -> playing = true
                        Player.STATE_ENDED -> playing = false
                    }

                    eventListener?.onPlayerStateChanged(playWhenReady, playbackState)
                }

                override fun onRepeatModeChanged(repeatMode: Int) {}

                override fun onLoadingChanged(isLoading: Boolean) {
                }

                override fun onPlayerError(error: ExoPlaybackException?) {
                }
            })
        }

        val userAgent = Util.getUserAgent(context, "ExoPlayerIntro")
        val extractorsFactory = DefaultExtractorsFactory()
        val mediaSource = ExtractorMediaSource(
            Uri.parse(filePath),
            DefaultDataSourceFactory(context, userAgent),
            extractorsFactory, null, null
        )

        exoPlayer?.prepare(mediaSource)
        // Playback then starts by itself once the player reaches STATE_READY, which also sets
        // playing.
        exoPlayer?.playWhenReady = true
    }

    /**
     * Receives the raw ExoPlayer state constant on each change, plus a STATE_ENDED for empty
     * paths.
     */
    interface ExoPlayerEventListener {
        fun onPlayerStateChanged(
            playWhenReady: Boolean,
            playbackState: Int
        )
    }

}

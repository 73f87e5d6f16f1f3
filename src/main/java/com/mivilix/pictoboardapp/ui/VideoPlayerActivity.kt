/*
 * Shows one pictogram behind a flip view: first its image and spoken label, then either a YouTube
 * video or a local video file. onCreate reads the pictogram, an optional list and a category uid
 * from the intent, prepares the YouTube fragment and an ExoPlayer, fills the side list and calls
 * setupWithCurrentPictogram. From there the pictogram is either spoken and then played through
 * startPlayback, or, when it opens only with voice, recognition is started by
 * ToggleListeningPermissionListener and a matching word leads to doCelebration and then playback.
 * The current pictogram, the two players and the saved playback position and window are shared
 * state that the lifecycle callbacks save and reattach.
 */
package com.mivilix.pictoboardapp.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.MarginLayoutParams
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.eventbus.HideToolbarBtnEvent
import com.mivilix.pictoboardapp.managers.ColorsManager
import com.mivilix.pictoboardapp.managers.ExoPlayerManager
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.managers.RandomManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.room.managers.SpeechManager
import com.mivilix.pictoboardapp.ui.pictogram_list.PictogramListFragment
import com.mivilix.pictoboardapp.utils.DrawerManager
import com.mivilix.pictoboardapp.utils.FragmentNavigationUtil
import com.mivilix.pictoboardapp.utils.PictogramAudioUtil
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.muddzdev.styleabletoast.StyleableToast
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.activity_pictogram_video_player.*
import net.gotev.speech.GoogleVoiceTypingDisabledException
import net.gotev.speech.Speech
import net.gotev.speech.SpeechDelegate
import net.gotev.speech.SpeechRecognitionNotAvailable
import net.gotev.speech.TextToSpeechCallback
import org.greenrobot.eventbus.EventBus
import com.mivilix.pictoboardapp.utils.AnalyticsLogger

class VideoPlayerActivity : YouTubeFailureRecoveryActivity(),
    YouTubePlayer.OnFullscreenListener {
    /**
     * Set from the intent in onCreate and replaced when a list item is selected; every playback,
     * speech and edit action reads whichever pictogram is current at that moment.
     */
    lateinit var pictogram: Pictogram
    /**
     * Optional list from the "pictograms" extra; when it is null the list fragment filters by
     * categoryUidFrom instead.
     */
    private var pictogramList: List<Pictogram>? = null
    private lateinit var categoryUidFrom: String
    private var playerFragment: YouTubePlayerFragment? = null
    /**
     * Stays null until onInitializationSuccess, so the pause calls made before then are skipped by
     * the safe calls.
     */
    var youTubePlayer: YouTubePlayer? = null
    private var closed: Boolean = false
    /**
     * These four margins are captured from containerClt in onCreate and put back by onFullscreen
     * when fullscreen ends; they default to 0 when the container has no margin params.
     */
    private var leftMargin = 0
    private var rightMargin: Int = 0
    private var topMargin: Int = 0
    private var bottomMargin: Int = 0
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * Written by savePlaybackState and read by attachPlayer, so a local video resumes where it
     * stopped across onStop or onPause and onStart.
     */
    var playbackPosition: Long = 0
    var currentWindow: Int = 0
    /**
     * Created in onCreate; startPlayback builds the local media source from it.
     */
    var dataSourceFactory: DataSource.Factory? = null
    private var videoPictogramListFR: PictogramListFragment? = null
    private val logTag = "YouTubePlayerAc"
    /**
     * Used both as the request code when opening DeletePictogramActivity and as the value
     * onActivityResult compares resultCode against.
     */
    private val deleteRequestCode = 123
    /**
     * While true, the end of the not-found animation starts another speak-then-listen attempt;
     * close sets it false so that loop ends.
     */
    private var retryWhenResult = true

    override fun getYouTubePlayerProvider(): YouTubePlayer.Provider {
        // The cast throws if the layout holds no YouTubePlayerFragment under playerFragment.
        return (fragmentManager.findFragmentById(R.id.playerFragment) as YouTubePlayerFragment)
    }

    /**
     * Binds the ExoPlayer to the view and seeks to the saved window and position. For example,
     * after savePlaybackState stored window 0 and 12000 ms, playback resumes 12 seconds in; with
     * both still at 0 it starts from the beginning.
     */
    fun attachPlayer() {
        exoVideoView.player = exoPlayer
        exoPlayer?.seekTo(currentWindow, playbackPosition)
    }

    fun savePlaybackState() {
        // Does nothing when the player was never created; otherwise it copies the position and
        // window and clears playWhenReady, which pauses the local video.
        exoPlayer?.run {
            playbackPosition = currentPosition
            currentWindow = currentWindowIndex
            playWhenReady = false
            exoVideoView.onResume()
        }
    }

    fun updateMediaVisibility() {
        // The when has no else branch, so a pictogram type other than the two video types leaves
        // both views as they are.
        when (pictogram.pictogramType) {
            Pictogram.PictogramType.YouTubeVideo -> {
                exoVideoView.visibility = GONE
                youtubePlayerContainerLlt.visibility = VISIBLE
            }
            Pictogram.PictogramType.LocalVideo -> {
                youtubePlayerContainerLlt.visibility = GONE
                exoVideoView.visibility = VISIBLE
            }
        }
    }

    fun setTextToLabel(text: String?) {
        // Both labels always show the same text.
        textToSpeechLbl.text = text
        textToSpeechLbl2.text = text
    }

    /**
     * Stops any speech listening first, and only in that stop callback chooses the sound: a custom
     * audio file when one is set, otherwise text-to-speech, otherwise nothing. The callback runs
     * once the sound is over, or at once when there is no text to speak.
     */
    fun playPictogramSound(callback: ()->Unit) {
        pictogramImage.visibility = VISIBLE
        speechLottie.visibility = GONE
        SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
            override fun stopListening() {
                // useCustomVoice is compared with true so a null flag counts as false; an empty
                // audio path also falls back to text-to-speech.
                if (pictogram.useCustomVoice == true && (pictogram.pictogramAudioPath != null && pictogram.pictogramAudioPath!!.isNotEmpty())) {
                    ExoPlayerManager.playFile(
                        this@VideoPlayerActivity, pictogram.pictogramAudioPath!!,
                        object : ExoPlayerManager.ExoPlayerEventListener {
                            override fun onPlayerStateChanged(
                                playWhenReady: Boolean,
                                playbackState: Int
                            ) {
                                when (playbackState) {
                                    // Only STATE_ENDED triggers the callback; other state changes
                                    // of the audio file are ignored.
                                    Player.STATE_ENDED -> {
                                        callback.invoke()
                                    }
                                }
                            }
                        })
                } else {
                    // Stops any audio file still playing so it cannot overlap the spoken text.
                    ExoPlayerManager.stop()
                    if (pictogram.textToSpeech == null) {
                        callback.invoke()
                    } else {
                        val pitch = pictogram.pitch
                        // A missing pitch or rate falls back to 1f.
                        Speech.getInstance().setTextToSpeechPitch(pitch ?: 1f)
                        val speechRate = pictogram.speechRate
                        Speech.getInstance().setTextToSpeechRate(speechRate ?: 1f)
                        Speech.getInstance().setLocale(LocaleManager.getLocaleFrom(pictogram.localeStr))
                        // Cuts off any utterance still being spoken before the new one starts.
                        Speech.getInstance().stopTextToSpeech()
                        Speech.getInstance().say(pictogram.textToSpeech, object : TextToSpeechCallback {
                            override fun onStart() {

                            }

                            override fun onCompleted() {
                                callback.invoke()
                            }

                            // An error calls the callback too, so a failed utterance still goes
                            // on to playback or listening.
                            override fun onError() {
                                callback.invoke()
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * Clears retryWhenResult first so a pending not-found animation does not restart listening,
     * stops speech and audio, and finishes only from the stop-listening callback.
     */
    fun close() {
        retryWhenResult = false
        closed = true
        Speech.getInstance().stopTextToSpeech()
        ExoPlayerManager.stop()
        SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
            override fun stopListening() {
                finish()
            }
        })

    }

    /**
     * Shows the pictogram name and the matching media view, then starts the video for the
     * pictogram type.
     */
    fun startPlayback() {
        setTextToLabel(pictogram.name);
        updateMediaVisibility()

        when (pictogram.pictogramType) {
            Pictogram.PictogramType.YouTubeVideo -> {
                // Pauses the local player and saves its position before the YouTube branch hands
                // off to BackgroundPlayRunnable.
                savePlaybackState()
                // shutdown does not cancel the task already given to execute; the one-thread
                // executor runs it and then accepts no further work.
                Executors.newSingleThreadExecutor().apply { execute(BackgroundPlayRunnable(this@VideoPlayerActivity)) }.shutdown()
            }
            Pictogram.PictogramType.LocalVideo -> {
                youTubePlayer?.pause()
                attachPlayer()
                val videoMediaSource =
                    ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(
                        Uri.parse(pictogram.pictogramLocalVideoPath))
                exoPlayer?.prepare(videoMediaSource)
                exoPlayer?.setPlayWhenReady(true)
                // Handler() with no argument binds to the calling thread's looper, here the UI
                // thread, and PlaybackDelayRunnable runs 3000 ms after playback is requested.
                Handler().postDelayed(PlaybackDelayRunnable(this), 3000)
            }
        }
    }

    /**
     * Fills the side list either with the list passed in the intent or, when none was passed, with
     * the category's YouTube and local video pictograms, then starts it and listens for
     * selections.
     */
    fun initVideoList() {
        videoPictogramListFR =
            fragmentManager.findFragmentById(R.id.videoPictogramListFR) as PictogramListFragment?

        pictogramList?.let {
            videoPictogramListFR?.setPictogramsList(it.toMutableList())
        } ?: run {
            videoPictogramListFR?.let {
                it.filterBy(
                    categoryUidFrom, listOf(
                        Pictogram.PictogramType.YouTubeVideo,
                        Pictogram.PictogramType.LocalVideo))
            }
        }
        videoPictogramListFR?.startList()
        videoPictogramListFR?.setOnPictogramSelectedListener(object :
            PictogramListFragment.OnPictogramSelectedListener {
            // Selecting an item makes it current, reloads the list, and pauses both players before
            // deciding how to open it.
            override fun onPictogramSelected(pictogram: Pictogram) {
                this@VideoPlayerActivity.pictogram = pictogram
                videoPictogramListFR?.reload()
                savePlaybackState()
                youTubePlayer?.pause()

                // A pictogram with no audio path that does not need voice goes straight to
                // playback; for example an empty path with openOnlyWithVoice false skips speaking.
                // Any other pictogram goes through setupWithCurrentPictogram(true), which flips to
                // the front first.
                if (pictogram.pictogramAudioPath
                        .isNullOrEmpty() && !pictogram.openOnlyWithVoice) {
                    startPlayback()
                } else {
                    setupWithCurrentPictogram(true)
                }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The delete flow runs when resultCode equals deleteRequestCode.
        if (resultCode == deleteRequestCode) {
            AnalyticsLogger.logEvent("name",
                "YouTubePlayerActivity",
                Firebase.analytics,
                "delete")
            SettingManager.askForPasswordIfNeeded(this, object : SettingManager.OnEnterPassword {
                override fun passwordResult(result: Boolean) {
                    // A failed or refused password ends the flow with nothing deleted.
                    if (!result) {
                        return
                    }
                    SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
                        override fun stopListening() {
                            // The delete happens only after listening has stopped, and the
                            // activity closes right after the toast and the toolbar event.
                            PictogramRoomController.delete(pictogram, null)

                            StyleableToast.Builder(this@VideoPlayerActivity)
                                .text(this@VideoPlayerActivity.getString(R.string.deleted))
                                .textColor(Color.WHITE)
                                .font(R.font.font_diner_swanky)
                                .textSize(16f)
                                .length(Toast.LENGTH_LONG)
                                .backgroundColor(resources.getColor(R.color.google_red))
                                .iconStart(R.drawable.icons8_puzzle_red_100)
                                .show()

                            EventBus.getDefault().post(HideToolbarBtnEvent(false))
                            close()
                        }
                    })
                }
            })
        }
    }

    /**
     * setContentView must come before any synthetic view reference below. The pictogram and
     * categoryUidFrom extras are cast without null checks, so the activity fails to start if
     * either is missing.
     */
    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.logEvent("name",
            "VideoPlayerActivity",
            Firebase.analytics,
            "onCreate")
        setContentView(R.layout.activity_pictogram_video_player)

        this.pictogram = intent.getSerializableExtra("pictogram") as Pictogram
        if (intent.getSerializableExtra("pictograms") != null) {
            // The list extra is optional; it is read only when present.
            this.pictogramList = intent.getSerializableExtra("pictograms") as List<Pictogram>
        }
        this.categoryUidFrom = intent.getSerializableExtra("categoryUidFrom") as String

        closeBtn.setOnClickListener {
            close()
        }
        // Edit and copy both wait for listening to stop, open the pictogram form through
        // DrawerManager.activity with the copy flag false or true, and then close this activity.
        editBtn.setOnClickListener {
            AnalyticsLogger.logEvent("name", "YouTubePlayerActivity", Firebase.analytics, "edit")
            SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
                override fun stopListening() {
                    FragmentNavigationUtil.openValidatingPictogramFormFR(DrawerManager.activity, pictogram, false, null)
                    close()
                }
            })
        }
        // Only opens the confirmation screen; the deletion itself happens in onActivityResult.
        deleteBtn.setOnClickListener {
            startActivityForResult(
                Intent(
                    this@VideoPlayerActivity,
                    DeletePictogramActivity::class.java
                ), deleteRequestCode)
        }
        copyBtn.setOnClickListener {
            AnalyticsLogger.logEvent("name", "YouTubePlayerActivity", Firebase.analytics, "copy")
            SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
                override fun stopListening() {
                    FragmentNavigationUtil.openValidatingPictogramFormFR(DrawerManager.activity, pictogram, true, null)
                    close()
                }
            })
        }

        notFoundLottie.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // After a miss, this switches back to the speech animation and, when not already
            // listening, speaks the pictogram again before the next listening attempt, so misses
            // repeat until close clears retryWhenResult.
            override fun onAnimationEnd(animation: Animator?) {
                if (retryWhenResult) {
                    speechLottie.visibility = VISIBLE
                    notFoundLottie.visibility = GONE
                    pictogramVoiceSearchBar.setBackgroundColor(
                        ColorsManager.getRandomGoogleColor())
                    if (Speech.getInstance().isListening) {
                        Speech.getInstance().stopListening()
                    } else {
                        playPictogramSound(ToggleListeningCallback(this@VideoPlayerActivity))
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })

        // Tapping the speech animation does the same toggle as toggleListening: stop if listening,
        // otherwise speak and then go on with ToggleListeningCallback.
        speechLottie.setOnClickListener {
            pictogramVoiceSearchBar.setBackgroundColor(ColorsManager.getRandomGoogleColor())
            if (Speech.getInstance().isListening) {
                Speech.getInstance().stopListening()
            } else {
                playPictogramSound(ToggleListeningCallback(this))
            }
        }

        Firebase.analytics.logEvent("onCreate") {
            param("name", "VideoPlayerActivity")
            // The boolean is logged as a string parameter.
            param("pictogram.openOnlyWithVoice", pictogram.openOnlyWithVoice.toString())
        }

        // Remember the container margins so they can be restored when leaving fullscreen
        var params = containerClt.layoutParams as? MarginLayoutParams
        leftMargin = params?.leftMargin ?: 0
        rightMargin = params?.rightMargin ?: 0
        topMargin = params?.topMargin ?: 0
        bottomMargin = params?.bottomMargin ?: 0

        playerFragment =
            fragmentManager.findFragmentById(R.id.playerFragment) as YouTubePlayerFragment?
        playerFragment?.initialize(AppConstants.DEVELOPER_KEY, this)

        // The local player is created once here and reused for every local video the list selects.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this)
        dataSourceFactory = DefaultDataSourceFactory(this,
            Util.getUserAgent(this, "simpleExoPlayer"))

        initVideoList()

        updateMediaVisibility()

        // Passing false skips the flip to the front, so the first pictogram is spoken or listened
        // for at once.
        setupWithCurrentPictogram(false)
    }

    /**
     * Hides the other animations and plays the not-found one; its end listener in onCreate decides
     * whether to retry.
     */
    fun configureForNotFound() {
        searchingLottie.visibility = GONE
        speechLottie.visibility = GONE
        notFoundLottie.visibility = VISIBLE
        notFoundLottie.playAnimation()
    }

    /**
     * Plays a celebration animation and sound, then flips to the video and starts playback once
     * the sound ends.
     */
    fun doCelebration() {
        celebrationLottie.visibility = VISIBLE
        var audio =
            if (pictogram.useCelebrationAudiosFormSettings) {
                if (SettingManager.setting.celebrationAudios.size != 0) {
                    SettingManager.setting.celebrationAudios[RandomManager.getRandomNumberNoRepeatLast(
                        0,
                        SettingManager.setting.celebrationAudios.size - 1)]
                } else {
                    null
                }
            } else {
                if (pictogram.celebrationAudios.size != 0) {
                    pictogram.celebrationAudios[RandomManager.getRandomNumberNoRepeatLast(
                        0,
                        pictogram.celebrationAudios.size - 1)]
                } else {
                    null
                }
            }
        PictogramAudioUtil.playPictogramAudio(
            this,
            audio,
            object : PictogramAudioUtil.Companion.OnPlayPictogramAudioEvent {
                override fun onEnd() {
                    // Playback starts only from this end callback, so the video follows the
                    // celebration sound.
                    celebrationLottie.visibility = GONE
                    flipVideo.flipTheView(true)
                    startPlayback()
                }

            })

        // The animation is picked at random and runs alongside the sound.
        celebrationLottie.setAnimation(
            AppConstants.RANDOM_CELEBRATION_LOTTIES[RandomManager.getRandomNumber(
                0,
                (AppConstants.RANDOM_CELEBRATION_LOTTIES.size - 1))])
        celebrationLottie.playAnimation()
    }

    /**
     * Shows the name and image of the current pictogram, then either speaks it and plays the video
     * or waits for the user to say it.
     */
    fun setupWithCurrentPictogram(flipToFront: Boolean) {
        setTextToLabel(pictogram.name)
        // Disk and memory caching are both turned off, so each call reads the animation from its
        // path again.
        Glide.with(this)
            .load(pictogram.pictogramAnimationPath)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(pictogramImage)

        // Either speak the pictogram and then show the video, or wait for the user to say it
        val playOrListen = {
            if (!pictogram.openOnlyWithVoice) {
                playPictogramSound {
                    flipVideo.flipTheView(true)
                    startPlayback()
                }
            } else {
                // The placeholder stays until recognition fills in partial or final text.
                setTextToLabel("...")
                toggleListening()
            }
        }

        // When asked to flip and the back side is showing, the flip runs first and speaking or
        // listening waits for flipDuration; the return keeps playOrListen from running twice.
        if (flipToFront && flipVideo.isBackSide) {
            flipVideo.flipTheView(true)
            Handler().postDelayed({ playOrListen() }, flipVideo.flipDuration.toLong())
            return
        }
        playOrListen()
    }

    /**
     * Tapping while listening stops it; otherwise the pictogram is spoken and then
     * ToggleListeningCallback runs.
     */
    private fun toggleListening() {
        pictogramVoiceSearchBar.setBackgroundColor(ColorsManager.getRandomGoogleColor())
        if (Speech.getInstance().isListening) {
            Speech.getInstance().stopListening()
        } else {
            playPictogramSound(ToggleListeningCallback(this))
        }
    }

    override fun onStop() {
        super.onStop()

        // Above SDK 23 the local position is saved in onStop, and at 23 or below in onPause, so
        // each Android version saves it once per pause.
        if (Util.SDK_INT > 23) {
            if (pictogram.pictogramType == Pictogram.PictogramType.LocalVideo) {
                savePlaybackState()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The local video player is released with the activity.
        exoPlayer?.release()
    }

    override fun onPause() {
        super.onPause()

        if (Util.SDK_INT <= 23) {
            if (pictogram.pictogramType == Pictogram.PictogramType.LocalVideo) {
                savePlaybackState()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Reattaches the local player and seeks to the saved position; YouTube pictograms are left
        // alone.
        if (exoPlayer != null) {
            if (pictogram.pictogramType == Pictogram.PictogramType.LocalVideo) {
                attachPlayer()
            }
        }
    }

    override fun onFullscreen(fullscreen: Boolean) {
        // Both non-null assertions throw if the player fragment or its view is missing.
        val playerView = playerFragment!!.view
        val params = playerView!!.layoutParams

        // Entering fullscreen hides the voice bar and text container and clears the container
        // margins; leaving it shows them again and restores the margins saved in onCreate.
        if (fullscreen) {
            pictogramVoiceSearchBar.visibility = GONE
            textToSpeechOrAudioContainer.visibility = GONE

            params.width = MATCH_PARENT
            params.height = MATCH_PARENT
            var containerParams = ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            containerParams.setMargins(0, 0, 0, 0)
            containerClt.layoutParams = containerParams

        } else {
            pictogramVoiceSearchBar.visibility = VISIBLE
            textToSpeechOrAudioContainer.visibility = VISIBLE
            params.width = MATCH_PARENT
            params.height = MATCH_PARENT
            var containerParams = ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            containerParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            containerClt.layoutParams = containerParams
        }
    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider?,
        player: YouTubePlayer,
        wasRestored: Boolean,
    ) {

        // With the custom layout flag the player leaves its layout changes to onFullscreen on this
        // activity.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT)
        player.setOnFullscreenListener(this@VideoPlayerActivity)

        youTubePlayer = player
    }

    /**
     * Dexter listener that starts speech recognition once every requested permission is granted;
     * with any permission denied nothing happens.
     */
    class ToggleListeningPermissionListener(val holder: ToggleListeningCallback) :
        MultiplePermissionsListener {
        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
            // The report is asserted non-null, so a null report throws.
            if (report!!.areAllPermissionsGranted()) {
                try {
                    // The recognition locale is changed only when the settings hold a non-empty
                    // value.
                    if (!SettingManager.setting.speechRecognitionLocale.isNullOrEmpty()) {
                        Speech.getInstance().setLocale(LocaleManager.getLocaleFrom(SettingManager.setting.speechRecognitionLocale))
                    }

                    holder.activity.pictogramImage.visibility = GONE
                    holder.activity.speechLottie.visibility = VISIBLE

                    Speech.getInstance().startListening(object : SpeechDelegate {
                        override fun onSpeechResult(result: String) {
                            holder.activity.setTextToLabel(result)
                            holder.activity.searchingLottie.visibility = VISIBLE
                            holder.activity.speechLottie.visibility = GONE

                            // An empty result shows the not-found animation, whose end listener
                            // starts another attempt.
                            if (result.isNullOrEmpty()) {
                                holder.activity.configureForNotFound()
                            } else if (holder.activity.pictogram.matchWords.contains(
                                    result.toLowerCase())) {
                                holder.activity.searchingLottie.visibility = GONE
                                holder.activity.doCelebration()
                            } else {
                                holder.activity.configureForNotFound()
                            }
                        }

                        override fun onStartOfSpeech() {

                        }

                        override fun onSpeechRmsChanged(value: Float) {

                        }

                        // Partial results are joined with spaces and trimmed; for example ["hel",
                        // "lo"] becomes "hel lo" on the labels.
                        override fun onSpeechPartialResults(results: MutableList<String>) {
                            val partialText = StringBuilder()
                            for (res in results) {
                                partialText.append(res).append(" ")
                            }
                            partialText.toString().trim { it <= ' ' }
                            holder.activity.setTextToLabel(partialText.toString().trim { it <= ' ' })
                        }
                    })
                } catch (exc: SpeechRecognitionNotAvailable) {
                    holder.activity.setTextToLabel(holder.activity.getString(R.string.speech_recognition_not_available))
                } catch (exc: GoogleVoiceTypingDisabledException) {
                    holder.activity.setTextToLabel(holder.activity.getString(R.string.google_voice_typing_disabled))
                }
            }
        }

        override fun onPermissionRationaleShouldBeShown(
            permissions: MutableList<PermissionRequest>?,
            token: PermissionToken?,
        ) {
            // Continues the request without showing any rationale to the user.
            token?.continuePermissionRequest()
        }
    }
}

/*
 * A RelativeLayout that listens to speech through the Speech library, shows the words as they
 * come, then asks PictogramRoomController for pictograms matching the final phrase and passes any
 * hits to an OnVoiceSearchEventListener. Attaching to the window or tapping rootClt calls
 * toggleListening, which requests RECORD_AUDIO through Dexter, starts recognition, and on a final
 * result switches the Lottie views to searching and runs the lookup. An empty phrase or no hits
 * plays notFoundLottie, and when it ends listening restarts while retryWhenResult is set. The
 * flags listening, busy and retryWhenResult are shared by these callbacks, and setPictogram
 * supplies the search type and auto-close settings that result handling reads.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.Manifest
import android.animation.Animator
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.managers.ColorsManager
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.room.managers.SpeechManager
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import me.grantland.widget.AutofitTextView

import net.gotev.speech.GoogleVoiceTypingDisabledException
import net.gotev.speech.Speech
import net.gotev.speech.SpeechDelegate
import net.gotev.speech.SpeechRecognitionNotAvailable
import net.gotev.speech.ui.SpeechProgressView

/**
 * Every constructor ends in setupViews, so each inflation path inflates view_voice_search and
 * wires the same listeners.
 */
class VoiceSearchView: RelativeLayout {
    /**
     * Sent as the "name" parameter of the init and edit analytics events.
     */
    private val tag = VoiceSearchView::class.java.simpleName

    /**
     * onPictogramsFound or onVideosFound is chosen by the current pictogram's searchType; close
     * and edit are delivered only from SpeechManager's stop callback.
     */
    interface OnVoiceSearchEventListener {
        fun onPictogramsFound(pictograms: List<Pictogram>)
        fun onVideosFound(pictograms: List<Pictogram>)
        fun onCloseClicked()
        fun onEditClicked(pictogram: Pictogram)
    }

    constructor(context: Context) : super(context) {
        setupViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupViews(context)
    }

    /**
     * This constructor's super call needs API 21, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupViews(context)
    }

    /**
     * Set in onStartOfSpeech and cleared in onSpeechResult; toggleListening reads it to decide
     * whether to stop or start recognition.
     */
    private var listening = false
    /**
     * Set when a final result arrives and cleared once the lookup returns or the result is empty;
     * while set, taps on the root are ignored so a second recognition cannot start mid-lookup.
     */
    private var busy = false

    private var pictogram: Pictogram? = null

    /**
     * Logs the init event, inflates the layout into this view, then wires the root tap, the close
     * and edit buttons, and the end of the not-found animation.
     */
    private fun setupViews(context: Context) {
        Firebase.analytics.logEvent("init") {
            param("name", this@VoiceSearchView.tag)
        }

        inflate(context, R.layout.view_voice_search, this)

        findViewById<ConstraintLayout>(R.id.rootClt).setOnClickListener {
            if(busy)
                return@setOnClickListener

            toggleListening()
        }

        // The host learns of the close only after SpeechManager reports that listening has
        // stopped.
        findViewById<ImageButton>(R.id.closeBtn).setOnClickListener {
            SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
                override fun stopListening() {
                    eventListener?.onCloseClicked()
                }
            })
        }

        // Logs the edit event, then hands the current pictogram to the host after listening stops.
        findViewById<ImageButton>(R.id.editBtn).setOnClickListener {
            Firebase.analytics.logEvent("edit") {
                param("name", this@VoiceSearchView.tag)
            }
            SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
                override fun stopListening() {
                    eventListener?.onEditClicked(pictogram!!)
                }
            })

        }

        findViewById<LottieAnimationView>(R.id.notFoundLottie).addAnimatorListener(object: Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator?) {
            }

            // Forms the retry loop: after a not-found animation, the speech animation returns and
            // listening starts again, but only while retryWhenResult is set by attach, visibility
            // or focus.
            override fun onAnimationEnd(animation: Animator?) {
                if(retryWhenResult){
                    findViewById<ImageView>(R.id.speechLottie).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.notFoundLottie).visibility = View.GONE
                    toggleListening()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
    }

    /**
     * Stops recognition if speech has started; otherwise resets the animations and label and asks
     * for the microphone permission before listening. Each call recolors the search bar.
     */
    private fun toggleListening() {
        findViewById<ConstraintLayout>(R.id.pictogramVoiceSearchBar)
            .setBackgroundColor(ColorsManager.getRandomGoogleColor())
        if(listening)
            Speech.getInstance().stopListening()
        else {
            findViewById<ImageView>(R.id.searchingLottie).visibility = View.GONE
            findViewById<ImageView>(R.id.speechLottie).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.notFoundLottie).visibility = View.GONE

            findViewById<AutofitTextView>(R.id.textToSpeechLbl).setTextColor(ColorsManager.getRandomGoogleColor())

            // Placeholder shown until the first partial results arrive.
            findViewById<TextView>(R.id.textToSpeechLbl).text = "..."

            // Recognition starts only inside onPermissionsChecked when every requested permission
            // is granted; on denial nothing more happens and the label keeps its placeholder.
            Dexter.withContext(context)
                .withPermissions(
                    Manifest.permission.RECORD_AUDIO
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report?.areAllPermissionsGranted()!!) {
                            try {
                                // The configured locale is applied only when the setting is
                                // non-empty; otherwise Speech keeps whatever locale it already
                                // has.
                                if(!SettingManager.setting.speechRecognitionLocale.isNullOrEmpty())
                                    Speech.getInstance().setLocale(LocaleManager.getLocaleFrom(SettingManager.setting.speechRecognitionLocale))
                                // The SpeechProgressView passed here is the view Speech animates
                                // while it records.
                                Speech.getInstance().startListening(
                                    findViewById<SpeechProgressView>(R.id.progress),
                                    object : SpeechDelegate {
                                        override fun onStartOfSpeech() {
                                            listening = true
                                        }

                                        override fun onSpeechRmsChanged(value: Float) {

                                        }

                                        // Joins the partial pieces with spaces and trims, so
                                        // ["hello", "world"] shows as "hello world"; the trim
                                        // drops spaces and control characters at both ends.
                                        override fun onSpeechPartialResults(results: List<String>) {
                                            val sb = StringBuilder()
                                            for (partial in results) {
                                                sb.append(partial).append(" ")
                                            }
                                            sb.toString().trim { it <= ' ' }
                                            findViewById<TextView>(R.id.textToSpeechLbl).text =
                                                sb.toString().trim { it <= ' ' }
                                        }

                                        // The final result shows in the label, ends the listening
                                        // state and marks the view busy while the searching
                                        // animation runs.
                                        override fun onSpeechResult(result: String) {
                                            findViewById<TextView>(R.id.textToSpeechLbl).text =
                                                result
                                            listening = false
                                            busy = true

                                            findViewById<ImageView>(R.id.searchingLottie).visibility = View.VISIBLE
                                            findViewById<ImageView>(R.id.speechLottie).visibility = View.GONE

                                            // An empty phrase skips the lookup and goes straight
                                            // to not-found, which may then restart listening
                                            // through the animation end.
                                            if (result.isEmpty()) {
                                                busy = false
                                                configureForNotFound()
                                            }
                                            else {
                                                // The phrase is wrapped in % and double quotes, so
                                                // dog becomes %"dog"%.
                                                val search = "%\"${result}\"%"
                                                // The type filter follows the pictogram's
                                                // searchType: Pictogram searches Normal only, Video
                                                // searches LocalVideo and YouTubeVideo, and with no
                                                // pictogram set the list stays empty.
                                                var pictogramTypes: List<Pictogram.PictogramType> = listOf()
                                                when(pictogram?.searchType){
                                                    Pictogram.SearchType.Pictogram -> {
                                                        pictogramTypes = listOf(
                                                            Pictogram.PictogramType.Normal
                                                        )
                                                    }
                                                    Pictogram.SearchType.Video -> {
                                                        pictogramTypes = listOf(
                                                            Pictogram.PictogramType.LocalVideo,
                                                            Pictogram.PictogramType.YouTubeVideo
                                                        )
                                                    }
                                                }
                                                PictogramRoomController.getPictogamsContainingWord(
                                                    search,
                                                    pictogramTypes,
                                                    object : PictogramRoomController.GetPictogramsCallback {
                                                        // Clears busy first so taps work again, then shows
                                                        // not-found for a null or empty list, or forwards
                                                        // the hits to the listener method matching
                                                        // searchType.
                                                        override fun pictograms(pictograms: List<Pictogram>?) {
                                                            busy = false
                                                            if (pictograms == null || pictograms.isEmpty()) {
                                                                configureForNotFound()
                                                            }
                                                            else {
                                                                findViewById<ImageView>(R.id.searchingLottie).visibility = View.VISIBLE
                                                                findViewById<ImageView>(R.id.speechLottie).visibility = View.GONE

                                                                when(pictogram?.searchType){
                                                                    Pictogram.SearchType.Pictogram -> {
                                                                        eventListener?.onPictogramsFound(pictograms)
                                                                    }
                                                                    Pictogram.SearchType.Video -> {
                                                                        eventListener?.onVideosFound(pictograms)
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                )
                                            }
                                        }
                                    })
                            } catch (exc: SpeechRecognitionNotAvailable) {
                                // If recognition cannot start, the reason is shown in the label
                                // and listening stays false.
                                findViewById<TextView>(R.id.textToSpeechLbl).setText(R.string.speech_recognition_not_available)
                            } catch (exc: GoogleVoiceTypingDisabledException) {
                                findViewById<TextView>(R.id.textToSpeechLbl).setText(R.string.google_voice_typing_disabled)
                            }
                        }
                    }

                    // Continues the request at once instead of showing a rationale, so the
                    // permission prompt still appears.
                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?, token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
    }

    /**
     * Hides the searching and speech animations and plays the not-found one; its end, handled in
     * setupViews, decides whether listening restarts.
     */
    fun configureForNotFound(){
        findViewById<ImageView>(R.id.searchingLottie).visibility = View.GONE
        findViewById<ImageView>(R.id.speechLottie).visibility = View.GONE
        findViewById<ImageView>(R.id.notFoundLottie).visibility = View.VISIBLE

        findViewById<LottieAnimationView>(R.id.notFoundLottie).playAnimation()
    }

    /**
     * When the pictogram asks for it, schedules a close after its delay plus five seconds, e.g. a
     * delay of 3 fires after 8000 ms, going through SpeechManager's stop callback as the close
     * button does.
     */
    fun executeRulesForCloseAutomatically(){
        if(pictogram!!.closeAutomatically){
            // A close still pending is dropped first; detaching the view drops it too.
            closeHandler.removeCallbacksAndMessages(null)
            closeHandler.postDelayed({
                SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
                    override fun stopListening() {
                        eventListener?.onCloseClicked()
                    }
                })
            }, (pictogram!!.closeAutomaticallyDelay + 5) * 1000L)
        }
    }

    /**
     * When true, the end of the not-found animation restarts listening; attach, detach, visibility
     * and focus changes each overwrite it, so the latest event decides.
     */
    private var retryWhenResult = false
    /**
     * Handler() binds to the looper of the thread that creates the view; it carries only the
     * automatic close.
     */
    private val closeHandler = Handler()


    /**
     * Enables retries and starts listening as soon as the view is shown in a window.
     */
    override fun onAttachedToWindow() {
        retryWhenResult = true
        toggleListening()
        super.onAttachedToWindow()
    }

    /**
     * Turning retries off before stopping recognition keeps a not-found animation that ends later
     * from starting a new session.
     */
    override fun onDetachedFromWindow() {
        retryWhenResult = false
        Speech.getInstance().stopListening()
        closeHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Retries are allowed only while the reported visibility is VISIBLE.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        retryWhenResult = (visibility == View.VISIBLE)
    }

    /**
     * Losing window focus stops retries; regaining it allows them again.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        retryWhenResult = hasWindowFocus
    }

    private var eventListener: OnVoiceSearchEventListener? = null

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnVoiceSearchEventListener(onVoiceSearchEventListener: OnVoiceSearchEventListener){
        this.eventListener = onVoiceSearchEventListener
    }

    /**
     * The pictogram is read later by result handling, the edit button and the auto-close rules.
     */
    fun setPictogram(pictogram: Pictogram){
        this.pictogram = pictogram

        // Every call schedules the close anew, replacing one still pending.
        executeRulesForCloseAutomatically()
    }
}

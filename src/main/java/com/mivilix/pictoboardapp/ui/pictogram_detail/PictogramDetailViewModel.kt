/*
 * Drives a single opened pictogram: it plays the pictogram's sound, optionally repeats it, and for
 * listen-and-repeat pictograms opens the microphone and checks the spoken answer. A correct answer
 * starts a celebration, and the view may then close itself after a delay. Playback is either a
 * custom audio file through ExoPlayerManager or text-to-speech through the Speech singleton. The
 * end of each playback runs executeRulesForEndPlaying, which chooses between listening, repeating
 * and closing. The fragment reference, the current pictogram and several flags are shared by these
 * steps, so pictogramDetailFragment and pictogram.value must be set before any playback, click or
 * close call, since most steps dereference them with !!.
 */
package com.mivilix.pictoboardapp.ui.pictogram_detail

import android.Manifest
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.airbnb.lottie.LottieAnimationView
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.eventbus.HideToolbarBtnEvent
import com.mivilix.pictoboardapp.managers.ExoPlayerManager
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.managers.RandomManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.managers.VibratorManager
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.room.managers.SpeechManager
import com.mivilix.pictoboardapp.utils.FragmentNavigationUtil
import com.mivilix.pictoboardapp.utils.PictogramAudioUtil
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.exoplayer2.Player
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.muddzdev.styleabletoast.StyleableToast
import me.grantland.widget.AutofitTextView
import net.gotev.speech.GoogleVoiceTypingDisabledException
import net.gotev.speech.Speech
import net.gotev.speech.SpeechDelegate
import net.gotev.speech.SpeechRecognitionNotAvailable
import net.gotev.speech.TextToSpeechCallback
import org.greenrobot.eventbus.EventBus

/**
 * Holds per-pictogram playback state (repeatCount, manualPlayTriggered, inputBusy) that
 * pictogramSwiped resets when another pictogram is shown.
 */
class PictogramDetailViewModel: ViewModel() {

    interface OnEditBtnClicked{
        fun clicked()
    }

    interface OnImageClickedListener{
        fun  clicked()
    }

    /**
     * Called by close once listening has stopped, so the host can dismiss the detail view.
     */
    interface OnShouldColseAutomaticallyListener{
        fun close()
    }

    /**
     * Receives the outcome of close; the shown close only reports true.
     */
    interface CompletionClose{
        fun closed(closed: Boolean)
    }

    var onShouldColseAutomaticallyListener: OnShouldColseAutomaticallyListener? = null

    var onImageClickedListener: OnImageClickedListener? = null
    /**
     * Read by close and by every delayed task to drop work once the detail is gone; nothing in
     * this class sets it.
     */
    var closed = false

    var onEditBtnClicked: OnEditBtnClicked? = null

    /**
     * Source of the views and the activity used for every animation, label, dialog and permission
     * request, so it must be assigned before any of those run.
     */
    lateinit var pictogramDetailFragment : PictogramDetailFragment

    /**
     * Tap debounce flag: while true, animationOnClick ignores taps; it is cleared 1000 ms after a
     * tap.
     */
    private var inputBusy : Boolean = false

    private val logTag : String = "PictogramDetailVM"

    /**
     * Set by a manual tap; while true, repeatIfNeeded schedules no automatic replays.
     */
    private var manualPlayTriggered = false

    /**
     * Cleared while listening is being stopped so that configureForBadSpeech shows nothing during
     * that stop, then set again in the stop callback.
     */
    private var showBadSpeechAnimation = true

    private val basePictogram = MutableLiveData<Pictogram>()

    /**
     * Starts as basePictogram but can be replaced; every method reads pictogram.value, not
     * basePictogram.
     */
    var pictogram: MutableLiveData<Pictogram> = basePictogram

    /**
     * Counts plays of the current pictogram including the first, so it starts at 1.
     */
    private var repeatCount = 1

    /**
     * Picks a celebration sound, plays it with a celebration animation, and checks for closing
     * once the sound ends.
     */
    fun doCelebration() {
        // Takes the audio list from the global settings or from the pictogram, depending on the
        // pictogram's flag; an empty list gives null.
        val randomCelebrationAudio : PictogramAudio? =
            if (pictogram.value!!.useCelebrationAudiosFormSettings){
                if(SettingManager.setting.celebrationAudios.size == 0){
                    null
                }else{
                    // The index range is 0 to size - 1, so with 4 audios RandomManager is asked
                    // for a number from 0 to 3.
                    SettingManager.setting.celebrationAudios[RandomManager.getRandomNumberNoRepeatLast(0, SettingManager.setting.celebrationAudios.size - 1)]
                }
            }else{
                if (pictogram.value!!.celebrationAudios.size == 0){
                    null
                }else{
                    pictogram.value!!.celebrationAudios[RandomManager.getRandomNumberNoRepeatLast(0, pictogram.value!!.celebrationAudios.size - 1)]
                }
            }
        PictogramAudioUtil.playPictogramAudio(pictogramDetailFragment.activity!!, randomCelebrationAudio, object :
            PictogramAudioUtil.Companion.OnPlayPictogramAudioEvent{
            override fun onEnd() {
                // The close check is chained to the end of the sound so the view does not close
                // while it is still playing.
                checkIfcloseAutomaticallyAfterCelebartion()
            }
        })
        // No celebration audio: check closing right away
        if (randomCelebrationAudio == null){
            checkIfcloseAutomaticallyAfterCelebartion()
        }

        // Chooses one of the RANDOM_CELEBRATION_LOTTIES at random, using the same 0 to size - 1
        // range.
        pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.celebrationLottie).setAnimation(AppConstants.RANDOM_CELEBRATION_LOTTIES[RandomManager.getRandomNumber(0, AppConstants.RANDOM_CELEBRATION_LOTTIES.size-1)])
        // When the view closes after the celebration, the animation loops so it keeps playing
        // until the delayed close happens.
        if (pictogram.value!!.closeAutomaticallyAfterCelebration){
            pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.celebrationLottie).loop(true)
        }
        pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.celebrationLottie).playAnimation()
    }

    /**
     * Starts one playback of the pictogram; every path that finishes normally ends in
     * executeRulesForEndPlaying.
     */
    fun playPictogramSound(){
        showBadSpeechAnimation = false
        // A tap while the recognizer is active only cancels listening; the sound is not played on
        // that tap.
        if (Speech.getInstance().isListening){
            Speech.getInstance().stopListening()
            return
        }

        // Playback begins only after SpeechManager confirms listening has stopped, so the
        // microphone does not record the pictogram's own sound.
        SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
            override fun stopListening() {
                showBadSpeechAnimation = true

                pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.speechLottie).visibility = View.GONE

                pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.notFoundLottie).visibility = View.GONE

                // The custom voice is used only when a non-empty audio path and an attached
                // activity exist; otherwise the code falls through to text-to-speech.
                if (pictogram.value != null && pictogram.value!!.useCustomVoice){
                    val path = pictogram.value!!.pictogramAudioPath
                    if (path != null && path.isNotEmpty() && pictogramDetailFragment.activity != null){
                        ExoPlayerManager.playFile(pictogramDetailFragment.activity!!, path, object:
                            ExoPlayerManager.ExoPlayerEventListener{
                            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                                when(playbackState){
                                    // Only the ended state counts; other player states are
                                    // ignored.
                                    Player.STATE_ENDED -> {
                                        executeRulesForEndPlaying()
                                    }
                                }

                            }
                        })
                        return
                    }
                }
                // Stops any custom audio still playing before text-to-speech starts.
                ExoPlayerManager.stop()

                // With no text to speak, the end rules run at once, so listening or repeating
                // still happens.
                if (pictogram.value!!.textToSpeech == null){
                    executeRulesForEndPlaying()
                    return
                }
                // A null pitch or rate falls back to 1.0f, the normal speed and pitch.
                Speech.getInstance().setTextToSpeechPitch(pictogram.value!!.pitch ?: 1.0f)
                Speech.getInstance().setTextToSpeechRate(pictogram.value!!.speechRate ?: 1.0f)
                Speech.getInstance().setLocale(LocaleManager.getLocaleFrom(pictogram.value?.localeStr))
                // Any utterance still in progress is cut off before the new one starts.
                Speech.getInstance().stopTextToSpeech()

                Speech.getInstance().say(pictogram.value!!.textToSpeech, object : TextToSpeechCallback {
                    override fun onStart() {
                    }

                    override fun onCompleted() {
                        executeRulesForEndPlaying()
                    }

                    // On an error, executeRulesForEndPlaying is not called, so no listening,
                    // repeat or close follows.
                    override fun onError() {
                    }
                })
            }
        })
    }

    /**
     * Runs after each playback. Listen-and-repeat pictograms go to the microphone; all others go
     * to the repeat and close rules.
     */
    fun executeRulesForEndPlaying() {
        if (pictogram.value!!.pictogramType == Pictogram.PictogramType.ListenAndRepeat){
            // Listening starts at once when there is sound to listen to, that is, a custom voice
            // with a path, or non-empty text. For example, useCustomVoice false with text "cat"
            // listens immediately, while useCustomVoice true with an empty path waits for the
            // delay below.
            if (!(pictogram.value!!.pictogramAudioPath.isNullOrEmpty() && pictogram.value!!.useCustomVoice)) {
                if (!pictogram.value!!.textToSpeech.isNullOrEmpty() || pictogram.value!!.useCustomVoice) {
                    // --> open microfone
                    configureForListening()
                    return
                }
            }
            // When there was nothing to hear, listening opens after 2500 ms instead.
            Handler().postDelayed({
                // Dropped when the detail has closed in the meantime: its views are gone.
                if (!closed) configureForListening()
            }, 2500)
            return
        }
        // The returned RepeatOrCloseResult is not used here.
        checkIfRepeatOrClose()
    }

    /**
     * Schedules a close if the pictogram allows it. If close reports false, the check runs again,
     * starting another delay.
     */
    fun executeRulesForCloseAutomatically(){
        if (pictogram.value!!.closeAutomatically){

            Handler().postDelayed(Runnable {
                close(object : CompletionClose{
                    override fun closed(closed: Boolean) {
                        if (!closed){
                            executeRulesForCloseAutomatically()
                        }
                    }

                })
            }, ((pictogram.value!!.closeAutomaticallyDelay + 5) * 1000).toLong())
        }
    }

    /**
     * Replaying takes priority over closing. Close is returned only when no replay was scheduled
     * and auto-close is on; otherwise None is returned.
     */
    fun checkIfRepeatOrClose() : RepeatOrCloseResult{
        if (repeatIfNeeded() == true){
            return RepeatOrCloseResult.Repeat
        }

        if (pictogram.value!!.closeAutomatically){
            executeRulesForCloseAutomatically()
            return RepeatOrCloseResult.Close
        }
        return RepeatOrCloseResult.None

    }

    enum class RepeatOrCloseResult{
        Repeat,
        Close,
        None,
    }

    /**
     * Same delayed close as executeRulesForCloseAutomatically, but driven by the celebration flag,
     * and it does nothing once closed is true.
     */
    fun checkIfcloseAutomaticallyAfterCelebartion(){
        if (pictogram.value!!.closeAutomaticallyAfterCelebration){
            if (closed == true){
                return
            }
            Handler().postDelayed(Runnable {
                close(object : CompletionClose{
                    override fun closed(closed: Boolean) {
                        if (!closed){
                            checkIfcloseAutomaticallyAfterCelebartion()
                        }
                    }

                })
            }, ((pictogram.value!!.closeAutomaticallyDelay + 5) * 1000).toLong())
        }
    }

    /**
     * Stops text-to-speech, ExoPlayer and listening, then notifies the host. It returns without
     * calling completionClose when closed is already true.
     */
    fun close(completionClose: CompletionClose?){
        if (closed == true){
            return
        }

        // Keeps the stop of the recognizer from triggering the not-found animation.
        showBadSpeechAnimation = false
        Speech.getInstance().stopTextToSpeech()
        ExoPlayerManager.stop()
        SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
            override fun stopListening() {
                showBadSpeechAnimation = true
                // The listener and completionClose are notified only after listening has fully
                // stopped.
                onShouldColseAutomaticallyListener?.close()
                completionClose?.closed(true)
            }
        })
    }

    /**
     * Handles taps on the pictogram: it vibrates and shows confetti if the settings allow, then
     * plays the sound again.
     */
    val animationOnClick: View.OnClickListener = object: View.OnClickListener{
        override fun onClick(view: View?) {
            if (inputBusy)
                return

            inputBusy = true

            Handler().postDelayed(Runnable {
                inputBusy = false
            }, 1000)

            // A manual tap switches off further automatic repeats of this pictogram.
            manualPlayTriggered = true


                if (SettingManager.setting.vibrateAtTouchOpenedPictogram) {
                    VibratorManager.vibrate(SettingManager.setting.vibrateMilisecondsAtTouchOpendPic)
                }

                if (SettingManager.setting.animationAtClickOnOpenedPic) {
                    // Confetti is skipped while listening, because this tap will only stop the
                    // recognizer.
                    if (!Speech.getInstance().isListening) {
                        pictogramDetailFragment.showkonfetti()
                    }

                }



            playPictogramSound()
        }

    }

    /**
     * Maps a fixed action code to a toolbar action: 0 closes, 1 opens the form as a copy, 2 opens
     * it for editing. Any other code throws.
     */
    internal class ActionClickListener(private val action : Int, private val model: PictogramDetailViewModel) : View.OnClickListener{
        override fun onClick(view: View?) {
            when(action){
                0 -> {
                    model.close(null)
                }
                1 ->{
                    Firebase.analytics.logEvent("copy") { param("name", "PictogramDetailViewModel") }
                    model.openPictogramForm(true)
                }
                2 -> {
                    Firebase.analytics.logEvent("edit") { param("name", "PictogramDetailViewModel") }
                    model.openPictogramForm(false)
                }
                else ->{
                    throw NullPointerException()
                }

            }
        }

    }

    /**
     * Schedules one more automatic play when repeats remain and returns whether it did.
     */
    fun repeatIfNeeded() : Boolean{
        // -1: no limit on repeats
        if (pictogram.value!!.audioRepeatTimes != -1 && repeatCount >= pictogram.value!!.audioRepeatTimes){
            return false
        }

        if (manualPlayTriggered){
            return false
        }

        Handler().postDelayed(Runnable {
            // A replay still pending when the detail closes is dropped: its views are gone.
            if (closed) return@Runnable
            // The count is raised only when the replay actually runs, not when it is scheduled.
            repeatCount += 1
            playPictogramSound()
        }, (pictogram.value!!.delaybetweenAudioRepeat * 1000).toLong())

        return true
    }

    /**
     * Resets the listening UI, asks for microphone permission through Dexter, and starts speech
     * recognition with a delegate that shows partial text and judges the final result.
     */
    fun configureForListening() {

        pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.notFoundLottie).visibility = View.GONE
        pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.speechLottie).visibility = View.VISIBLE

        // Clears the text left over from the previous attempt.
        pictogramDetailFragment.requireView().findViewById<AutofitTextView>(R.id.listenTextLbl).text = ""

        Dexter.withContext(pictogramDetailFragment.activity!!).withPermissions(Manifest.permission.RECORD_AUDIO).withListener(object : MultiplePermissionsListener {
            override fun onPermissionRationaleShouldBeShown(
                permissions: MutableList<PermissionRequest>?,
                token: PermissionToken?
            ) {
                // The request continues without showing a rationale.
                token?.continuePermissionRequest()
            }
            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                if (report!!.areAllPermissionsGranted()){

                    try {
                        // A recognition locale from the settings replaces the one set for
                        // speaking; when it is empty, the Speech instance keeps its current
                        // locale.
                        if (!SettingManager.setting.speechRecognitionLocale.isNullOrEmpty()){
                            Speech.getInstance().setLocale(LocaleManager.getLocaleFrom(SettingManager.setting.speechRecognitionLocale))
                        }
                        Speech.getInstance().startListening(object: SpeechDelegate {
                            override fun onStartOfSpeech() {
                            }

                            override fun onSpeechRmsChanged(value: Float) {

                            }

                            override fun onSpeechPartialResults(results: MutableList<String>) {
                                // Partial results are joined with single spaces and trimmed, so
                                // ["big", "cat"] is shown as "big cat".
                                val builder = StringBuilder()
                                for (result: String in results){
                                    builder.append(result)
                                    builder.append(" ")
                                }

                                var text = builder.toString().trim()
                                pictogramDetailFragment.requireView().findViewById<AutofitTextView>(R.id.listenTextLbl).visibility = View.VISIBLE
                                pictogramDetailFragment.requireView().findViewById<AutofitTextView>(R.id.listenTextLbl).text = builder.toString().trim()
                            }

                            // The final result is lowercased and looked up in the pictogram's
                            // matchWords. A match starts the celebration; an empty or unmatched
                            // result shows the not-found animation.
                            override fun onSpeechResult(result: String) {
                                pictogramDetailFragment.requireView().findViewById<AutofitTextView>(R.id.listenTextLbl).text = result

                                inputBusy = true

                                pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.speechLottie).visibility = View.GONE
                                if (result.isEmpty()){
                                    inputBusy = false
                                    configureForBadSpeech()
                                    return
                                }

                                inputBusy = false
                                if (pictogram.value!!.matchWords.contains(result.toLowerCase())){
                                    doCelebration()
                                }else{
                                    configureForBadSpeech()
                                }


                            }

                        })
                    }catch (exc: SpeechRecognitionNotAvailable){
                        // Without recognition the listening animation is taken down.
                        pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.speechLottie).visibility = View.GONE
                    }catch (exc: GoogleVoiceTypingDisabledException){
                        // A disabled voice-typing service gets the same handling as missing
                        // recognition.
                        pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.speechLottie).visibility = View.GONE
                    }

                }

            }
        }).check()

    }
    /**
     * Replaces the listening animation with the not-found animation, unless a stop sequence has
     * cleared showBadSpeechAnimation.
     */
    fun configureForBadSpeech() {
        if (!showBadSpeechAnimation)
            return

        pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.speechLottie).visibility = View.GONE

        pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.notFoundLottie).visibility = View.VISIBLE
        pictogramDetailFragment.requireView().findViewById<LottieAnimationView>(R.id.notFoundLottie).playAnimation()
    }

    /**
     * Called when another pictogram is shown: repeats are counted again from 1 and automatic
     * repeats are allowed again. The callback runs only after listening has stopped.
     */
    fun pictogramSwiped(callback:() -> Unit){
        repeatCount = 1
        manualPlayTriggered = false
        SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
            override fun stopListening(){
                callback()
            }
        })

    }

    /**
     * Stops listening and audio, then opens the pictogram form for the current pictogram, as a
     * copy or for editing. onEditBtnClicked is notified once the form opens.
     */
    fun openPictogramForm(isCopy: Boolean) {
        showBadSpeechAnimation = false
        SpeechManager.stopListening(object : SpeechManager.OnStopListenting {
            override fun  stopListening() {
                showBadSpeechAnimation = true
                ExoPlayerManager.stop()
                FragmentNavigationUtil.openValidatingPictogramFormFR(pictogramDetailFragment.activity!!, pictogram.value!!, isCopy, object : FragmentNavigationUtil.OnOpenValidatingPictogramFormFRListener {
                    override fun open() {
                        if (onEditBtnClicked != null) {
                            onEditBtnClicked?.clicked()
                        }
                    }
                })
            }
        })
    }

    /**
     * Shows a long, styled toast on the fragment's activity.
     */
    private fun showToast(text: String) {
        StyleableToast.Builder(pictogramDetailFragment.activity!!)
            .text(text)
            .textColor(Color.WHITE)
            .font(R.font.font_diner_swanky)
            .textSize(16f)
            .length(Toast.LENGTH_LONG)
            .backgroundColor(pictogramDetailFragment.resources.getColor(R.color.google_red))
            .iconStart(R.drawable.icons8_puzzle_red_100)
            .show()
    }

    val editBtnOnClick: View.OnClickListener = ActionClickListener(2, this)
    val copyBtnOnClick : View.OnClickListener = ActionClickListener(1, this)
    /**
     * Deletion needs a confirmation in the dialog and then a password check if required. A false
     * password result leaves the pictogram untouched.
     */
    val deleteBtnOnClick: View.OnClickListener = object : View.OnClickListener{
        override fun onClick(view: View?) {
            MaterialStyledDialog.Builder(pictogramDetailFragment.activity!!)
                .setTitle(pictogramDetailFragment.activity!!.getString(R.string.delete_alert_title))
                .setDescription(pictogramDetailFragment.activity!!.getString(R.string.delete_alert_desc))
                .setPositiveText(pictogramDetailFragment.activity!!.getString(R.string.continue_btn))
                .onPositive {
                    Firebase.analytics.logEvent("delete") { param("name", "PictogramDetailViewModel") }
                    SettingManager.askForPasswordIfNeeded(pictogramDetailFragment.activity!!, object : SettingManager.OnEnterPassword {
                        override fun passwordResult(result: Boolean) {
                            if (!result) {
                                return
                            }
                            // After the delete, a toast is shown, the detail closes and a
                            // HideToolbarBtnEvent(false) is posted on the default EventBus.
                            PictogramRoomController.delete(pictogram.value!!, null)
                            showToast(pictogramDetailFragment.activity!!.getString(R.string.deleted))
                            close(null)
                            EventBus.getDefault().post(HideToolbarBtnEvent(false))

                        }
                    })

                }
                .setNegativeText(pictogramDetailFragment.activity!!.getString(R.string.cancel_btn))
                .setIcon(R.drawable.icons8_close_window_100)
                .show()
        }
    }

    val closeBtnOnClick : View.OnClickListener = ActionClickListener(0, this)

    lateinit var pictograms: List<Pictogram>

}

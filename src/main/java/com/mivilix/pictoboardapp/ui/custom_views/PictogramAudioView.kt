/*
 * A RelativeLayout panel for choosing how a pictogram sounds: text-to-speech with a language,
 * pitch and rate, or a custom audio file that is either picked from storage or recorded from the
 * microphone. The file picker and the recorder are started on the host activity, and their results
 * come back as OnActivityResultForAudioView events on the EventBus, which onMessageEvent receives
 * only while the view is attached. audioPath holds the chosen custom file and recordingPath holds
 * the recorder's target file until the recorder reports success. setupWith fills the controls from
 * given or saved values, and the use button hands the current state to the OnEventListener.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder
import cafe.adriel.androidaudiorecorder.model.AudioChannel
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate
import cafe.adriel.androidaudiorecorder.model.AudioSource
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.eventbus.OnActivityResultForAudioView
import com.mivilix.pictoboardapp.managers.ExoPlayerManager
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import com.mivilix.pictoboardapp.utils.StorageUtil
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.jaiselrahman.filepicker.config.Configurations
import com.jaiselrahman.filepicker.model.MediaFile
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.muddzdev.styleabletoast.StyleableToast
import kotlinx.android.synthetic.main.view_pictogram_audio.view.*
import net.gotev.speech.Speech
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class PictogramAudioView: RelativeLayout {

    interface OnEventListener {
        fun onBackBtnPressed()
        /**
         * Called from the use button; customAudio is the flip view's isBackSide at that moment,
         * and customAudioPath is audioPath, which may be null.
         */
        fun onUseAudio(
            textToSpeech: String,
            sepeechLanguage: String,
            pitch: Float,
            speechRate: Float,
            customAudio: Boolean,
            customAudioPath: String?
        )
    }

    private val logTag: String = "PictogramAudioView"
    private var onEventListener: OnEventListener? = null
    private lateinit var activity: AppCompatActivity
    /**
     * Null or empty means there is no custom audio: playCustomAudio then shows a toast instead of
     * playing.
     */
    var audioPath: String? = null
    /**
     * Set to a new cache path on each recording; it only becomes audioPath when the recorder
     * reports RESULT_OK.
     */
    private var recordingPath: String? = null

    /**
     * Each constructor forwards to the matching RelativeLayout constructor and then runs initView,
     * so every way of creating the view gets the same setup.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    private fun initView(context: Context) {

        Firebase.analytics.logEvent("init") {
            param("name", "PictogramAudioView")
        }

        // The Kotlin cast throws ClassCastException if the view is inflated with any context that
        // is not an AppCompatActivity.
        activity = context as AppCompatActivity

        // Must come before the listeners below, because the synthetic view references resolve to
        // children of this inflated layout.
        inflate(context, R.layout.view_pictogram_audio, this)

        backBtn.setOnClickListener {
            onEventListener?.onBackBtnPressed()
        }

        useOwnAudioBtn.setOnClickListener {
            flipAudio.flipTheView(true)
        }

        useTextToSpeechBtn.setOnClickListener {
            flipAudio.flipTheView(true)
        }

        // Preview only: it applies the current pitch, rate and language to the shared Speech
        // instance and speaks, without saving anything or calling the listener.
        playTextToSpeechBtn.setOnClickListener {
            val txt = textToSpeechTxt.text

            if (txt.isNullOrEmpty()) {
                showToast(activity.getString(R.string.there_is_not_text_to_speech))
            } else {
                Speech.getInstance().setTextToSpeechPitch(pitchSbr.progressFloat)
                Speech.getInstance().setTextToSpeechRate(speechRateSbr.progressFloat)

                // The spinner position is mapped to a locale, turned into its string form and
                // parsed back, so the spoken locale matches the string that onUseAudio reports.
                val language = LocaleManager.getLocaleFrom(
                    LocaleManager.getLocaleFromIdx(context, languageSpr.selectedItemPosition).toString()
                )
                Speech.getInstance().setLocale(language)

                // Stopping first keeps an earlier utterance from overlapping the new one when the
                // button is pressed repeatedly.
                Speech.getInstance().stopTextToSpeech()
                Speech.getInstance().say(textToSpeechTxt.text.toString())
            }
        }

        useAudioBtn.setOnClickListener {
            onEventListener?.onUseAudio(
                textToSpeechTxt.text.toString(),
                LocaleManager.getLocaleFromIdx(context, languageSpr.selectedItemPosition).toString(),
                pitchSbr.progressFloat,
                speechRateSbr.progressFloat,
                flipAudio.isBackSide,
                audioPath
            )
        }

        pickCustomAudio.setOnClickListener {
            openPicker()
        }

        recordCustomAudioBtn.setOnClickListener {
            recordCustomAudio()
        }

        playCustomAudioBtn.setOnClickListener {
            playCustomAudio()
        }

        deleteCustomAudio.setOnClickListener {
            deleteCustomAudio()
        }

        // Fills the spinner last; its positions are the indexes that getLocaleFromIdx and
        // setupWith's setSelection rely on.
        LocaleManager.fillSpinnerWithLocales(activity, languageSpr)
    }

    fun showToast(message: String?) {
        StyleableToast.Builder(activity)
            .text(message)
            .textColor(Color.WHITE)
            .font(R.font.font_diner_swanky)
            .textSize(16f)
            .length(Toast.LENGTH_LONG)
            .backgroundColor(resources.getColor(R.color.google_yellow))
            .iconStart(R.drawable.icons8_puzzle_red_100)
            .show()
    }

    /**
     * Clears only the label and the reference; no file on disk is removed.
     */
    fun deleteCustomAudio() {
        selectedAudioLbl.text = ""
        audioPath = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unregister in onDetachedFromWindow, so picker and recorder results are
        // delivered only while the view is on screen.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Playback and speech started by this view are stopped when it leaves the window.
        ExoPlayerManager.stop()
        Speech.getInstance().stopTextToSpeech()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OnActivityResultForAudioView) {
        // AUDIO_REQUEST_CODE is the code given to the recorder in recordCustomAudio, and
        // FILE_REQUEST_CODE the one used to start the picker in openPicker.
        if (event.requestCode == AppConstants.AUDIO_REQUEST_CODE) {
            if (event.resultCode == RESULT_OK) {
                // recordingPath is the cache file the recorder was given, so only on RESULT_OK does
                // it become the audio; a cancelled recording leaves audioPath as it was.
                audioPath = recordingPath
                selectedAudioLbl.text = File(audioPath).name

            } else if (event.resultCode == RESULT_CANCELED) {
            }

        } else if (event.requestCode == AppConstants.FILE_REQUEST_CODE) {

            var mediaFileList = event.data?.getParcelableArrayListExtra<MediaFile>("MEDIA_FILES")

            // A missing or empty list leaves audioPath and the label unchanged; the picker allows
            // one selection, so only the first item is read.
            if (!mediaFileList.isNullOrEmpty()) {
                audioPath = mediaFileList[0].uri
                    .path

                audioPath = mediaFileList[0].path
                selectedAudioLbl.text = File(audioPath).name
            }
        }
    }

    fun playCustomAudio() {
        // Turns an empty string into null so that both null and "" lead to the toast below.
        val path = audioPath.let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                it
            }
        }

        if (path == null) {
            showToast(activity.getString(R.string.there_is_not_audio_to_speech))
        } else {
            // The button toggles: a press while something is playing only stops it, and the next
            // press plays the file again.
            if (ExoPlayerManager.isPlaying()) {
                ExoPlayerManager.stop()
            } else {
                // Speech is silenced before the file starts so the two outputs do not overlap.
                Speech.getInstance().stopTextToSpeech()
                ExoPlayerManager.playFile(activity, path, null)
            }
        }
    }

    fun setOnEventListener(onEventListener: OnEventListener) {
        this.onEventListener = onEventListener
    }

    fun setTitle(title: String) {
        titleLbl.text = title
    }

    /**
     * Each explicit argument overrides the last value saved in SharedPrefsUtil; for example, pitch
     * = null with a saved pitch of 1.2 sets the bar to 1.2, and with nothing saved either it falls
     * back to 0f.
     */
    fun setupWith(
        title: String,
        textToSpeech: String?,
        selectedLanguageLocaleStr: String?,
        pitch: Float?,
        speechRate: Float?,
        useCustomAudio: Boolean,
        customAudioPath: String?
    ) {
        titleLbl.text = title
        textToSpeechTxt.setText(textToSpeech)

        var languagePosition: Int? =
            LocaleManager.getIndexBy(SharedPrefsUtil.Others.getLastSpeechLanguage(activity))
        if (!selectedLanguageLocaleStr.isNullOrEmpty()) {
            languagePosition = LocaleManager.getIndexBy(selectedLanguageLocaleStr)
        }
        // If neither the given locale string nor the saved language resolves to an index, the
        // first spinner entry is selected.
        languageSpr.setSelection(languagePosition ?: 0)

        var localPitch: Float? =
            SharedPrefsUtil.Others.getLastPitch(activity)
        if (pitch != null) {
            localPitch = pitch
        }
        pitchSbr.setProgress(localPitch ?:0f)


        var lastSpeechRate: Float? =
            SharedPrefsUtil.Others.getLastSpeechRate(activity)
        if (speechRate != null) {
            lastSpeechRate = speechRate
        }
        speechRateSbr.setProgress(lastSpeechRate ?: 0f)


        if (useCustomAudio) {
            flipAudio.flipTheView()
        }


        // When customAudioPath is null, the label shows the prefix alone.
        selectedAudioLbl.text = "${activity.getString(R.string.selected_audio)} ${customAudioPath.orEmpty()}"
        // audioPath is replaced even when customAudioPath is null, which clears any earlier
        // choice.
        audioPath = customAudioPath
    }

    /**
     * Asks for storage permission and opens a single-selection, audio-only picker that skips
     * zero-size files; if the permission is denied nothing else happens.
     */
    private fun openPicker() {
        Dexter.withContext(activity)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report!!.areAllPermissionsGranted()) {
                        val intent = Intent(activity, FilePickerActivity::class.java)

                        intent.putExtra(
                            "CONFIGS", Configurations.Builder()
                                .setCheckPermission(true)
                                .setShowImages(false)
                                .setShowAudios(true)
                                .setShowFiles(false)
                                .setShowVideos(false)
                                .enableImageCapture(false)
                                .enableVideoCapture(false)
                                .setMaxSelection(1)
                                .setSkipZeroSizeFiles(true)
                                .build()
                        )

                        // Started on the activity, so the result reaches this view only when it is
                        // posted as an OnActivityResultForAudioView event with FILE_REQUEST_CODE.
                        activity.startActivityForResult(
                            intent,
                            AppConstants.FILE_REQUEST_CODE
                        )
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Goes on to the system permission dialog without showing any rationale to the
                    // user.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Needs both storage and microphone permission, then opens the recorder on a new .wav cache
     * file; the result comes back under AUDIO_REQUEST_CODE as an event.
     */
    private fun recordCustomAudio() {
        Dexter.withContext(activity)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report!!.areAllPermissionsGranted()) {
                        // A new cache path is picked for each recording; audioPath takes it only
                        // when the recorder reports RESULT_OK.
                        recordingPath = StorageUtil.getCachePathForFile(activity, "wav")

                        val color = ContextCompat.getColor(activity, R.color.colorPrimary)

                        // Records stereo microphone input at 48000 Hz; with auto start off,
                        // recording begins only when the user starts it in the recorder screen.
                        AndroidAudioRecorder.with(activity)
                            .setFilePath(recordingPath)
                            .setColor(color)
                            .setRequestCode(AppConstants.AUDIO_REQUEST_CODE)

                            .setSource(AudioSource.MIC)
                            .setChannel(AudioChannel.STEREO)
                            .setSampleRate(AudioSampleRate.HZ_48000)
                            .setAutoStart(false)
                            .setKeepDisplayOn(true)

                            .record()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }
}

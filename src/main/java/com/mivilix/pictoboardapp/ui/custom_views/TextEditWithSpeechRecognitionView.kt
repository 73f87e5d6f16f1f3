/*
 * Shows a titled text field with a speech-to-text button: spoken results are appended to the
 * field, and the cancel and positive buttons report to an EventListener. Each button, and the
 * progress view, gets a ButtonClickListener that holds an action code and calls back into this
 * view. Starting recognition first asks for RECORD_AUDIO through Dexter, then applies the
 * configured recognition locale, then starts the shared Speech instance. The Speech delegate swaps
 * the mic button for the listening layout and back again. The isListening flag is set only by
 * those delegate callbacks, and it decides whether a tap on the mic stops or starts listening.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.extensions.placeCursorToEnd
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import net.gotev.speech.GoogleVoiceTypingDisabledException
import net.gotev.speech.Speech
import net.gotev.speech.SpeechDelegate
import net.gotev.speech.SpeechRecognitionNotAvailable
import net.gotev.speech.ui.SpeechProgressView
import studio.carbonylgroup.textfieldboxes.ExtendedEditText
import studio.carbonylgroup.textfieldboxes.TextFieldBoxes

class TextEditWithSpeechRecognitionView : RelativeLayout {
    private val tag = "TEWSRView"
    private var eventListener: EventListener? = null

    /**
     * Becomes true in onStartOfSpeech and false in onSpeechResult; stopListening itself does not
     * change it.
     */
    private var isListening: Boolean = false

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    /**
     * Each click target gets its own listener instance with a fixed action code, and that code
     * alone selects what the click does.
     */
    private fun initView(context: Context?) {
        Firebase.analytics.logEvent("init") {
            param("name", "TextEditWithSpeechRecognitionView")
        }
        View.inflate(context, R.layout.view_text_edit_with_speech_recognition, this)

        findViewById<ImageButton>(R.id.speechBtn).setOnClickListener(
            ButtonClickListener(
                ButtonClickListener.CLICK_TOGGLE_LISTENING,
                this
            )
        )
        findViewById<SpeechProgressView>(R.id.progress).setOnClickListener(
            ButtonClickListener(
                ButtonClickListener.CLICK_STOP_LISTENING,
                this
            )
        )
        findViewById<Button>(R.id.cancelBtn).setOnClickListener(
            ButtonClickListener(
                ButtonClickListener.CLICK_ON_CANCEL,
                this
            )
        )
        findViewById<Button>(R.id.positiveBtn).setOnClickListener(
            ButtonClickListener(
                ButtonClickListener.CLICK_ON_POSITIVE,
                this
            )
        )
    }

    /**
     * Stops the shared Speech instance; cancel, positive and detach all call this before doing
     * anything else.
     */
    private fun stopListening() {
        Speech.getInstance().stopListening()
    }

    /**
     * While a session is active, a tap stops it; otherwise the permission is checked and a new
     * session is started.
     */
    private fun toggleListening() {
        if (isListening) {
            stopListening()
        } else {
            // check permission
            Dexter.withContext(context)
                .withPermissions(Manifest.permission.RECORD_AUDIO)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        // Recognition starts only when RECORD_AUDIO is granted; if it is denied,
                        // nothing further happens here.
                        if (report?.areAllPermissionsGranted()!!) {
                            try {
                                // A null or empty setting leaves the shared instance's current
                                // locale in place.
                                if (!SettingManager.setting.speechRecognitionLocale.isNullOrEmpty()) {
                                    Speech.getInstance().setLocale(
                                        LocaleManager.getLocaleFrom(
                                            SettingManager.setting.speechRecognitionLocale
                                        )
                                    )
                                }
                                Speech.getInstance().startListening(
                                    findViewById(R.id.progress),
                                    object : SpeechDelegate {
                                        // The mic button is restored and the flag is cleared even
                                        // for an empty result, which then returns without changing
                                        // the text.
                                        override fun onSpeechResult(result: String) {
                                            findViewById<ImageButton>(R.id.speechBtn).visibility =
                                                View.VISIBLE
                                            findViewById<LinearLayout>(R.id.speechLlt).visibility =
                                                View.GONE
                                            isListening = false

                                            if (result.isEmpty()) return

                                            // A space goes before the new words only when the
                                            // field already has text. For example, "hello" plus
                                            // "world" gives "hello world", while an empty field
                                            // plus "world" gives "world".
                                            val space =
                                                if (findViewById<ExtendedEditText>(R.id.textTxt).text.isNotEmpty()) " " else ""
                                            findViewById<ExtendedEditText>(R.id.textTxt).setText(
                                                "${findViewById<ExtendedEditText>(
                                                    R.id.textTxt
                                                ).text}$space$result"
                                            )
                                            // Called on the field after the new text is set.
                                            findViewById<ExtendedEditText>(R.id.textTxt).placeCursorToEnd()
                                        }

                                        // Called when speech is detected; from now on, a tap on
                                        // the mic button is no longer possible until a result
                                        // arrives.
                                        override fun onStartOfSpeech() {
                                            findViewById<ImageButton>(R.id.speechBtn).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.speechLlt).visibility =
                                                View.VISIBLE
                                            isListening = true
                                        }

                                        override fun onSpeechRmsChanged(value: Float) {
                                        }

                                        override fun onSpeechPartialResults(results: MutableList<String>) {
                                            val sb = StringBuilder()
                                            for (partial in results) {
                                                sb.append(partial).append(" ")
                                            }
                                            sb.toString().trim()
                                        }
                                    }
                                )
                            } catch (exc: SpeechRecognitionNotAvailable) {
                                // Both failures show a long toast; no session starts, so the
                                // layout and the flag stay as they were.
                                Toast.makeText(context, R.string.speech_recognition_not_available, Toast.LENGTH_LONG).show()
                            } catch (exc: GoogleVoiceTypingDisabledException) {
                                Toast.makeText(context, R.string.google_voice_typing_disabled, Toast.LENGTH_LONG).show()
                            }
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Goes straight on with the permission request without showing any
                        // rationale of its own.
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
    }

    /**
     * Stops recognition before the view leaves the window, so the shared instance is not left
     * listening on behalf of a detached view.
     */
    override fun onDetachedFromWindow() {
        stopListening()
        super.onDetachedFromWindow()
    }

    /**
     * Reads the field's current content, including any speech results already appended.
     */
    fun getText() = findViewById<ExtendedEditText>(R.id.textTxt).text.toString()

    fun setEventListener(eventListener: EventListener) {
        this.eventListener = eventListener
    }

    fun setLabelText(labelText: String) {
        findViewById<TextFieldBoxes>(R.id.text_field_boxes).labelText = labelText
    }

    fun setPrimaryColor(color: Int) {
        findViewById<TextFieldBoxes>(R.id.text_field_boxes).setPrimaryColor(color)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.titleLbl).text = title
    }

    fun setTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.titleLbl).setTextColor(color)
    }

    /**
     * Maps one of the four action codes to a method of the owning view; any other code throws, and
     * initView passes only these four.
     */
    private class ButtonClickListener(
        private val action: Int,
        private val owner: TextEditWithSpeechRecognitionView
    ) : View.OnClickListener {

        companion object {
            const val CLICK_TOGGLE_LISTENING = 0
            const val CLICK_STOP_LISTENING = 1
            const val CLICK_ON_CANCEL = 2
            const val CLICK_ON_POSITIVE = 3
        }

        override fun onClick(v: View?) {
            when (action) {
                CLICK_TOGGLE_LISTENING -> owner.toggleListening()
                CLICK_STOP_LISTENING -> owner.stopListening()
                // Cancel and positive both stop recognition before notifying the listener; if no
                // listener is set, only the stop happens.
                CLICK_ON_CANCEL -> {
                    owner.stopListening()
                    owner.eventListener?.onCancel()
                }
                CLICK_ON_POSITIVE -> {
                    owner.stopListening()
                    owner.eventListener?.onPositive()
                }
                else -> throw NullPointerException()
            }
        }
    }

    interface EventListener {
        fun onCancel()
        fun onPositive()
    }
}

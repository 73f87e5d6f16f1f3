/*
 * Row view for one pictogram audio: it shows a label describing the audio, plays it, and offers
 * edit and delete buttons inside a swipe-reveal layout. All four buttons share one click listener
 * class, which carries an action value and dispatches on it back into this view. Edit and delete
 * are passed on, with the current audio, to the outer listener. The swipe indicator turns half a
 * circle as the layout opens or closes.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.utils.PictogramAudioUtil
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import me.grantland.widget.AutofitTextView
import com.mivilix.pictoboardapp.utils.AnalyticsLogger

class PictogramAudioItemView : RelativeLayout {
    private var onEventListener: OnEventListener? = null
    /**
     * Null until setPictogramAudio is called, and the edit and delete actions dereference it with
     * !!, so those buttons throw if clicked before then.
     */
    private var pictogramAudio: PictogramAudio? = null

    interface OnEventListener {
        fun onEditClicked(audio: PictogramAudio)
        fun onDeletedClicked(audio: PictogramAudio)
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    private fun initView(context: Context) {
        AnalyticsLogger.logEvent("name", "PictogramAudioItemView", Firebase.analytics, "init")

        View.inflate(context, R.layout.view_pictogram_audio_item, this)

        findViewById<ImageButton>(R.id.editBtn).setOnClickListener(
            PictogramAudioItemViewClickListener(
                this,
                PictogramAudioItemViewClickListener.Actions.EDIT
            )
        )
        findViewById<ImageButton>(R.id.deleteBtn).setOnClickListener(
            PictogramAudioItemViewClickListener(
                this,
                PictogramAudioItemViewClickListener.Actions.DELETE
            )
        )
        findViewById<ImageButton>(R.id.playAudioBtn).setOnClickListener(
            PictogramAudioItemViewClickListener(
                this,
                PictogramAudioItemViewClickListener.Actions.PLAY_AUDIO
            )
        )
        // The indicator turns from 0 to 180 degrees over 300 ms on open and from 180 back to 0 on
        // close, so its angle follows the layout's state.
        findViewById<SwipeRevealLayout>(R.id.swipe_layout).setSwipeListener(object :
            SwipeRevealLayout.SwipeListener {
            override fun onClosed(view: SwipeRevealLayout?) {
                val rotationAnim = ObjectAnimator.ofFloat(
                    findViewById<View>(R.id.swipeIndicator),
                    "rotation",
                    180f,
                    0f
                )
                rotationAnim.duration = 300
                rotationAnim.start()
            }

            override fun onOpened(view: SwipeRevealLayout?) {
                val rotationAnim = ObjectAnimator.ofFloat(
                    findViewById<View>(R.id.swipeIndicator),
                    "rotation",
                    0f,
                    180f
                )
                rotationAnim.duration = 300
                rotationAnim.start()
            }

            override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {

            }
        })
        // Clicking the indicator also toggles the swipe layout, as an alternative to swiping by
        // hand.
        findViewById<ImageButton>(R.id.swipeIndicator).setOnClickListener(
            PictogramAudioItemViewClickListener(
                this,
                PictogramAudioItemViewClickListener.Actions.OPEN_CLOSE_SWIPE
            )
        )

    }

    /**
     * It is nested rather than inner, so it holds the row explicitly, and Kotlin still lets it
     * read the row's private listener and audio.
     */
    class PictogramAudioItemViewClickListener internal constructor(
        private val itemView: PictogramAudioItemView,
        private val action: Actions
    ) : View.OnClickListener {

        internal enum class Actions {
            EDIT, DELETE, PLAY_AUDIO, OPEN_CLOSE_SWIPE
        }

        override fun onClick(view: View) {
            when (action) {
                Actions.EDIT -> {
                    itemView.onEventListener?.onEditClicked(itemView.pictogramAudio!!)
                }
                Actions.DELETE -> {
                    itemView.onEventListener?.onDeletedClicked(itemView.pictogramAudio!!)
                }
                Actions.PLAY_AUDIO -> itemView.playAudio()
                // Opens the layout when it is closed and closes it in every other state.
                Actions.OPEN_CLOSE_SWIPE -> if (itemView.findViewById<SwipeRevealLayout>(R.id.swipe_layout).isClosed) {
                    itemView.findViewById<SwipeRevealLayout>(R.id.swipe_layout).open(true)
                } else {
                    itemView.findViewById<SwipeRevealLayout>(R.id.swipe_layout).close(true)
                }
            }
        }

    }

    /**
     * Passes the current audio, which is still null if setPictogramAudio has not been called.
     */
    fun playAudio() {
            PictogramAudioUtil.playPictogramAudio(context, pictogramAudio)
    }

    fun setOnEventListener(onEventListener: OnEventListener) {
        this.onEventListener = onEventListener
    }

    /**
     * The label is written in steps and the last matching step wins. First it takes the
     * text-to-speech text, then the no-audio string if that text is null or empty. For the Audio
     * type it then takes the audio path, or the no-audio string if the path is null or empty. For
     * example, an Audio-type item with text-to-speech "hello" and an empty path shows the no-audio
     * string, while an item of any other type with "hello" shows "hello".
     */
    fun setPictogramAudio(audio: PictogramAudio) {
        this.pictogramAudio = audio

        //Setting audio type label.
        findViewById<AutofitTextView>(R.id.audioTypeLbl).text = audio.textToSpeech

        if (audio.textToSpeech.isNullOrEmpty()){
            findViewById<AutofitTextView>(R.id.audioTypeLbl).text = context.getString(R.string.no_audio_selected)
        }

        if (audio.audioType == PictogramAudio.AudioType.Audio) {
            findViewById<AutofitTextView>(R.id.audioTypeLbl).text = audio.audioPath
            if (audio.audioPath.isNullOrEmpty()) {
                findViewById<AutofitTextView>(R.id.audioTypeLbl).text =
                    context.getString(R.string.no_audio_selected)
            }
        }

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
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
}

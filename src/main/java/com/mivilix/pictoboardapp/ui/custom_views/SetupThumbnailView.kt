/*
 * Lets the user pick a thumbnail position in a video with a seek bar and report that choice.
 * setVideoPath sizes the bar from the video's duration, stores the path and shows the image for
 * the given second. After that, each drag and release of the bar redraws the image view from the
 * stored path and the bar position. The save button passes the raw float position to the
 * registered OnEventListener, so until a listener is set, a save does nothing.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.utils.MediaUtil
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class SetupThumbnailView : RelativeLayout {
    /**
     * The seek listener reads this on every move; it stays null until setVideoPath runs.
     */
    private var videoPath: String? = null
    private var eventListener: OnEventListener? = null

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
     * Every constructor calls this, so each instance logs an "init" analytics event and inflates
     * its layout into itself before any lookup by id.
     */
    private fun initView(context: Context?) {
        Firebase.analytics.logEvent("init") {
            param("name", "SetupThumbnailView")
        }
        View.inflate(context, R.layout.view_setup_thumbnail, this)

        val thumbnailSbr: IndicatorSeekBar = findViewById(R.id.thumbnailSbr)
        thumbnailSbr.setOnSeekChangeListener(object : OnSeekChangeListener {
            // The float progress is truncated toward zero for the image, so a position of 12.7
            // shows second 12.
            override fun onSeeking(seekParams: SeekParams?) {
                MediaUtil.showThumbnailInImageView(
                    this@SetupThumbnailView.context,
                    findViewById(R.id.videoThumbnailImv),
                    videoPath,
                    thumbnailSbr.progressFloat.toLong()
                )
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {}

            // Draws once more on release, using the final position.
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                MediaUtil.showThumbnailInImageView(
                    this@SetupThumbnailView.context,
                    findViewById(R.id.videoThumbnailImv),
                    videoPath,
                    thumbnailSbr.progressFloat.toLong()
                )
            }
        })

        findViewById<Button>(R.id.saveBtn).setOnClickListener {
            // The float is passed untruncated, so a save at 12.7 reports 12.7 while the image
            // shows second 12.
            eventListener?.onSavePressed(thumbnailSbr.progressFloat)
        }
    }

    fun setOnEventListener(onEventListener: OnEventListener) {
        eventListener = onEventListener
    }

    /**
     * The duration divided by 1000 becomes the bar maximum. The bar is then moved to
     * currentThumbnailSecond, which is also the second whose image is shown first.
     */
    fun setVideoPath(videoPath: String?, currentThumbnailSecond: Long) {
        val duration = MediaUtil.getVideoDuration(videoPath)
        val seconds = duration / 1000

        findViewById<IndicatorSeekBar>(R.id.thumbnailSbr).apply {
            max = seconds.toFloat()
        }

        // Stored so that later seek events draw their images from this video.
        this.videoPath = videoPath
        MediaUtil.showThumbnailInImageView(
            context,
            findViewById(R.id.videoThumbnailImv),
            videoPath,
            currentThumbnailSecond
        )
        findViewById<IndicatorSeekBar>(R.id.thumbnailSbr).setProgress(
            currentThumbnailSecond.toFloat()
        )
    }

    interface OnEventListener {
        fun onSavePressed(thumbnailValue: Float)
    }
}

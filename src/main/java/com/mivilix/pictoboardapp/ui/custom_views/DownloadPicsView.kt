/*
 * Container view that hosts a welcome fragment and a download-pictograms fragment together with a
 * flip view, and sends their events on to a single listener of its own. On construction it
 * inflates the layout, takes the hosting activity from its context, finds both fragments by id and
 * hooks up their listeners. Download-later from either fragment and pictograms-imported go
 * straight to this view's listener, while the welcome fragment's download button flips the card.
 * setShowWelcome(false) flips the card without waiting for that button, and detaching from the
 * window removes both fragments from the activity.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.ui.download_pics.DownloadPicsFragment
import com.mivilix.pictoboardapp.ui.welcome.WelcomeFragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.wajahatkarim3.easyflipview.EasyFlipView
import com.mivilix.pictoboardapp.utils.AnalyticsLogger

class DownloadPicsView : RelativeLayout{
    private var onEventListener: OnEventListener? = null
    /**
     * Set in initView, which every constructor calls, so these lateinit fields are ready before
     * any other method runs.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var downloadPicsFragment: DownloadPicsFragment
    private lateinit var welcomeFragment: WelcomeFragment

    interface OnEventListener {
        fun onPictogramsImported()
        fun onDownloadLaterClicked()
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    private fun initView(context: Context) {
        AnalyticsLogger.logEvent("name", "DownloadPicsView", Firebase.analytics, "init")
        View.inflate(context, R.layout.view_download_pics_container, this)
        // The context must be an AppCompatActivity, because any other context makes this cast
        // throw.
        activity = getContext() as AppCompatActivity
        // The non-null cast throws if the activity's fragment manager has no fragment with this id
        // after inflation, so one must exist by then.
        downloadPicsFragment = activity.supportFragmentManager.findFragmentById(R.id.downloadPicsFragment) as DownloadPicsFragment
        downloadPicsFragment.setOnEventListener(object: DownloadPicsFragment.OnEventListener{
            override fun onPictogramsImported() {
                // The listener is read when each event arrives, so events that come before
                // setOnEventListener is called are dropped.
                this@DownloadPicsView.onEventListener?.onPictogramsImported()
            }

            override fun onDownloadLaterClicked() {
                this@DownloadPicsView.onEventListener?.onDownloadLaterClicked()
            }
        })
        welcomeFragment = activity.supportFragmentManager.findFragmentById(R.id.welcomeFragment) as WelcomeFragment
        welcomeFragment.setOnEventListener(object: WelcomeFragment.OnEventListener{
            override fun onDownloadLaterClicked() {
                this@DownloadPicsView.onEventListener?.onDownloadLaterClicked()
            }

            override fun onDownloadPictogramsClicked() {
                findViewById<EasyFlipView>(R.id.flipDownload).flipTheView(true)
            }
        })
    }

    /**
     * Removes both fragments so the activity does not keep them after this view is gone; detach can
     * come after the activity saved its state or was destroyed, hence allowing state loss.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        activity.supportFragmentManager.beginTransaction().remove(downloadPicsFragment).commitAllowingStateLoss()
        activity.supportFragmentManager.beginTransaction().remove(welcomeFragment).commitAllowingStateLoss()
    }

    fun setOnEventListener(onEventListener: OnEventListener) {
        this.onEventListener = onEventListener
    }

    /**
     * Only false has an effect, and each call with false flips the card once more, so two such
     * calls end back on the starting side.
     */
    fun setShowWelcome(show: Boolean) {
       if(!show) {
           findViewById<EasyFlipView>(R.id.flipDownload).flipTheView()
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

/*
 * Hosts a tools panel whose buttons run bulk pictogram updates through PictogramRoomController,
 * each time showing a progress dialog and then a green styled toast when the controller's callback
 * fires. Every constructor ends in initViews, which logs an analytics event, inflates the layout
 * and wires the click handlers. Tapping the root layout tells the optional OnEventListener, so the
 * host can close the panel. The handlers read eventListener only when clicked, so the listener may
 * be set after construction.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.Toast
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.custom.CustomProgressDialog
import com.mivilix.pictoboardapp.eventbus.HideToolbarBtnEvent
import com.mivilix.pictoboardapp.managers.ColorsManager
import com.mivilix.pictoboardapp.managers.SharedManager
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.muddzdev.styleabletoast.StyleableToast
import kotlinx.android.synthetic.main.view_tools.view.*
import org.greenrobot.eventbus.EventBus
import com.mivilix.pictoboardapp.utils.AnalyticsLogger

class ToolsView : RelativeLayout {

    var eventListener: OnEventListener? = null

    constructor(context: Context) : super(context){
        initViews(context)
    }

    fun setOnEventListener(onEventListener: OnEventListener) {
        this.eventListener = onEventListener
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        initViews(context)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes){
        initViews(context)
    }

    /**
     * The layout must be inflated before the synthetic view properties are used, because they look
     * up children of this view.
     */
    fun initViews(context: Context) {
        // Reports that this view was initialised
        AnalyticsLogger.logEvent("name", "ToolsView", Firebase.analytics, "init")

        inflate(context, R.layout.view_tools, this)
        // If no listener is set when the root is tapped, the tap does nothing.
        rootLlt.setOnClickListener { eventListener?.onCloseClicked() }

        addNameToWordsBtn.setOnClickListener {
            CustomProgressDialog.showProgress(context, context.getString(R.string.loading), ColorsManager.getRandomGoogleColor(), false)
            // The callback is the only place that hides the progress dialog. It also posts
            // HideToolbarBtnEvent(false) on the default EventBus.
            PictogramRoomController.addNameToAMatchWordToAllPictograms {
                CustomProgressDialog.hideProgress()
                EventBus.getDefault().post(HideToolbarBtnEvent(false))
                showToast(context.getString(R.string.successful))
            }
        }

        updateAllPictogramsOrderBtn.setOnClickListener { view ->
            val currentCategory = SharedManager.currentCategory
            // Returning here, before the dialog is shown, means a missing category or category id
            // never leaves a progress dialog open.
            if (currentCategory?.categoryUId == null){
                return@setOnClickListener
            }

            CustomProgressDialog.showProgress(context, context.getString(R.string.loading), ColorsManager.getRandomGoogleColor(), false)

            // The non-null assertion relies on the null check above.
            PictogramRoomController.setSameOrderToPictogramsInCategory(currentCategory?.categoryUId!!) {
                CustomProgressDialog.hideProgress()
                showToast(context.getString(R.string.successful))
            }
        }

    }

    /**
     * Shows a short toast with white text on the google_green colour and a puzzle icon at its
     * start.
     */
    private fun showToast(message: String) {
        StyleableToast.Builder(context)
            .text(message)
            .textColor(Color.WHITE)
            .font(R.font.font_diner_swanky)
            .textSize(16F)
            .length(Toast.LENGTH_SHORT)
            .backgroundColor(context.resources.getColor(R.color.google_green))
            .iconStart(R.drawable.icons8_puzzle_100)
            .show()
    }

    /**
     * The host implements this to learn that the panel's root area was tapped.
     */
    interface OnEventListener{
        fun onCloseClicked()
    }
}

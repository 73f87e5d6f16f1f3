/*
 * Tracks one shared progress dialog: showProgress builds and shows it with a coloured title, and
 * hideProgress dismisses it and clears the reference.
 */
package com.mivilix.pictoboardapp.custom

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.mivilix.pictoboardapp.R
import me.grantland.widget.AutofitTextView

object CustomProgressDialog {
    private var dialog: Dialog? = null

    private var titleTextView: AutofitTextView? = null

    /**
     * This throws if it is read before the first showProgress. The reference isn't cleared on
     * hide.
     */
    val titleView: AutofitTextView
        get() = titleTextView!!

    fun hideProgress() {
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    fun showProgress(context: Context, title: String, titleColor: Int, cancelable: Boolean) {
        dialog = Dialog(context)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.custom_progress_dialog)
        titleTextView = dialog!!.findViewById(R.id.loadingTitleTextLbl)
        titleTextView?.setTextColor(titleColor)
        titleTextView!!.text = title
        // One flag controls both back-press and outside-touch cancelling.
        dialog!!.setCancelable(cancelable)
        dialog!!.setCanceledOnTouchOutside(cancelable)
        dialog!!.show()
    }
}

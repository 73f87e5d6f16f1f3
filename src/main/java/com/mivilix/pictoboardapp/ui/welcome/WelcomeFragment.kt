/*
 * Shows the welcome screen and passes taps on its two areas to a listener that the host registers.
 * Each area gets a ClickListener that carries a type code. On a click, that code picks the
 * matching OnEventListener method. The listener is read at click time, so setOnEventListener works
 * whether it is called before or after the view exists.
 */
package com.mivilix.pictoboardapp.ui.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.mivilix.pictoboardapp.R

class WelcomeFragment : Fragment() {
    /**
     * Stays null until setOnEventListener is called, and taps before then are silently ignored.
     */
    private var onEventListener: OnEventListener? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireView() returns the same view passed in here, because onViewCreated runs only
        // after onCreateView returned a non-null view.
        requireView().findViewById<ConstraintLayout>(R.id.downloadPictogramsContainerClt)
            .setOnClickListener(ClickListener(0))
        requireView().findViewById<LinearLayout>(R.id.actionButtonsLlt)
            .setOnClickListener(ClickListener(1))
        super.onViewCreated(view, savedInstanceState)
    }

    fun setOnEventListener(onEventListener: OnEventListener) {
        this.onEventListener = onEventListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnEventListener {
        fun onDownloadPictogramsClicked()
        fun onDownloadLaterClicked()
    }

    // 0: download pictograms, 1: download later
    private inner class ClickListener internal constructor(private val type: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            // Any type other than 0 or 1 matches no branch, so the click does nothing.
            when (type) {
                0 -> {
                    if (onEventListener != null) {
                        onEventListener!!.onDownloadPictogramsClicked()
                    }
                }
                1 -> {
                    if (onEventListener != null) {
                        onEventListener!!.onDownloadLaterClicked()
                    }
                }
            }
        }

    }


}

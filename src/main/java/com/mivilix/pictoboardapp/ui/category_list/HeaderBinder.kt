package com.mivilix.pictoboardapp.ui.category_list

import android.widget.TextView
import zlc.season.yasha.YashaScope

/**
 * Shows the item's toString() text; the header layout is a single TextView.
 */
class HeaderBinder : (YashaScope<HeaderItem>) -> Unit {
    /**
     * The cast throws ClassCastException if the header layout's root is not a TextView.
     */
    override fun invoke(scope: YashaScope<HeaderItem>) {
        (scope.containerView as TextView).text = scope.data.toString()
    }

    companion object {
        val instance = HeaderBinder()
    }
}

package com.mivilix.pictoboardapp.ui.category_list

import android.widget.TextView
import zlc.season.yasha.YashaScope

/**
 * Shows the item's toString() text; the header layout is a single TextView.
 */
class HeaderBinder : (YashaScope<HeaderItem>) -> Unit {
    override fun invoke(p1: YashaScope<HeaderItem>) {
        (p1.containerView as TextView).text = p1.data.toString()
    }

    companion object {
        val instance = HeaderBinder()
    }
}

/*
 * Fills the footer row's text view with the footer item's string form whenever the list binds that
 * item.
 */
package com.mivilix.pictoboardapp.ui.category_list

import android.widget.TextView
import com.mivilix.pictoboardapp.R
import zlc.season.yasha.YashaScope

object FooterBinder : (YashaScope<FooterItem>) -> Unit {

    override fun invoke(scope: YashaScope<FooterItem>) {
        scope.containerView.findViewById<TextView>(R.id.tv_footer_content)
                .text = scope.data.toString()
    }
}

package com.mivilix.pictoboardapp.utils

import androidx.annotation.DrawableRes
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent

/**
 * Shared one-liners: analytics events with one parameter, and dialogs shown with an icon.
 */
object AnalyticsLogger {

    /**
     * Logs [event] with a single string parameter, [key] set to [value].
     */
    fun logEvent(key: String, value: String, analytics: FirebaseAnalytics, event: String) {
        analytics.logEvent(event) { param(key, value) }
    }

    /**
     * The icon is set on the builder before show, so the dialog is built with it.
     */
    fun showWithIcon(@DrawableRes icon: Int, builder: MaterialStyledDialog.Builder) {
        builder.setIcon(icon).show()
    }
}

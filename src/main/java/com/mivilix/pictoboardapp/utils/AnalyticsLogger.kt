package com.mivilix.pictoboardapp.utils

import androidx.annotation.DrawableRes
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent

/**
 * Shared one-liners: analytics events with one parameter, dialogs shown with an icon, and path
 * building.
 */
object AnalyticsLogger {

    fun logEvent(key: String, value: String, analytics: FirebaseAnalytics, event: String) {
        analytics.logEvent(event) { param(key, value) }
    }

    fun log(key: String, value: String, analytics: FirebaseAnalytics, event: String) =
        logEvent(key, value, analytics, event)

    fun logEventWithParam(key: String, value: String, analytics: FirebaseAnalytics, event: String) =
        logEvent(key, value, analytics, event)

    fun showWithIcon(@DrawableRes icon: Int, builder: MaterialStyledDialog.Builder) {
        builder.setIcon(icon).show()
    }

    fun showDialog(@DrawableRes icon: Int, builder: MaterialStyledDialog.Builder) = showWithIcon(icon, builder)

    fun newStringBuilder(s: String): StringBuilder = StringBuilder(s)

    fun joinPath(sb: StringBuilder, separator: String, name: String): String =
        sb.append(separator).append(name).toString()
}

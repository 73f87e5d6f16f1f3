// Stand-in for Firebase Analytics' KTX helpers: `Firebase.analytics` and the
// `logEvent(name) { param(key, value) }` builder, handed on to the log-only FirebaseAnalytics.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

private val instance = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics
    get() = instance

fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    logEvent(name, ParametersBuilder().apply(block).bundle)
}

class ParametersBuilder {
    val bundle = Bundle()

    /**
     * Only String values are taken, unlike the KTX builder.
     */
    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}

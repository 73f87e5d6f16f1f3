package com.mivilix.pictoboardapp.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

class OpenLinksUtil {
    companion object {
        /**
         * Opens the app's page in the Play Store app, or in the browser when no store app is
         * installed.
         */
        fun openPlayStoreLink(context: Context, packageName: String) {
            // A market link resolves only when a store app is installed; otherwise startActivity
            // throws ActivityNotFoundException.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                // This web link has no further fallback: if no browser answers, the exception
                // reaches the caller.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                )
            }
        }
    }
}

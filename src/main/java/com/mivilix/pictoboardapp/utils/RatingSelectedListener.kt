/*
 * Logs each star rating chosen in the rating dialog to Firebase Analytics as "onRatingChanged",
 * sending the float as text (4.0 becomes "4.0"); showThanks is ignored.
 */
package com.mivilix.pictoboardapp.utils

import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

internal object RatingSelectedListener : RatingDialog.Builder.RatingDialogListener {
    override fun onRatingSelected(rating: Float, showThanks: Boolean) {
        Firebase.analytics.logEvent("onRatingChanged") {
            param("rating", rating.toString())
        }
    }
}

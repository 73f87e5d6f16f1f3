/*
 * Logs the text a user submits in the rating dialog's feedback form to Firebase Analytics as an
 * "onRatingBarFormSumbit" event with a "rating" parameter.
 */
package com.mivilix.pictoboardapp.utils

import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

internal object FormSubmittedListener : RatingDialog.Builder.RatingDialogFormListener {
    override fun onFormSubmitted(rating: String) {
        Firebase.analytics.logEvent("onRatingBarFormSumbit") {
            param("rating", rating)
        }
    }
}

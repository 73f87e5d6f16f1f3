/*
 * Builds and shows a rating dialog whose star changes and feedback-form submits go to the two
 * analytics listener objects, RatingSelectedListener and FormSubmittedListener.
 */
package com.mivilix.pictoboardapp.utils

import android.content.Context
import com.mivilix.pictoboardapp.R
import com.codemybrainsout.ratingdialog.RatingDialog

class RateUsUtil {
    companion object {
        fun showRateUs(context: Context) {
            RatingDialog.Builder(context)
                    .title(context.getString(R.string.tell_others_about_app))
                    .positiveButtonText(context.getString(R.string.cancel))
                    .playstoreUrl("https://play.google.com/store/apps/details?id=YOUR_APP_ID&ah=YOUR_AH_TOKEN")
                    .onRatingChanged(RatingSelectedListener)
                    .onRatingBarFormSumbit(FormSubmittedListener).build().show();
        }
    }
}

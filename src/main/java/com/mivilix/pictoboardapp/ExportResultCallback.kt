/*
 * Shows a long toast for an export result. A code of 1 shows a green toast with the message, and
 * any other code shows a red toast with the error text.
 */
package com.mivilix.pictoboardapp

import android.graphics.Color
import android.widget.Toast
import com.muddzdev.styleabletoast.StyleableToast

/**
 * Reports an export of selected pictograms: 1 with the backup path message, or 0 on failure.
 */
class ExportResultCallback(private val activity: MainActivity) : (Int, String?) -> Unit {
    override fun invoke(resultCode: Int, message: String?) {
        val success = resultCode == 1
        // On success a null message falls back to the exported_success string, and on failure the
        // message is ignored.
        StyleableToast.Builder(activity)
            .text(if (success) message ?: activity.getString(R.string.exported_success) else activity.getString(R.string.export_error_lbl))
            .textColor(Color.WHITE)
            .font(R.font.font_diner_swanky)
            .length(Toast.LENGTH_LONG)
            .backgroundColor(activity.resources.getColor(if (success) R.color.google_green else R.color.google_red))
            .show()
    }
}

package com.mivilix.pictoboardapp.ui.settings

import android.graphics.Color
import android.widget.Toast
import com.mivilix.pictoboardapp.R
import com.muddzdev.styleabletoast.StyleableToast

/**
 * Reports an import started from the settings screen: the message (or the error text) goes to
 * importedPath, the result code (1 done, 0 failed) to importStatus, and a toast tells the user.
 */
class ImportProgressListener(private val vm: SettingsViewModel) : (Int, String?) -> Unit {
    override fun invoke(resultCode: Int, message: String?) {
        // Throws if the settings fragment is no longer attached to an activity.
        val activity = vm.settingsFragment.requireActivity()
        // Any code other than 1 counts as a failure.
        val success = resultCode == 1
        // On success a null message falls back to the generic success text; on failure the message
        // is dropped for the generic error text.
        val text = if (success) message ?: activity.getString(R.string.import_success_lbl) else activity.getString(R.string.import_error_lbl)
        vm.importedPath.value = text
        // The raw code is stored, so observers see codes other than 0 and 1 as they came.
        vm.importStatus.value = resultCode
        StyleableToast.Builder(activity)
            .text(text)
            .textColor(Color.WHITE)
            .font(R.font.font_diner_swanky)
            .textSize(16f)
            .length(Toast.LENGTH_LONG)
            .backgroundColor(activity.resources.getColor(if (success) R.color.google_green else R.color.google_red))
            .iconStart(R.drawable.icons8_puzzle_100)
            .show()
    }
}

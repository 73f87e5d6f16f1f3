/*
 * Handles an import result code: zero shows a warning dialog whose OK button notifies the
 * fragment's listener through ImportDialogCallback, while any other code notifies the listener at
 * once.
 */
package com.mivilix.pictoboardapp.ui.download_pics

import com.mivilix.pictoboardapp.R
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog

class ImportResultAction(val owner: ImportFragmentOwner) : (Int, String?) -> Unit {
    override fun invoke(resultCode: Int, message: String?) {
        if (resultCode == 0) {
            // The builder and each string lookup need the fragment to be attached to an activity,
            // because the !! throws otherwise.
            MaterialStyledDialog.Builder(owner.downloadAction.fragment.activity!!)
                    .setTitle(owner.downloadAction.fragment.activity!!.getString(R.string.import_alert_title))
                    .setDescription(owner.downloadAction.fragment.activity!!.getString(R.string.import_error_lbl))
                    .setPositiveText(owner.downloadAction.fragment.activity!!.getString(R.string.ok))
                    .onPositive(ImportDialogCallback(this))
                    .setIcon(R.drawable.icons8_warning_100)
                    .show()
        } else {
            owner.downloadAction.fragment.onEventListener?.onPictogramsImported()
        }
    }
}

package com.mivilix.pictoboardapp.ui.download_pics

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Notifies the fragment's listener once the import error dialog is confirmed
**/
class ImportDialogCallback(private val resultAction: ImportResultAction): (MaterialDialog) -> Unit {
    /**
     * Runs when the error dialog's positive button is pressed; a null listener does nothing.
     */
    override fun invoke(dialog: MaterialDialog) {
        resultAction.owner.downloadAction.fragment.onEventListener?.onPictogramsImported()
    }
}

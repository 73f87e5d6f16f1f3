package com.mivilix.pictoboardapp.ui.download_pics

import com.mivilix.pictoboardapp.managers.ExportImportManager

/**
 * Downloads the pack and imports it; the result (a failed download counts as a failed import)
 * goes to ImportResultAction.
 */
class ImportAction(private val fragment: DownloadPicsFragment, override val downloadAction: DownloadAction) :
    ImportFragmentOwner, () -> Unit {
    override fun invoke() {
        downloadAction { localZip ->
            if (localZip == null)
                // A failed download takes the same path as a failed import, so the error dialog is
                // shown.
                ImportResultAction(this).invoke(0, null)
            else
                ExportImportManager.`import`(fragment.requireActivity(), localZip, ImportResultAction(this))
        }
    }
}

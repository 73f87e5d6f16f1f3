package com.mivilix.pictoboardapp.ui.download_pics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.storage.StorageReference
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.utils.StorageUtil
import java.io.File

/**
 * Downloads one pack into a new .picboard file in the cache folder, then calls onDownloaded with
 * that file's path, or with null when the download failed.
 */
class DownloadAction(val fragment: DownloadPicsFragment, private val storageReference: StorageReference) :
    ((String?) -> Unit) -> Unit {
    override fun invoke(onDownloaded: (String?) -> Unit) {
        val localZip = File(StorageUtil.getCachePathForFile(fragment.requireContext(), AppConstants.FILE_EXTENSION_NAME))
        // Task listeners run on the main thread, so onDownloaded may touch the UI.
        storageReference.getFile(localZip)
            .addOnSuccessListener { onDownloaded(it.absolutePath) }
            .addOnFailureListener {
                // The failure is recorded for crash reports, then reported as null rather than
                // thrown.
                FirebaseCrashlytics.getInstance().recordException(it)
                onDownloaded(null)
            }
    }
}

/*
 * Android permission listener for Dexter that, once every requested permission is granted, opens
 * FilePickerActivity for a single non-empty media item. It launches from the view model's form
 * fragment with the view model's request code, so the picked item comes back to that fragment
 * under that code.
 */
package com.mivilix.pictoboardapp.ui.pictogram_form

import android.content.Intent
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.jaiselrahman.filepicker.config.Configurations
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * The three flags decide which media kinds the picker shows; image and video capture are enabled
 * only when images and videos are shown.
 */
class OpenPickerPermissionsListener(private val viewModel: PictogramFormViewModel, private val showImages: Boolean, private val showAudios: Boolean, private val showVideos: Boolean) : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Continuing here skips any custom explanation and lets the system permission dialog show
        // again.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        // The !! throws if Dexter hands over a null report; if any permission is denied, nothing
        // happens and the picker never opens.
        if (report?.areAllPermissionsGranted()!!) {
            val intent =
                Intent(viewModel.pictogramFormFragment?.activity, FilePickerActivity::class.java)
            // The picker reads its settings from the "CONFIGS" extra: at most one selection, no
            // generic files, and zero-byte files hidden.
            intent.putExtra(
                "CONFIGS",
                Configurations.Builder()
                    .setCheckPermission(true)
                    .setShowImages(showImages)
                    .setShowAudios(showAudios)
                    .setShowVideos(showVideos)
                    .setShowFiles(false)
                    .enableImageCapture(showImages)
                    .enableVideoCapture(showVideos)
                    .setMaxSelection(1)
                    .setSkipZeroSizeFiles(true)
                    .build()
            )
            // Because of the safe call, no picker is launched when the view model no longer holds
            // a fragment.
            viewModel.pictogramFormFragment?.startActivityForResult(
                intent,
                viewModel.filePickerRequestCode
            )
        }
    }
}

/*
 * Connects a Dexter check for several permissions to a file picker. When the report says every
 * requested permission was granted, the held picker dialog is shown. If any permission is denied,
 * nothing happens.
 */
package com.mivilix.pictoboardapp

import com.github.angads25.filepicker.view.FilePickerDialog
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class FilePickerPermissionListener(
    private val activity: MainActivity,
    private val dialog: FilePickerDialog
) : MultiplePermissionsListener {

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Continues the request at once, with no rationale screen of its own.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        if (report?.areAllPermissionsGranted()!!) {
            dialog.show()
        }
    }
}

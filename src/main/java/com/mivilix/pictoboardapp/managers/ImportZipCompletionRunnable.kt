/*
 * Ends an import: repoints stored file paths of pictograms, then of categories, to the extracted
 * folder, then hides the dialog and reports success on the main thread.
 */
package com.mivilix.pictoboardapp.managers

import android.os.Handler
import android.os.Looper
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.custom.CustomProgressDialog
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController

class ImportZipCompletionRunnable(private val extraction: ImportZipTask.Extraction) : Runnable {
    override fun run() {
        // Categories are updated only inside the pictogram callback, so both updates run in order.
        PictogramRoomController.updateAllFileRootPaths(
            extraction.extractedPath,
            object : PictogramRoomController.OnUpdateAllRootPaths {
                override fun updated() {
                    //Update root paths for all categories
                    CategoryRoomController.updateAllFileRootPaths(
                        extraction.extractedPath,
                        object : CategoryRoomController.OnUpdateAllRootPaths {
                            override fun updated() {
                                // Posted to the main looper for the UI; the dialog is hidden
                                // before the callback, which gets 1 with the success label and the
                                // archive path.
                                Handler(Looper.getMainLooper()).post {
                                    CustomProgressDialog.hideProgress()
                                    extraction.task.callback.invoke(
                                        1,
                                        extraction.task.context.getString(R.string.import_success_lbl).plus(
                                            " "
                                        ).plus(
                                            extraction.task.zipPath
                                        )
                                    )
                                }
                            }
                        }
                    )
                }
            }
        )
    }
}

/*
 * Exports pictograms (a chosen list, or everything with settings) into a zip archive, and imports
 * such an archive. Each public call first asks for the WRITE_EXTERNAL_STORAGE permission through
 * Dexter, and reports through callback(code, message): 0 with null on denial or failure, 1 with a
 * localized text plus a path on success. Export runs in order: show the progress dialog, run
 * CleanUpManager, build the temp folder, load the Export object from Room, then write JSON, copy
 * media, zip and delete the temp folder on a single-thread executor, and finally hide the dialog
 * and call back on the main looper.
 */
package com.mivilix.pictoboardapp.managers

import android.Manifest
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.custom.CustomProgressDialog
import com.mivilix.pictoboardapp.models.Export
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.controllers.SharedRoomController
import com.mivilix.pictoboardapp.utils.StorageUtil
import com.google.gson.Gson
import com.hzy.libp7zip.P7ZipApi
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.snatik.storage.Storage
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.util.concurrent.Executors

/**
 * Keeps no mutable state of its own, so concurrent calls share only the temp folder path under
 * root storage and the destination folder.
 */
object ExportImportManager {

    private val TAG_LOG = "ExportImportManager"

    /**
     * Name of the JSON dump written at the root of the temp folder, beside the media subfolders.
     */
    private val JSON_FILE_NAME = "data.json"

    /**
     * Exports only the given pictograms, with their categories and media, into a new archive in
     * destPath, and reports 1 plus the archive path or 0 through callback.
     */
    fun export(
        context: Context,
        pictograms: List<Pictogram>,
        destPath: String,
        callback: (Int, String?) -> Unit
    ) {
        // Nothing runs until check() at the end of this chain; all work happens inside the
        // listener once Dexter reports the result.
        Dexter.withContext(context)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // The request goes on straight away, with no rationale shown to the user
                    // first.
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // Only when every requested permission is granted does the export start;
                    // otherwise the else branch reports 0 and no dialog is ever shown.
                    if (report?.areAllPermissionsGranted()!!) {
                        // Posted to the main looper so the dialog is created on the UI thread,
                        // whatever thread runs this listener; the clean-up below is started
                        // without waiting for it.
                        Handler(Looper.getMainLooper()).post {
                            CustomProgressDialog.showProgress(
                                context,
                                context.getString(R.string.exporitng_title),
                                ColorsManager.getRandomGoogleColor(),
                                false
                            )
                        }
                        // The export steps run inside the block passed to
                        // CleanUpManager.executeCleanUp, so they start only when it invokes that
                        // block.
                        CleanUpManager.executeCleanUp(context) {
                            //Exporting task

                            //Get temp directory to export
                            var tempDirToExportPath = StorageUtil.getRootStoragePath(context)
                            // The temp folder sits right under root storage, for example
                            // <root>/<TEMP_DIR_TO_EXPORT>, and is the one folder that gets zipped
                            // and then deleted.
                            tempDirToExportPath += File.separator + AppConstants.Storage.TEMP_DIR_TO_EXPORT
                            val myDirExport = File(tempDirToExportPath)
                            // mkdir creates only the last folder level, so the root storage folder
                            // must already exist; its result is not checked, and a missing folder
                            // surfaces later as a write error.
                            if (!myDirExport.exists()) {
                                myDirExport.mkdir()
                            }

                            //Get Export obj
                            SharedRoomController.getAllInExportObj(
                                pictograms,
                                object : SharedRoomController.GetAllInExportObjectCallback {
                                    // Receives the Export object built from the given pictograms;
                                    // its pictograms and categories lists drive which media files
                                    // are copied below.
                                    override fun exportObj(exportObj: Export) {

                                        // File writing, copying and zipping run off the main
                                        // thread, on a new single-thread executor that is shut
                                        // down once the work is queued.
                                        val executor = Executors.newSingleThreadExecutor()
                                        // Everything inside this block, including the failure
                                        // path, ends with a post to the main looper, because the
                                        // dialog and the callback are touched only there.
                                        executor
                                            .execute {
                                                //Write export object
                                                try {
                                                    // The JSON is written before any media is copied. If
                                                    // writing or a copy fails, the caller gets 0 and the
                                                    // temp folder is left in place, without being zipped.
                                                    val writer: Writer =
                                                        FileWriter(tempDirToExportPath + File.separator + JSON_FILE_NAME)
                                                    // Gson serializes the whole Export object by
                                                    // reflection; use closes the writer even when toJson
                                                    // throws, and the exception then reaches the catch
                                                    // below.
                                                    val gson = Gson()
                                                    writer.use {
                                                        gson.toJson(exportObj, writer)
                                                        writer.flush()
                                                    }

                                                    //Copy files to export
                                                    exportObj.pictograms.forEach {
                                                        //Copy image photos
                                                        val imgOriginFile = File(it.pictogramPhotoPath ?: "")
                                                        // The subfolder need not exist:
                                                        // FileUtils.copyFileToDirectory creates the
                                                        // destination folder when it copies the first file
                                                        // into it.
                                                        val imgDestFile = File(
                                                            tempDirToExportPath + File.separator + AppConstants.Storage.PICTOGRAMS_PHOTOS_FOLDER_NAME
                                                        )
                                                        // A pictogram without this media file is simply
                                                        // skipped, so an archive can hold fewer files than
                                                        // the JSON has entries.
                                                        if (imgOriginFile.exists()) {
                                                            FileUtils.copyFileToDirectory(
                                                                imgOriginFile,
                                                                imgDestFile
                                                            )
                                                        }

                                                        //Copy animation diffs
                                                        val gifOriginFile =
                                                            File(it.pictogramAnimationPath ?: "")
                                                        val gifDestFile = File(
                                                            tempDirToExportPath + File.separator + AppConstants.Storage.PICTOGRAMS_ANIMATIONS_FOLDER_NAME
                                                        )
                                                        if (gifOriginFile.exists()) {
                                                            FileUtils.copyFileToDirectory(
                                                                gifOriginFile,
                                                                gifDestFile
                                                            )
                                                        }

                                                        //Copy local video diffs
                                                        val localVideoOriginFile = File(it.pictogramLocalVideoPath ?: "")
                                                        val videoDestFile = File(
                                                            tempDirToExportPath + File.separator +
                                                                    AppConstants.Storage.PICTOGRAMS_OFFLINE_VIDEOS_FOLDER_NAME
                                                        )
                                                        if (localVideoOriginFile.exists()) {
                                                            FileUtils.copyFileToDirectory(
                                                                localVideoOriginFile,
                                                                videoDestFile
                                                            )
                                                        }

                                                        //Copy local video thumbnail diffs
                                                        val localVideoThumbOriginFile = File(it.localVideoThumbnailPath ?: "")
                                                        val videoThumbDestFile = File(
                                                            tempDirToExportPath + File.separator +
                                                                    AppConstants.Storage.PICTOGRAMS_OFFLINE_VIDEOS_THUMBNAILS_FOLDER_NAME
                                                        )
                                                        if (localVideoThumbOriginFile.exists()) {
                                                            FileUtils.copyFileToDirectory(
                                                                localVideoThumbOriginFile,
                                                                videoThumbDestFile
                                                            )
                                                        }

                                                        //Copy main audio
                                                        val audioOriginFile =
                                                            File(it.pictogramAudioPath ?: "")
                                                        val audioDestFile = File(
                                                            tempDirToExportPath + File.separator + AppConstants.Storage.PICTOGRAMS_AUDIOS_FOLDER_NAME
                                                        )
                                                        if (audioOriginFile.exists()) {
                                                            FileUtils.copyFileToDirectory(
                                                                audioOriginFile,
                                                                audioDestFile
                                                            )
                                                        }

                                                        //Copy celebration audios
                                                        it.celebrationAudios.forEach { cAudio ->
                                                            val originCAudioFile = File(cAudio.audioPath ?: "")
                                                            // All celebration audios of every pictogram land in
                                                            // one shared folder, keeping their original file
                                                            // names.
                                                            val destCAudioFile = File(
                                                                tempDirToExportPath + File.separator +
                                                                        AppConstants.Storage.PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME
                                                            )
                                                            if (originCAudioFile.exists()) {
                                                                FileUtils.copyFileToDirectory(
                                                                    originCAudioFile,
                                                                    destCAudioFile
                                                                )
                                                            }
                                                        }
                                                    }

                                                    //Copy diffs on categories
                                                    exportObj.categories.forEach {
                                                        //Copy image photos
                                                        val imgOriginFile = File(it.imagePath ?: "")
                                                        // Category images go to their own folder, separate
                                                        // from pictogram photos.
                                                        val imgDestFile = File(
                                                            tempDirToExportPath + File.separator + AppConstants.Storage.CATEGORIES_PHOTOS_FOLDER_NAME
                                                        )
                                                        if (imgOriginFile.exists()) {
                                                            FileUtils.copyFileToDirectory(
                                                                imgOriginFile,
                                                                imgDestFile
                                                            )
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    // Any I/O failure above ends up here, from the JSON
                                                    // write or from any copy.
                                                    e.printStackTrace()
                                                    // The callback and hideProgress are posted to the
                                                    // main looper because this block runs on the
                                                    // executor thread.
                                                    Handler(
                                                        Looper.getMainLooper()
                                                    ).post {
                                                        callback.invoke(0, null)
                                                        CustomProgressDialog.hideProgress()
                                                    }
                                                    // Leaves the executor task, so no archive is made
                                                    // after a failed write or copy.
                                                    return@execute
                                                }

                                                //Zip Temp Directory
                                                var count = 1
                                                // destPath is joined to the file name with no
                                                // separator added, so it is expected to end with
                                                // one.
                                                var zipFilePath =
                                                    destPath + "export." + AppConstants.FILE_EXTENSION_NAME
                                                // Picks the first free name: if export.<ext> and
                                                // export(1).<ext> exist, the loop tries export(1),
                                                // then export(2), which is free, leaving count at 3.
                                                while (File(zipFilePath).exists()) {
                                                    zipFilePath =
                                                        destPath + "export(" + count++ + ")." + AppConstants.FILE_EXTENSION_NAME
                                                }
                                                // Builds a 7-Zip command line: "a" adds files to an
                                                // archive and -tzip makes it a zip file, whatever
                                                // AppConstants.FILE_EXTENSION_NAME says; the two
                                                // paths are wrapped in single quotes inside the
                                                // command string.
                                                val zipCommand = String.format(
                                                    "7z a -t%s '%s' './%s/*'",
                                                    "zip",
                                                    zipFilePath,
                                                    tempDirToExportPath
                                                )
                                                // A failed compression still deletes the temp folder,
                                                // and the caller gets 0 instead of the archive path.
                                                val zipped = P7ZipApi.executeCommand(zipCommand) == 0

                                                //Delete temp directory
                                                Storage(context).deleteDirectory(tempDirToExportPath)

                                                // The result is sent on the main thread, after the
                                                // temp folder has already been deleted.
                                                Handler(
                                                    Looper.getMainLooper()
                                                ).post {
                                                    CustomProgressDialog.hideProgress()
                                                    // A non-zero 7-Zip exit code means no usable
                                                    // archive, so the caller gets 0 and no path.
                                                    if (!zipped) {
                                                        callback.invoke(0, null)
                                                        return@post
                                                    }
                                                    // Code 1 comes with the localized success text, a
                                                    // space, and the full archive path, for example
                                                    // "<text> /dest/export(2).<ext>".
                                                    callback.invoke(
                                                        1,
                                                        context.getString(R.string.successful_backup_path).plus(
                                                            " "
                                                        ).plus(
                                                            zipFilePath
                                                        )
                                                    )
                                                }
                                            }
                                        // shutdown lets the queued export task run to its end and
                                        // only stops new tasks, so the thread ends once the task
                                        // is done.
                                        executor.shutdown()
                                    }
                                }
                            )
                        }
                    } else {
                        // A denied permission gives 0 right away, with no dialog and no clean-up
                        // run.
                        callback.invoke(0, null)
                    }
                }
            })
            .check()
    }

    /**
     * Backs up the whole app folder plus all data and the current settings into one archive in
     * destPath, with the same callback contract as export.
     */
    fun exportAll(
        context: Context,
        destPath: String,
        callback: (Int, String?) -> Unit
    ) {
        Dexter.withContext(context)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!) {
                        // Called directly, not posted to the main looper as export does, so it
                        // runs on whatever thread Dexter uses for this listener.
                        CustomProgressDialog.showProgress(
                            context,
                            context.getString(R.string.exporitng_title),
                            ColorsManager.getRandomGoogleColor(),
                            false
                        )
                        // As in export, the rest runs inside the block passed to
                        // CleanUpManager.executeCleanUp.
                        CleanUpManager.executeCleanUp(context) {
                            //Exporting task

                            var tempDirToExportPath = StorageUtil.getRootStoragePath(context)

                            //Get de path local - disponible de la app
                            val appLocalDirectoryPath = tempDirToExportPath +
                                    File.separator +
                                    AppConstants.Storage.APP_ROOT_FOLDER_NAME

                            //Get temp directory to export
                            tempDirToExportPath += File.separator + AppConstants.Storage.TEMP_DIR_TO_EXPORT

                            //Copy all content to export (the app folder may not exist yet
                            // when no media file was ever saved); a failed copy gives 0
                            File(appLocalDirectoryPath).mkdirs()
                            try {
                                // The whole app folder tree is copied into the temp folder, so all
                                // media keep their relative layout and no per-pictogram copy is
                                // needed; this copy runs before the executor is created.
                                FileUtils.copyDirectory(
                                    File(appLocalDirectoryPath.plus(File.separator)),
                                    File(tempDirToExportPath.plus(File.separator))
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // On failure the dialog is hidden and 0 is sent on the current
                                // thread, and nothing is zipped.
                                CustomProgressDialog.hideProgress()
                                callback.invoke(0, null)
                                // Returns from the clean-up block only, skipping the database read
                                // and the archive.
                                return@executeCleanUp
                            }

                            // Uses the overload that takes no pictogram list, so the Export object
                            // is built without a chosen subset.
                            SharedRoomController.getAllInExportObj(
                                object : SharedRoomController.GetAllInExportObjectCallback {
                                    override fun exportObj(exportObj: Export) {
                                        val executor = Executors.newSingleThreadExecutor()
                                        executor.execute {
                                            // Settings are put on the object here, before the JSON
                                            // is written, so only a full backup carries them;
                                            // export never sets this field.
                                            exportObj.setting = SettingManager.setting

                                            //Write export object
                                            try {
                                                // data.json is written on top of the copied folder
                                                // tree; a file of the same name copied from the app
                                                // folder would be replaced.
                                                val writer: Writer = FileWriter(
                                                    tempDirToExportPath + File.separator + JSON_FILE_NAME
                                                )
                                                val gson = Gson()
                                                writer.use {
                                                    gson.toJson(exportObj, writer)
                                                    writer.flush()
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                Handler(
                                                    Looper.getMainLooper()
                                                ).post {
                                                    callback.invoke(0, null)
                                                    CustomProgressDialog.hideProgress()
                                                }
                                                return@execute
                                            }

                                            //Zip Temp Directory
                                            var count = 1
                                            // Same free-name search as in export, for example
                                            // export.<ext> taken leads to export(1).<ext>.
                                            var zipFilePath =
                                                destPath + "export." + AppConstants.FILE_EXTENSION_NAME
                                            while (File(zipFilePath).exists()) {
                                                zipFilePath =
                                                    destPath + "export(" + count++ + ")." + AppConstants.FILE_EXTENSION_NAME
                                            }
                                            // Same 7-Zip zip command as in export, run on the
                                            // executor thread because compressing the whole app
                                            // folder can take long.
                                            val zipCommand = String.format(
                                                "7z a -t%s '%s' './%s/*'",
                                                "zip",
                                                zipFilePath,
                                                tempDirToExportPath
                                            )
                                            // A failed compression gives 0 instead of the path.
                                            val zipped = P7ZipApi.executeCommand(zipCommand) == 0

                                            //Delete temp directory
                                            Storage(context).deleteDirectory(
                                                tempDirToExportPath
                                            )

                                            // Runs on the main thread after the temp folder is
                                            // deleted, hides the dialog first, then reports the
                                            // result.
                                            Handler(
                                                Looper.getMainLooper()
                                            ).post {
                                                CustomProgressDialog.hideProgress()
                                                if (!zipped) {
                                                    callback.invoke(0, null)
                                                    return@post
                                                }
                                                callback.invoke(
                                                    1,
                                                    context.getString(R.string.successful_backup_path).plus(
                                                        " "
                                                    ).plus(
                                                        zipFilePath
                                                    )
                                                )
                                            }
                                        }
                                        // The queued task still runs to its end; only new tasks
                                        // are refused.
                                        executor.shutdown()
                                    }
                                }
                            )
                        }
                    } else {
                        // Denial gives 0 right away with no dialog shown.
                        callback.invoke(0, null)
                    }
                }
            })
            .check()
    }

    /**
     * Imports an archive made by export or exportAll; after the permission check the work goes on
     * in importZip.
     */
    fun import(
        context: Context,
        zipPath: String,
        callback: (Int, String?) -> Unit
    ) {
        Dexter.withContext(context)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // On denial the caller gets 0, as with export and exportAll.
                    if (report?.areAllPermissionsGranted()!!) {
                        // Called only on grant, so the dialog and the ImportZipTask start only
                        // with permission.
                        importZip(
                            context,
                            zipPath,
                            callback
                        )
                    } else {
                        callback.invoke(0, null)
                    }
                }
            })
            .check()
    }

    /**
     * Shows the import dialog, then runs ImportZipTask on a new single-thread executor with the
     * same context, path and callback.
     */
    private fun importZip(
        context: Context,
        zipPath: String,
        callback: (Int, String?) -> Unit
    ) {
        // Shown on the calling thread before the task is queued, so it is visible while the
        // archive is being processed.
        CustomProgressDialog.showProgress(
            context,
            context.getString(R.string.importing),
            ColorsManager.getRandomGoogleColor(),
            false
        )

        //Check temp folder to decompress
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(
            ImportZipTask(
                context,
                zipPath,
                callback
            )
        )
        // The executor refuses new tasks after this, but the queued ImportZipTask still runs.
        executor.shutdown()
    }
}

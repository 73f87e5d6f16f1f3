package com.mivilix.pictoboardapp.managers

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.hzy.libp7zip.P7ZipApi
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.custom.CustomProgressDialog
import com.mivilix.pictoboardapp.models.Export
import com.mivilix.pictoboardapp.models.Setting
import com.mivilix.pictoboardapp.room.controllers.SharedRoomController
import com.mivilix.pictoboardapp.utils.StorageUtil
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.FileReader
import java.io.IOException

/**
 * Unzips an exported archive (data.json plus the media folders at its top level) into
 * <root>/TEMP_IMPORT, moves the media folders into the app folder and inserts the rows of
 * data.json. ImportZipCompletionRunnable then rebases the stored paths onto "<root>/" and reports
 * success. Any failure hides the progress dialog and calls back 0.
 */
class ImportZipTask(
    val context: Context,
    val zipPath: String,
    val callback: (Int, String?) -> Unit
) : Runnable {

    /**
     * The folder the stored paths are rebased onto (ending in a separator), and the task that
     * produced it.
     */
    class Extraction(val extractedPath: String, val task: ImportZipTask)

    private val JSON_FILE_NAME = "data.json"

    override fun run() {
        // rootPath ends in a separator, so folder names and relative paths can be appended
        // directly.
        val rootPath = StorageUtil.getRootStoragePath(context) + File.separator
        val tempDirToImport = File(rootPath + AppConstants.Storage.TEMP_DIR_TO_IMPORT)
        val appRootFolder = File(rootPath + AppConstants.Storage.APP_ROOT_FOLDER_NAME)
        try {
            // Leftovers of an earlier import would be moved in again.
            FileUtils.deleteDirectory(tempDirToImport)

            // -aoa overwrites existing files without asking. The quotes keep each path one
            // argument even when it contains spaces.
            val unzipCommand = String.format(
                "7z x '%s' '-o%s' -aoa",
                zipPath,
                tempDirToImport.absolutePath
            )
            // A non-zero exit code means 7z failed. It is turned into an exception so the catch
            // below reports 0.
            val exitCode = P7ZipApi.executeCommand(unzipCommand)
            if (exitCode != 0)
                throw IOException("7z exit code $exitCode for $zipPath")

            val jsonFile = File(tempDirToImport, JSON_FILE_NAME)
            // Gson returns null for an empty file, and that is treated as a failed import.
            val export = FileReader(jsonFile).use { Gson().fromJson(it, Export::class.java) }
                ?: throw IOException("Empty $JSON_FILE_NAME in $zipPath")
            // Removed before the copy so data.json does not land in the app folder.
            jsonFile.delete()

            //Move media folders into the app folder, replacing files of the same name
            FileUtils.copyDirectory(tempDirToImport, appRootFolder)
            FileUtils.deleteDirectory(tempDirToImport)

            // Runs before the rows are inserted. It changes nothing unless the current setting
            // allows importing settings.
            if (SettingManager.setting.importSettings && isFullBackup(export))
                applySetting(export.setting, rootPath)

            // The completion runnable is started from the insert's callback, so success is
            // reported only after that call finishes.
            SharedRoomController.insertAllInExportObj(export) {
                ImportZipCompletionRunnable(Extraction(rootPath, this)).run()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FileUtils.deleteQuietly(tempDirToImport)
            Handler(Looper.getMainLooper()).post {
                CustomProgressDialog.hideProgress()
                callback.invoke(0, null)
            }
        }
    }

    /**
     * Only a full backup carries the user's setting; an export of selected pictograms leaves the
     * default one in data.json.
     */
    private fun isFullBackup(export: Export): Boolean =
        Gson().toJson(export.setting) != Gson().toJson(Setting())

    /**
     * Takes the archive's setting but keeps where this device stores its data, and rebases the
     * celebration audio paths onto rootPath as the stored pictogram paths are.
     */
    private fun applySetting(setting: Setting, rootPath: String) {
        val rootAppPath = AppConstants.Storage.APP_ROOT_FOLDER_NAME + File.separator
        // These describe where the exporting device kept its data, so this device's values are
        // kept.
        setting.rootStoragePath = SettingManager.setting.rootStoragePath
        setting.storageType = SettingManager.setting.storageType
        // Keeps each path from the app folder name on. For example, "/old/<app folder>/a.mp3"
        // becomes rootPath + "<app folder>/a.mp3". A path without that name gives -1, so the whole
        // path is appended after rootPath.
        setting.celebrationAudios.forEach { audio ->
            audio.audioPath = audio.audioPath?.let { rootPath + it.substring(maxOf(it.indexOf(rootAppPath), 0)) }
        }
        // The in-memory setting is replaced first, then persisted.
        SettingManager.setting = setting
        SettingManager.save()
    }
}

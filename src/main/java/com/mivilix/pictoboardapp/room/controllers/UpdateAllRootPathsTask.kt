/*
 * Passes a new root path to the category DAO's updateFilePathsForAll on a worker thread, then
 * reports completion on the main thread.
 */
package com.mivilix.pictoboardapp.room.controllers

import android.os.Handler
import android.os.Looper
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.room.managers.RoomDatabaseManager
import java.io.File

class UpdateAllRootPathsTask(
    private val rootPath: String,
    private val onUpdateAllRootPaths: CategoryRoomController.OnUpdateAllRootPaths
) : Runnable {
    override fun run() {
        val categoryDao = RoomDatabaseManager.database?.categoryDao()
        // The second argument is the app root folder name plus the platform separator; an unset
        // database skips the update, but the callback still fires.
        categoryDao?.updateFilePathsForAll(
            rootPath,
            AppConstants.Storage.APP_ROOT_FOLDER_NAME + File.separator
        )

        Handler(Looper.getMainLooper()).post {
            onUpdateAllRootPaths.updated()
        }
    }
}

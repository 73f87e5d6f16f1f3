/*
 * Gathers the getAll results of the pictogram, category and cross-reference DAOs into one Export
 * and hands it to the callback on the main thread.
 */
package com.mivilix.pictoboardapp.room.controllers

import android.os.Handler
import android.os.Looper
import com.mivilix.pictoboardapp.models.Export
import com.mivilix.pictoboardapp.room.managers.RoomDatabaseManager

class GetAllInExportObjTask(
    private val callback: SharedRoomController.GetAllInExportObjectCallback
) : Runnable {
    override fun run() {
        val exportObj = Export()
        val pictograms = RoomDatabaseManager.database?.pictogramDao()?.getAll()
        val categories = RoomDatabaseManager.database?.categoryDao()?.getAll()
        val crossRefs = RoomDatabaseManager.database?.pictogramCategoryCrossRefDao()?.getAll()

        // With the database unset these are null and !! throws, so the callback is skipped.
        exportObj.pictograms = ArrayList(pictograms!!)
        exportObj.categories = ArrayList(categories!!)
        exportObj.pictogramCategoryCrossRef = ArrayList(crossRefs!!)

        Handler(Looper.getMainLooper()).post {
            callback.exportObj(exportObj)
        }
    }
}

/*
 * Builds an Export for a chosen set of pictograms. It reloads them by UId, fetches their
 * categories and the cross-reference rows matched by those ids, copies each result into a new
 * ArrayList on the Export, and posts it to the main thread.
 */
package com.mivilix.pictoboardapp.room.controllers

import android.os.Handler
import android.os.Looper
import com.mivilix.pictoboardapp.models.Export
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.managers.RoomDatabaseManager

class GetAllInExportObjByPictogramsTask(
    private val pictograms: List<Pictogram>,
    private val callback: SharedRoomController.GetAllInExportObjectCallback
) : Runnable {
    override fun run() {
        val exportObj = Export()

        // Every given pictogram needs a UId; one null id throws before any query runs.
        val pictogramsUId = pictograms.map { it.pictogramUId!! }.toList()
        val pictogramsFromDB =
            RoomDatabaseManager.database?.pictogramDao()?.getPictogramsByUId(pictogramsUId)
        val categoriesOfPictograms =
            RoomDatabaseManager.database?.categoryDao()
                ?.getCategoriesOfPictograms(pictogramsUId)
        val crossRefs =
            RoomDatabaseManager.database?.pictogramCategoryCrossRefDao()
                ?.getWherePictograms(pictogramsUId)

        // An unset database leaves these null, so !! throws and no callback is posted.
        exportObj.pictograms = ArrayList(pictogramsFromDB!!)
        exportObj.categories = ArrayList(categoriesOfPictograms!!)
        exportObj.pictogramCategoryCrossRef = ArrayList(crossRefs!!)

        Handler(Looper.getMainLooper()).post {
            callback.exportObj(exportObj)
        }
    }
}

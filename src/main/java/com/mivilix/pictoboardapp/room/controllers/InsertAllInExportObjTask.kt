/*
 * Writes the three lists of an Export into the database on a worker thread, then signals
 * completion on the main thread.
 */
package com.mivilix.pictoboardapp.room.controllers

import android.os.Handler
import android.os.Looper
import com.mivilix.pictoboardapp.models.Export
import com.mivilix.pictoboardapp.room.managers.RoomDatabaseManager

class InsertAllInExportObjTask(
    private val export: Export,
    private val callback: () -> Unit
) : Runnable {
    override fun run() {
        // Cross-reference rows go in last, after the pictograms and categories; an unset database
        // skips all three but the callback still runs.
        RoomDatabaseManager.database?.pictogramDao()?.insert(export.pictograms)
        RoomDatabaseManager.database?.categoryDao()?.insert(export.categories)
        RoomDatabaseManager.database
            ?.pictogramCategoryCrossRefDao()?.insert(export.pictogramCategoryCrossRef)

        Handler(Looper.getMainLooper()).post {
            callback()
        }
    }
}

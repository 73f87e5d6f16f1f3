/*
 * Asks the category DAO for its count for one photo path on a worker thread and hands the number
 * to the callback on the main thread.
 */
package com.mivilix.pictoboardapp.room.controllers

import android.os.Handler
import android.os.Looper
import com.mivilix.pictoboardapp.room.managers.RoomDatabaseManager

class CountPhotoPathTask(
    private val photoPath: String,
    private val callback: (Int) -> Unit
) : Runnable {
    override fun run() {
        val database = RoomDatabaseManager.database
        // If the database is unset, !! throws here and the callback never runs.
        val count = database?.categoryDao()!!.getCountWherePhotoPath(photoPath)

        Handler(Looper.getMainLooper()).post {
            callback(count)
        }
    }
}

/*
 * Loads categories through the DAO's getAll off the main thread and posts them to the callback on
 * the main looper.
 */
package com.mivilix.pictoboardapp.room.controllers

import android.os.Handler
import android.os.Looper
import com.mivilix.pictoboardapp.room.managers.RoomDatabaseManager

class GetAllCategorysTask(
    private val callback: CategoryRoomController.GetAllCategorysCallback
) : Runnable {

    override fun run() {
        val database = RoomDatabaseManager.database
        // Stays null when the database is unset; the callback still fires with null.
        val categories = database?.categoryDao()?.getAll()

        Handler(Looper.getMainLooper()).post {
            callback.categorys(categories)
        }
    }
}

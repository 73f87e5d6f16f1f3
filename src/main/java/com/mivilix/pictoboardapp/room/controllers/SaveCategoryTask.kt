/*
 * Updates a category when a row with its UId already exists, or inserts it otherwise, then posts
 * the same object to the optional callback on the main thread.
 */
package com.mivilix.pictoboardapp.room.controllers

import android.os.Handler
import android.os.Looper
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.room.managers.RoomDatabaseManager

class SaveCategoryTask(
    private val category: Category,
    private val callback: CategoryRoomController.SaveCategoryCallback?
) : Runnable {
    override fun run() {
        val categoryExist =
            RoomDatabaseManager.database?.categoryDao()
                ?.getCategoryByUId(category.categoryUId)
        if (categoryExist != null) {
            RoomDatabaseManager.database?.categoryDao()?.update(category)
        } else {
            // A new row gets a fresh UId, replacing any id the caller set, so the callback sees
            // the stored id.
            BaseRoomController.setUid(category)
            RoomDatabaseManager.database?.categoryDao()?.insert(category)
        }

        Handler(Looper.getMainLooper()).post {
            callback?.onSaveCategory(category)
        }
    }
}

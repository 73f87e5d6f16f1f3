/*
 * Entry points for category work: each static method starts a fresh single-thread executor, hands
 * it one Runnable task and shuts it down at once. The task runs off the main thread and returns
 * its result through a callback posted to the main looper. Because every call owns its own
 * executor, two calls run independently and finish in no set order.
 */
package com.mivilix.pictoboardapp.room.controllers

import com.mivilix.pictoboardapp.models.Category
import java.util.concurrent.Executors

class CategoryRoomController : BaseRoomController() {

    /**
     * Receives null when the database is not yet set.
     */
    fun interface GetAllCategorysCallback {
        fun categorys(categorys: List<Category>?)
    }

    fun interface OnUpdateAllRootPaths {
        fun updated()
    }

    fun interface SaveCategoryCallback {
        fun onSaveCategory(category: Category?)
    }

    companion object {
        @JvmStatic
        fun getAllCategorys(getAllCategorysCallback: GetAllCategorysCallback) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute(GetAllCategorysTask(getAllCategorysCallback))
            // shutdown lets the queued task finish, refuses further work and lets the thread end
            // afterwards.
            executor.shutdown()
        }

        @JvmStatic
        fun getCountPhotoPath(photoPath: String, callback: (Int) -> Unit) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute(CountPhotoPathTask(photoPath, callback))
            executor.shutdown()
        }

        @JvmStatic
        fun saveCategory(
            category: Category,
            saveCategoryCallback: SaveCategoryCallback?
        ) {
            val executor = Executors.newSingleThreadExecutor()
            executor.execute(SaveCategoryTask(category, saveCategoryCallback))
            executor.shutdown()
        }

        @JvmStatic
        fun updateAllFileRootPaths(
            rootPath: String,
            onUpdateAllRootPaths: OnUpdateAllRootPaths
        ) {
            // The executor is shut down once the task is queued; the task runs once and the
            // callback reports completion.
            val executor = Executors.newSingleThreadExecutor()
            executor.execute(UpdateAllRootPathsTask(rootPath, onUpdateAllRootPaths))
            executor.shutdown()
        }
    }
}

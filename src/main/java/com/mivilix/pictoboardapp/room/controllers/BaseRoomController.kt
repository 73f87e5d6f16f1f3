/*
 * Gives pictograms and categories new string ids taken from RandomManager.getRandomWithDate with
 * bounds 0 and 1000; SaveCategoryTask calls it before inserting a new category.
 */
package com.mivilix.pictoboardapp.room.controllers

import com.mivilix.pictoboardapp.managers.RandomManager
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram

open class BaseRoomController {
    companion object {
        @JvmStatic
        fun getUId(): String {
            return RandomManager.getRandomWithDate(0, 1000)
        }

        /**
         * Overwrites any id the object already had.
         */
        @JvmStatic
        fun setUid(pictogram: Pictogram) {
            pictogram.pictogramUId = getUId()
        }

        @JvmStatic
        fun setUid(category: Category) {
            category.categoryUId = getUId()
        }
    }
}

/*
 * Keeps a single app-wide Room database, which is built on the first init call.
 */
package com.mivilix.pictoboardapp.room.managers

import android.content.Context
import androidx.room.Room
import com.mivilix.pictoboardapp.room.PictoBoardDatabase

object RoomDatabaseManager {
    @JvmField
    var database: PictoBoardDatabase? = null

    fun init(context: Context) {
        if (database == null) {
            database = Room.databaseBuilder(
                context.applicationContext,
                PictoBoardDatabase::class.java,
                "pictoboard_database"
            ).build()
        }
    }
}

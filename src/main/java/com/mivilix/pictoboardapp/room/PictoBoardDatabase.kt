/*
 * Room database over the Pictogram, Category and PictogramCategoryCrossRef entities, with one DAO
 * getter per entity. The listed converters let Room store dates, pictogram types, audio lists,
 * audio status and search types in columns. Controller tasks reach it through
 * RoomDatabaseManager.database and call the DAOs on worker threads.
 */
package com.mivilix.pictoboardapp.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.PictogramCategoryCrossRef
import com.mivilix.pictoboardapp.room.converters.DateTypeConverter
import com.mivilix.pictoboardapp.room.converters.PictogramAudioListConverter
import com.mivilix.pictoboardapp.room.converters.PictogramAudioStatusConverter
import com.mivilix.pictoboardapp.room.converters.PictogramSearchTypeConverter
import com.mivilix.pictoboardapp.room.converters.PictogramTypeConverter
import com.mivilix.pictoboardapp.room.dao.CategoryDao
import com.mivilix.pictoboardapp.room.dao.PictogramCategoryCrossRefDao
import com.mivilix.pictoboardapp.room.dao.PictogramDao

/**
 * Changing an entity needs a higher version plus a migration, else Room refuses to open an
 * existing database.
 */
@Database(
    entities = [Pictogram::class, Category::class, PictogramCategoryCrossRef::class],
    version = 9,
    exportSchema = true
)
@TypeConverters(
    DateTypeConverter::class,
    PictogramTypeConverter::class,
    PictogramAudioListConverter::class,
    PictogramAudioStatusConverter::class,
    PictogramSearchTypeConverter::class
)
abstract class PictoBoardDatabase : RoomDatabase() {
    /**
     * The DAO getters are nullable, so callers use safe calls or !!.
     */
    abstract fun pictogramDao(): PictogramDao?
    abstract fun categoryDao(): CategoryDao?
    abstract fun pictogramCategoryCrossRefDao(): PictogramCategoryCrossRefDao?
}

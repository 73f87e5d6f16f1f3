/*
 * Defines the Room entity for a pictogram category, keyed by a string id, with an ordering weight,
 * an image path, a name and a creation date stored through a date converter.
 */
package com.mivilix.pictoboardapp.models

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.mivilix.pictoboardapp.room.converters.DateTypeConverter
import com.google.gson.annotations.Expose

import java.io.Serializable
import java.util.Date

@Entity
class Category : Serializable {
    @Expose
    @PrimaryKey
    @NonNull
    var categoryUId: String? = null

    @Expose
    var orderPriority: Double = 0.0

    @Expose
    var imagePath: String? = null

    @NonNull
    var name: String? = null

    @Expose
    @ColumnInfo(name = "createdDate")
    @TypeConverters(DateTypeConverter::class)
    var createdDate: Date = Date()
}

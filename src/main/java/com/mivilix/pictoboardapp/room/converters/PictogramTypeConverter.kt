/*
 * Room converters that store a PictogramType as its constant name and read it back through Gson's
 * enum parsing.
 */
package com.mivilix.pictoboardapp.room.converters

import androidx.room.TypeConverter
import com.mivilix.pictoboardapp.models.Pictogram.PictogramType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class PictogramTypeConverter {

    @TypeConverter
    fun fromList(pictogramType: PictogramType?): String? {
        // A null pictogram type is written as an empty string, not as SQL NULL.
        return pictogramType?.name ?: ""
    }

    @TypeConverter
    fun fromString(value: String?): PictogramType? {
        val enumType: Type = object : TypeToken<PictogramType>() {}.type
        return Gson().fromJson<PictogramType>(value, enumType);
    }
}

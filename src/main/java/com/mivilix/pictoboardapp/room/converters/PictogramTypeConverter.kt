package com.mivilix.pictoboardapp.room.converters

import androidx.room.TypeConverter
import com.mivilix.pictoboardapp.models.Pictogram.PictogramType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Persists the pictogram type by constant name, read back through the JSON parser.
 */
class PictogramTypeConverter {

    @TypeConverter
    fun fromList(pEnum: PictogramType?): String? {
        // Null is written as an empty string rather than NULL.
        return pEnum?.name ?: ""
    }

    @TypeConverter
    fun fromString(value: String?): PictogramType? {
        val listType: Type = object : TypeToken<PictogramType>() {}.type
        return Gson().fromJson<PictogramType>(value, listType);
    }
}

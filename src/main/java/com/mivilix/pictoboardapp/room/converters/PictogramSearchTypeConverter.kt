/*
 * Room converters that store a Pictogram SearchType as its constant name and read it back through
 * Gson's enum parsing.
 */
package com.mivilix.pictoboardapp.room.converters

import androidx.room.TypeConverter
import com.mivilix.pictoboardapp.models.Pictogram.SearchType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class PictogramSearchTypeConverter {
    @TypeConverter
    fun fromList(searchType: SearchType?): String? {
        // A null search type is written as an empty string, not as SQL NULL.
        return searchType?.name ?: ""
    }

    @TypeConverter
    fun fromString(value: String?): SearchType? {
        val enumType: Type = object : TypeToken<SearchType>() {}.type
        return Gson().fromJson<SearchType>(value, enumType);
    }
}

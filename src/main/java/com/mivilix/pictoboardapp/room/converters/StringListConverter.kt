/*
 * Room converters that store a list of strings as one JSON text column through Gson and parse it
 * back.
 */
package com.mivilix.pictoboardapp.room.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class StringListConverter {

    @TypeConverter
    fun fromList(list: ArrayList<String>?): String? {
        return Gson().toJson(list)
    }

    @TypeConverter
    fun fromString(value: String?): ArrayList<String>? {
        // The TypeToken keeps the String element type at runtime, so Gson knows what to build each
        // element as.
        val listType: Type = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson<ArrayList<String>>(value, listType)
    }
}

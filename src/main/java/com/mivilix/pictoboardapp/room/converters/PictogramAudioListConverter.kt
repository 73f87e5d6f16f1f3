/*
 * Room converters that store a list of PictogramAudio as a single JSON text column through Gson,
 * and parse that text back into a list.
 */
package com.mivilix.pictoboardapp.room.converters

import androidx.room.TypeConverter
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class PictogramAudioListConverter {

    @TypeConverter
    fun fromList(list: ArrayList<PictogramAudio>?): String? {
        return Gson().toJson(list)
    }

    @TypeConverter
    fun fromString(value: String?): ArrayList<PictogramAudio>? {
        // The TypeToken keeps the generic element type at runtime, so Gson builds PictogramAudio
        // objects and not generic maps.
        val listType: Type = object : TypeToken<List<PictogramAudio>>() {}.type
        return Gson().fromJson<ArrayList<PictogramAudio>>(value, listType)
    }
}

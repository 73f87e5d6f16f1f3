/*
 * Room converters that store a PictogramAudio.Status as its constant name and read it back through
 * Gson's enum parsing.
 */
package com.mivilix.pictoboardapp.room.converters

import androidx.room.TypeConverter
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class PictogramAudioStatusConverter {
    @TypeConverter
    fun fromList(status: PictogramAudio.Status?): String? {
        // A null status is written as an empty string, not as SQL NULL.
        return status?.name ?: ""
    }

    @TypeConverter
    fun fromString(value: String?):  PictogramAudio.Status? {
        val enumType: Type = object : TypeToken< PictogramAudio.Status>() {}.type
        return Gson().fromJson<PictogramAudio.Status>(value, enumType)
    }
}

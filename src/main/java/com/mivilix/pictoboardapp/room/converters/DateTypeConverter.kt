/*
 * Room converters that store a Date as its epoch-millisecond Long and turn it back, with null
 * passing through unchanged both ways.
 */
package com.mivilix.pictoboardapp.room.converters

import androidx.room.TypeConverter
import java.util.Date

class DateTypeConverter {
    @TypeConverter
    fun toDate(timestamp: Long?): Date? {
        return if (timestamp == null) null else Date(timestamp)
    }

    @TypeConverter
    fun toLong(date: Date?): Long? {
        return date?.time
    }
}

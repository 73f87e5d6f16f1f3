/*
 * Parses, formats and shifts java.util.Date values, and turns a count of seconds into an HH:MM:SS
 * string. Each method builds its own SimpleDateFormat or Calendar per call, so no formatter or
 * calendar state is shared between calls.
 */
package com.mivilix.pictoboardapp.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object DateUtil {

    val currentDate: Date
        get() = Date()

    fun getDate(strDate: String?, format: String?): Date? {
        val dateFormat = SimpleDateFormat(format)
        var date: Date? = null
        try {
            // A string that does not match the pattern throws ParseException, which is caught and
            // printed. In that case the method returns null.
            date = dateFormat.parse(strDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

    fun getSecondsBetweenDates(date1: Date, date2: Date): Long {
        // Integer division truncates, so a 1500 ms difference gives 1 second.
        val seconds = (date1.time - date2.time) / 1000
        // The result is clamped at zero, so a date2 later than date1 yields 0 instead of a
        // negative count.
        return if (seconds < 0) 0 else seconds
    }

    fun getTimeFromSeconds(seconds: Long): String {
        // Worked example: 3725 gives 1 hour, 125 / 60 = 2 minutes and 5 seconds, so "01:02:05".
        // Hours do not wrap at 24, so 90000 gives "25:00:00".
        val finalHours = seconds / 3600
        val finalMinutes = seconds % 3600 / 60
        val finalSeconds = seconds % 60
        return java.lang.String.format("%02d:%02d:%02d", finalHours, finalMinutes, finalSeconds)
    }

    fun sumDaysToDate(date: Date?, days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.add rolls over larger fields, so adding 1 day to Jan 31 gives Feb 1. A negative
        // count moves the date backwards.
        calendar.add(Calendar.DATE, days)
        return calendar.time
    }

    fun sumHoursToDate(date: Date?, hours: Int): Date {
        val calendar = GregorianCalendar()
        calendar.time = date
        calendar.add(Calendar.HOUR, hours)
        return calendar.time
    }

    fun sumSecondsToDate(date: Date?, seconds: Int): Date {
        val calendar = GregorianCalendar()
        calendar.time = date
        calendar.add(Calendar.SECOND, seconds)
        return calendar.time
    }

    fun sumYearsToDate(date: Date?, years: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.add pins the day to the month's length, so Feb 29 plus one year gives Feb 28.
        calendar.add(Calendar.YEAR, years)
        return calendar.time
    }

    /**
     * Returns the date as format string.
     */
    fun getDate(date: Date?, format: String?): String {
        val dateFormat = SimpleDateFormat(format)
        // Formatting uses the pattern with the default locale.
        return dateFormat.format(date)
    }
}

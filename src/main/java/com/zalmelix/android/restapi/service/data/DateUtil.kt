/*
 * Builds UTC date strings whose time of day is always the fixed text 23:00:00Z, and measures
 * elapsed load time in milliseconds.
 */
package com.zalmelix.android.restapi.service.data

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtil {

    const val MILLIS_IN_A_DAY = 24 * 60 * 60 * 1000
    const val SECONDS = "s"

    fun getTodayDate(): String {
        val calendar = Calendar.getInstance()
        val date = calendar.time
        return getPreviousDateUTCTime(date)
    }

    fun getTwoMonthsAheadDate(): String {
        val calendar = Calendar.getInstance()
        // Moves the calendar 59 days ahead of now; only the resulting UTC day is kept.
        calendar.add(Calendar.DATE, 59)
        val date = calendar.time
        return getUTCTime(date)
    }

    fun getUTCTime(date: Date): String {
        val timeZone = TimeZone.getTimeZone("UTC")
        // The time part is a quoted literal, so only the UTC calendar day comes from the date.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T23:00:00Z'", Locale.UK)
        sdf.timeZone = timeZone
        return sdf.format(date)
    }

    fun getPreviousDateUTCTime(date: Date): String {
        val timeZone = TimeZone.getTimeZone("UTC")
        val sdf = SimpleDateFormat("yyyy-MM-dd'T23:00:00Z'", Locale.UK)
        sdf.timeZone = timeZone
        // Subtracts 86,400,000 ms, one day, so getTodayDate returns the previous UTC day.
        val twoDaysMoreDate = Date(date.time - MILLIS_IN_A_DAY)
        return sdf.format(twoDaysMoreDate)
    }

    fun computeLoadDuration(loadStart: Date): Int {
        return try {
            val endTime = Date()
            val diff = endTime.time - loadStart.time
            // The millisecond difference is truncated to Int, so a gap above 2,147,483,647 ms,
            // about 24.8 days, wraps around.
            diff.toInt()
        } catch (e: Exception) {
            0
        }
    }
}

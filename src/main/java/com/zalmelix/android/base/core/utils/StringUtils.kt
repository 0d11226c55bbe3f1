/*
 * Small string helpers; getDaysFromDate gives the whole number of days between an ISO 8601
 * timestamp and now, or null when anything in it throws.
 */
package com.zalmelix.android.base.core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class StringUtils {
    fun trim(input: String): String {
        return input.trim()
    }

    fun toLowerCase(input: String, locale: Locale = Locale.getDefault()): String {
        return input.lowercase(locale)
    }

    fun getDaysFromDate(date: String): Long? {
        val majorTimeZone = TimeZone.getTimeZone("UTC")
        val utcDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK)
        utcDateFormat.timeZone = majorTimeZone // Set the time zone to UTC
        val ret: Long?
        try {

            val formattedReceivedDate = ISO8601TimeStampDecoder.decode(date)
            // Formatting and reparsing now through the seconds-only UTC pattern drops
            // milliseconds.
            val formattedCurrentDate: Date? = utcDateFormat.parse(utcDateFormat.format(Date()))
            val diff: Long = Math.abs(formattedReceivedDate?.time.orZero() - formattedCurrentDate?.time.orZero())
            // The conversion truncates, so a 36-hour gap counts as 1 day; the absolute value
            // treats past and future dates alike.
            ret = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            return null
        }
        return ret
    }
}

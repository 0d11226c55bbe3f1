/*
 * String and Date helpers that parse and reformat dates with SimpleDateFormat, logging failures
 * instead of throwing them.
 */
package com.zalmelix.android.restapi.utils

import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private const val TAG = "DateExtensions"
private const val TODAY = "Today"
private const val TOMORROW = "Tomorrow"


/**
 * The input is read as UTC and written in London time, so 10:00 UTC prints as 11:00 while London
 * is on summer time. An unparseable string returns "" instead of throwing, and each call makes its
 * own formatters.
 */
fun String.convertToFormat(inputDateFormat: String, outputDateFormat: String): String {
    val inputFormat = SimpleDateFormat(inputDateFormat, Locale.UK)
    inputFormat.timeZone = TimeZone.getTimeZone("UTC")
    return try {
        with(inputFormat.parse(this)) {
            SimpleDateFormat(outputDateFormat, Locale.UK).apply {
                timeZone = TimeZone.getTimeZone("Europe/London")
            }.format(this.time)
        }
    } catch (e: ParseException) {
        Log.w(TAG, e)
        ""
    }
}


fun String.convertToDate(inputDateFormat: String): Date? {
    // No time zone is set here, so the text is read in the device's default zone; a parse failure
    // returns null.
    val inputFormat = SimpleDateFormat(inputDateFormat, Locale.ENGLISH)
    return try {
        inputFormat.parse(this)
    } catch (e: ParseException) {
        Log.w(TAG, e)
        null
    }
}

fun Date.convertToFormat(outputDateFormat: String): String {
    return try {
        // Formats in the device's default time zone, unlike the String version, which always
        // writes London time.
        SimpleDateFormat(outputDateFormat, Locale.UK).format(this.time)
    } catch (e: ParseException) {
        Log.w(TAG, e)
        ""
    }
}

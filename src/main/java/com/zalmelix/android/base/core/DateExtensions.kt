/*
 * Date and time helpers that parse strings with SimpleDateFormat or Joda patterns, shift them by
 * whole days and reformat them, mostly in Europe/London or UTC. Other helpers classify a parsed
 * instant against the current moment: today, tomorrow, yesterday or earlier.
 * getFormattedDateWithDay chains convertToDate, isToday or isTomorrow (both built on
 * getNowInUTCMillis) and convertToFormat into one display label. Failed parses are mostly logged
 * and turned into an empty string, false or null instead of being thrown. The file ends with
 * banner date range checks and a walk up a Context chain to find a LifecycleOwner.
 */
package com.zalmelix.android.base.core

import android.content.Context
import android.content.ContextWrapper
import android.text.format.DateUtils
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.restapi.service.data.bootstrap.SlotBanner

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

private const val TAG = "DateExtensions"
/**
 * Suffixes appended to the time by getFormattedDateWithDay when the instant falls on the current
 * or the next day.
 */
private const val TODAY = "today"
private const val TOMORROW = "tomorrow"

/**
 * Parses in inputTimeZone and prints the same instant in outputTimezone, so 10:00 UTC in summer
 * prints as 11:00 in London. A ParseException gives an empty string; an invalid pattern is not
 * caught and propagates.
 */
fun String.convertToFormat(
    inputDateFormat: String,
    outputDateFormat: String,
    inputTimeZone: String = "UTC",
    outputTimezone: String = "Europe/London"
): String {
    val inputDateFormatInstance = SimpleDateFormat(inputDateFormat, Locale.UK)
    inputDateFormatInstance.timeZone = TimeZone.getTimeZone(inputTimeZone)
    var date: String
    try {
        val dateStr = inputDateFormatInstance.parse(this)
        var outputDateFormatInstance: SimpleDateFormat? = SimpleDateFormat(
            outputDateFormat, Locale.UK
        )
        outputDateFormatInstance!!.timeZone = TimeZone.getTimeZone(outputTimezone)
        date = outputDateFormatInstance.format(dateStr!!.time)
    } catch (e: ParseException) {
        Log.w(TAG, e)
        date = ""
    }
    return date
}

/**
 * Any exception here, including one from an invalid pattern, is turned into an empty string.
 */
fun Long.convertMillisToFormat(outputDateFormat: String): String {
    return try {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("Europe/London")
        calendar.timeInMillis = this
        val formatter = SimpleDateFormat(outputDateFormat, Locale.UK)
        formatter.format(calendar.time)
    } catch (e: Exception) {
        null
    } ?: ""
}

fun String.convertToFormatAddingTime(
    inputDateFormat: String,
    outputDateFormat: String,
    addTimeInMilis: Int,
    inputTimeZone: String = "UTC",
    outputTimezone: String = "Europe/London"
): String {
    val inputDateFormatInstance = SimpleDateFormat(inputDateFormat, Locale.UK)
    inputDateFormatInstance.timeZone = TimeZone.getTimeZone(inputTimeZone)
    try {

        val dateStr = inputDateFormatInstance.parse(this)
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone(inputTimeZone)
        dateStr?.let {
            calendar.time = dateStr
            // This sets the millisecond field rather than adding to it, so any milliseconds
            // already parsed are replaced. The calendar is lenient, so 1500 on 10:00:00 becomes
            // 10:00:01.500.
            calendar[Calendar.MILLISECOND] = addTimeInMilis

            val outputDateFormatInstance = SimpleDateFormat(outputDateFormat, Locale.UK)
            outputDateFormatInstance.timeZone = TimeZone.getTimeZone(outputTimezone)

            return outputDateFormatInstance.format(calendar.time.time)
        }

    } catch (e: ParseException) {
        Log.w(TAG, e)
    }
    // Reached when parsing fails or the parse yields null.
    return ""

}

/**
 * Returns null instead of throwing when the string does not match the pattern; it parses in London
 * time with English month and day names.
 */
fun String.convertToDate(inputDateFormat: String): Date? {
    val inputDateFormatInstance = SimpleDateFormat(inputDateFormat, Locale.ENGLISH)
    inputDateFormatInstance.timeZone = TimeZone.getTimeZone("Europe/London")
    var date: Date? = null
    try {
        date = inputDateFormatInstance.parse(this)
    } catch (e: ParseException) {
        Log.w(TAG, e)
    }
    return date
}

fun Date.convertToFormat(outputDateFormat: String): String {
    val outputDateFormatInstance = SimpleDateFormat(outputDateFormat, Locale.UK)
    // Setting the zone on the formatter's calendar makes it print the instant in London time.
    outputDateFormatInstance.calendar.timeZone = TimeZone.getTimeZone("Europe/London")
    return outputDateFormatInstance.format(time)
}

/**
 * Adds calendar days in London time, so the wall-clock time is kept across a clock change even
 * though the gap is then 23 or 25 hours.
 */
fun Date.getDateAfter(afterDays: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.timeZone = TimeZone.getTimeZone("Europe/London")
    calendar.time = this
    calendar.add(Calendar.DATE, afterDays)
    return calendar.time
}

/**
 * Parses and prints in UTC, but the days are added on a London calendar. On the day before clocks
 * go forward, 12:00Z plus one day therefore prints as 11:00Z.
 */
fun String.getDateAfter(
    afterDays: Int,
    inputDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss'Z'"
): String {
    val outputDateFormatInstance = SimpleDateFormat(inputDateFormat, Locale.UK)
    outputDateFormatInstance.timeZone = TimeZone.getTimeZone("UTC")
    val calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/London"))
    return try {
        calendar.time = outputDateFormatInstance.parse(this)
        calendar.add(Calendar.DATE, afterDays)
        outputDateFormatInstance.format(calendar.time)
    } catch (e: ParseException) {
        Log.w(TAG, e)
        ""
    }
}

/**
 * False when parsing fails, because a null parse result counts as not before now.
 */
fun String.isBefore(
    inputDateFormat: String
): Boolean {
    val localDateTime = getUTCDateTime(inputDateFormat, this)
    return localDateTime?.isBeforeNow ?: false
}

/**
 * DateUtils.isToday compares against the device's current day. A failed parse becomes 0 millis,
 * which is never today.
 */
fun String.isToday(
    inputDateFormat: String,
    addOffSet: Boolean
): Boolean {
    val localDateTime = getNowInUTCMillis(inputDateFormat, this, addOffSet)
    return DateUtils.isToday(localDateTime?.millis.orZero())
}

/**
 * Moves the instant back 24 hours (86400000 ms) and checks whether that lands on the current day.
 * A failed parse becomes -86400000, which gives false.
 */
fun String.isTomorrow(
    inputDateFormat: String,
    addOffSet: Boolean
): Boolean {
    val localDateTime = getNowInUTCMillis(inputDateFormat, this, addOffSet)
    val localDateMillis = localDateTime?.millis ?: 0L
    return DateUtils.isToday(localDateMillis - 86400000L)
}

/**
 * The mirror of isTomorrow, moving the instant forward 24 hours before the same check.
 */
fun String.isYesterday(
    inputDateFormat: String,
    addOffSet: Boolean
): Boolean {
    val localDateTime = getNowInUTCMillis(inputDateFormat, this, addOffSet)
    val localDateMillis = localDateTime?.millis.orZero()
    return DateUtils.isToday(localDateMillis + 86400000L)
}

/**
 * Joda parses in the JVM default zone unless the pattern itself reads an offset; a literal 'Z'
 * reads none. Any exception gives null.
 */
fun getUTCDateTime(inputDateFormat: String, inputDate: String): DateTime? {
    var utcDateTime: DateTime? = null
    try {
        utcDateTime = DateTimeFormat.forPattern(inputDateFormat).parseDateTime(inputDate)
    } catch (e: Exception) {
        Log.w(TAG, e)
    }
    return utcDateTime
}

/**
 * Works out the default zone's current offset and optionally shifts the parsed value by it. Null
 * on any exception.
 */
fun getNowInUTCMillis(inputDateFormat: String, inputDate: String, addOffSet: Boolean): DateTime? {
    var parsedUTCDateTime: DateTime? = null
    try {
        val nowTimeStamp = DateTime()
        // The local wall-clock fields of now are reread as UTC. In London summer, local 11:00
        // becomes 11:00Z while now is 10:00Z, so the offset is +3600000.
        val utcNow = LocalDateTime(nowTimeStamp).toDateTime(DateTimeZone.UTC)
        val currentOsOffset = utcNow.millis - nowTimeStamp.millis
        // The parsed fields are kept as they are but placed in the default zone. With addOffSet, a
        // 10:00 input becomes 11:00 local in summer.
        var inputUTCDateTime = DateTimeFormat.forPattern(inputDateFormat)
            .parseDateTime(inputDate)
            .withZoneRetainFields(DateTimeZone.getDefault())
        if (addOffSet) {
            inputUTCDateTime = inputUTCDateTime.plusMillis(currentOsOffset.toInt())
        }
        parsedUTCDateTime = inputUTCDateTime
    } catch (e: Exception) {
        Log.w(TAG, e)
    }
    return parsedUTCDateTime
}


/**
 * Subtracts calendar days in inputTimezone and prints in outputTimezone. Only a ParseException is
 * caught, which gives an empty string.
 */
fun String.getDateBefore(
    beforeDays: Int,
    inputDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss'Z'",
    outputDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss'Z'",
    inputTimezone: String = "UTC",
    outputTimezone: String = "Europe/London"
): String {
    val inputDateFormatInstance = SimpleDateFormat(inputDateFormat, Locale.UK)
    inputDateFormatInstance.timeZone = TimeZone.getTimeZone(inputTimezone)

    val calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone(inputTimezone))

    try {
        calendar.time = inputDateFormatInstance.parse(this)
        calendar.add(Calendar.DATE, 0 - beforeDays)

        val outputDateFormatInstance = SimpleDateFormat(outputDateFormat, Locale.UK)
        outputDateFormatInstance.timeZone = TimeZone.getTimeZone(outputTimezone)
        return outputDateFormatInstance.format(calendar.time)
    } catch (e: ParseException) {
        Log.w(TAG, e)
        return ""
    }

}

/**
 * The string must parse with the ISO pattern, or the !! below throws. Instants earlier than a week
 * from now get a today, tomorrow or outputDateFormat label; later ones get a short weekday and
 * date.
 */
fun String.getFormattedDateWithDay(
    addOffSet: Boolean = true,
    outputDateFormat: String = "hh:mm a, EEEE"
): String {
    val calendar = Calendar.getInstance()
    calendar.timeZone = TimeZone.getTimeZone("Europe/London")
    // The cut-off is exactly seven days after the current moment.
    calendar.add(Calendar.DATE, 7)
    var retetnStr = ""
    if (calendar.time.compareTo(this.convertToDate("yyyy-MM-dd'T'HH:mm:ss'Z'")!!) > 0) {
        if (isToday("yyyy-MM-dd'T'HH:mm:ss'Z'", addOffSet)) {
            retetnStr =
                this.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "hh:mm a")
                    .plus(", $TODAY")
        } else if (isTomorrow("yyyy-MM-dd'T'HH:mm:ss'Z'", addOffSet)) {
            retetnStr =
                this.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "hh:mm a")
                    .plus(", $TOMORROW")
        } else {
            retetnStr = this.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", outputDateFormat)
        }
    } else {
        retetnStr = this.convertToFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "h:mmaa, EEE dd MMM"
        )
    }
    return retetnStr
}

/**
 * The comparison is strict, so equal instants give false. Each string is parsed in its own pattern
 * and zone, and a ParseException gives false.
 */
fun String.isBefore(
    dateToCompare: String,
    dateToCompareFormat: String = "dd MMM yyyy",
    inputDateFormat: String = "dd MMM yyyy",
    inputDateTimeZone: String = "Europe/London",
    dateToCompareTimeZone: String = "Europe/London"
): Boolean {
    return try {
        val inputDateFormatInstance = SimpleDateFormat(inputDateFormat, Locale.UK)
        inputDateFormatInstance.timeZone = TimeZone.getTimeZone(inputDateTimeZone)
        val strDate = inputDateFormatInstance.parse(this)

        val inputDateFormatInstanceToCompare = SimpleDateFormat(dateToCompareFormat, Locale.UK)
        inputDateFormatInstanceToCompare.timeZone = TimeZone.getTimeZone(dateToCompareTimeZone)
        val strDateToCompareFormat = inputDateFormatInstanceToCompare.parse(dateToCompare)

        if (strDate.time < strDateToCompareFormat.time) true else false
    } catch (e: ParseException) {
        Log.w(TAG, e)
        false
    }
}

/**
 * False when the string cannot be parsed.
 */
fun String.isEarlier(
    inputDateFormat: String
): Boolean {

    var utcDateTime: DateTime? = null
    try {
        val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern(inputDateFormat)
        dateFormatter.withZone(DateTimeZone.UTC)
        utcDateTime = dateFormatter.parseDateTime(this)
    } catch (e: Exception) {
        Log.w(TAG, e)
    }

    // The current time is printed and reparsed with the same pattern, dropping fields finer than
    // the pattern. With "yyyy-MM-dd", a date equal to today is therefore not earlier.
    val utcDateTimeNow = DateTime(DateTimeZone.UTC)
    val formatter: DateTimeFormatter = DateTimeFormat.forPattern(inputDateFormat)

    return utcDateTime != null &&
            utcDateTime.compareTo(formatter.parseDateTime(formatter.print(utcDateTimeNow))) < 0
}


/**
 * The receiver is the start and the argument the end. It checks whether today, truncated to a day
 * by the format and parse round trip, lies in that range, and any exception gives false.
 */
fun String.slotDateIsInBannerRange(easterEndDate: String): Boolean {

    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
    val currentSlotDateStr = dateFormat.parse(dateFormat.format(Date()))

    return try {
        val startDate = dateFormat.parse(this)
        val endDate = dateFormat.parse(easterEndDate)
        isDateInBetweenIncludingEndPoints(startDate, endDate, currentSlotDateStr)
    } catch (e: Exception) {
        false
    }
}

/**
 * Without this JVM name, the function would clash with the extension above, which compiles to the
 * same (String, String) signature.
 */
@JvmName("slotDateIsInBannerRangeOf")
fun slotDateIsInBannerRange(slotDate: String, easterEndDate: String): Boolean = slotDate.slotDateIsInBannerRange(easterEndDate)

/**
 * The default banner is read from the site config on each call where no argument is given. A
 * missing slotDate or endDate becomes an empty string, which fails to parse, so the error is
 * tracked and false is returned.
 */
fun String.isEasterSlot(easterSlotBanner: SlotBanner? = AsdaBaseCoreConfig.bootstrapManager.getSiteConfig().slotBanner): Boolean {
    if (easterSlotBanner?.showSlotButtonImages == true) {
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            isDateInBetweenIncludingEndPoints(
                dateFormat.parse(easterSlotBanner.slotDate ?: ""),
                dateFormat.parse(easterSlotBanner.endDate ?: ""),
                dateFormat.parse(this)
            )
        } catch (e: Exception) {
            AsdaBaseCoreConfig.tracker?.trackEvent(
                AsdaAnalyticsEvent("apiError")
                    .putString("errorMessage", "Easter banner data is null or empty")
            )
            return false
        }
    } else return false
}

/**
 * Any null gives false. The start is inclusive and the end exclusive: with a start on day 10 and
 * an end on day 12, days 10 and 11 pass and day 12 fails.
 */
fun isDateInBetweenIncludingEndPoints(easterStartDate: Date?, easterEndDate: Date?, date: Date?): Boolean {
    return date != null &&
            easterStartDate != null &&
            easterEndDate != null &&
            date >= easterStartDate && (date < easterEndDate)
}

/**
 * True when today is one or two days before this date: for a date on day 15, today on day 13 or 14
 * passes and today on day 15 fails.
 */
fun String.isDateEligibleToShowPaymentAlert() =
    this.getDateBefore(
        2,
        inputDateFormat = "yyyy-MM-dd",
        outputDateFormat = "yyyy-MM-dd",
        inputTimezone = "UTC",
        outputTimezone = "UTC"
    ) == Date().convertToFormat("yyyy-MM-dd") ||
            this.getDateBefore(
                1,
                inputDateFormat = "yyyy-MM-dd",
                outputDateFormat = "yyyy-MM-dd",
                inputTimezone = "UTC",
                outputTimezone = "UTC"
            ) == Date().convertToFormat("yyyy-MM-dd")

/**
 * Follows baseContext through nested ContextWrappers until one of them is a LifecycleOwner, and
 * returns null when the chain ends without one.
 */
fun Context.lifecycleOwner(): LifecycleOwner? {
    var curContext = this
    while (curContext !is LifecycleOwner) {
        // A context that wraps nothing further cannot lead to a lifecycle owner
        if (curContext !is ContextWrapper) break
        curContext = curContext.baseContext
    }
    return if (curContext is LifecycleOwner) {
        curContext
    } else {
        null
    }
}

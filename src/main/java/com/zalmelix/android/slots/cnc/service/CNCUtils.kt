package com.zalmelix.android.slots.cnc.service

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Click and collect slot timing.
 */
object CNCUtils {

    /**
     * Whether the collection window has opened: now is at most [minutes] before the slot start
     * ("yyyy-MM-dd'T'HH:mm", UK time) or later. An unreadable slot time is out of range.
     */
    fun isInRange(timeSlotISO: String?, minutes: Int): Boolean {
        if (timeSlotISO.isNullOrEmpty()) return false
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.UK)
        format.timeZone = TimeZone.getTimeZone("Europe/London")
        val start = try {
            format.parse(timeSlotISO)
        } catch (e: ParseException) {
            null
        } ?: return false
        return System.currentTimeMillis() >= start.time - TimeUnit.MINUTES.toMillis(minutes.toLong())
    }
}

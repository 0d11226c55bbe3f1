/*
 * Shared US-locale date formatters that the init block sets to the UK time zone when the object is
 * first used.
 */
package com.zalmelix.android.app.cncgeofence.utils

import com.zalmelix.android.utils.Utils

import java.text.SimpleDateFormat
import java.util.Locale

internal object Formatters {
    /**
     * hh is a 12-hour clock and a appends AM or PM.
     */
    val sFullDateFormat: SimpleDateFormat = SimpleDateFormat("EEEE, dd MMMM yyyy hh:mma", Locale.US)
    val sNoWeekdayDateFormat: SimpleDateFormat = SimpleDateFormat("dd MMMM yyyy hh:mma", Locale.US)
    val sDateFormat: SimpleDateFormat = SimpleDateFormat("EEEE, d MMMM yyyy", Locale.US)

    init {
        sFullDateFormat.setTimeZone(Utils.UK.TIME_ZONE)
        sNoWeekdayDateFormat.setTimeZone(Utils.UK.TIME_ZONE)
        sDateFormat.setTimeZone(Utils.UK.TIME_ZONE)
    }
}

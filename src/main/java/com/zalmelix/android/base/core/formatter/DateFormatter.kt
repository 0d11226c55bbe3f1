/*
 * Shared SimpleDateFormat instances: three US-locale display patterns and one timestamp pattern
 * with milliseconds and a numeric zone offset. Every instance is set to UK.TIME_ZONE in init, so
 * the results do not depend on the device's zone.
 */
package com.zalmelix.android.base.core.formatter

import com.zalmelix.android.base.core.constants.UK
import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatter {
    val sFullDateFormat = SimpleDateFormat("EEEE, dd MMMM yyyy hh:mma", Locale.US)
    val sNoWeekdayDateFormat = SimpleDateFormat("dd MMMM yyyy hh:mma", Locale.US)
    val sDateFormat = SimpleDateFormat("EEEE, d MMMM yyyy", Locale.US)

    val slotFullDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.UK)

    init {
        sFullDateFormat.timeZone = UK.TIME_ZONE
        sNoWeekdayDateFormat.timeZone = UK.TIME_ZONE
        sDateFormat.timeZone = UK.TIME_ZONE
        slotFullDateFormat.timeZone = UK.TIME_ZONE
    }
}

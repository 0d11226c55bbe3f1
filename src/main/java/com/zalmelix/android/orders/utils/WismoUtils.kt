package com.zalmelix.android.orders.utils

import android.content.Context
import android.util.Log
import com.zalmelix.android.orders.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

const val UK_TIME_ZONE = "Europe/London"

const val TAG = "WismoUtils"

/**
 * Returns a delay message when the current time is past one hour after the slot end, or null otherwise.
 */
fun delayedTrackingError(etaEndTime: String?, slotEndTime: String?, context: Context): String? {
    // The date comes from etaEndTime, while hour and minute come from slotEndTime, read as
    // "HH:mm".
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss.SSSZ", Locale.UK)
    dateFormat.timeZone = TimeZone.getTimeZone(UK_TIME_ZONE)
    val currentTime = Calendar.getInstance(TimeZone.getTimeZone(UK_TIME_ZONE))
    val slotEnd = Calendar.getInstance(TimeZone.getTimeZone(UK_TIME_ZONE))
    try {
        slotEnd.time = dateFormat.parse(etaEndTime ?: return null)
        // A missing slotEndTime gives no delay message, like a missing etaEndTime. Only
        // ParseException is caught, so bad numbers propagate.
        slotEnd.set(Calendar.HOUR_OF_DAY, Integer.valueOf((slotEndTime ?: return null).substring(0, 2)))
        slotEnd.set(Calendar.MINUTE, Integer.valueOf(slotEndTime.substring(3)))
        // One hour of grace after slot end before a delay is reported; e.g. slot end 14:00 reports
        // from 15:00 on.
        slotEnd.add(Calendar.HOUR_OF_DAY, 1)
        currentTime.timeZone = TimeZone.getTimeZone(UK_TIME_ZONE)
    } catch (e: ParseException) {
        Log.w(TAG, "Error parsing slot/eta date", e)
    }
    return if (currentTime.after(slotEnd)) {
        // Compares year and day of year, so a delay crossing the new year counts as a later day.
        if (currentTime[Calendar.YEAR] > slotEnd[Calendar.YEAR] ||
            currentTime[Calendar.DAY_OF_YEAR] - slotEnd[Calendar.DAY_OF_YEAR] > 0) {
            context.getString(R.string.wismo_tracking_error_msg_nxt_day)
        } else {
            context.getString(R.string.wismo_tracking_error_msg_same_day)
        }
    } else null
}

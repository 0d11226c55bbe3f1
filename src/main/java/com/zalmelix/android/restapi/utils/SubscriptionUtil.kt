/*
 * Date helpers for recurring-slot subscriptions. One derives an expiry timestamp from an input
 * date; the other joins a subscription's start and end times into a display string. The expiry
 * helper parses and formats with SimpleDateFormat under the UK locale and returns an empty string
 * on any failure.
 */
package com.zalmelix.android.restapi.utils

import android.util.Log

import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

object SubscriptionUtil {
  fun getSubscriptionExpiryDate(
    inputDate: String?,
    inputDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss'Z'",
    outputDateFormat: String = "yyyy-MM-dd'T'HH:mm:ss'Z'",
    inputTimezone: String = "UTC",
    outputTimezone: String = "Europe/London"
  ): String {

    // Create parser and formatter
    val parser: SimpleDateFormat = SimpleDateFormat(inputDateFormat, Locale.UK)
    parser.timeZone = TimeZone.getTimeZone(inputTimezone)
    // The calendar uses the input zone, so the truncation to midnight happens in that zone and not
    // in the output zone.
    val calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone(inputTimezone))
    try {
      // parse the date
      calendar.time = parser.parse(inputDate)

      // Zero down to midnight.
      calendar[Calendar.HOUR_OF_DAY] = 0
      calendar[Calendar.MINUTE] = 0
      calendar[Calendar.SECOND] = 0
      calendar[Calendar.MILLISECOND] = 0

      // Move back to the required time
      calendar.add(Calendar.DAY_OF_MONTH, -2) // Move back to 48 hours ago
      // Any time on day D becomes 23:59 on day D-3 in the input zone, two days and one minute
      // before midnight of D. That instant is then written in the output zone.
      calendar.add(Calendar.MINUTE, -1) // Move back to 1 minute before midnight

      // Now format and display the new date
      val formatter = SimpleDateFormat(outputDateFormat, Locale.UK)
      formatter.timeZone = TimeZone.getTimeZone(outputTimezone);
      return formatter.format(calendar.time)
    } catch (e: Exception) {
      // A null or malformed input makes parse throw. The exception is logged as a warning and the
      // method falls through to return an empty string.
      Log.w("SubscriptionUtil", e)
    }
    return ""
  }

  fun getFormattedDeliveryDate(subscriptionInfo: SubscriptionInfo?): String {
    // This produces "<date>, <start time> - <end time>". A null info or a null time appends the
    // text "null", so a null info gives "null, null - null".
    return StringBuilder()
      .append(
        subscriptionInfo?.start_time?.convertToFormat(
          "yyyy-MM-dd'T'HH:mm:ss'Z'",
          "dd MMM yyyy"
        )
      )
      .append(", ")
      .append(
        subscriptionInfo?.start_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa")
      )
      .append(" - ")
      .append(subscriptionInfo?.end_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"))
      .toString()
  }

}

/*
 * Builds a query for one customer with a fixed status code and a date window from today to sixty
 * days ahead, each bound written as a UTC day at midnight.
 */
package com.zalmelix.android.restapi.service.data

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class Query constructor(val customer_id: String) {
    val status_code: String = "1000"

    /**
     * Both bounds are computed once at construction, so an instance keeps the dates of its
     * creation.
     */
    val fromOrderDate : String = getTodayDate()

    val toOrderDate : String = getTwoMonthsAheadDate()

    private fun getTodayDate() : String
    {
        return getUTCTime(Calendar.getInstance().time)
    }

    private fun getTwoMonthsAheadDate() : String
    {
        val calendar = Calendar.getInstance()
        // Adds sixty days rather than calendar months: for example, Jan 1 becomes Mar 2 in a
        // non-leap year.
        calendar.add(Calendar.DATE, 60)
        return getUTCTime(calendar.time)
    }

    /* Formats the UTC day of the date with a fixed midnight time part */
    private fun getUTCTime(date: Date) : String {
        val timeZone = TimeZone.getTimeZone("UTC")
        val formattedUTCString = SimpleDateFormat("yyyy-MM-dd'T00:00:00.000+0000'")
        formattedUTCString.timeZone = timeZone
        return formattedUTCString.format(date)
    }
}

/*
 * Converts an ISO timestamp to milliseconds and formats it in the UK time zone as time, AM/PM,
 * "on", then day, short month and year. Any exception returns null.
 */
package com.zalmelix.android.app.dp.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.utils.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DPPromoEndDateFormatter : IFormatter<String?, String?> {
    override fun format(promoEndDate: String?): String? {
        return try {
            val sdf1 = SimpleDateFormat("hh:mmaa 'on' dd MMM yyyy", Locale.UK)
            // The formatter is made on each call because SimpleDateFormat is not thread-safe.
            sdf1.timeZone = Utils.UK.TIME_ZONE
            val date = Date(Utils.getTimeInMillisFromIso(promoEndDate))
            sdf1.format(date)
        }catch (e : Exception){
            null
        }
    }
}

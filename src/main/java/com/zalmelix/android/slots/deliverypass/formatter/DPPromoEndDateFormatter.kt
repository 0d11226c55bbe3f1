/*
 * Turns an ISO promo end timestamp, parsed by deliveryPassManager, into text like "hh:mmaa on dd
 * MMM yyyy"; any exception during parsing or formatting yields null.
 */
package com.zalmelix.android.slots.deliverypass.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.slots.AsdaSlotsConfig

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DPPromoEndDateFormatter : IFormatter<String?, String?> {
    override fun format(promoEndDate: String?): String? {
        try {
            val sdf = SimpleDateFormat("hh:mmaa 'on' dd MMM yyyy", Locale.UK)
            // Setting the zone explicitly shows UK time whatever the device's own zone is.
            sdf.timeZone = RestUtils.UK.TIME_ZONE
            return sdf.format(Date(AsdaSlotsConfig.deliveryPassManager.getTimeInMillisFromIso(promoEndDate)))
        } catch (e: Exception) {
            return null
        }
    }
}

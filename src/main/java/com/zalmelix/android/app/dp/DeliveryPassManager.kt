/*
 * Implements the delivery pass manager interface as a singleton. Each of its methods passes its
 * argument unchanged to the matching Utils function and returns that result.
 */
package com.zalmelix.android.app.dp

import com.zalmelix.android.base.interfaces.IDeliveryPassManager
import com.zalmelix.android.utils.Utils

object DeliveryPassManager : IDeliveryPassManager {

    override fun getTimeInMillisFromIso(iso8601string: String?): Long =
        Utils.getTimeInMillisFromIso(iso8601string)

    override fun parseIso8610Timestamp(ts: String?): Long =
        Utils.parseIso8610Timestamp(ts)

    override fun removeTrailingZeros(value: String?): String? =
        Utils.removeTrailingZeros(value)
}

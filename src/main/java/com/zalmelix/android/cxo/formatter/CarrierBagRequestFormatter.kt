/*
 * Builds the carrier-bag request body from a Boolean option plus the current user segments.
 */
package com.zalmelix.android.cxo.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.restapi.service.data.checkout.CarrierBagRequestBody
import com.zalmelix.android.restapi.utils.toUserSegmentList

class CarrierBagRequestFormatter : IFormatter<Any, Any> {
    override fun format(input: Any): Any {
        // The untyped overload casts its input to Boolean, so input of any other type throws
        // ClassCastException.
        return format(input as Boolean)
    }

    fun format(input: Boolean): CarrierBagRequestBody {
        val carrierBagRequestBody = CarrierBagRequestBody()
        carrierBagRequestBody.data.let {
            carrierBagRequestBody.data.carrier_bag_option = input
            // User segments are fetched from the service again on every call.
            carrierBagRequestBody.data.user_segments =
                    AsdaCXOConfig.getAsdaService().getUserSegments(null, null).toUserSegmentList()
        }

        return carrierBagRequestBody
    }
}

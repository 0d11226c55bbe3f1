/*
 * Builds the colleague-discount request body from a Boolean option together with the current user
 * segments.
 */
package com.zalmelix.android.cxo.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.restapi.service.data.checkout.ColleagueDiscountRequestBody
import com.zalmelix.android.restapi.utils.toUserSegmentList

class ColleagueDiscountRequestFormatter : IFormatter<Any, Any?> {
    override fun format(input: Any): Any? {
        // Casts the untyped input to Boolean, so non-Boolean input throws ClassCastException. A
        // non-null body is returned even though the declared return type is nullable.
        return format(input as Boolean)
    }

    fun format(input: Boolean): ColleagueDiscountRequestBody {
        val colleagueDiscountRequestBody = ColleagueDiscountRequestBody()
        colleagueDiscountRequestBody.data.let {
            colleagueDiscountRequestBody.data.cd_option = input
            // User segments are fetched from the service again on each call.
            colleagueDiscountRequestBody.data.user_segments =
                    AsdaCXOConfig.getAsdaService().getUserSegments(null, null).toUserSegmentList()
        }

        return colleagueDiscountRequestBody
    }
}

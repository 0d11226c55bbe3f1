/*
 * Turns a cancel-subscription response into a plain response. If errors are present, it carries
 * them converted by the shared error parser. Otherwise it is an empty response.
 */
package com.zalmelix.android.slots.subscriptionparser

import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.slots.subscription.model.cancelsubscription.CancelSubscriptionResponse

class SubscriptionCancelParser : IParser<CancelSubscriptionResponse, AsdaResponse> {
    override fun parse(input: CancelSubscriptionResponse): AsdaResponse {
        val errors = input.errors
        if (!errors.isNullOrEmpty()) {
            val errorResponse = AsdaResponse()
            errorResponse.errors = errorParser.parse(input.errors)
            return errorResponse
        }
        // No fields are copied from a successful cancel response.
        return AsdaResponse()
    }
    val errorParser: SubscriptionErrorParser
        get() = SubscriptionParser.subscriptionErrorParser
}

/*
 * Converts a renew-toggle response into an EditDpResponse: when the input carries errors, they are
 * mapped by the shared error parser; otherwise the plan id becomes the delivery pass id.
 */
package com.zalmelix.android.slots.subscriptionparser

import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.data.EditDpResponse
import com.zalmelix.android.restapi.service.data.EditDpResponse.DpInfo
import com.zalmelix.android.slots.subscription.model.renewtoggle.RenewToggleResponse

class SubscriptionRenewToggleParser: IParser<RenewToggleResponse?, EditDpResponse> {
    override fun parse(input: RenewToggleResponse?): EditDpResponse {
        // A null input counts as having no errors, so it takes the success branch and yields an
        // empty delivery pass id.
        if (input?.errors.isNullOrEmpty().not()) {
            val response = EditDpResponse(threeDsData = null, dpInfo = DpInfo())
            response.errors = getErrorParser().parse(input?.errors)
            return response
        } else {
            return EditDpResponse(threeDsData = null, dpInfo = DpInfo().apply {
                deliveryPassId = (input?.renewResponseData?.planId ?: "")
            })
        }
    }

    fun getErrorParser(): SubscriptionErrorParser {
        return SubscriptionParser.subscriptionErrorParser
    }
}

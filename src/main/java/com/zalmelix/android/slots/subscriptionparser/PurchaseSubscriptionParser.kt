/*
 * Turns a subscription purchase response into a delivery-pass confirmation. If the input carries
 * errors, it returns a confirmation holding only the errors, converted by the shared error parser.
 * Otherwise it copies plan and payment fields from the purchase data. Whether 3-D Secure
 * authentication is needed follows from whether a partial payment response is present.
 */
package com.zalmelix.android.slots.subscriptionparser

import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.data.ConfirmDeliveryPassResponse
import com.zalmelix.android.slots.subscription.model.subscriptionpurchase.SubscriptionPurchaseResponse

class PurchaseSubscriptionParser :
    IParser<SubscriptionPurchaseResponse?, ConfirmDeliveryPassResponse> {
    override fun parse(input: SubscriptionPurchaseResponse?): ConfirmDeliveryPassResponse {
        val errors = input?.errors
        // A null input also yields null errors, so it falls through to the success path, which
        // gives a confirmation with empty or null fields and threeDSAuthRequired false.
        if (!errors.isNullOrEmpty()) {
            val errorResponse = ConfirmDeliveryPassResponse()
            errorResponse.errors = errorParser.parse(input?.errors)
            return errorResponse
        }
        val data = input?.subscriptionPurchaseData
        val asdaResponse = ConfirmDeliveryPassResponse()
        // Inside this block, this is the partial payment response and may be null, so each 3-D
        // Secure field reads as null or empty when there is none.
        with(data?.partialPaymentResponse) {
            asdaResponse.threeDSAuthRequired = this != null
            asdaResponse.threeDSTransId = this?.transactionId
            asdaResponse.PAResStatus = this?.paresStatus
            asdaResponse.threedsversion = this?.threedsVersion
            // Both orderId and submittedOrderId come from subscriptionId. orderId turns null into
            // an empty string, while submittedOrderId keeps null.
            asdaResponse.orderId = data?.subscriptionId.orEmpty()
            // A null autoRenew counts as false.
            asdaResponse.dpAutoRenew = data?.autoRenew == true
            asdaResponse.acsUrl = this?.acsUrl.orEmpty()
            asdaResponse.PaReq = this?.pareq
            asdaResponse.submittedOrderId = data?.subscriptionId
            asdaResponse.promotionDisplayName = data?.planName.orEmpty()
            // A price amount of "7.50" gives "£7.50". A missing amount still leaves "£" alone, not
            // an empty string.
            asdaResponse.dpPrice = "£" + data?.price?.amount.orEmpty()
            asdaResponse.threedsPayHandle = this?.threedsPayHandle
            asdaResponse.payOrderThreedsTxId = this?.payOrderThreedsTxId
            asdaResponse.stepupUrl = this?.stepupUrl.orEmpty()
            asdaResponse.stepupjwt = this?.stepupJwt
            asdaResponse.enrolled = this?.enrolled
        }
        return asdaResponse
    }
    /**
     * Each read fetches the parser from SubscriptionParser.subscriptionErrorParser again
     * rather than holding it here.
     */
    val errorParser: SubscriptionErrorParser
        get() = SubscriptionParser.subscriptionErrorParser
}

/*
 * Holds response values as mutable properties that start null or false and are assigned after
 * construction, plus a constant error code string.
 */
package com.zalmelix.android.restapi.service.data

class CheckoutDeliveryPassResponse : AsdaResponse() {

    @JvmField
    var paymentDetails: PaymentDetailsResponse.PaymentCards? = null
    var dpAutoRenew: String? = null
    var dpPrice: String? = null
    var passPlainCvv: Boolean = false
    var freeTrialDuration: FreeTrialDuration? = null
    var subscriptionId: String? = null

    class FreeTrialDuration {
        var endDate: String? = null
        var startDate: String? = null
    }

    companion object {
        const val ERROR_USER_HAVE_ACTIVE_DELIVERY_PASS: String = "ASDAGWS_DP_USRHASACTIVEDP"
    }
}

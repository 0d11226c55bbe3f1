package com.zalmelix.android.restapi.deliverypass

import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.CheckoutResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse

/**
 * The cards a checkout can pay with, gathered from the saved cards and the order's (or delivery
 * pass order's) payment details; the grocery and delivery pass checkouts each extend it.
 */
@Suppress("UNUSED_PARAMETER")
open class GenericCardCheckoutModel(
    creditCardResponse: PaymentDetailsResponse?,
    checkoutResponse: CheckoutResponse?,
    checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse?
)

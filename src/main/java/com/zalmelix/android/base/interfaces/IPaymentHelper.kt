/*
 * Contract deciding from a checkout response whether 3DS is required.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse

interface IPaymentHelper {
    fun is3DSRequired(neoServiceCheckoutResponse: CheckoutResponse): Boolean
}

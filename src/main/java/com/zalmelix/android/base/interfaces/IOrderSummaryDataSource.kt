/*
 * Contract for order-summary calls: generating a JWT, and modifying an order with a card-change
 * request and a 3DS confirmation flag. Both return nullable Singles, so callers check for null
 * before subscribing.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.service.data.CXOModifyOrderRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtResponse
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import io.reactivex.Single

interface IOrderSummaryDataSource {
    fun generateJwt(generateJwt: GenerateJwtRequest): Single<GenerateJwtResponse>?
    fun modifyOrder(
        orderId: String,
        confirm3ds: Boolean,
        changeCardRequest: CXOModifyOrderRequest
    ): Single<CheckoutResponse>?
}

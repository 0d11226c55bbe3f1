/*
 * Contract for adding or changing the card on a cart. Each call returns a nullable Single of the
 * checkout response, so callers must handle null before subscribing.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.service.data.checkout.AddCreditCardRequest
import com.zalmelix.android.restapi.service.data.checkout.ChangeCreditCardRequest
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import io.reactivex.Single

interface ICheckOutRepository {
    fun addOneTimeUseCard(cartId: String, requestBody: AddCreditCardRequest): Single<CheckoutResponse>?
    fun changeCreditCard(cartId: String, requestBody: ChangeCreditCardRequest): Single<CheckoutResponse>?
}

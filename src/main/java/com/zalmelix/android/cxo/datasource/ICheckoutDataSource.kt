/*
 * Declares checkout calls that act on an existing cart: substitution choices for one item or the
 * whole cart, and adding or removing a voucher. Each is answered with a CheckoutResponse in a
 * nullable Single that does nothing until subscribed.
 */
package com.zalmelix.android.cxo.datasource

import com.zalmelix.android.restapi.service.data.ApplyVoucherRequest
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.SaveAllSubstitutesRequest
import com.zalmelix.android.restapi.service.data.checkout.SaveSubstitutionRequest
import io.reactivex.Single

/**
 * Like ICartDataSource, these calls return null when no service could be made.
 */
interface ICheckoutDataSource {
    /**
     * The item-level and whole-cart variants differ only in the extra cartItemId and the request
     * type.
     */
    fun saveItemSubstitution(
        cartId: String,
        cartItemId: String,
        requestBody: SaveSubstitutionRequest
    ): Single<CheckoutResponse>?

    fun saveAllItemsSubstitution(
        cartId: String,
        requestBody: SaveAllSubstitutesRequest
    ): Single<CheckoutResponse>?

    fun applyVoucher(
        cartId: String,
        requestBody: ApplyVoucherRequest
    ): Single<CheckoutResponse>?

    fun removeVoucher(
        cartId: String,
        cartVoucherId: String
    ): Single<CheckoutResponse>?
}

/*
 * Handles cart responses for PersonalisedSampleMapper. Whether the personalised-sample lookup
 * succeeds or fails, it caps the max quantity of free-sample or brand-powered-discount cart items
 * at the CMS-configured limit. It then completes the emitter with the same, mutated response. The
 * base class decides which callback runs, and both callbacks apply the same update.
 */
package com.zalmelix.android.cxo.formatter

import com.zalmelix.android.base.core.formatter.PersonalisedSampleMapper
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable

class CartResponseToPersonalisedSampleMapper : PersonalisedSampleMapper<CartResponse>() {
    private fun mapCartResponse(cartResponse: CartResponse) {
        updateCartItemsForFreeSample(cartResponse.data?.cart)
    }

    /**
     * A null cart or item list, and items with no availability info, are left untouched. The
     * response object is modified in place rather than copied.
     */
    private fun updateCartItemsForFreeSample(cart: Cart?) {
        cart?.let {
            cart.cartItems?.forEach {
                if (it.isFreeSampleOrBrandPoweredDiscountItem) {
                    it.catalogInfo?.inventory?.availabilityInfo?.maxQuantity =
                            AsdaCMSConfig.productManager.getMaxQtyForPersonalisedSamples()
                }
            }
        }
    }

    override fun onSuccess(emitter: SingleEmitter<CartResponse>,
                           disposable: CompositeDisposable,
                           samples: PersonalisedSampleResponse,
                           input: CartResponse) {
        mapCartResponse(input)
        complete(emitter, disposable, input)
    }

    override fun onError(emitter: SingleEmitter<CartResponse>,
                         disposable: CompositeDisposable,
                         input: CartResponse) {
        mapCartResponse(input)
        complete(emitter, disposable, input)
    }
}

/*
 * Applies the CMS limit on personalised-sample quantity to free-sample or brand-powered-discount
 * items in a checkout response's purchase-order cart. It then wraps the same mutated response in a
 * Single.
 */
package com.zalmelix.android.cxo.formatter

import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import io.reactivex.Single

class CheckoutResponseToPersonalisedSampleMapper {
    fun mapCheckoutResponse(checkoutResponse: CheckoutResponse): Single<CheckoutResponse> {
        updateCartItemsForSamples(checkoutResponse.data?.purchaseOrder?.cart)
        // The update runs synchronously when mapCheckoutResponse is called, before anything
        // subscribes to the returned Single.
        return Single.just(checkoutResponse)
    }

    private fun updateCartItemsForSamples(cart: Cart?) {
        cart?.let {
            cart.cartItems?.forEach {
                if (it.isFreeSampleOrBrandPoweredDiscountItem) {
                    it.catalogInfo?.inventory?.availabilityInfo?.maxQuantity =
                            AsdaCMSConfig.productManager.getMaxQtyForPersonalisedSamples()
                }
            }
        }
    }
}

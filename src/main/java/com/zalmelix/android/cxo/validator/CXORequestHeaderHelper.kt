package com.zalmelix.android.cxo.validator

import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.constants.CartConstants
import okhttp3.Request

/**
 * Decides which trolley and checkout headers a request to the cart services carries.
 */
class CXORequestHeaderHelper {

    /** Marks the request as coming from a slot subscriber when the trolley holds a recurring slot. */
    fun updateSlotSubscriptionHeader(requestBuilder: Request.Builder) {
        val subscriptionId = CartManager.instance.cartResponse?.data?.cart?.cartMetadata?.recurringSlot?.subscriptionId
        if (!subscriptionId.isNullOrEmpty()) {
            requestBuilder.header(CartConstants.SLOT_SUBSCRIPTION_USER, "true")
        }
    }

    fun isPurchaseOrderUrl(url: String): Boolean = url.contains("purchase-orders", true)

    fun isCouponUrl(url: String): Boolean = url.contains("coupons", true)
}

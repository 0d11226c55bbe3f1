/*
 * Answers two express-delivery questions: whether express info applies to an empty cart, and
 * whether a cart holds an express slot that is still booked.
 */
package com.zalmelix.android.slots.utils

import com.zalmelix.android.restapi.service.data.cart.Cart

object ExpressUtils {

    fun showExpressInfo(lineItemCount: String,totalQuantity: String):Boolean = lineItemCount.toInt() <= 0 && totalQuantity.toInt() <= 0
   fun isExpressSlotBooked(cart: Cart?): Boolean {
        if (cart?.cartMetadata?.expressCart != null && cart.cartMetadata?.expressCart == true) {
            // A null slotExpired fails this check, so a slot with unknown expiry counts as not
            // booked.
            if (cart.fulfillmentDetails?.slotInfo?.slotExpired == false
                && !cart.fulfillmentDetails?.slotInfo?.bookedUntilTime.isNullOrBlank()
            ) {
                return true
            }
        }
        return false
    }
}

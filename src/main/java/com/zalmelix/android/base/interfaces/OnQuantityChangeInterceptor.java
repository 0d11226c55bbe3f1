package com.zalmelix.android.base.interfaces;

import com.zalmelix.android.restapi.service.data.Cart;

import java.math.BigDecimal;

/**
 * Interception for quantity change
 */
public interface OnQuantityChangeInterceptor {
    /**
     * @param oldQuantity the old quantity
     * @param newQuantity the new quantity
     * @param cartItem cart item
     * @param itemTag cart item tag
     * @param callback quantity applied callback
     * @param changeType type of the change
     * @return true if interception required, false if not
     */
    public boolean interceptQuantityChange(BigDecimal oldQuantity,
                                           BigDecimal newQuantity,
                                           Cart.CartItem cartItem,
                                           String itemTag,
                                           IQuantityController.OnQuantityAppliedCallback callback,
                                           String changeType);
}

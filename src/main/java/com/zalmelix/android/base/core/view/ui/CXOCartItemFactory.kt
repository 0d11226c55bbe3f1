@file:JvmName("CXOCartItemFactory")

package com.zalmelix.android.base.core.view.ui

import com.zalmelix.android.restapi.service.data.cart.Cart

/** A checkout (CXO) trolley line for [ItemQuantityController]'s create methods. */
internal fun cxoCartItem(
    skuId: String?, name: String?, unitPrice: Double?, cost: Double?, quantity: Double?, substitution: Boolean
) = Cart.CartItems(
    skuId = skuId,
    itemName = name,
    unitPrice = unitPrice,
    cartItemCost = cost,
    quantity = quantity,
    substitutionOption = substitution
)

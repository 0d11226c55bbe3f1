/*
 * List state holding recipe and cart item lists; either may be null, which is not the same as
 * empty.
 */
package com.zalmelix.android.cxo.viewmodel

import com.zalmelix.android.restapi.service.data.cart.Cart

data class TrolleyRecipeLoadedListState(
    val recipeList: List<Cart.CartRecipes>?,
    val cartList: List<Cart.CartItems>?,
) : TrolleyRecipeListState()

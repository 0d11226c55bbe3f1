/*
 * Holds a nullable collection of trolley recipes next to a nullable collection of cart items in
 * one immutable value.
 */
package com.zalmelix.android.recipes.viewmodel

import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe

data class CartItems(val recipeList: Collection<TrolleyRecipe>?, val cartList: Collection<Cart.CartItem>?)

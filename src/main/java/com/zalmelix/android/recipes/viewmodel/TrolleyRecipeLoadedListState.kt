/*
 * List state holding the trolley's recipes together with the loose cart items that loadItems zips
 * with them. The cart list may be null.
 */
package com.zalmelix.android.recipes.viewmodel

import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe

data class TrolleyRecipeLoadedListState(
  val recipeList: Collection<TrolleyRecipe>,
  val cartList: Collection<Cart.CartItem>?
) : TrolleyRecipeListState()

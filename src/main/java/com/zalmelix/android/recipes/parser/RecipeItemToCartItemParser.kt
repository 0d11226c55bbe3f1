/*
 * Turns a recipe's ingredient matches into cart items. The public parse walks the list and, for
 * each non-null match, builds an item from its matched SKU, or from ingredientProductInCart when
 * there is no matched SKU. Null matches and matches that produce no item are dropped. The result
 * can therefore be shorter than the input, and it is empty for a null or empty list.
 */
package com.zalmelix.android.recipes.parser

import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

class RecipeItemToCartItemParser : IParser<Any, Any> {
    override fun parse(input: Any): Any {
        // Entry point for the generic parser contract. The input must be a List, or the cast
        // throws.
        return parse(input as List<RecipeViewResponse.IngredientMatch?>?)
    }


    fun parse(input: List<RecipeViewResponse.IngredientMatch?>?): List<Cart.CartItem> {
        val cartItems = mutableListOf<Cart.CartItem>()
        input?.forEach { ingredientMatch ->
            ingredientMatch?.apply {
                if (matchedSku != null) {
                    // The cast selects the private SKU overload instead of this list overload.
                    parse(matchedSku as RecipeViewResponse.MatchedSku?)?.apply {
                        cartItems.add(this)
                    }
                } else {
                    parse(ingredientProductInCart)?.apply {
                        cartItems.add(this)
                    }
                }
            }
        }
        return cartItems
    }

    private fun parse(matchedSku: RecipeViewResponse.MatchedSku?): Cart.CartItem? {
        if (matchedSku == null) return null
        val cartItemBuilder = Cart.CartItem.CartItemBuilder()
        with(cartItemBuilder) {
            id = matchedSku.skuId
            cin = matchedSku.cin
            name = matchedSku.name
            promoType = matchedSku.promoType
            price = matchedSku.price
            // The quantity reaches the builder as text, and as null when the recipe gives no
            // quantity.
            setQty(matchedSku.qtyNeededForRecipe?.toString())
        }
        return cartItemBuilder.build()
    }
}

/*
 * Collects the ingredients of one cart recipe into a caller-supplied list of customize-request
 * items. It scans the cart recipes of the given manager, keeps only the recipe whose id equals
 * recipeId, and turns each of its ingredients into a CartRecipeItemInfo. The unit of measure comes
 * from the matching cart line, which is looked up through RecipesManager.instance rather than the
 * passed manager.
 */
package com.zalmelix.android.recipes.formatter

import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.recipes.RecipeCustomizeRequest

class CartIngredientsFormatter {
    /**
     * Appends to cartIngredients without clearing it, so calling this twice adds the entries
     * twice.
     */
    fun format(cxoManager: ICXOCartManager, recipeId: String?, cartIngredients: ArrayList<RecipeCustomizeRequest.CartRecipeItemInfo>) {
        cxoManager.cartRecipes?.forEach {
            // The match is true only when both ids are non-null and compareTo returns 0; a null on
            // either side gives null and the recipe is skipped.
            if (it.recipeId?.let { id -> recipeId?.compareTo(id) } == 0) {
                // Quantity is passed twice as a Double; the unit comes from the sales unit of the
                // first cart item with the same skuId.
                it.ingredientsList?.onEach { ingredients ->
                    cartIngredients.add(RecipeCustomizeRequest.CartRecipeItemInfo(ingredients.ingredientId, ingredients.ingredientName,
                            ingredients.skuId, ingredients.quantity?.toDouble(), ingredients.quantity?.toDouble(),
                            ingredients.remainingQty?.toString(),
                            RecipeUtils.getUom(RecipesManager.instance?.cxoCartManager
                                    ?.cartItems?.filter { ingredients.skuId.equals(it.skuId) }?.firstOrNull()
                                    ?.catalogInfo?.catalogItem?.salesUnit),
                            ingredients.orderedWeight?.toString(), listOf()))
                }
            }

        }
    }
}

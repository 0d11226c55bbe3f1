/*
 * Feeds IDs taken from the cart's recipeItemList into the shared pipe-joining formatter.
 */
package com.zalmelix.android.app.beforeyougo.formatter

import android.annotation.SuppressLint
import com.zalmelix.android.service.base.CartManager

class CartRecipeIdsFormatter : BaseCartItemsFormatter() {
    @SuppressLint("CheckResult")
    override fun getIds(input: CartManager): List<String?>? {
        // Starts as an empty list, so an empty recipeItemList makes format return an empty string.
        var ids: List<String?>? = ArrayList()
        input.recipeItemList.forEach {
            ids = it?.map { it?.id }
        }
        return ids
    }
}

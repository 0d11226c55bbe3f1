/*
 * Feeds each cart recipe's id, null ones included, to the base formatter for dedup and pipe
 * joining; a cart with no recipes gives an empty string.
 */
package com.zalmelix.android.app.beforeyougo.formatter

import android.annotation.SuppressLint
import com.zalmelix.android.cxo.CartManager

class CxoCartRecipeIdsFormatter : BaseCxoCartItemsFormatter() {
    @SuppressLint("CheckResult")
    override fun getIds(input: CartManager): List<String?>? {
        return mutableListOf<String?>().apply {
            input.cartRecipes?.forEach {
                add(it.recipeId)
            }
        }

    }
}

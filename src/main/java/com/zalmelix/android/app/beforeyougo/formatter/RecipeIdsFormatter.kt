/*
 * Joins the non-null ids of an array of recipes into one comma-separated string, in the order each
 * id is first seen.
 */
package com.zalmelix.android.app.beforeyougo.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

class RecipeIdsFormatter : IFormatter<Array<RecipeViewResponse.Recipe>, String> {
    private val separator = ","

    override fun format(input: Array<RecipeViewResponse.Recipe>): String {
        val idList = mutableListOf<String>()
        input.forEach { recipe ->
            recipe.recipeId?.let { idList.add(it) }
        }
        // For example, ids r1, null, r1, r2 give "r1,r2", and no ids give an empty string.
        return idList.distinct().joinToString(separator)
    }
}

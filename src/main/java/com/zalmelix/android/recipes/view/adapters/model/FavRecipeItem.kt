/*
 * Read-only holder for the strings and liked flag shown in one recipe row.
 */
package com.zalmelix.android.recipes.view.adapters.model

data class FavRecipeItem(
        val recipeImageUrl: String,
        val isLiked: Boolean,
        val title: String,
        val desc: String,
        val cookTime: String,
        val ingredients: String,
        val price: String
)

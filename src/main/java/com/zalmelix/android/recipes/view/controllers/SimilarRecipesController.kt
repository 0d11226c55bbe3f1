/*
 * Builds an Epoxy list of similar recipes under a header that names the current recipe. It shows a
 * loading row while a fetch is pending and empty-state messages when there are no recipes. The
 * controller starts in the loading state. buildList turns loading off, replaces the backing list
 * when a non-null list arrives and rebuilds. Each recipe's clicks are forwarded, with its index,
 * to onFavoriteClicked or onRecipeClicked.
 */
package com.zalmelix.android.recipes.view.controllers

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import com.airbnb.epoxy.EpoxyController
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.adapters.model.ErrorItem_
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeItemEpoxyModel_
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import com.zalmelix.android.recipes.view.adapters.model.RecipeHeaderItem
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse.Recipe

/**
 * recipes is public and mutable; direct changes show only after a model build is requested.
 */
class SimilarRecipesController(
    val recipes: MutableList<Recipe>,
    private val context: Context,
    private val recipeName: String?
) : EpoxyController() {
    var onFavoriteClicked: ((Recipe, position: Int) -> Unit)? = null
    var onRecipeClicked: ((Recipe, position: Int) -> Unit)? = null
    /**
     * Starts true, so the first build shows the loading row before any data arrives.
     */
    private var isLoading = true

    /**
     * Each call triggers a rebuild so the loading row appears or disappears.
     */
    fun setIsLoading(loading: Boolean) {
        isLoading = loading
        requestModelBuild()
    }

    override fun buildModels() {
        // addIf adds the row only while isLoading is true.
        LoadingItem_()
            .id("loading")
            .addIf(isLoading, this)

        // The header is added on every build, whether loading or not.
        RecipeHeaderItem(context.getString(R.string.similar_recipes_heading), recipeName)
            .id("data class text item")
            .addTo(this)

        // Ids are list positions, so Epoxy matches models by index rather than by recipe. The same
        // index is passed to the click callbacks.
        recipes.forEachIndexed { index, data ->
            FavRecipeItemEpoxyModel_()
                .id(index)
                .clickListener { _, _, view, _ ->
                    if (view.id == R.id.favorite) {
                        // Clicks on views other than the favourite button and the card layout
                        // match neither check and do nothing.
                        onFavoriteClicked?.invoke(data, index)
                    }
                    if (view.id == R.id.recipe_item_layout) {
                        onRecipeClicked?.invoke(data, index)
                    }
                }
                .recipeTitle(data.title)
                .recipeDesc(data.subtitle)
                .recipeCookTime(RecipeUtils.formatPrepTime(data.cookingTime))
                .recipeIngredients(context.getString(R.string.ingredients_suffix, "${data.ingredients?.count() ?: 0}"))
                .recipePrice(context.getString(R.string.listing_cost_serving, "${data.costPerServing.orEmpty()}"))
                .recipeImageUrl(data.imageUrl)
                .favoriteVisibility(if (RecipesManager.instance?.authentication?.isLoggedIn() == true) View.VISIBLE else View.INVISIBLE)
                .favorite(RecipesManager.instance?.isFavorite(data.recipeId) ?: false)
                .favoriteContentDesc(context.getString(R.string.favorite_button, data.title ?: ""))
                .addTo(this)
        }

        if (modelCountBuiltSoFar == 0) {
            ErrorItem_()
                .id("empty")
                .errorMessage("No Recipes/Items available")
                .addTo(this)

        }
        // An empty list adds a black heading and a follow-up message after the header.
        if (recipes.isEmpty()) {
            ErrorItem_()
                .id("empty")
                .errorMessage(context.getString(R.string.no_similar_recipes_found))
                .errorTextColor(ContextCompat.getColor(context, R.color.black))
                .addTo(this)

            ErrorItem_()
                .id("empty message")
                .errorMessage(context.getString(R.string.no_similar_recipes_message))
                .addTo(this)
        }
    }

    /**
     * A null list keeps the current recipes but still clears the loading state. For example,
     * buildList(null) after a load leaves recipes unchanged and shows them without the loading
     * row.
     */
    fun buildList(list: MutableList<Recipe>?) {
        setIsLoading(false)
        if (list != null) {
            // Cleared first so the new list replaces the old one rather than extending it. The
            // elements are copied into the same list object that was passed to the constructor.
            recipes.clear()
            recipes.addAll(0, list)
        }
        requestModelBuild()
    }
}

/*
 * Builds the Epoxy models for a similar-recipes section: an optional loading item, a header naming
 * the recipe, one favourite-capable row per recipe, and empty-state messages. The recipes list is
 * the caller's own MutableList, and buildList refills that same object. setIsLoading and buildList
 * both request a rebuild, and buildModels reads the current isLoading flag and list each time. Row
 * clicks are sent, with the recipe and its index, to onFavoriteClicked or onRecipeClicked; any
 * favourite change is left to the host.
 */
package com.zalmelix.android.recipes.controllers

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.adapters.model.ErrorItem_
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeItemEpoxyModel
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeItemEpoxyModel_
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import com.zalmelix.android.recipes.view.adapters.model.RecipeHeaderItem
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse.Recipe

/**
 * Class to build similar recipes epoxy models with interfaces to handle recipe and fav click events
 *
 */
class SimilarRecipesController(
    val recipes: MutableList<Recipe>,
    private val context: Context,
    private val recipeName: String?
) : EpoxyController() {

    /**
     * Receives the recipe and its position in recipes when its favourite icon is tapped.
     */
    var onFavoriteClicked: ((Recipe, Int) -> Unit)? = null
    var onRecipeClicked: ((Recipe, Int) -> Unit)? = null
    /**
     * Starts true, so the first build shows the loading item until setIsLoading(false) or
     * buildList runs.
     */
    private var isLoading = true

    /**
     * Each call asks Epoxy for a new build, so the loading item appears or goes away.
     */
    fun setIsLoading(loading: Boolean) {
        this.isLoading = loading
        requestModelBuild()
    }

    /**
     *  set EpoxyModels on request build from epoxy list and add listener for fav and recipe click events
     */
    override fun buildModels() {

        // addIf adds the loading model only while isLoading is true.
        LoadingItem_()
            .id("loading")
            .addIf(isLoading, this)

        // The header is always added, whether loading or empty.
        RecipeHeaderItem(
            context.getString(R.string.similar_recipes_heading),
            recipeName
        )
            .id("data class text item")
            .addTo(this)

        // Each row gets its own listener that captures its recipe and index, so callbacks know
        // which item was tapped.
        recipes.forEachIndexed { index, recipe ->

            var onClickListener =
                OnModelClickListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> { _, _, clickedView, _ ->

                    if (clickedView.id == R.id.favorite) {
                        onFavoriteClicked?.invoke(recipe, index)
                    }
                    // A separate check from the favourite one; a view matching neither id is
                    // ignored.
                    if (clickedView.id == R.id.recipe_item_layout) {
                        onRecipeClicked?.invoke(recipe, index)
                    }
                }

            // Rows are keyed by index, so after buildList the recipe now at position 0 reuses id 0
            // and Epoxy matches models by position.
            FavRecipeItemEpoxyModel_()
                .id(index)
                .clickListener(onClickListener)
                .recipeTitle(recipe.title)
                .recipeDesc(recipe.subtitle)
                .recipeCookTime(RecipeUtils.formatPrepTime(recipe.cookingTime))
                .recipeIngredients(
                    context.getString(
                        R.string.ingredients_suffix,
                        recipe.ingredients?.size?.toString() ?: ""

                    )
                )
                .recipePrice(
                    context.getString(
                        R.string.listing_cost_serving,
                        recipe.costPerServing ?: ""
                    )
                )
                .recipeImageUrl(recipe.imageUrl)
                .favoriteVisibility(if (RecipesManager.getInstance()?.authentication?.isLoggedIn == true) View.VISIBLE else View.INVISIBLE)
                .favorite(RecipesManager.getInstance()?.isFavorite(recipe.recipeId) ?: false)
                .addTo(this)
        }

        if (modelCountBuiltSoFar == 0) {
            ErrorItem_()
                .id("empty")
                .errorMessage("No Recipes/Items available")
                .addTo(this)
        }

        // An empty list adds two message rows: a black title and a plain explanation.
        if (recipes.isEmpty()) {
            ErrorItem_()
                .id("empty")
                .errorMessage(context.getString(R.string.no_similar_recipes_found))
                .errorTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black
                    )
                )
                .addTo(this)

            ErrorItem_()
                .id("empty message")
                .errorMessage(context.getString(R.string.no_similar_recipes_message))
                .addTo(this)
        }
    }

    /**
     * Ends loading and refills recipes; a null list keeps the current recipes but still hides the
     * loading item.
     */
    fun buildList(list: List<Recipe>?) {
        setIsLoading(false)
        list?.let {
            // Clearing and refilling the same list object means anyone holding that reference sees
            // the new contents.
            recipes.clear()
            recipes.addAll(0,it)
        }
        // setIsLoading already asked for a build before the list changed; this request comes after
        // the refill.
        requestModelBuild()

    }
}

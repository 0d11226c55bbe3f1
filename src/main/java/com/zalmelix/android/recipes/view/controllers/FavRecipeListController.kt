/*
 * Turns a paged list of favourite recipes into Epoxy rows. Each recipe becomes a card showing its
 * image, text, serving size, cook time, ingredient count, price and favourite state; while
 * loading, a single loading row replaces the card. Before the rows reach the superclass, a
 * full-width header is put in front of a non-empty, non-error list. An empty list gets either a
 * filter-empty block with a clear-filters button or a plain no-favourites message, chosen by
 * hasActiveFilters. Clicks are forwarded to the three nullable callbacks below, so a click does
 * nothing until its callback is set.
 */
package com.zalmelix.android.recipes.view.controllers

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.adapters.model.ClearFilterItemHolder
import com.zalmelix.android.recipes.view.adapters.model.ErrorItem_
import com.zalmelix.android.recipes.view.adapters.model.FavClearFilterItem_
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeHeaderEpoxyModel_
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeItemEpoxyModel
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeItemEpoxyModel_
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

/**
 * Epoxy controller to load and bind the data
 */
class FavRecipeListController(context: Context, var hasActiveFilters: Boolean) : PagedListController<RecipeViewResponse.Recipe>(context) {

    /**
     * Called when the clear-filters row shown for a filtered empty list is tapped.
     */
    var onClearAllClicked: (() -> Unit)? = null
    /**
     * Receives the adapter position and the clicked card model when the heart button is tapped.
     */
    var onHeartClicked: ((Int, FavRecipeItemEpoxyModel) -> Unit)? = null
    var onRecipeClicked: ((Int, FavRecipeItemEpoxyModel) -> Unit)? = null

    /**
     * One listener is shared by every card, and it picks the callback by the id of the clicked
     * view. A view with neither id triggers nothing.
     */
    private val onClickListener = OnModelClickListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder>
    { model, _, view, position ->
        if (view.id == R.id.favorite) onHeartClicked?.invoke(position, model)
        if (view.id == R.id.recipe_item_layout) onRecipeClicked?.invoke(position, model)
    }

    private val clearFilterClickListener = OnModelClickListener<FavClearFilterItem_, ClearFilterItemHolder>
    { _, _, _, _ ->
        onClearAllClicked?.invoke()
    }

    /**
     * While isLoading is set, the recipe is ignored and a loading model comes back for any
     * position.
     */
    override fun buildItemModel(currentPosition: Int, recipes: RecipeViewResponse.Recipe?): EpoxyModel<*> {
        if (isLoading) {
            return LoadingItem_()
                    .id("loading")
        }

        // If the context is gone, the text fields built from string resources are set to null.
        val context = context?.get()

        // Cards are keyed by list position rather than by recipeId.
        return FavRecipeItemEpoxyModel_()
                .id(currentPosition)
                .clickListener(onClickListener)
                .recipeImageUrl(recipes?.imageUrl)
                .recipeTitle(recipes?.title)
                .recipeDesc(recipes?.subtitle)
                .servingSize(recipes?.servingSize.toString())
                .recipeCookTime(context?.getString(R.string.minutes, recipes?.readyIn.toString()))
                .recipeIngredients(context?.getString(R.string.ingredients_suffix, recipes?.ingredientCount))
                .recipePrice(context?.getString(R.string.listing_cost_serving, RestUtils.addPoundIfNecessary(recipes?.costPerServing)))
                .favoriteVisibility(if (RecipesManager.instance?.authentication?.isLoggedIn() == true) View.VISIBLE else View.INVISIBLE)
                .recipePriceVisibility(if (RestUtils.isRecipePriceNotZero(recipes?.costPerServing)) View.VISIBLE else View.GONE)
                .recipeId(recipes?.recipeId ?: "")
                .favorite(RecipesManager.instance?.isFavorite(recipes?.recipeId) ?: false)
                .favoriteContentDesc(context?.getString(R.string.favorite_button, recipes?.title
                        ?: ""))
    }

    override fun addModels(models: List<EpoxyModel<*>>) {
        // Without a context no header or empty-state text can be built, so nothing is passed to
        // the superclass at all.
        val context = context?.get() ?: return
        var mutableModels: List<EpoxyModel<*>> = models
        // The first-row check stops a second header from being added when the list already starts
        // with one. The header spans two columns through its span-size override.
        if (!isLoading && !isErrorList() && models.isNotEmpty() && models[0] !is FavRecipeHeaderEpoxyModel_) {
            mutableModels = models.toMutableList()
            mutableModels.add(0, FavRecipeHeaderEpoxyModel_()
                    .id("header")
                    .content(context.getString(R.string.fav_recipe_header))
                    .spanSizeOverride { _, _, _ -> 2 })
        } else if (!isLoading && models.isEmpty()) {
            mutableModels = models.toMutableList()
            // With filters on, the empty state has three rows: a title, an explanation and the
            // clear-filters action.
            if (hasActiveFilters) {
                mutableModels.add(ErrorItem_()
                        .id("empty header")
                        .errorMessage(context.getString(R.string.uh_oh))
                        .errorTextColor(ContextCompat.getColor(context, R.color.black))
                        .favoriteMode(true))
                mutableModels.add(ErrorItem_()
                        .id("empty sub header")
                        .errorMessage(context.getString(R.string.no_recipe_for_applied_filter))
                        .favoriteMode(true))
                mutableModels.add(FavClearFilterItem_()
                        .id("empty message")
                        .filterMessage(context.getString(R.string.remove_filters))
                        .clickListener(clearFilterClickListener))
            } else {
                mutableModels.add(ErrorItem_()
                        .id("empty list")
                        .errorMessage(context.getString(R.string.no_favorites)))
            }
        }
        // The superclass gets either the untouched input or the extended copy.
        super.addModels(mutableModels)
    }
}

/*
 * Turns a paged list of favourite recipes into Epoxy rows. buildItemModel makes one recipe card
 * per item, or a loading row while isLoading() is true. addModels then puts a header in front of a
 * non-empty list, or replaces an empty list with empty-state rows. Clicks on a card's heart or
 * body, and on the clear-filter row, go out through the three nullable callback properties, which
 * do nothing while unset. The hasActiveFilters flag decides which empty state is shown.
 */
package com.zalmelix.android.recipes.controllers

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
 * The constructor flag is copied into the mutable property in init, so a host can change it later,
 * and the new value takes effect the next time addModels runs.
 */
class FavRecipeListController(context: Context, hasActiveFilters: Boolean) :
    PagedListController<RecipeViewResponse.Recipe>(context) {

    var hasActiveFilters: Boolean = false
    var onHeartClicked: ((position: Int, model: FavRecipeItemEpoxyModel) -> Unit)? = null
    var onRecipeClicked: ((position: Int, model: FavRecipeItemEpoxyModel) -> Unit)? = null
    var onClearAllClicked: (() -> Unit)? = null

    init {
        this.hasActiveFilters = hasActiveFilters
    }

    override fun buildItemModel(
        currentPosition: Int,
        recipes: RecipeViewResponse.Recipe?,
    ): EpoxyModel<*> {
        // While loading, every position yields a loading row with the same id, and none of the
        // card fields below are read.
        if (isLoading()) {
            return LoadingItem_()
                .id("loading")
        }
        // Cards are keyed by position, so an id follows its slot rather than its recipe. The heart
        // is shown only when authentication reports a login; otherwise it is INVISIBLE, which
        // keeps its space. The price row is GONE when isRecipePriceNotZero returns false.
        return FavRecipeItemEpoxyModel_()
            .id(currentPosition)
            .clickListener(onClickListener)
            .recipeImageUrl(recipes?.imageUrl)
            .recipeTitle(recipes?.title)
            .recipeDesc(recipes?.subtitle)
            .servingSize(recipes?.servingSize.toString())
            .recipeCookTime(context.getString(R.string.minutes, recipes?.readyIn.toString()) ?: "")
            .recipeIngredients(
                context.getString(
                    R.string.ingredients_suffix,
                    recipes?.ingredientCount
                ) ?: ""
            )
            .recipePrice(
                context.getString(
                    R.string.listing_cost_serving,
                    RestUtils.addPoundIfNecessary(recipes?.costPerServing)
                )
            )
            .favoriteVisibility(
                if (RecipesManager.getInstance()?.authentication?.isLoggedIn() == true)
                    View.VISIBLE
                else
                    View.INVISIBLE
            )
            .recipePriceVisibility(if (RestUtils.isRecipePriceNotZero(recipes?.costPerServing)) View.VISIBLE else View.GONE)
            .recipeId(recipes?.recipeId ?: "")
            .favorite(RecipesManager.getInstance()?.isFavorite(recipes?.recipeId) ?: false)
    }

    override fun addModels(models: List<EpoxyModel<*>>) {
        var modelsList = models
        // The header is added only to a non-empty list that is neither loading nor an error list,
        // and the first-model check stops a second header stacking up when the list already starts
        // with one. Example: three recipe cards become four models, with the header at index 0 and
        // the cards at 1 to 3.
        if (!isLoading() && !isErrorList() && modelsList.isNotEmpty() && modelsList[0] !is FavRecipeHeaderEpoxyModel_) {
            val updatedList = modelsList.toMutableList()
            updatedList.add(
                0, FavRecipeHeaderEpoxyModel_()
                    .id("header")
                    .content(context.getString(R.string.fav_recipe_header))
                    // the header always takes a span size of 2
                    .spanSizeOverride { _, _, _ -> 2 }
            )
            modelsList = updatedList
        } else if (!isLoading() && modelsList.isEmpty()) {
            val updatedList = modelsList.toMutableList()
            // With filters on, the empty state is a heading, a sub-heading and a clear-filter row
            // wired to onClearAllClicked; without filters, it is a single no-favourites message.
            if( hasActiveFilters ) {
                updatedList.add(
                    ErrorItem_()
                        .id("empty header")
                        .errorMessage(context.getString(R.string.uh_oh))
                        .errorTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.black
                            )
                        )
                        .favoriteMode(true)
                )
                updatedList.add(
                    ErrorItem_()
                        .id("empty sub header")
                        .errorMessage(context.getString(R.string.no_recipe_for_applied_filter))
                        .favoriteMode(true)
                )
                updatedList.add(
                    FavClearFilterItem_()
                        .id("empty message")
                        .filterMessage(context.getString(R.string.remove_filters))
                        .clickListener(clearFilterClickListener)
                )
            } else {
                updatedList.add(
                    ErrorItem_()
                        .id("empty list")
                        .errorMessage(context.getString(R.string.no_favorites))
                )
            }
            modelsList = updatedList
        }
        // Lists that match neither branch, such as loading lists, reach the parent as given.
        super.addModels(modelsList)
    }

    /**
     * One listener serves every card. It tells the heart from the card body by the clicked view's
     * id, and clicks on any other view inside the card call nothing.
     */
    private val onClickListener: OnModelClickListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> =
        object : OnModelClickListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> {
            override fun onClick(
                model: FavRecipeItemEpoxyModel_,
                parentView: FavRecipeItemEpoxyModel.FavRecipeItemHolder,
                clickedView: View,
                position: Int,
            ) {
                if (clickedView.id == R.id.favorite) {
                    onHeartClicked?.invoke(position, model)
                }
                if (clickedView.id == R.id.recipe_item_layout) {
                    onRecipeClicked?.invoke(position, model)
                }
            }
        }

    private val clearFilterClickListener: OnModelClickListener<FavClearFilterItem_, ClearFilterItemHolder> =
        object : OnModelClickListener<FavClearFilterItem_, ClearFilterItemHolder> {
            override fun onClick(
                model: FavClearFilterItem_,
                parentView: ClearFilterItemHolder,
                clickedView: View,
                position: Int,
            ) {
                // Model, holder, view and position are ignored; any click on the clear-filter row
                // just fires the callback.
                onClearAllClicked?.invoke()
            }
        }
}

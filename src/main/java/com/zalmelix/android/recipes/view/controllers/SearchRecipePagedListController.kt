/*
 * Builds the Epoxy models for a paged list of TrolleyRecipe search results, on top of
 * PagedListController, which supplies the loading flag, the context reference and the addModels
 * path. Each item becomes a FavRecipeItemEpoxyModel_ that shares one click listener. A tap on the
 * favourite button toggles the favourite through RecipesManager, and a tap on the card goes to
 * onRecipeClicked. When loading has finished and a page has no models while filters are active,
 * addModels appends messages and a clear-filters item whose click goes to onClearAllClicked. Unset
 * callbacks make those taps do nothing.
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
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeItemEpoxyModel
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeItemEpoxyModel_
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe

import io.reactivex.observers.ResourceObserver

/**
 * hasActiveFilters is read on each addModels call, so changing it only affects models added
 * afterwards.
 */
open class SearchRecipePagedListController(context: Context, var hasActiveFilters: Boolean) :
    PagedListController<TrolleyRecipe>(context) {
    var onRecipeClicked: ((FavRecipeItemEpoxyModel) -> Unit)? = null
    var onClearAllClicked: (() -> Unit)? = null

    /**
     * Shared by the clear-filters item; it ignores model, view and position and only forwards to
     * onClearAllClicked.
     */
    private val clearFilterClickListener = OnModelClickListener<FavClearFilterItem_, ClearFilterItemHolder> { _, _, _, _ ->
        onClearAllClicked?.invoke()
    }

    /**
     * One instance is attached to every recipe model, so the clicked view's id picks the action;
     * any other id is ignored.
     */
    private val onClickListener = OnModelClickListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder>
    { model, parentView, clickedView, position ->
        when (clickedView.id) {
            R.id.favorite -> {
                // Toggle the recipe's favourite state
                RecipesManager.instance?.let {
                    // The current state picks the request: an existing favourite is removed,
                    // otherwise it is added. With no RecipesManager instance nothing happens.
                    val isFavoriteRecipe: Boolean = it.isFavorite(model?.recipeId)
                    if (isFavoriteRecipe) {
                        // A missing profile id or recipe id is sent as an empty string.
                        val profileId = it.authentication.getProfileId().orEmpty()
                        // If the returned stream is null, no observer is subscribed.
                        it.removeRecipeFromFavourites(profileId, model?.recipeId.orEmpty())
                            ?.subscribeWith(createFavoriteObserver())
                    } else {
                        val profileId = it.authentication.getProfileId().orEmpty()
                        it.addRecipeToFavourites(profileId, model?.recipeId.orEmpty())
                            ?.subscribeWith(createFavoriteObserver())
                    }
                }
            }

            R.id.recipe_item_layout -> {
                onRecipeClicked?.invoke(model)
            }
        }
    }

    /**
     * Only an empty, finished page is changed. For example, isLoading false, no models and
     * hasActiveFilters true yields three models: heading, sub-heading and clear button. Any other
     * case passes the list through unchanged.
     */
    override fun addModels(models: List<EpoxyModel<*>>) {
        var modelsList = models
        if (!isLoading && modelsList.isEmpty()) {
            // Copied to a mutable list because the incoming List is read-only.
            modelsList = modelsList.toMutableList()
            // Empty result with filters applied: show a message and a way to clear them
            if (hasActiveFilters) {
                // If the context reference yields null, no empty-state models are added and super
                // receives an empty list.
                context?.get()?.let {
                    modelsList.add(
                        ErrorItem_().id("empty header")
                            .errorMessage(it.getString(R.string.uh_oh))
                            .errorTextColor(ContextCompat.getColor(it, R.color.black))
                            .favoriteMode(false)
                    )

                    modelsList.add(
                        ErrorItem_().id("empty sub header")
                            .errorMessage(it.getString(R.string.no_recipe_for_applied_filter))
                            .favoriteMode(false)
                    )
                    modelsList.add(
                        FavClearFilterItem_()
                            .id("empty message").filterMessage(it.getString(R.string.remove_filters))
                            .clickListener(clearFilterClickListener)
                    )
                }
            }
        }
        super.addModels(modelsList)
    }

    /**
     * Missing text fields fall back to empty strings. The strings formatted from the context (cook
     * time, ingredients, price, content description) become null when the context is unavailable.
     */
    override fun buildItemModel(currentPosition: Int, item: TrolleyRecipe?): EpoxyModel<*> {
        // The favourite button is INVISIBLE, keeping its space, for logged-out users. The price
        // row is GONE when RestUtils reports a zero cost.
        return FavRecipeItemEpoxyModel_()
            .id(item?.id)
            .clickListener(onClickListener)
            .recipeImageUrl(item?.imageUrl)
            .recipeTitle(item?.name ?: "")
            .recipeDesc(item?.description ?: "")
            .recipeCookTime(context?.get()?.getString(R.string.minutes, item?.readyIn))
            .recipeIngredients(context?.get()?.getString(R.string.ingredients_suffix, item?.numberOfIngredients))
            .recipePrice(
                context?.get()?.getString(
                    R.string.listing_cost_serving,
                    RestUtils.addPoundIfNecessary(item?.costPerServing)
                )
            )
            .recipeId(item?.id ?: "")
            .servingSize(item?.servings ?: "")
            .favoriteVisibility(if (RecipesManager.instance?.authentication?.isLoggedIn() == true) View.VISIBLE else View.INVISIBLE)
            .recipePriceVisibility(if (RestUtils.isRecipePriceNotZero(item?.costPerServing)) View.VISIBLE else View.GONE)
            .favoriteContentDesc(context?.get()?.getString(R.string.favorite_button, item?.name ?: ""))
            .favorite(RecipesManager.instance?.isFavorite(item?.id) ?: false)
    }

    /**
     * Each favourite request gets a fresh observer. Its onNext does nothing, and it disposes
     * itself once the stream errors or completes.
     */
    private fun createFavoriteObserver() = object : ResourceObserver<RecipeResponse>() {
        override fun onNext(state: RecipeResponse) {
        }

        override fun onError(e: Throwable) {
            dispose()
        }

        override fun onComplete() {
            dispose()
        }
    }
}

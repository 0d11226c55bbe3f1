/*
 * Builds the Epoxy models for a paged list of searched recipes and handles clicks on them. It
 * extends PagedListController with TrolleyRecipe items: buildItemModel turns each recipe into a
 * FavRecipeItemEpoxyModel_, and addModels swaps in an empty-state block once loading has ended
 * with no results. Every recipe row shares one click listener. A tap on the favourite icon toggles
 * the favourite through RecipesManager, and a tap on the row body or on the clear-filter item goes
 * to the onRecipeClicked or onClearAllClicked callbacks set by the host. hasActiveFilters is
 * mutable and is read on each addModels call.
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
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeItemEpoxyModel
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeItemEpoxyModel_
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe

import io.reactivex.observers.ResourceObserver

/**
 * Epoxy Recipe paged list adapter for search list recipes and handle click events
 */
open class SearchRecipePagedListController(context: Context, var hasActiveFilters: Boolean) :
    PagedListController<TrolleyRecipe>(context) {

    /**
     * Receives the tapped model when a row body is clicked; while null, those taps do nothing.
     */
    var onRecipeClicked: ((FavRecipeItemEpoxyModel) -> Unit)? = null
    /**
     * Called when the clear-filter item in the empty state is tapped; while null, the tap does
     * nothing.
     */
    var onClearAllClicked: (() -> Unit)? = null

    override fun addModels(models: List<EpoxyModel<*>>) {
        var currentModels: List<EpoxyModel<*>> = models
        // Checking isLoading keeps the empty state from showing while the first page is still on
        // its way; a non-empty page always passes through untouched.
        if (!isLoading && models.isEmpty()) {
            // Copied to a mutable list because the incoming models list is read-only; with no
            // active filters it stays empty and is passed on as is.
            val emptyModels: MutableList<EpoxyModel<*>> = models.toMutableList()
            if (hasActiveFilters) {
                // Header row, forced to black text; the sub header below keeps the item's default
                // colour.
                emptyModels.add(
                    ErrorItem_()
                        .id("empty header")
                        .errorMessage(context.getString(R.string.uh_oh))
                        .errorTextColor(ContextCompat.getColor(context, R.color.black))
                        .favoriteMode(false)
                )

                emptyModels.add(
                    ErrorItem_()
                        .id("empty sub header")
                        .errorMessage(context.getString(R.string.no_recipe_for_applied_filter))
                        .favoriteMode(false)

                )
                // Its click goes through clearFilterClickListener to onClearAllClicked.
                emptyModels.add(
                    FavClearFilterItem_()
                        .id("empty message")
                        .filterMessage(context.getString(R.string.remove_filters))
                        .clickListener(clearFilterClickListener)
                )
            }
            currentModels = emptyModels
        }
        // Called in every case, so the base class always receives either the original page or the
        // empty-state list.
        super.addModels(currentModels)
    }

    /**
     * A null item still yields a model: text fields fall back to "", and the cook time and
     * ingredient strings are formatted with whatever readyIn or numberOfIngredients holds.
     */
    override fun buildItemModel(currentPosition: Int, item: TrolleyRecipe?): EpoxyModel<*> {
        return FavRecipeItemEpoxyModel_()
            .id(item?.id)
            .clickListener(onClickListener)
            .recipeImageUrl(item?.imageUrl)
            .recipeTitle(item?.name ?: "")
            .recipeDesc(item?.description ?: "")
            .recipeCookTime(context.getString(R.string.minutes, item?.readyIn) ?: "")
            .recipeIngredients(
                context.getString(
                    R.string.ingredients_suffix,
                    item?.numberOfIngredients
                ) ?: ""
            )
            .recipePrice(
                context.getString(
                    R.string.listing_cost_serving, RestUtils.addPoundIfNecessary(
                        item?.costPerServing
                    )
                )
            )
            .recipeId(item?.id ?: "")
            .servingSize(item?.servings ?: "")
            .favoriteVisibility(if (RecipesManager.getInstance()?.authentication?.isLoggedIn == true) View.VISIBLE else View.INVISIBLE)
            .recipePriceVisibility(if (RestUtils.isRecipePriceNotZero(item?.costPerServing)) View.VISIBLE else View.GONE)
            .favorite(
                RecipesManager.getInstance()?.isFavorite(item?.id) ?: false
            )
    }

    /**
     * Handle clicks from the epoxy recipe paged list
     */
    private val onClickListener =
        OnModelClickListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> { model, _, clickedView, _ ->
            if (clickedView.id == R.id.favorite) {
                // If no RecipesManager instance exists, the favourite tap is ignored; inside run,
                // isFavorite and authentication belong to that manager.
                RecipesManager.getInstance()?.run {
                    // The current favourite state picks the action, so each tap flips it; a
                    // missing profile or recipe id is sent as "".
                    if (isFavorite(model?.recipeId)) {
                        // If the call returns no observable, nothing is subscribed and the tap has
                        // no effect.
                        removeRecipeFromFavourites(
                            authentication.profileId ?: "",
                            model?.recipeId ?: ""
                        )?.subscribeWith(createFavoriteObserver())
                    } else {
                        addRecipeToFavourites(
                            authentication.profileId ?: "",
                            model?.recipeId ?: ""
                        )?.subscribeWith(createFavoriteObserver())
                    }
                }
            } else if (clickedView.id == R.id.recipe_item_layout) {
                // Passes the model that was clicked, so the host can read fields such as recipeId
                // from it.
                onRecipeClicked?.invoke(model)
            }
        }

    /**
     * Ignores every listener argument and only forwards the tap to onClearAllClicked.
     */
    private val clearFilterClickListener =
        OnModelClickListener<FavClearFilterItem_, ClearFilterItemHolder>(
            { _, _, _, _ ->
                onClearAllClicked?.let { onClick ->
                    onClick()
                }
            }
        )

    /**
     * A new observer is made for each favourite request, so each subscription disposes only
     * itself.
     */
    private fun createFavoriteObserver(): ResourceObserver<RecipeResponse> {
        return object :
            ResourceObserver<RecipeResponse>() {
            /**
             * The server response is not used; the result is not applied to the list here.
             */
            override fun onNext(state: RecipeResponse) {

            }

            /**
             * Errors are dropped without a retry; disposing ends the subscription.
             */
            override fun onError(e: Throwable) {
                dispose()
            }

            override fun onComplete() {
                dispose()
            }
        }
    }
}

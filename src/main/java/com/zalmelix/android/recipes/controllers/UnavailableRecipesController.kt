/*
 * Builds an Epoxy list of recipes that can no longer be fulfilled, with a loading row shown until
 * data arrives. The controller keeps the mutable list passed in, and buildList refills it in place
 * and switches loading off. buildModels then turns each entry into either a handled-recipe row or
 * an unavailable-recipe row, depending on its status. Clicks on the delete and keep-ingredients
 * buttons of unavailable rows are mapped back to their list entry and passed to onRecipeClicked,
 * together with the id of the tapped view.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import androidx.fragment.app.Fragment
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import com.zalmelix.android.recipes.view.adapters.model.UnavailableRecipeHandledModel_
import com.zalmelix.android.recipes.view.adapters.model.UnavailableRecipeItemHolder
import com.zalmelix.android.recipes.view.adapters.model.UnavailableRecipeItemModel_
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.recipes.RecipeStatus
import com.zalmelix.android.restapi.service.data.recipes.UnavailableRecipes

/**
 *  Controller for unAvailable recipes
 */
class UnavailableRecipesController(private val onRecipeClicked: (id: Int, unAvailableRecipes: UnavailableRecipes) -> Unit,
                                   private val unAvailableRecipes: MutableList<UnavailableRecipes>?,val context:Fragment?, val scene7Host:String?) : EpoxyController() {

    /**
     * Starts true, so the first build shows only the loading row until setIsLoading or buildList
     * turns it off.
     */
    private var isLoading = true

    /**
     * Stores the flag and schedules a rebuild, so the loading row appears or disappears on the
     * next buildModels pass.
     */
    fun setIsLoading(loading: Boolean) {
        this.isLoading = loading
        requestModelBuild()
    }

    override fun buildModels() {
        // loading indicator model
        LoadingItem_()
            .id("loading")
            .addIf(isLoading, this)


        // A null or empty list produces no recipe rows, and entries whose recipeStatus is null are
        // skipped entirely.
        if (!unAvailableRecipes.isNullOrEmpty()) {
            unAvailableRecipes.forEachIndexed { _index, unavailableRecipes ->
                unavailableRecipes.recipeStatus?.also {
                    when (it) {
                        // Any status other than these two falls into the empty else branch and
                        // produces no row.
                        RecipeStatus.RECIPE_HANDLED -> {

                            // The message uses the removed wording only when removeAll is true;
                            // false or null gives the kept wording, and without a Fragment
                            // getString is skipped and null reaches fromHtml.
                            UnavailableRecipeHandledModel_()
                                .id("model class for handled recipe $_index")
                                .title(unavailableRecipes.name)
                                .icon(R.drawable.ic_check)
                                .recipeRemoveVisibility(View.VISIBLE)
                                .recipeItemsMessage(
                                    RestUtils.fromHtml(context?.getString(
                                        R.string.ingredients_message,
                                        unavailableRecipes.ingredientCount,
                                        if (unavailableRecipes.removeAll == true) context.getString(
                                            R.string.ingredients_removed
                                        ) else context.getString(
                                            R.string.ingredients_kept
                                        )
                                    ))
                                ).addTo(this)

                        }

                        RecipeStatus.RECIPE_UNAVAILABLE -> {
                            // The id embeds the list index, and the click listener relies on this
                            // exact text to find the entry again.
                            UnavailableRecipeItemModel_()
                                .id("model class for unavailable recipe $_index")
                                .title(unavailableRecipes.name)
                                .imageUrl(RecipeUtils.composeScene7ImageUrl(scene7Host, unavailableRecipes.s7AssetId))
                                .recipeItemsMessage(RestUtils.fromHtml(context?.getString(R.string.keep_ingredient_message,unavailableRecipes.ingredientCount)))
                                .deleteClickListener(recipeClickListener)
                                .keepIngredientsClickListener(recipeClickListener)
                                .addTo(this)
                        }
                        else -> { // ignore
                        }
                    }
                }


            }
        }
    }

    // UI Listeners
    private val recipeClickListener =
        object : OnModelClickListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> {
            override fun onClick(
                model: UnavailableRecipeItemModel_,
                objectHolder: UnavailableRecipeItemHolder,
                clickView: View,
                position: Int
            ) {
                // For example, with the list [handled, unavailable] the second entry sits at
                // adapter position 1 with loading hidden and 2 with loading shown; rebuilding the
                // id for each index and comparing matches index 1 in both cases.
                unAvailableRecipes?.also {
                    // The recipe index is found from the model id, since the adapter position
                    // can differ from the list index.
                    val index = it.indices.firstOrNull { i ->
                        UnavailableRecipeItemModel_().id("model class for unavailable recipe $i").id() == model.id()
                    }
                    // If no index matches, the click is dropped; clickView.id tells the callback
                    // which of the two buttons was pressed.
                    if (index != null) onRecipeClicked(clickView.id, it[index])
                }
            }
        }

    /**
     * The list is refilled in place because the field is a val; a null argument keeps the current
     * entries but still triggers a rebuild.
     */
    fun buildList(unAvailableRecipes: MutableList<UnavailableRecipes>?) {
        // disable loading
        setIsLoading(false)
        unAvailableRecipes?.also { receivedUnavailableRecipes ->
            // clear existing
            this.unAvailableRecipes?.clear()
            this.unAvailableRecipes?.addAll(receivedUnavailableRecipes)
        }
        // request model build
        requestModelBuild()
    }
}

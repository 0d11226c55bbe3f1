/*
 * Builds the Epoxy rows for recipes that can no longer be fulfilled: while isLoading is set a
 * single loading row is shown, then each recipe gets a row chosen by its status. Handled recipes
 * get a check-icon row saying whether their ingredients were removed or kept, and unavailable
 * recipes get an image row whose delete and keep-ingredients buttons share one listener that
 * forwards the tapped view id and recipe to onRecipeClicked. buildList copies new data into the
 * list supplied at construction, and both it and setIsLoading request a model rebuild to show
 * changes.
 */
package com.zalmelix.android.recipes.view.controllers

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
 * The controller keeps the caller's mutable list and rewrites its contents in buildList; if that
 * list is null nothing can be stored, and only the loading row can appear. The Fragment is used
 * only to read string resources, so when it is null each message passed to fromHtml is null.
 */
class UnavailableRecipesController(
    private val onRecipeClicked: (id: Int, model: UnavailableRecipes) -> Unit,
    private val unAvailableRecipes: MutableList<UnavailableRecipes>?,
    val context: Fragment?,
    val scene7Host: String?
) : EpoxyController() {
    /**
     * Starts true, so builds that run before setIsLoading(false) or buildList show only the
     * loading row.
     */
    private var isLoading = true

    fun setIsLoading(loading: Boolean) {
        isLoading = loading
        // The flag is read only inside buildModels, so a change stays invisible until a rebuild
        // runs.
        requestModelBuild()
    }

    override fun buildModels() {

        // addIf adds the row only while loading, and the fixed id keeps it the same row across
        // builds.
        LoadingItem_()
            .id("loading")
            .addIf(isLoading, this)


        // The null-or-empty check also smart-casts the nullable list for the loop below.
        if (!unAvailableRecipes.isNullOrEmpty()) {

            for ((index, recipeData) in unAvailableRecipes.withIndex()) {

                // Statuses other than the two handled below fall to the empty else branch and add
                // no row.
                when (recipeData.recipeStatus) {
                    RecipeStatus.RECIPE_HANDLED -> {
                        // The id embeds the position, e.g. the third recipe gets "model class for
                        // handled recipe 2". The message fills ingredients_message with the
                        // ingredient count and a second string: removeAll true picks
                        // ingredients_removed, while false or null picks ingredients_kept.
                        UnavailableRecipeHandledModel_()
                            .id("model class for handled recipe $index")
                            .title(recipeData.name)
                            .icon(R.drawable.ic_check)
                            .recipeRemoveVisibility(View.VISIBLE)
                            .recipeItemsMessage(
                                RestUtils.fromHtml(
                                    context?.getString(
                                        R.string.ingredients_message,
                                        recipeData.ingredientCount,
                                        context.getString(if (recipeData.removeAll == true)
                                            R.string.ingredients_removed else
                                            R.string.ingredients_kept))
                                )
                            )
                            .addTo(this)
                    }
                    RecipeStatus.RECIPE_UNAVAILABLE -> {
                        // Both buttons use this one listener, so the receiver must tell delete
                        // from keep by the view id passed as the first argument.
                        val rowClickListener =
                            OnModelClickListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> { _, _, view, _ ->
                                onRecipeClicked.invoke(view.id, recipeData)
                            }
                        // The image URL is built from scene7Host and the recipe's s7AssetId, and
                        // the message shows only the ingredient count.
                        UnavailableRecipeItemModel_()
                            .id("model class for unavailable recipe $index")
                            .title(recipeData.name)
                            .imageUrl(
                                RecipeUtils.composeScene7ImageUrl(
                                    scene7Host,
                                    recipeData.s7AssetId
                                )
                            )
                            .recipeItemsMessage(
                                RestUtils.fromHtml(
                                    context?.getString(
                                        R.string.keep_ingredient_message,
                                        recipeData.ingredientCount
                                    )
                                )
                            )
                            .deleteClickListener(rowClickListener)
                            .keepIngredientsClickListener(rowClickListener)
                            .addTo(this)
                    }
                    else -> {
                    }
                }

            }
        }
    }

    /**
     * A null argument leaves the held recipes unchanged but still ends the loading state.
     */
    fun buildList(unAvailableRecipes: List<UnavailableRecipes>?) {
        setIsLoading(false)
        unAvailableRecipes?.run {
            // Clearing before addAll makes the new items replace the old ones rather than append
            // to them.
            this@UnavailableRecipesController.unAvailableRecipes?.clear()
            this@UnavailableRecipesController.unAvailableRecipes?.addAll(unAvailableRecipes)
        }

        requestModelBuild()
    }
}

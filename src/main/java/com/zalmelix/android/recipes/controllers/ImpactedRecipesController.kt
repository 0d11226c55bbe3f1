/*
 * Builds the screen for one recipe affected by ingredient problems: an optional loading row, a
 * summary row for the recipe, then exactly one row per ingredient, chosen by its status. The
 * loading flag starts true; buildList clears it and stores the data before rebuilding, so real
 * content replaces the loading row only after buildList runs. Rows for unresolved ingredients send
 * their delete and swap clicks to one shared listener. That listener maps the adapter position
 * back to an ingredient index and passes the clicked view id, the recipe and that ingredient to
 * viewClicked. When the recipes manager reports isCxoEnabled, the recipe image and the ingredient
 * titles come from the cart instead of the response.
 */
package com.zalmelix.android.recipes.controllers

import android.content.Context
import android.view.View

import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.adapters.model.ImpactedItemModel_
import com.zalmelix.android.recipes.view.adapters.model.ImpactedItemViewHolder
import com.zalmelix.android.recipes.view.adapters.model.ImpactedRecipeItemModel_
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import com.zalmelix.android.recipes.view.adapters.model.UnavailableRecipeHandledModel_
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes
import com.zalmelix.android.restapi.service.data.recipes.IngredientStatus
import com.zalmelix.android.restapi.service.data.recipes.Ingredients

/**
 * viewClicked receives the clicked view's id, the stored recipe and the ingredient for that row.
 * Context is nullable, and a null context makes each context?.getString call yield null.
 */
class ImpactedRecipesController(
    private val viewClicked: (Int, ImpactedRecipes?, Ingredients?) -> Unit,
    private var impactedRecipes: ImpactedRecipes?,
    val context: Context?,
    val scene7Host: String?,
) : EpoxyController() {

    private var isLoading = true

    private val recipeClickListener =
        object : OnModelClickListener<ImpactedItemModel_, ImpactedItemViewHolder> {
            override fun onClick(
                model: ImpactedItemModel_,
                parentView: ImpactedItemViewHolder,
                clickedView: View,
                position: Int,
            ) {
                impactedRecipes?.let { recipes ->
                    // the recipe model, and the loading row when shown, come before the ingredients
                    val offset = if (adapter.getModelAtPosition(0) is LoadingItem_) 2 else 1
                    val ingredients = recipes.ingredients?.get(position - offset)
                    viewClicked(clickedView.id, recipes, ingredients)
                }
            }
        }

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        requestModelBuild()
    }

    override fun buildModels() {
        // addIf adds the row only while isLoading is true, so the row sits at position 0 whenever
        // it is present.
        LoadingItem_()
            .id("loading")
            .addIf(isLoading, this)
        impactedRecipes?.let { recipes ->
            var imageUrl = RecipeUtils.composeScene7ImageUrl(scene7Host, recipes.s7AssetId)
            val recipeName = recipes.name
            ImpactedRecipeItemModel_()
                .id("model class for impacted recipe")
                .title(recipeName)
                .imageUrl(
                    if (RecipesManager.getInstance()?.isCxoEnabled == true) {
                        // With isCxoEnabled, the asset id comes from the cart recipe that matches
                        // this recipeId and replaces the one from the response; if the cart has no
                        // match, null is passed to composeScene7ImageUrl. When the cart holds
                        // duplicate recipe ids, toMap keeps the last pair.
                        imageUrl = RecipeUtils.composeScene7ImageUrl(
                            scene7Host,
                            RecipesManager.getInstance()?.cxoCartManager?.cartRecipes?.map {
                                it.recipeId to it.scene7AssetId
                            }?.toMap()
                                ?.get(recipes.recipeId)
                        )
                        imageUrl
                    } else
                        imageUrl
                )
                .recipeItemsMessage(
                    RestUtils.fromHtml(
                        context?.getString(
                            R.string.select_replacement,
                            recipes.ingredients?.size?.toString()
                        )
                    )
                )
                .addTo(this)
            recipes.ingredients?.forEachIndexed { index, it ->
                var ingredientName = it.ingredientName
                // The cart lookup by skuId replaces the title even when it finds nothing, while
                // the message strings below still use the response's ingredientName.
                if (RecipesManager.getInstance()?.isCxoEnabled == true) {
                    ingredientName =
                        RecipesManager.getInstance()?.cxoCartManager?.cartItems?.map { it.skuId to it.catalogInfo?.catalogItem?.name }
                            ?.toMap()
                            ?.get(it.skuId)
                }
                // Swapped and removed ingredients share one row type that differs only by icon and
                // message, with the remove control hidden. Every other status gets a row with
                // delete and swap listeners. Ids include the index, so rows stay unique across
                // statuses.
                when (it.ingredientStatus) {
                    IngredientStatus.INGREDIENT_SWAPPED -> {
                        UnavailableRecipeHandledModel_()
                            .id("model class for handled recipe $index")
                            .title(ingredientName)
                            .icon(R.drawable.ic_check)
                            .recipeRemoveVisibility(View.GONE)
                            .recipeItemsMessage(
                                RestUtils.fromHtml(
                                    context?.getString(
                                        R.string.chosen_to_fulfill,
                                        it.ingredientName
                                    )
                                )
                            )
                            .addTo(this)
                    }
                    IngredientStatus.INGREDIENT_REMOVED -> {
                        UnavailableRecipeHandledModel_()
                            .id("model class for handled recipe $index")
                            .title(ingredientName)
                            .icon(R.drawable.ic_baseline_close)
                            .recipeRemoveVisibility(View.GONE)
                            .recipeItemsMessage(
                                RestUtils.fromHtml(
                                    context?.getString(
                                        R.string.removed_previously_fulfilling,
                                        it.ingredientName
                                    )
                                )
                            )
                            .addTo(this)
                    }
                    else -> {
                        ImpactedItemModel_()
                            .id("model class for impacted ingredient $index")
                            .title(ingredientName)
                            .price(it.price)
                            .requiredForRecipe(
                                context?.getString(
                                    R.string.for_ingredient,
                                    it.ingredientName
                                )
                            )
                            .availability(
                                if ("0" == it.availability)
                                    context?.getString(R.string.out_of_stock)
                                else
                                    context?.getString(R.string.unavailable)
                            )
                            .imageUrl(it.imageUrl)
                            .weight(it.uom)
                            .deleteClickListener(recipeClickListener)
                            .swapClickListener(recipeClickListener)
                            .addTo(this)
                    }
                }
            }
        }
    }

    /**
     * A null argument keeps the recipe already stored, but loading still ends and the list is
     * rebuilt.
     */
    fun buildList(recipe: ImpactedRecipes?) {
        setIsLoading(false)
        recipe?.let {
            impactedRecipes = it
        }
        requestModelBuild()
    }
}

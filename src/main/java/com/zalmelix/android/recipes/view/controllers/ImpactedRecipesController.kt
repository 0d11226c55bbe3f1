/*
 * Shows one recipe whose ingredients are affected, together with how each ingredient was handled.
 * buildModels emits an optional loading row, then a recipe header, then one row per ingredient.
 * The ingredient's status decides its row: swapped or removed ingredients get a read-only row with
 * a check or close icon, and every other ingredient gets a row with delete and swap buttons. The
 * recipe image and the ingredient names are looked up in the cart manager's current recipes and
 * items. Clicks on the action rows are turned back into an ingredient and sent to viewClicked with
 * the clicked view's id.
 */
package com.zalmelix.android.recipes.view.controllers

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
 * Epoxy controller to load and bind the data
 */
class ImpactedRecipesController(private val viewClicked: (
        buttonId: Int,
        impactedRecipes: ImpactedRecipes,
        ingredients: Ingredients?) -> Unit,
                                private var impactedRecipes: ImpactedRecipes?,
                                val context: Context?,
                                val scene7Host: String?) : EpoxyController() {

    /**
     * Starts true, so the first build shows the loading row until setIsLoading(false) or buildList
     * runs.
     */
    private var isLoading = true

    private val recipeClickListener = OnModelClickListener<ImpactedItemModel_, ImpactedItemViewHolder>
    { _, _, view, position ->
        impactedRecipes?.let {
            // The adapter position is one more than the ingredient index, because the recipe
            // header model is built ahead of the ingredient rows, and one more again while the
            // loading row is shown first. For example, position 1 maps to ingredients[0].
            val offset = if (adapter.getModelAtPosition(0) is LoadingItem_) 2 else 1
            // Delete and swap share this listener, so the receiver tells them apart by the view id
            // passed first.
            viewClicked(view.id, it, it.ingredients?.get(position - offset))
        }
    }

    /**
     * Changing the flag alone would not update the list, so a rebuild is requested at once.
     */
    fun setIsLoading(loading: Boolean) {
        isLoading = loading
        requestModelBuild()
    }

    /**
     * The order here is the adapter order, and the click-position offset depends on it: the
     * loading row first, then the header, then the ingredients.
     */
    override fun buildModels() {
        LoadingItem_()
                .id("loading")
                .addIf(isLoading, this)
        impactedRecipes?.let {
            val cxoCartRecipeManager = RecipesManager.instance?.cxoCartManager
            // Maps each cart recipe's id to its image asset id. If two cart recipes share an id,
            // the later one wins. Without a cart manager the map is null and a null asset id is
            // passed to the image URL builder.
            val recipeId  = cxoCartRecipeManager?.cartRecipes?.associate { it.recipeId to it.scene7AssetId }
            // Inside apply, bare names such as name and ingredients belong to the impacted recipe,
            // so rows are added with the labelled controller.
            it.apply {
                    ImpactedRecipeItemModel_()
                .id("model class for impacted recipe")
                .title(name)
                .imageUrl(
                        RecipeUtils.composeScene7ImageUrl(scene7Host,
                                recipeId?.get(it.recipeId))
                )
                .recipeItemsMessage(
                        RestUtils.fromHtml(context?.getString(R.string.select_replacement, ingredients?.size?.toString())))
                .addTo(this@ImpactedRecipesController)

                // The index goes into each row id, keeping ids unique per ingredient.
                this.ingredients?.forEachIndexed { index, ingredient ->
                    val skuName = RecipesManager.instance?.cxoCartManager?.cartItems
                            ?.associate { cxoCartItem -> cxoCartItem.skuId to cxoCartItem.catalogInfo?.catalogItem?.name }
                    // Is null when the ingredient's SKU is not among the cart items, which leaves
                    // the row title empty.
                    val skuNameValue = skuName?.get(ingredient.skuId)
                    when(ingredient.ingredientStatus) {
                        // Each ingredient has one status, so the swapped and removed rows can
                        // safely share the same id pattern.
                        IngredientStatus.INGREDIENT_SWAPPED -> {
                            UnavailableRecipeHandledModel_()
                                    .id("model class for handled recipe $index")
                                    .title(skuNameValue)
                                    .icon(R.drawable.ic_check)
                                    .recipeRemoveVisibility(View.GONE)
                                    .recipeItemsMessage(RestUtils.fromHtml(context?.getString(R.string.chosen_to_fulfill, ingredient.ingredientName)))
                                    .addTo(this@ImpactedRecipesController)
                        }
                        IngredientStatus.INGREDIENT_REMOVED -> {
                            UnavailableRecipeHandledModel_()
                                    .id("model class for handled recipe $index")
                                    .title(skuNameValue)
                                    .icon(R.drawable.ic_baseline_close)
                                    .recipeRemoveVisibility(View.GONE)
                                    .recipeItemsMessage(RestUtils.fromHtml(context?.getString(R.string.removed_previously_fulfilling, ingredient.ingredientName)))
                                    .addTo(this@ImpactedRecipesController)
                        } else -> {
                            // Any status other than swapped or removed, including null, gets the
                            // row with delete and swap actions.
                            ImpactedItemModel_()
                                    .id("model class for impacted ingredient $index")
                                    .title(skuNameValue)
                                    .requiredForRecipe(context?.getString(R.string.for_ingredient, ingredient.ingredientName))
                                    .availability(if (ingredient.availability == "0") context?.getString(R.string.out_of_stock)
                                    else context?.getString(R.string.unavailable))
                                    .imageUrl(ingredient.imageUrl)
                                    .weight(ingredient.uom)
                                    .price(ingredient.price)
                                    .deleteClickListener(recipeClickListener)
                                    .swapClickListener(recipeClickListener)
                                    .addTo(this@ImpactedRecipesController)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null recipe keeps the earlier data, but loading is still switched off and the list is
     * rebuilt.
     */
    fun buildList(recipe: ImpactedRecipes?) {
        setIsLoading(loading = false)
        recipe?.let { this.impactedRecipes = it }
        requestModelBuild()
    }
}

/*
 * Builds the trolley screen's Epoxy list in this order: recipes, a header, one row per cart item,
 * a loading row while loading, and an empty-state row only when nothing else was added. setLists
 * and setIsLoading store state and request a rebuild, and buildModels then reads recipes,
 * cartItems and isLoading. All recipe clicks share one listener that maps the adapter position
 * back into recipes, while cart row clicks go to the settable callbacks.
 */
package com.zalmelix.android.recipes.controllers

import android.content.Context
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.products.ui.product.view.adapter.model.EmptyListViewItem_
import com.zalmelix.android.products.ui.product.view.adapter.model.HeaderItem
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import com.zalmelix.android.recipes.view.adapters.model.RecipeItemHolder
import com.zalmelix.android.recipes.view.adapters.model.TrolleyRecipeItem_
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe
import java.util.ArrayList

/**
 * Prefix for the string ids of the header and cart rows. Each cart row appends its index so its id
 * stays unique within a build.
 */
const val LIST_ITEM_IDENTIFIER = "model class"
const val LOADING_ITEM_IDENTIFIER = "loading"
const val EMPTY_ITEM_IDENTIFIER = "empty"

/**
 * onRecipeClicked receives the clicked view's id, the recipe id and the servings. With a null
 * context, every text and colour lookup below yields null.
 */
class RecipesTrolleyController(private val onRecipeClicked: (id: Int, recipeId: String, recipeServings: String) -> Unit,
                               private val onBrowseClicked: (() -> Unit)?, private val context: Context?) : EpoxyController() {

    /**
     * Each of these three callbacks may be null, in which case the matching cart row click does
     * nothing.
     */
    var onProductClicked: ((Cart.CartItem) -> Unit)? = null
    var onProductQtyClicked: ((View, Cart.CartItem) -> Unit)? = null
    var onPromoClicked: ((Cart.CartItem) -> Unit)? = null

    @VisibleForTesting
    var recipes: ArrayList<TrolleyRecipe>? = null

    @VisibleForTesting
    var cartItems: Collection<Cart.CartItem>? = null

    /**
     * Starts true, so the first build shows the loading row until setLists or setIsLoading(false)
     * runs.
     */
    @VisibleForTesting
    var isLoading: Boolean = true

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        requestModelBuild()
    }

    /**
     * recipes must be null or an ArrayList at runtime, because the cast below throws for any other
     * collection type.
     */
    fun setLists(recipes: Collection<TrolleyRecipe>?, cartItems: Collection<Cart.CartItem>?) {
        this.recipes = recipes as ArrayList<TrolleyRecipe>?
        this.cartItems = cartItems
        // Clears the loading flag, and this call already requests a rebuild.
        setIsLoading(false)
        requestModelBuild()
    }

    @VisibleForTesting
    val recipeClickListener = object : OnModelClickListener<TrolleyRecipeItem_, RecipeItemHolder> {
        override fun onClick(model: TrolleyRecipeItem_, view: RecipeItemHolder, clickedView: View, position: Int) {
            // The position indexes recipes directly. This works because recipe models are added
            // first and in order, so recipe i sits at position i. Nothing fires if the recipe's id
            // or servings is null.
            recipes?.get(position)?.getId()?.let { id ->
                recipes?.get(position)?.getServings()?.let {
                    onRecipeClicked(clickedView.id, id, it)
                }
            }

        }
    }

    override fun buildModels() {
        modelsBuilder()
    }

    @VisibleForTesting
    fun modelsBuilder() {
        // Each recipe model is keyed by its recipe id. A missing RecipesManager instance or a null
        // active flag reads as false.
        recipes?.forEach { recipe ->
            getTrolleyRecipeItem()
                .id(recipe.getId())
                .title(recipe.getName())
                .price(recipe.getCost())
                .recipeItems(recipe.getNumberOfIngredients())
                .imageUrl(recipe.getImageUrl())
                .favorite(RecipesManager.instance?.isFavorite(recipe.getId()) ?: false)
                .active(recipe.isActive() ?: false)
                .deleteClickListener(recipeClickListener)
                .favoriteClickListener(recipeClickListener)
                .customizeClickListener(recipeClickListener)
                .addTo(this)

        }

        // The header appears only when there is at least one cart item.
        if (!cartItems.isNullOrEmpty()) {
            getHeaderItem()
                .id("$LIST_ITEM_IDENTIFIER non recipe item")
                .addTo(this)
        }

        // Each row's listeners capture their own item, so callbacks receive the matching CartItem
        // without looking it up by position.
        cartItems?.forEachIndexed { index, item ->
            getIngredientItem()
                .id("$LIST_ITEM_IDENTIFIER trolley ingredient $index")
                .title(item.desc)
                .ingredientPrice(item.cost)
                .ingredientDiscount(item.bundleDiscount)
                .weight(context?.getString(R.string.price_per_uom, item.weight, item.pricePerUOM))
                .imageUrl(item.imageURL)
                .labelVisibility(View.GONE)
                .qty("${item.itemQty}")
                .promoType("")
                .promoOfferTypeCode(item.promoOfferTypeCode)
                .promoDetail(item.promoDetailFull)
                .swapVisibility(View.GONE)
                .promoDetailFull(item.promoDetailFull)
                .promoId(item.promoId)
                .qtyChangeListener { _, _, clickedView, _ ->
                    onProductQtyClicked?.invoke(clickedView, item)
                }
                .onPromoClickListener { onPromoClicked?.invoke(item) }
                .itemClickListener { model, parentView, clickedView, position ->
                    onProductClicked?.invoke(item)
                }
                .useSwapHint(false)
                .addTo(this)
        }

        getLoadingItem()
            .id(LOADING_ITEM_IDENTIFIER)
            .addIf(isLoading, this)

        // This must stay last, because its condition counts the models already added in this
        // build. It shows only when there are no recipes, no cart items and loading is off. For
        // example, setLists(empty list, null) builds just this row.
        getEmptyListViewItem()
            .id(EMPTY_ITEM_IDENTIFIER)
            .message(context?.getString(R.string.trolley_empty_message))
            .buttonText(context?.getString(R.string.trolley_empty_button))
            .buttonListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBrowseClicked?.invoke()
                }
            })
            .addIf(getAddIfCondition(), this)
    }

    @VisibleForTesting
    fun getAddIfCondition(): Boolean {
        // modelCountBuiltSoFar counts only the models added so far in the current build.
        return getModelCount() == 0
    }

    @VisibleForTesting
    fun getModelCount(): Int {
        return modelCountBuiltSoFar
    }

    @VisibleForTesting
    fun getTrolleyRecipeItem(): TrolleyRecipeItem_ {
        return TrolleyRecipeItem_()
    }

    @VisibleForTesting
    fun getHeaderItem(): HeaderItem {
        // Both the title and the colour fall back to null when context is null.
        return HeaderItem(context?.getString(R.string.non_recipe_item), context?.let { ContextCompat.getColor(it, R.color.grey_de00) })
    }

    @VisibleForTesting
    fun getIngredientItem(): IngredientItem_ {
        return IngredientItem_()
    }

    @VisibleForTesting
    fun getLoadingItem(): LoadingItem_ {
        return LoadingItem_()
    }

    @VisibleForTesting
    fun getEmptyListViewItem(): EmptyListViewItem_ {
        return EmptyListViewItem_()
    }

}

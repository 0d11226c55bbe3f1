/*
 * Builds the trolley list from two sources, recipes and loose cart items, which setLists stores
 * before ending loading. Each rebuild emits recipe rows first, then a header and one row per cart
 * item, then a loading row while loading, and last an empty-state view only if nothing else was
 * added. Recipe row taps share one listener that maps the adapter position back into recipes,
 * while cart item taps use nullable callbacks set by the host.
 */
package com.zalmelix.android.recipes.view.controllers

import android.content.Context
import android.view.View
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

/**
 * The context may be null; every string and colour taken from it then becomes null.
 */
class RecipesTrolleyController(
        private val onRecipeClicked: (clickedView: Int, recipeId: String, servings: String) -> Unit,
        private val onBrowseClicked: (() -> Unit)?,
        private val context: Context?
) : EpoxyController() {

    var onProductClicked: ((Cart.CartItem) -> Unit)? = null
    var onPromoClicked: ((Cart.CartItem) -> Unit)? = null
    var onProductQtyClicked: ((view: View, Cart.CartItem) -> Unit)? = null
    var recipes: ArrayList<TrolleyRecipe>? = null
    var isLoading = true
    var cartItems: Collection<Cart.CartItem>? = null

    fun setLists(recipes: Collection<TrolleyRecipe>?, cartItems: Collection<Cart.CartItem>?) {
        // An ArrayList is kept as is, any other collection is copied; null passes through.
        this.recipes = recipes as? ArrayList<TrolleyRecipe> ?: recipes?.let { ArrayList(it) }
        this.cartItems = cartItems
        setIsLoading(false)
        requestModelBuild()
    }

    override fun buildModels() {
        modelsBuilder()
    }

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        requestModelBuild()
    }

    fun modelsBuilder() {
        if (null != recipes)
            for (recipe in recipes!!) {
                // Rows are keyed by recipe id. favorite falls back to false when RecipesManager
                // has no instance, and active falls back to false when it is unset.
                trolleyRecipeItem
                        .id(recipe.id)
                        .title(recipe.name)
                        .price(recipe.cost)
                        .recipeItems(recipe.numberOfIngredients)
                        .imageUrl(recipe.imageUrl)
                        .favorite(
                                RecipesManager.instance?.isFavorite(recipe.id)
                                        ?: false
                        )
                        .active(recipe.isActive ?: false)
                        .deleteClickListener(recipeClickListener)
                        .favoriteClickListener(recipeClickListener)
                        .customizeClickListener(recipeClickListener)
                        .addTo(this)
            }
        // The header is added only when there is at least one cart item, so an empty collection
        // adds no header.
        if (null != cartItems && cartItems!!.isNotEmpty()) {
            headerItem
                    .id("model class non recipe item")
                    .addTo(this)
        }
        // Cart rows are keyed by index, for example "model class trolley ingredient 0", and a
        // quantity tap passes the tapped view along with the item.
        cartItems?.forEachIndexed { index, item ->
            ingredientItem
                    .id("model class trolley ingredient $index")
                    .title(item.desc)
                    .ingredientPrice(item.cost)
                    .ingredientDiscount(item.bundleDiscount)
                    .weight(context?.getString(R.string.price_per_uom, item.weight, item.pricePerUOM))
                    .imageUrl(item.imageURL)
                    .labelVisibility(View.GONE)
                    .qty(item.itemQty.toString())
                    .promoType("")
                    .promoOfferTypeCode(item.promoOfferTypeCode)
                    .promoDetail(item.promoDetailFull)
                    .swapVisibility(View.GONE)
                    .promoDetailFull(item.promoDetailFull)
                    .promoId(item.promoId)
                    .qtyChangeListener { _, _, view, _ ->
                        onProductQtyClicked?.invoke(view, item)
                    }
                    .onPromoClickListener { _ ->
                        onPromoClicked?.invoke(item)
                    }
                    .itemClickListener { _, _, _, _ ->
                        onProductClicked?.invoke(item)
                    }
                    .useSwapHint(false)
                    .addTo(this)
        }
        // The loading row follows the data rows, so rows already stored stay visible while
        // loading.
        loadingItem
                .id("loading")
                .addIf(isLoading, this)
        // Added only when the count of models built so far is zero, for example with no recipes,
        // no cart items and loading off. A loading row counts toward that number, so the empty
        // view never shows alongside it.
        emptyListViewItem
                .id("empty")
                .message(context?.getString(R.string.trolley_empty_message))
                .buttonText(context?.getString(R.string.trolley_empty_button))
                .buttonListener { _ ->
                    onBrowseClicked?.invoke()
                }
                .addIf(addIfCondition, this)
    }

    /**
     * Recipe rows are added first, starting at position 0, so the adapter position indexes
     * straight into recipes. The view id tells the host whether delete, favorite or customize was
     * tapped, and the callback is skipped when the recipe's id or servings is null.
     */
    val recipeClickListener = OnModelClickListener<TrolleyRecipeItem_, RecipeItemHolder> { model, _, view, position ->
        recipes?.let { trolleyList ->
            trolleyList[position].id?.let {
                val servings = trolleyList[position].servings
                servings?.let { servings ->
                    onRecipeClicked(view.id, it, servings)
                }
            }
        }
    }

    val addIfCondition get() = modelCount == 0

    /**
     * Counts only the models added during the current build, so it has to be read after all other
     * rows are added.
     */
    val modelCount get() = this.modelCountBuiltSoFar

    val trolleyRecipeItem get() = TrolleyRecipeItem_()
    /**
     * Created fresh on each read; its text and colour are null when there is no context.
     */
    val headerItem get() = HeaderItem(context?.getString(R.string.non_recipe_item), context?.let { ContextCompat.getColor(it, R.color.grey_de00) })
    val ingredientItem get() = IngredientItem_()
    val loadingItem get() = LoadingItem_()
    val emptyListViewItem get() = EmptyListViewItem_()
}

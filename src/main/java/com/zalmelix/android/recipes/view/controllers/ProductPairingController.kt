/*
 * Builds the product pairing screen for a recipe as a flat Epoxy list: an optional loading row, a
 * heading with the recipe name, one row per product and, once loading is done with no products,
 * two empty-state rows. Products live in the mutable productDetails list, which buildList refills
 * and buildModels reads on every rebuild. Item and promo taps are forwarded through two nullable
 * callbacks that the host assigns after construction.
 */
package com.zalmelix.android.recipes.view.controllers

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyController
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.formatter.ItemQuantityFormatter
import com.zalmelix.android.recipes.view.adapters.model.ErrorItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import com.zalmelix.android.recipes.view.adapters.model.RecipeHeaderItem
import com.zalmelix.android.restapi.service.data.ProductDetails

/**
 * buildList clears and refills productDetails in place, so the list object the caller passed in
 * changes as well.
 */
class ProductPairingController(val productDetails: MutableList<ProductDetails.Item>, val context: Context, private val recipeName: String?) : EpoxyController() {
    private val itemQuantityFormatter = ItemQuantityFormatter(context)
    private var isLoading: Boolean = true
    /**
     * Receives the tapped product and that row's view holder; it fires only from the quantity
     * control of in-stock rows.
     */
    var onAddClicked: ((ProductDetails.Item, viewHolder: IngredientViewHolder) -> Unit)? = null
    var onPromoClicked: ((String?) -> Unit)? = null

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        requestModelBuild()
    }

    override fun buildModels() {
        // The loading row comes first and is added alongside any products already in the list.
        loadingItem
                .id("loading")
                .addIf(isLoading, this)

        // The heading is added on every build, including while loading and when there are no
        // products.
        getRecipeHeaderItem(
                context.getString(R.string.products_that_go_well_with),
                recipeName
        )
                .id("data class text item")
                .addTo(this)

        // Row ids use the list index; for example, the third product gets "model class for paring
        // 2", so an id follows a position rather than a product.
        productDetails.forEachIndexed { index, item ->
            // availability 3 is shown as out of stock
            if (RecipeUtils.getAvailability(item.availability) != 3)
                // In-stock rows keep the quantity control and its listener, while the out-of-stock
                // branch hides the quantity with GONE, shows the label and has no add callback.
                ingredientItem
                        .id("model class for paring $index")
                        .title(item.name)
                        .qtyChangeListener { _, parentView, view, _ ->
                            // only a click on the quantity control adds the item
                            if (view.id == R.id.ingredient_qty) {
                                // parentView is the row's view holder, passed on so the host can
                                // act on that row.
                                onAddClicked?.invoke(item, parentView)
                            }
                        }
                        .ingredientPrice(item.price)
                        .weight(context.getString(R.string.price_per_uom, item.weight, item.pricePerUOM))
                        .qty(itemQuantityFormatter.format(item))
                        .imageUrl(item.images?.largeImage)
                        .promoOfferTypeCode(item.promoOfferTypeCode)
                        .promoType(item.promoType)
                        .promoDetail(item.promoDetailFull)
                        .swapVisibility(View.INVISIBLE).promoId(item.promoId)
                        .promoOfferTypeCode(item.promoOfferTypeCode)
                        .promoType(item.promoType)
                        .promoDetailFull(item.promoDetailFull)
                        .onPromoClickListener { model, _, _, _ ->
                            onPromoClicked?.invoke(item.promoId)
                        }
                        .addTo(this)
            else
                ingredientItem
                        .id("model class for paring $index")
                        .title(item.name)
                        .ingredientPrice(item.price)
                        .weight(context.getString(R.string.price_per_uom, item.weight, item.pricePerUOM))
                        .qty(itemQuantityFormatter.format(item))
                        .imageUrl(item.images?.largeImage)
                        .labelText(context.getString(R.string.out_of_stock))
                        .labelVisibility(View.VISIBLE)
                        .labelBackground(ContextCompat.getDrawable(context, R.drawable.out_of_stock_background))
                        .labelTextColor(ContextCompat.getColor(context, R.color.custom_filter_note_text_color))
                        .promoId(item.promoId)
                        .promoOfferTypeCode(item.promoOfferTypeCode)
                        .promoType(item.promoType)
                        .promoDetailFull(item.promoDetailFull)
                        .qtyVisibility(View.GONE)
                        .swapVisibility(View.INVISIBLE)
                        .onPromoClickListener { model, _, _, _ ->
                            onPromoClicked?.invoke(item.promoId)
                        }
                        .addTo(this)
        }
        // Two separate rows, each with its own id, make up the empty message; they show only once
        // loading has ended.
        if (productDetails.isEmpty() && !isLoading) {
            errorItem
                    .id("empty")
                    .errorMessage(context.getString(R.string.no_pairings_found))
                    .errorTextColor(ContextCompat.getColor(context, R.color.black))
                    .addTo(this)

            errorItem
                    .id("empty message")
                    .errorMessage(context.getString(R.string.no_pairing_message))
                    .addTo(this)
        }
    }

    /**
     * Ends loading first and then replaces the list contents. A null argument keeps the current
     * products, so calling buildList(null) on an empty list makes the empty rows appear.
     */
    fun buildList(productItems: List<ProductDetails.Item>?) {
        setIsLoading(false)
        productItems?.let {
            this.productDetails.clear()
            this.productDetails.addAll(0, it)
        }
        requestModelBuild()
    }


    /**
     * Each read builds a fresh model, so every row starts from default values.
     */
    val loadingItem get() = LoadingItem_()
    val ingredientItem get() = IngredientItem_()
    val errorItem get() = ErrorItem_()
    fun getRecipeHeaderItem(heading: String?, recipeName: String?) = RecipeHeaderItem(heading, recipeName)
}

/*
 * Builds the pairing list for a recipe as Epoxy models: an optional loading row, a header carrying
 * the recipe name, one ingredient row per product, and two message rows when nothing was found.
 * The product list passed at construction is shared and mutated in place by buildList, which also
 * ends loading and requests a rebuild. Callers assign onAddClicked and onPromoClicked to receive
 * quantity and promo taps from the rows. Out-of-stock products still get a row, but with a label,
 * a hidden quantity control and no quantity listener.
 */
package com.zalmelix.android.recipes.controllers

import android.content.Context
import android.view.View

import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat

import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.view.adapters.model.ErrorItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import com.zalmelix.android.recipes.view.adapters.model.RecipeHeaderItem
import com.zalmelix.android.restapi.service.data.ProductDetails

class ProductPairingController (
    val productDetails: MutableList<ProductDetails.Item>,
    val context: Context,
    private val recipeName: String?
): EpoxyController() {
    /**
     * True at construction, so the loading row shows until setIsLoading(false) or buildList is
     * called.
     */
    private var isLoading = true

    /**
     * Receives the tapped product and its view holder, so the caller can update that row's
     * quantity display.
     */
    var onAddClicked: ((ProductDetails.Item, IngredientViewHolder) -> Unit)? =
        null
    var onPromoClicked: ((String?) -> Unit)? = null

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        requestModelBuild()
    }

    override fun buildModels() {
        getLoadingItem()
            .id("loading")
            .addIf(isLoading, this)

        getRecipeHeaderItem(context.getString(R.string.products_that_go_well_with), recipeName)
            .id("data class text item")
            .addTo(this)

        // Ids include the position, so the same product at a different index gets a new id and is
        // rebound rather than moved.
        productDetails.forEachIndexed {index, productDetail->
            // availability code 3 marks an out-of-stock product
            if (RecipeUtils.getAvailability(productDetail.availability) != 3) {
                getIngredientItem()
                    .id("model class for paring $index")
                    .title(productDetail.name)
                    .qtyChangeListener(OnModelClickListener { _, holder, view, _ ->
                        if (view.id == R.id.ingredient_qty) {
                            onAddClicked?.invoke(productDetail, holder)
                        }
                    })
                .ingredientPrice(productDetail.price)
                    .weight(context.getString(R.string.price_per_uom, productDetail.weight, productDetail.pricePerUOM))
                    .qty(
                        if ((productDetail.qtyInCart != null &&
                                        productDetail.qtyInCart != "0")) {
                            productDetail.qtyInCart
                        } else {
                            context.getString(R.string.add)
                        })
                    .imageUrl(productDetail.images?.largeImage)
                    .promoOfferTypeCode(productDetail.promoOfferTypeCode)
                    .promoType(productDetail.promoType)
                    .promoDetail(productDetail.promoDetailFull)
                    .swapVisibility(View.INVISIBLE)
                    .promoId(productDetail.promoId)
                    .promoOfferTypeCode(productDetail.promoOfferTypeCode)
                    .promoType(productDetail.promoType)
                    .promoDetailFull(productDetail.promoDetailFull)
                    .onPromoClickListener(OnModelClickListener { _, _, _, _ ->
                        onPromoClicked?.invoke(productDetail.promoId)
                    })
                    .addTo(this)
            } else {
                // This branch sets no qtyChangeListener and hides the quantity with GONE, so
                // onAddClicked never fires for these rows, while promo taps still reach
                // onPromoClicked.
                getIngredientItem()
                    .id("model class for paring $index")
                    .title(productDetail.name)
                    .ingredientPrice(productDetail.price)
                    .weight(context.getString(R.string.price_per_uom, productDetail.weight, productDetail.pricePerUOM))
                    .qty(
                        if ((productDetail.qtyInCart != null &&
                                        productDetail.qtyInCart != "0")) {
                            productDetail.qtyInCart
                        } else {
                            context.getString(R.string.add)
                        })
                    .imageUrl(productDetail.images?.largeImage)
                    .labelText(context.getString(R.string.out_of_stock))
                    .labelVisibility(View.VISIBLE)
                    .labelBackground(ContextCompat.getDrawable(context, R.drawable.out_of_stock_background))
                    .labelTextColor(
                            ContextCompat.getColor(
                                    context,
                                    R.color.custom_filter_note_text_color
                            ))
                    .promoId(productDetail.promoId)
                    .promoOfferTypeCode(productDetail.promoOfferTypeCode)
                    .promoType(productDetail.promoType)
                    .promoDetailFull(productDetail.promoDetailFull)
                    .qtyVisibility(View.GONE)
                    .swapVisibility(View.INVISIBLE)
                    .onPromoClickListener(OnModelClickListener { _, _, _, _ ->
                        onPromoClicked?.invoke(productDetail.promoId)
                    })
                    .addTo(this)
            }
        }

        // Both message rows appear only when loading has ended and the list is empty; while
        // loading, an empty list shows just the loading row and header.
        if (productDetails.isEmpty() && !isLoading) {
                getErrorItem()
                        .id("empty")
                        .errorMessage(context.getString(R.string.no_pairings_found))
                        .errorTextColor(ContextCompat.getColor(context, R.color.black))
                        .addTo(this)

        getErrorItem()
                .id("empty message")
                .errorMessage(context.getString(R.string.no_pairing_message))
                .addTo(this)
        }
    }

    /**
     * A null payload leaves the current products untouched but still ends loading, so an empty
     * list then shows the not-found messages.
     */
    fun buildList(productDetailsPayload: List<ProductDetails.Item>?) {
        setIsLoading(false)
        productDetailsPayload?.let {
            productDetails.apply {
                clear()
                // Inserting at index 0 right after clear gives the same order as a plain append.
                addAll(0, it)
            }
        }
        // This rebuild is requested after the list has been replaced, so the build sees the new
        // products.
        requestModelBuild()
    }

    /**
     * buildModels obtains its models through these factory methods.
     */
    @VisibleForTesting
    fun getLoadingItem() = LoadingItem_()

    @VisibleForTesting
    fun getIngredientItem() = IngredientItem_()

    @VisibleForTesting
    fun getErrorItem() = ErrorItem_()

    /**
     * The header pairs the fixed subtitle with the recipe name, which may be null.
     */
    @VisibleForTesting
    fun getRecipeHeaderItem(smallHeaderTitle: String?, dataClassString: String?) =
            RecipeHeaderItem(smallHeaderTitle, dataClassString)
}

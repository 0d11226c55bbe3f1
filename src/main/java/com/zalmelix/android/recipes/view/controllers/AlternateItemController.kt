/*
 * Builds an Epoxy list for swapping one recipe ingredient's SKU. The list holds an optional
 * loading row, a title, the current item with its trolley count, one selectable row per
 * alternative, and an empty-state message when there are none. Callers pass in a mutable
 * alternatives list and set onSelectClicked and onPromoClicked. When results arrive they call
 * buildList, which turns loading off, replaces the list contents in place and rebuilds. The
 * current item's image and name come from the cart manager's catalog entry when one exists,
 * otherwise from the item itself.
 */
package com.zalmelix.android.recipes.view.controllers

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyController
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

class AlternateItemController(val alternatives: MutableList<RecipeViewResponse.MatchedSku>,
                              private val context: Context,
                              private val item: RecipeViewResponse.MatchedSku?,
                              private val ingredientName: String?,
                              private val originalIndex: Int?,
                              private val isDeliveryImpact: Boolean?) : EpoxyController() {

    /**
     * Receives the chosen alternative, the constructor's originalIndex and that alternative's
     * position in alternatives.
     */
    var onSelectClicked: ((RecipeViewResponse.MatchedSku, Int, Int) -> Unit)? = null
    /**
     * Receives the promoId of the row whose promo was tapped, which may be null for the current
     * item.
     */
    var onPromoClicked: ((String?) -> Unit)? = null
    private var isLoading = true
    /**
     * These start from the item's own values. buildModels replaces them only when a catalog entry
     * is found, so a later build without one keeps the earlier catalog values.
     */
    private var imageUrl: String? = item?.imageUrl
    private var itemName: String? = item?.name

    /**
     * Every call requests a build, so changing the loading state redraws the list.
     */
    fun setIsLoading(loading: Boolean) {
        isLoading = loading
        requestModelBuild()
    }

    override fun buildModels() {
        // Image and name of the item being swapped come from its catalog entry in the trolley
        val cartItemsMap = RecipesManager.instance?.cxoCartManager?.cartItems?.associate { it.skuId to it.catalogInfo?.catalogItem }
        val catalogItem = cartItemsMap?.get(item?.skuId)
        // The fallback applies when there is no catalog entry or the composed URL is null. If the
        // cart manager or its items are null, the map is null and both fields keep their previous
        // values.
        imageUrl = catalogItem?.let { RestUtils.composeScene7ImageUrl(it.catalogImages?.scene7Host, it.catalogImages?.scene7Id, false) } ?: imageUrl
        itemName = catalogItem?.name ?: itemName

        // addIf adds the loading row only while isLoading is true.
        getLoadingItem()
            .id("loading")
            .addIf(isLoading, this)

        getIngredientTextItem(context.getString(R.string.current_selection_for, ingredientName))
            .id("title")
            .addTo(this)

        // Unlike the alternative rows, this row hides its quantity control and shows a white
        // trolley-count label, so it offers no select action.
        getIngredientItem()
            .id("ingredient to swap")
            .title(itemName)
            .ingredientPrice(item?.price)
            .ingredientDiscount(item?.wasPrice)
            .weight(context.getString(R.string.price_per_uom, item?.weight, item?.pricePerUom))
            .imageUrl(imageUrl)
            .labelText(context.getString(R.string.in_trolley, item?.qtyPresentForIngredient?.toString()))
            .labelVisibility(View.VISIBLE)
            .labelTextColor(Color.WHITE)
            .labelBackground(ContextCompat.getDrawable(context, R.drawable.trolley_count_background))
            .promoId(item?.promoId)
            .promoIconResourceId(item?.promoIconId)
            .promoOfferTypeCode(item?.promoOfferTypeCode)
            .promoType(item?.promoType)
            .promoDetail(item?.promoDetail)
            .promoDetailFull(item?.promoDetailFull)
            .qtyVisibility(View.INVISIBLE)
            .onPromoClickListener { _, _, _, _ ->
                onPromoClicked?.invoke(item?.promoId)
            }
            .addTo(this)

        // The quantity note is only shown when there is at least one alternative to pick.
        if (alternatives.isNotEmpty()) {
            getIngredientTextItem(context.getString(R.string.alternate_qty_note))
                .id("quantity note")
                .addTo(this)
        }
        buildAlternatives(alternatives)
        buildErrorItem(alternatives, isDeliveryImpact)

    }

    /**
     * Row ids are list indices, so after buildList replaces the list, each id refers to whatever
     * item now sits at that position.
     */
    fun buildAlternatives(alternatives: List<RecipeViewResponse.MatchedSku>) {
        alternatives.forEachIndexed { index, sku ->
            getIngredientItem()
                .id(index)
                .title(sku.name)
                .ingredientPrice(sku.price)
                .ingredientDiscount(sku.wasPrice)
                .imageUrl(sku.imageUrl)
                .weight(context.getString(R.string.price_per_uom, sku.weight, sku.pricePerUom))
                .promoId(sku.promoId)
                .promoIconResourceId(sku.promoIconId)
                .promoOfferTypeCode(sku.promoOfferTypeCode)
                .promoType(sku.promoType)
                .promoDetail(sku.promoDetail)
                .promoDetailFull(sku.promoDetailFull)
                .qty(context.getString(R.string.select))
                .qtyChangeListener { _, _, initiator, _ ->
                    if (initiator.id == R.id.ingredient_qty) {
                        // With a null originalIndex the tap does nothing.
                        if (originalIndex != null) {
                            onSelectClicked?.invoke(sku, originalIndex, index)
                        }
                    }
                }
                .onPromoClickListener { _, _, _, _ ->
                    onPromoClicked?.invoke(sku.promoId)
                }
                .addTo(this)
        }
    }

    /**
     * Nothing is added when alternatives exist or when isDeliveryImpact is null. If it is true,
     * the delivery-impact message is shown in red; if false, the plain no-alternatives message is
     * shown.
     */
    fun buildErrorItem(alternatives: List<RecipeViewResponse.MatchedSku>, isDeliveryImpact: Boolean?) {
        if (alternatives.isEmpty()) {
            if (isDeliveryImpact == true) {
                // Context.getColor exists from API 23; older devices reach the same colour through
                // ContextCompat below.
                if (Build.VERSION.SDK_INT >= 23) {
                    getErrorItem()
                        .id("empty")
                        .errorMessage(context.getString(R.string.di_no_alternate))
                        .errorTextColor(context.getColor(R.color.notification_red))
                        .addTo(this)
                } else {
                    getErrorItem()
                        .id("empty")
                        .errorMessage(context.getString(R.string.di_no_alternate))
                        .errorTextColor(ContextCompat.getColor(context, R.color.notification_red))
                        .addTo(this)
                }
            } else if (isDeliveryImpact == false) {
                getErrorItem()
                    .id("empty")
                    .errorMessage(context.getString(R.string.no_alternatives))
                    .addTo(this)
            }
        }
    }

    /**
     * A null list keeps the current alternatives but still ends loading. setIsLoading has already
     * requested a build before this one.
     */
    fun buildList(list: List<RecipeViewResponse.MatchedSku>?) {
        setIsLoading(false)
        list?.let {
            // Clearing and refilling keeps the same list object the caller passed in, so the
            // caller's reference sees the new contents.
            alternatives.clear()
            alternatives.addAll(0, it)
        }
        requestModelBuild()
    }

    /**
     * Each call returns a new model instance, and buildModels asks for fresh ones on every build.
     */
    fun getLoadingItem(): LoadingItem_ {
        return com.zalmelix.android.recipes.view.adapters.model.LoadingItem_()
    }

    fun getIngredientTextItem(title: String): com.zalmelix.android.recipes.view.adapters.model.IngredientTextItem {
        return com.zalmelix.android.recipes.view.adapters.model.IngredientTextItem(title)
    }

    fun getIngredientItem(): com.zalmelix.android.recipes.view.adapters.model.IngredientItem_ {
        return com.zalmelix.android.recipes.view.adapters.model.IngredientItem_()
    }

    fun getErrorItem(): com.zalmelix.android.recipes.view.adapters.model.ErrorItem_ {
        return com.zalmelix.android.recipes.view.adapters.model.ErrorItem_()
    }
}

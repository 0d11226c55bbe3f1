/*
 * Builds an Epoxy list for swapping one recipe ingredient: an optional loading row, a heading, the
 * currently selected item, then one selectable row per alternative, or an empty-state message when
 * there are none. buildModels reads the constructor data plus the mutable alternatives list, which
 * buildList replaces and then triggers a rebuild. When RecipesManager reports CXO enabled, the
 * current item's image and name come from the CXO cart's catalog data instead of the item itself.
 * Promo and select taps are forwarded through the two callback properties, which callers assign.
 */
package com.zalmelix.android.recipes.controllers

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyController
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.adapters.model.ErrorItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientTextItem
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

/**
 * alternatives is held by reference and mutated in place by buildList, so the controller and any
 * caller sharing the list see the same contents.
 */
class AlternateItemController(
    val alternatives: MutableList<RecipeViewResponse.MatchedSku>,
    private val context: Context,
    private val item: RecipeViewResponse.MatchedSku?,
    private val ingredientName: String?,
    val originalIndex: Int?,
    private val isDeliveryImpact: Boolean?
) : EpoxyController() {

    /**
     * Starts true, so the loading row shows on the first build until setIsLoading(false) or
     * buildList runs.
     */
    private var isLoading = true
    /**
     * Start from the item's own image and name; buildModels overwrites both on every build while
     * CXO is enabled.
     */
    private var imageUrl = item?.imageUrl
    private var itemName = item?.name
    var onPromoClicked: ((String?) -> Unit)? = null
    /**
     * Receives the chosen alternative, the constructor's originalIndex and the alternative's
     * position in the alternatives list.
     */
    var onSelectClicked: ((altItem: RecipeViewResponse.MatchedSku, originalIndex: Int, position: Int) -> Unit)? =
        null


    /**
     * Storing the flag alone would not change the screen; requestModelBuild makes Epoxy call
     * buildModels again.
     */
    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        requestModelBuild()
    }

    override fun buildModels() {
        val recipes = RecipesManager.getInstance()
        if (recipes != null && recipes.isCxoEnabled) {
            // Maps each cart entry's skuId to its catalog item; if two entries share a skuId,
            // associateBy keeps the last one.
            val catalogItemMap = recipes.cxoCartManager?.cartItems?.associateBy(
                { items -> items.skuId },
                { item -> item.catalogInfo?.catalogItem })

            val catalogImages = catalogItemMap?.get(item?.skuId)?.catalogImages

            imageUrl = RestUtils.composeScene7ImageUrl(
                catalogImages?.scene7Host,
                catalogImages?.scene7Id,
                false
            )
            itemName = catalogItemMap?.get(item?.skuId)?.name
        }

        // addIf adds the loading row only while isLoading is true; the fixed id lets Epoxy match
        // it across rebuilds.
        getLoadingItem()
            .id("loading")
            .addIf(isLoading, this)


        // The heading is added unconditionally and fills ingredientName into the
        // current_selection_for string.
        getIngredientTextItem(context.getString(R.string.current_selection_for, ingredientName))
            .id("title")
            .addTo(this)

        //Item at current index
        getIngredientItem()
            .id("ingredient to swap")
            .title(itemName)
            .ingredientPrice(item?.price)
            .ingredientDiscount(item?.wasPrice)
            .weight(
                context.getString(
                    R.string.price_per_uom,
                    item?.weight,
                    item?.pricePerUom
                )
            )

            .imageUrl(imageUrl)
            .labelText(
                context.getString(
                    R.string.in_trolley,
                    item?.qtyPresentForIngredient?.toString()
                )
            )
            .labelVisibility(View.VISIBLE)
            .labelTextColor(Color.WHITE)
            .labelBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.trolley_count_background
                )
            )
            .promoId(item?.promoId)
            .promoIconResourceId(item?.promoIconId)
            .promoOfferTypeCode(item?.promoOfferTypeCode)
            .promoType(item?.promoType)
            .promoDetail(item?.promoDetail)
            .promoDetailFull(item?.promoDetailFull)
            .qtyVisibility(View.INVISIBLE)
            .onPromoClickListener { model, parentView, clickedView, position ->
                this@AlternateItemController.onPromoClicked?.invoke(item?.promoId)
            }
            .addTo(this)

        // The quantity note appears only when at least one alternative exists, just above the
        // alternative rows.
        if (alternatives.isNotEmpty())
            getIngredientTextItem(context.getString(R.string.alternate_qty_note))
                .id("quantity note")
                .addTo(this)
        buildAlternatives(alternatives)
        buildErrorItem(alternatives, isDeliveryImpact)
    }


    /**
     * Helper method to build Alternatives.
     */
    @VisibleForTesting
    fun buildAlternatives(alternatives: List<RecipeViewResponse.MatchedSku>) {
        // Each row's id is its list index, so with three alternatives the ids are 0, 1 and 2, and
        // they shift if the list is reordered.
        alternatives.forEachIndexed { index, sku ->
            getIngredientItem()
                .id(index)
                .run {
                    title(sku.name)
                    ingredientPrice(sku.price)
                    ingredientDiscount(sku.wasPrice)
                    imageUrl(sku.imageUrl)

                    weight(
                        context.getString(
                            R.string.price_per_uom,
                            sku.weight,
                            sku.pricePerUom
                        )
                    )

                    promoId(sku.promoId)
                    promoIconResourceId(sku.promoIconId)
                    promoOfferTypeCode(sku.promoOfferTypeCode)
                    promoType(sku.promoType)
                    promoDetail(sku.promoDetail)
                    promoDetailFull(sku.promoDetailFull)
                    qty(context.getString(R.string.select))

                    // A tap counts as a selection only when it lands on the ingredient_qty view
                    // and originalIndex is non-null; otherwise nothing is forwarded.
                    qtyChangeListener { _, _, clickedView, _ ->
                        if (clickedView.id == R.id.ingredient_qty &&
                            originalIndex != null
                        ) {
                            onSelectClicked?.invoke(sku, originalIndex, index)
                        }
                    }
                    onPromoClickListener { _, _, _, _ ->
                        onPromoClicked?.invoke(sku.promoId)
                    }
                }
                .addTo(this)
        }
    }

    /**
     * Helper to build error item.
     */
    @VisibleForTesting
    fun buildErrorItem(alternatives: List<RecipeViewResponse.MatchedSku>, isDeliveryImpact: Boolean?) {
        // No message is added when alternatives exist. Otherwise true shows the red
        // delivery-impact text, false shows the plain no-alternatives text, and null shows
        // nothing.
        if (alternatives.isEmpty()) {
            if(isDeliveryImpact == true) {
                // Context.getColor exists only from API 23 (M); older devices get the same color
                // through ContextCompat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getErrorItem()
                        .id("empty")
                        .errorMessage(context.getString(R.string.di_no_alternate))
                        .errorTextColor(
                            context.getColor(
                                R.color.notification_red
                            )
                        )
                        .addTo(this)
                } else {
                    getErrorItem()
                        .id("empty")
                        .errorMessage(context.getString(R.string.di_no_alternate))
                        .errorTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.notification_red
                            )
                        )
                        .addTo(this)
                }
            } else if(isDeliveryImpact == false){
                getErrorItem()
                    .id("empty")
                    .errorMessage(context.getString(R.string.no_alternatives))
                    .addTo(this)
            }
        }
    }

    /**
     * Clears the loading state, then replaces the alternatives with params; a null params leaves
     * the current list untouched.
     */
    fun buildList(params: MutableList<RecipeViewResponse.MatchedSku>?) {
        setIsLoading(false)
        // indices is non-null whenever params is, so even an empty params clears the list, and the
        // next build shows the empty-state message.
        params?.indices?.let { alternatives.clear() }
        // With the list already cleared, inserting at index 0 leaves the alternatives in the same
        // order as params.
        params?.let { alternatives.addAll(0, it) }
        requestModelBuild()
    }

    /**
     * Rows are created through these factories, so each build gets fresh model instances.
     */
    @VisibleForTesting
    fun getIngredientItem() = IngredientItem_()

    @VisibleForTesting
    fun getIngredientTextItem(title: String?) = IngredientTextItem(title)

    @VisibleForTesting
    fun getErrorItem() = ErrorItem_()

    @VisibleForTesting
    fun getLoadingItem() = LoadingItem_()

}

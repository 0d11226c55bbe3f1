/*
 * Builds the Epoxy rows for a trolley screen in a fixed order. Recipe rows come first. A grey
 * header and one product row per non-recipe cart item follow, then a loading row while loading,
 * then an empty-state row when nothing else was added. Callers push data through setLists, which
 * clears the loading flag and triggers a rebuild. Row clicks are forwarded to the constructor
 * lambdas or to the public callback properties, which callers assign before models are built.
 */
package com.zalmelix.android.cxo.view.adapters.controllers

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.TrolleyUtils
import com.zalmelix.android.cxo.view.adapters.models.TrolleyRecipeItemHolder
import com.zalmelix.android.cxo.view.adapters.models.TrolleyRecipeItem_
import com.zalmelix.android.products.ui.product.view.adapter.model.EmptyListViewItem_
import com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyLoadingItem_
import com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyProductModule
import com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyProductModule_
import com.zalmelix.android.products.ui.product.view.adapter.model.HeaderItem
import com.zalmelix.android.products.ui.utils.LinkSaveUtils
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class RecipesTrolleyController(
    private val onRecipeClicked: (Int, String, String) -> Unit,
    private val onBrowseClicked: (() -> Unit)?,
    private val context: Context?,
) : EpoxyController() {


    /**
     * setLists casts the incoming list to ArrayList, so callers must pass an ArrayList or null.
     */
    private var recipes: ArrayList<Cart.CartRecipes>? = null
    private var cartItems: Collection<Cart.CartItems>? = null
    var onProductQtyClicked: ((EpoxyProductModule.ProductViewHolder, Cart.CartItems) -> Unit)? =
        null
    var onQtyNeededForRecipeClicked: ((Cart.CartItems) -> Unit)? = null
    var onLinkSaveLableClicked: ((Cart.CartItems) -> Unit)? = null
    var onPromoClicked: ((Cart.CartItems) -> Unit)? = null

    var onProductClicked: ((Cart.CartItems) -> Unit)? = null


    private val PROMO_OFFER_TYPE = "promoOfferType"
    private val PROMO_DETAILS = "promoDetails"
    private val PROMO_PRICE_DROP = "price drop"

    /**
     * Starts true so the loading row appears before the first setLists call.
     */
    private var isLoading: Boolean = true

    fun setIsLoading(value: Boolean) {
        isLoading = value
        requestModelBuild()
    }

    fun setLists(
        recipeList: List<Cart.CartRecipes>?,
        cartItemsList: List<Cart.CartItems>?
    ) {
        // The cast throws ClassCastException for any other List implementation.
        recipes = recipeList as ArrayList<Cart.CartRecipes>?
        cartItems = cartItemsList

        // setIsLoading(false) hides the loading row and also requests a build itself.
        setIsLoading(false)
        requestModelBuild()
    }

    /**
     * One listener is shared by the delete, favorite and customize buttons, and view.id tells the
     * callback which was pressed. The position is used directly as an index into recipes. That
     * only holds because buildModels adds recipe rows before any other model, so adapter positions
     * 0 to n-1 match recipe indices. Nothing fires when recipeId or servingSize is null.
     * servingSize goes through toInt() before being passed on as text.
     */
    private val recipeClickListener = OnModelClickListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> { _, _, view, position ->
        val data = recipes
        data?.get(position)?.recipeId?.let {
            data[position].servingSize?.let { servingSize ->
                val id = servingSize.toInt()
                onRecipeClicked(
                    view.id,
                    it,
                    "$id"
                )
            }
        }
    }

    /**
     * Model order matters: the recipe listener relies on recipes being first, and the empty row
     * checks how many models were added before it.
     */
    override fun buildModels() {
        recipes?.forEach {
            // Each recipe row is keyed by recipeId. favorite falls back to false when CartManager
            // returns null for that id.
            TrolleyRecipeItem_()
                .id(it.recipeId)
                .title(it.name)
                .price(it.costOfRecipe?.toString())
                .recipeItems(it.ingredientCount?.toString())
                .imageUrl(
                    RestUtils.composeScene7ImageUrl(
                        AsdaBaseUtils.getScene7Host(
                            CartManager.instance.asdaService
                        ), it.scene7AssetId, true
                    )
                )
                .favorite(CartManager.instance.isFavorite(it.recipeId) ?: false)
                .active(true)
                .deleteClickListener(recipeClickListener)
                .favoriteClickListener(recipeClickListener)
                .customizeClickListener(recipeClickListener)
                .favoriteContentDesc(
                    context?.getString(
                        R.string.favorite_button,
                        it.name ?: ""
                    )
                )
                .addTo(this)
        }

        // The header is added only when at least one non-recipe item exists, so an empty cartItems
        // list produces no orphan header.
        if (!cartItems.isNullOrEmpty()) {
            HeaderItem(context?.getString(R.string.non_recipe_item), context?.let {
                ContextCompat.getColor(
                    it, R.color.grey
                )
            }).id("model class non recipe item").addTo(this)
        }
        // Product ids are built from the list index. A product's id therefore follows its
        // position, not the item itself.
        cartItems?.forEachIndexed {
            index, items ->
            EpoxyProductModule_()
                .id("model class trolley ingredient $index")
                .title(items.catalogInfo?.catalogItem?.name)
                .price(RestUtils.addPoundIfNecessary(checkSalePrice(items)))
                .imageUrl(
                    RestUtils.composeScene7ImageUrl(
                        items.catalogInfo?.catalogItem?.catalogImages?.scene7Host,
                        items.catalogInfo?.catalogItem?.catalogImages?.scene7Id,
                        false
                    )
                )
                .qty(RestUtils.getCXOItemQuantity(items, false, true)).qtyChangeListener { _, holder, view, _ ->
                    when (view.id) {
                        // Only taps on the product_qty view reach onProductQtyClicked; other view
                        // ids in this listener are ignored.
                        R.id.product_qty -> onProductQtyClicked?.invoke(holder, items)
                    }
                }.itemClickListener { _, _, view, _ ->
                when (view.id) {
                    // Likewise, only taps on the row layout itself invoke onProductClicked.
                    R.id.product_row_item_layout -> onProductClicked?.invoke(items)
                }
            }.linkSaveLabelClickListener { _, _, _, _ ->
                onLinkSaveLableClicked?.invoke(items)
            }
                .qtyNeededForRecipe(CXOUtils.getQtyNeededForRecipe(context, items))
                .qtyNeededForRecipeClickListener { _, _, _, _ ->
                    onQtyNeededForRecipeClicked?.invoke(
                        items
                    )
                }
                .linkSaveBannerVisibility(TrolleyUtils.getPromoBannerVisibilityForItem(items))
                .linkSaveBannerText(TrolleyUtils.getTextForBanner(items, context))
                .linkSaveTitleVisibility(TrolleyUtils.getPromoTitleVisibilityForItem(items))
                .linkSavePromoType(
                    LinkSaveUtils.getPromoBannerViewType(
                        TrolleyUtils.getPromoDetails(
                            items,
                            PROMO_OFFER_TYPE
                        ), items
                    )
                )
                .rewardItem(TrolleyUtils.isRewardItem(items, context))
                .rewardsType(TrolleyUtils.getRewardsType(items, context))
                .linkSavePromoDetails(TrolleyUtils.getPromoDetails(items, PROMO_DETAILS))
                .promos(TrolleyUtils.getTrolleyPromotion(items))
                .bundlePromotionVisibility(TrolleyUtils.isBundleDiscountAvailable(items, context))
                .bundlePromotion(TrolleyUtils.getBundleText(items, context))
                .bundlePriceCut(TrolleyUtils.getBundlePriceCut(items))
                .bundlePrice(TrolleyUtils.getBundlePrice(items))
                .ftoItem(TrolleyUtils.isCXOFTOItem(items, context))
                .showAmendCutOff(TrolleyUtils.showFtoAmendCutOffMessage(items, context))
                .sdrsPrice(TrolleyUtils.getSDRSPrice(items, context))
                .sdrsIconVisibility(TrolleyUtils.isSDRSItemVisibility(items, context))
                .addTo(this)
        }
        // Present only while isLoading is true, placed after all data rows.
        EpoxyLoadingItem_()
            .id("loading")
            .addIf(isLoading, this)

        // Added only when modelCountBuiltSoFar is 0, meaning no recipe rows, no header or product
        // rows, and no loading row were added.
        EmptyListViewItem_()
            .id("empty")
            .message(
                if (!CartManager.instance.cartItems.isNullOrEmpty() && recipes == null) {
                    context?.getString(R.string.trolley_empty_recipe_message)
                } else {
                    context?.getString(R.string.trolley_empty_message)
                }
            )
            .buttonText(context?.getString(R.string.trolley_empty_button))
            .buttonListener { _ ->
                onBrowseClicked?.invoke()
            }
            .addIf(modelCountBuiltSoFar == 0, this)
    }

    // Price-drop promotions show the sale price; everything else shows the cart item cost.
    private fun checkSalePrice(item: Cart.CartItems) :String? {
        // Only the first catalog promotion is inspected. A null or empty promotion list goes
        // straight to the cart item cost.
        if (!item.catalogInfo?.catalogPromotion.isNullOrEmpty()) {
            val itemPromoType =
                item.catalogInfo?.catalogPromotion?.firstOrNull()?.basePromotion?.itemPromoType
            // The comparison ignores case, so an itemPromoType of "Price Drop" matches and returns
            // salePrice even when that price is null.
            if (PROMO_PRICE_DROP.equals(itemPromoType, ignoreCase = true)) {
                return item.catalogInfo?.catalogPriceInfo?.priceInfo?.salePrice
            }
        }
        // cartItemCost is returned as text, and the caller adds a pound sign when needed. A null
        // cost stays null.
        return item.cartItemCost?.toString()
    }
}

/*
 * Builds an Epoxy list of trolley changes: one header model, then one row for each
 * PriceChangeItem. Each row's texts and visibility flags come from small helpers that decide
 * whether the item had a price change, a promotion change, or neither. An item with neither is
 * treated as delisted or unavailable. When cartItemMap is given, names, images, weights and costs
 * come from the cart entry matching the item's skuid; otherwise the item's own fields are used.
 * The caller sets the two callback properties so that header and row taps reach it.
 */
package com.zalmelix.android.cxo.deliveryimpact.view.controllers

import android.content.Context
import android.view.View
import androidx.core.text.HtmlCompat
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.deliveryimpact.model.EpoxyDeliveryImpactItemModel
import com.zalmelix.android.cxo.deliveryimpact.model.EpoxyDeliveryImpactItemModel_
import com.zalmelix.android.cxo.deliveryimpact.model.EpoxyUnavailableItemHeader_
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.PriceChange.PriceChangeItem
import com.zalmelix.android.restapi.service.data.cart.Cart.CartItems
import com.zalmelix.android.restapi.utils.RestApiUtil

class UnavailableItemsController(
        val context: Context?,
        val cartItems: ArrayList<PriceChangeItem>,
        val cartItemMap: HashMap<String, CartItems>?,
        private val previewAmend: Boolean,
        private val hasStarProduct: Boolean
) :
        EpoxyController() {
    /**
     * Called from the header's continue listener; while it is null, the tap does nothing.
     */
    var onContinueClicked: (() -> Unit)? = null
    /**
     * Receives the item's replacement SKUs as one string, joined with joinToString's default ", "
     * separator.
     */
    var onSeeAlternatesClicked: ((skuIds: String) -> Unit)? = null
    /**
     * Filled as a side effect of buildModels with items whose tag yields out-of-stock or
     * unavailable text, so it is empty until a build has run.
     */
    val oosItems = mutableListOf<PriceChangeItem>()

    override fun buildModels() {
        // The header is added first with a fixed id, so it always sits above the item rows.
        EpoxyUnavailableItemHeader_()
                .id("Changes to Trolley")
                .disclaimerText(getRewardsBannerVisibility(context))
                .continueListener {
                    onContinueClicked?.invoke()
                }
                .addTo(this)

        // Row ids come from the list index, so a row keeps its id only while cartItems keeps its
        // order between builds.
        cartItems.forEachIndexed { index, cartItem ->
            val isDelistedOrUnAvailable = isDelistedOrUnAvailable(cartItem)
            // Membership follows the tag text, not isDelistedOrUnAvailable, so an item with
            // neither change but a tag other than "O" or "I" is not collected.
            if (getDelistedOrUnAvailableText(cartItem) != null)
                oosItems.add(cartItem)
            // Both price comparisons parse the prices as doubles after removePound, with "0.0" for
            // a missing price; for example, old "£2.50" and new "£2.00" give 2.5 > 2.0, so the
            // decrease text shows and the increase text stays hidden.
            EpoxyDeliveryImpactItemModel_()
                    .id("shelf item $index")
                    .title(getTitle(cartItem))
                    .imageUrl(getImageUrl(cartItem))
                    .seeAlternativeVisibility(if (!cartItem.allReplacementSkus.isNullOrEmpty() && !previewAmend) View.VISIBLE else View.GONE)
                    .productTitleViewVisibility(if (isDelistedOrUnAvailable || isPromoChangeItem(cartItem)) View.VISIBLE else View.GONE)
                    .unavailableOutOfStockText(getDelistedOrUnAvailableText(cartItem))
                    .offerTextChangedVisibility(if (isPromoChangeItem(cartItem)) View.VISIBLE else View.GONE)
                    .priceDecreaseTextVisibility(if (isPriceChangeItem(cartItem) && AsdaBaseUtils.removePound(cartItem.oldPrice
                                            ?: ZERO_SINGLE_SCALE).toDouble() > AsdaBaseUtils.removePound(cartItem.newPrice
                                            ?: ZERO_SINGLE_SCALE).toDouble()) View.VISIBLE else View.GONE)
                    .priceIncreaseTextVisibility(if (isPriceChangeItem(cartItem) && AsdaBaseUtils.removePound(cartItem.oldPrice
                                            ?: ZERO_SINGLE_SCALE).toDouble() < AsdaBaseUtils.removePound(cartItem.newPrice
                                            ?: ZERO_SINGLE_SCALE).toDouble()) View.VISIBLE else View.GONE)
                    .productInfoText(getProductInfoText(cartItem, context))
                    .priceInfoVisibility(if (isDelistedOrUnAvailable) View.VISIBLE else View.GONE)
                    .productNameAndAmountText(HtmlCompat.fromHtml(getPriceChangeText(cartItem), HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .productNameAndAmountVisibility(if (isPriceChangeItem(cartItem)) View.VISIBLE else View.GONE)
                    .priceInfoText(getPrice(cartItem))
                    .seeAlternativeOnClickListener(
                            OnModelClickListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> { _, _, _, _ ->
                                onSeeAlternatesClicked?.let { callback ->
                                    cartItem.allReplacementSkus?.joinToString()?.let { callback(it) }
                                }
                            }
                    )
                    .sdrsVisibility(getSDRSVisibility(cartItem, context))
                    .sdrsPriceInfo(getSDRSPriceInfo(cartItem))
                    .addTo(this)
        }
    }

    /**
     * Null when there is no sdrsPrice or no context; otherwise the price goes through
     * RestApiUtil.convertPriceToPence into the deposit string.
     */
    private fun getSDRSPriceInfo(cartItem: PriceChangeItem): String? {
        return cartItem.sdrsPrice?.let {
            context?.getString(R.string.sdrs_deposit_amount, RestApiUtil.convertPriceToPence(it))
        }
    }

    /**
     * Turns isSDRSItem into VISIBLE or GONE for the row.
     */
    private fun getSDRSVisibility(cartItem: PriceChangeItem, context: Context?): Int {
        return if (isSDRSItem(cartItem, context)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Gives disclaimer text only when a context exists, the customer is a loyalty customer and
     * hasStarProduct is true; otherwise null.
     */
    private fun getRewardsBannerVisibility(context: Context?): String? {
        return if (context != null && AsdaCXOConfig.bootstrapManager.isLoyaltyCustomer() && hasStarProduct) {
            context.getString(R.string.changes_to_preview_disclaimer)
        } else {
            null
        }
    }

    /**
     * Clothing items get empty text, as do all items when there is no cart map; otherwise the cart
     * entry's weight and price per unit are joined with a comma.
     */
    private fun getProductInfoText(cartItem: PriceChangeItem, context: Context?): String {
        return when {
            isClothingProduct(cartItem, context) -> {
                ""
            }
            cartItemMap != null -> {
                val map = cartItemMap[cartItem.skuid]
                "${map?.catalogInfo?.catalogItem?.weight},${map?.catalogInfo?.catalogPriceInfo?.priceInfo?.pricePerUom}"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Maps deliveryImpactTag "O" to out-of-stock text and "I" to unavailable text; any other tag,
     * or a null context, gives null.
     */
    private fun getDelistedOrUnAvailableText(cartItem: PriceChangeItem): String? {
        return when (cartItem.deliveryImpactTag) {
            "O" -> context?.getString(R.string.out_of_stock_text)
            "I" -> context?.getString(R.string.unavailable_text)
            else -> null
        }
    }

    /**
     * Decided by elimination only: the item has neither a price change nor a promotion change.
     */
    private fun isDelistedOrUnAvailable(cartItem: PriceChangeItem) = !isPriceChangeItem(cartItem) && !isPromoChangeItem(cartItem)

    /**
     * A price change needs both oldPrice and newPrice to be non-empty.
     */
    private fun isPriceChangeItem(cartItem: PriceChangeItem) = !(cartItem.oldPrice.isNullOrEmpty() || cartItem.newPrice.isNullOrEmpty())

    /**
     * A promotion change needs either oldPromotion or newPromotion to be non-empty.
     */
    private fun isPromoChangeItem(cartItem: PriceChangeItem) = !(cartItem.oldPromotion.isNullOrEmpty() && cartItem.newPromotion.isNullOrEmpty())

    /**
     * Looks for a name in this order: catalog item name, then cartDescription, then itemName;
     * equal prices give an empty string.
     */
    private fun getPriceChangeText(cartItem: PriceChangeItem): String {
        var nameText: String? = null
        cartItemMap?.let {
            val map = it[cartItem.skuid]
            nameText = map?.catalogInfo?.catalogItem?.name
            if (nameText == null) {
                nameText = map?.cartDescription
            }
        }
        // Fall back to the item's own name when the cart has no name for it
        if (nameText == null) nameText = cartItem.itemName
        // For example, old "£1.00" and new "£1.20" give 1.0 < 1.2, so the increase text is built
        // with both prices passed through addPoundIfNecessary.
        return if (AsdaBaseUtils.removePound(cartItem.oldPrice ?: ZERO_SINGLE_SCALE).toDouble() < AsdaBaseUtils.removePound(cartItem.newPrice ?: ZERO_SINGLE_SCALE).toDouble()) {
            "$nameText${context?.getString(R.string.single_space)}${context?.getString(R.string.price_increase_text, RestUtils.addPoundIfNecessary(cartItem.oldPrice.orEmpty()), RestUtils.addPoundIfNecessary(cartItem.newPrice.orEmpty()))}"
        } else if (AsdaBaseUtils.removePound(cartItem.oldPrice ?: ZERO_SINGLE_SCALE).toDouble() > AsdaBaseUtils.removePound(cartItem.newPrice ?: ZERO_SINGLE_SCALE).toDouble()) {
            "$nameText${context?.getString(R.string.single_space)}${context?.getString(R.string.price_decrease_text, RestUtils.addPoundIfNecessary(cartItem.oldPrice), RestUtils.addPoundIfNecessary(cartItem.newPrice))}"
        } else {
            ""
        }
    }

    /**
     * When a cart map exists, the fallback is cartDescription and never itemName; itemName is used
     * only when cartItemMap is null.
     */
    private fun getTitle(cartItem: PriceChangeItem): String {
        return cartItemMap?.let {
            val map = it[cartItem.skuid]
            val name = map?.catalogInfo?.catalogItem?.name
            name ?: "${map?.cartDescription}"
        } ?: "${cartItem.itemName}"
    }

    /**
     * With no cart map, the site config host and the item's own image id are used; otherwise both
     * come from the cart entry's catalog images.
     */
    private fun getImageUrl(cartItem: PriceChangeItem): String {
        return if (cartItemMap == null) {
            RestUtils.composeScene7ImageUrl(AsdaCXOConfig.bootstrapManager.getSiteConfig().scene7Host, cartItem.scene7Id, false)
        } else {
            val map = cartItemMap[cartItem.skuid]
            RestUtils.composeScene7ImageUrl("${map?.catalogInfo?.catalogItem?.catalogImages?.scene7Host}",
                    map?.catalogInfo?.catalogItem?.catalogImages?.scene7Id, false)
        }
    }

    /**
     * Empty when cartItemMap is null; otherwise it is the cart entry's cost as a string, with a
     * pound sign added if needed.
     */
    private fun getPrice(cartItem: PriceChangeItem): String {
        return cartItemMap?.let {
            val map = it[cartItem.skuid]
            RestUtils.addPoundIfNecessary(map?.cartItemCost.toString())
        } ?: ""
    }

    private fun isClothingProduct(item: PriceChangeItem, context: Context?) =
            context != null && item.isClothingProduct()

    /**
     * An SDRS row shows only with a context, an SDRS item and the SDRS feature enabled.
     */
    private fun isSDRSItem(item: PriceChangeItem, context: Context?) =
            context != null && item.isSdrsItem && AsdaCXOConfig.featureSettingManager.isSDRSEnabled(context)
}

package com.zalmelix.android.cxo

import android.content.Context
import android.view.View
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView.PromoType
import com.zalmelix.android.products.ui.utils.LinkSaveUtils
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.Cart.CartItems
import com.zalmelix.android.restapi.service.data.cart.Cart.CatalogPromotion
import com.zalmelix.android.restapi.utils.RestApiUtil
import java.util.Locale

/**
 * This class is to define all commonly used functions for displaying trolley related items
 */
object TrolleyUtils {

    //Promo attributes
    private const val PROMO_OFFER_TYPE = "promoOfferType"
    private const val PROMO_DETAILS = "promoDetails"
    private const val OFFER_LINKSAVE_11 = "11"
    private const val OFFER_LINKSAVE_12 = "12"

    /**
     * Get promo offer type details or promo details from linksave
     *
     * @param cartItem cart item instance
     * @param promoAttribute promo attribute
     * @return promo attribute string
     */
    fun getPromoDetails(cartItem: CartItems?, promoAttribute: String): String {
        // Brand powered discount items return their own description whatever promoAttribute is
        // asked for.
        if (cartItem != null && cartItem.isBrandPoweredDiscountItem()) {
            return cartItem.bpdDescription
        }
        return when (promoAttribute) {
            PROMO_OFFER_TYPE -> cartItem?.let { getItemPromotion(it) }?.linksave?.promoOfferType
            PROMO_DETAILS -> cartItem?.let { getItemPromotion(it) }?.linksave?.promoDetail
            else -> ""
        }.orEmpty()
    }

    /**
     * Get promotion text from CartItems
     *
     * @return promo type
     */
    fun getPromotion(cartItem: CartItems?): String? {
        val catalogPromotion = cartItem?.let { getItemPromotion(it) }
        return when {
            // A free sample with a linksave gets no promotion text at all, and this check runs
            // before bundle and rollback, so it overrides both.
            catalogPromotion?.linksave != null
                    && cartItem?.isFreeSample == true -> null

            // Bundle is checked before rollback and base promotion, so a bundled item reports
            // "bundle" even when its catalog promotion carries a rollback.
            cartItem?.bundle == true -> "bundle"

            catalogPromotion?.Rollback != null -> "rollback"

            catalogPromotion?.basePromotion != null -> catalogPromotion.basePromotion?.itemPromoType
            else -> null
        }
    }

    /**
     * Get the Text for missing promotions
     *
     * @return String -Text
     */
    fun getTextForBanner(cartItem: CartItems, context: Context?): String {
        // Linksave offer types "11" and "12" always show the generic missing-items text, whatever
        // promoMissingCount holds.
        if (OFFER_LINKSAVE_11 == getItemPromotion(cartItem)?.linksave?.promoOfferType
            || OFFER_LINKSAVE_12 == getItemPromotion(cartItem)?.linksave?.promoOfferType
        ) {
            // With a null context the safe call gives null and toString() turns it into the
            // literal text "null", not an empty string.
            return context?.getString(R.string.promo_missing_some_items).toString()
        }
        val promoMissingCount = cartItem.itemPromoDetails?.promoMissingCount
        return when {
            // A count of zero shows the generic text rather than a count of zero; a null count, or
            // no itemPromoDetails, gives an empty string.
            promoMissingCount == 0 -> context?.getString(R.string.promo_missing_some_items)
                .toString()

            promoMissingCount != null -> context?.getString(
                R.string.promo_missing_count,
                promoMissingCount
            ).toString()

            else -> ""
        }
    }

    /**
     * Get visibility value for promotion banner based on linksave and missing promo count.
     *
     * @param cartItem cart item instance
     * @return visibility
     */
    fun getPromoBannerVisibilityForItem(cartItem: CartItems): Int {
        return when {
            cartItem.isFreeSampleOrBrandPoweredDiscountItem ->
                View.GONE

            getItemPromotion(cartItem)?.linksave == null ->
                View.GONE

            // Zero missing means the promotion is already complete, so the banner hides; a null
            // itemPromoDetails or a null count leaves it visible.
            cartItem.itemPromoDetails!=null && cartItem.itemPromoDetails?.promoMissingCount == 0 ->
                View.GONE

            else -> View.VISIBLE
        }
    }

    /**
     * Get promotion title visibility for item
     *
     * @param cartItem cart item instance
     * @return visibility
     */
    fun getPromoTitleVisibilityForItem(cartItem: CartItems): Int {
        return when {
            // Free sample and brand powered discount items always show the title, even with no
            // linksave promoId.
            cartItem.isFreeSampleOrBrandPoweredDiscountItem ->
                View.VISIBLE

            getItemPromotion(cartItem)?.linksave?.promoId == null ->
                View.GONE

            else -> View.VISIBLE
        }
    }

    /**
     * Get CatalogPromotion object from CartItems matching the item's sku id
     *
     * @param cartItem cart item instance
     * @return promo object based on sku id
     */
    fun getItemPromotion(cartItem: CartItems): CatalogPromotion? {
        // Only the promotion whose skuId equals the item's skuId counts; with no match or an empty
        // list the result is null.
        return cartItem.catalogInfo?.catalogPromotion?.firstOrNull { it.skuId == cartItem.skuId }
    }

    /**
     * Get rewards text.
     *
     * @param item cart item
     * @param context context.
     * @return rewards text.
     */
    fun rewardsText(item: CartItems, context: Context?): String? {
        return if (isRewardItem(item, context)) {
            context?.getString(R.string.asda_rewards_star_product)
        } else {
            null
        }
    }

    /**
     * Check item is star product.
     */
    fun isRewardItem(item: CartItems, context: Context?): Boolean {
        // Without a context no text can be shown, so the item is never treated as a reward item.
        context ?: return false
        val catalogPromotion = getItemPromotion(item)
        // An item is a reward item only with no linksave promoId, not a free sample, no real base
        // promotion and a star points value.
        if (catalogPromotion?.linksave?.promoId == null && !item.isFreeSample) {
            val basePromotion = catalogPromotion?.basePromotion
            val itemPromoType = basePromotion?.itemPromoType?.lowercase()
            // A base promotion whose type reads "no promo" in any letter case counts as absent, so
            // a star product can still qualify.
            val isBasePromotion = (basePromotion != null && itemPromoType != "no promo")
            val isStarProduct = (catalogPromotion?.starProduct?.star_points != null)
            if (!isBasePromotion && isStarProduct) {
                return true
            }
        }
        return false
    }

    /**
     * Get the loyalty reward type of the item, "star" by default.
     */
    fun getRewardsType(item: CartItems, context: Context?): String {
        val catalogPromotion = getItemPromotion(item)
        var rewardType = "star"
        if (context != null) {
            if (AsdaCXOConfig.featureSettingManager.isLoyaltyPhase2Enabled(context)) {
                if (catalogPromotion != null) {
                    // The elvis return exits with "star" when the star product or its
                    // loyaltyPromoType is null, so rewardType only changes when a non-null type is
                    // present; "star" also stands when context is null or the phase 2 flag is off.
                    rewardType = catalogPromotion.starProduct?.loyaltyPromoType?.lowercase()
                        ?: return rewardType
                }
            }
        }
        return rewardType
    }


    /**
     * To check if star product is present in cart
     *
     * @param items items
     * @return boolean
     */
    fun hasStarProductInCart(items: List<CartItems?>?): Boolean {
        return items?.any {
            // Unlike getItemPromotion, this looks only at the first catalog promotion without
            // matching skuId, so a star product later in the list is not found.
            it?.catalogInfo?.catalogPromotion?.firstOrNull()?.starProduct != null
        } == true
    }


    /**
     * Get promo banner type based on the promotion applied
     *
     * @param item item
     * @return promo banner type
     */
    fun getTrolleyPromotion(item: CartItems): PromoType {
        if (item.isFreeSample) {
            return PromoType.PROMO_OFFER_UNDEFINED
        }
        val trolleyItemPromotion = getPromotion(item)
        // Locale.ROOT keeps the lowercase mapping the same on every device locale before the
        // banner type lookup.
        val promoTypeString = trolleyItemPromotion?.lowercase(Locale.ROOT)
        return LinkSaveUtils.getPromoBannerViewType(promoTypeString, item)
    }

    /**
     * Get bundle text for you save
     *
     * @param item cart item instance
     * @param context context
     * @return bundle text
     */
    fun getBundleText(item: CartItems, context: Context?): String? {
        return item.itemCost?.itemDiscount?.toString()?.let {
            context?.getString(
                R.string.you_save_bundle, RestUtils.addPoundIfNecessary(it)
            )
        }
    }

    /**
     * Get bundle item total cost text.
     *
     * @param item cart item instance
     * @return cxo bundle item cost text.
     */
    fun getBundlePriceCut(item: CartItems): String = RestUtils.addPoundIfNecessary((item.itemCost?.totalCost
        ?: 0.0).toString())

    /**
     * Get bundle item cost after discount text.
     *
     * @param item cart item instance
     * @return bundle price text
     */
    fun getBundlePrice(item: CartItems): String {
        // A missing cost is shown as 0.0 passed to addPoundIfNecessary rather than hidden.
        return RestUtils.addPoundIfNecessary((item.itemCost?.itemCostAfterDiscount
            ?: 0.0).toString())
    }

    /**
     * To manage visibility of bundle deal details
     *
     * @param item item
     * @param context  context
     */
    fun isBundleDiscountAvailable(item: CartItems, context: Context?): Int {
        return if (item.bundle == true && context != null) {
            // Visible only for bundle items with a non-empty bundleDiscount; null and empty both
            // hide the details.
            if (item.catalogInfo?.catalogPriceInfo?.bundleDiscountInfo?.bundleDiscount.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
    }

    /**
     * Get SDRS deposit price text for the item
     *
     */
    fun getSDRSPrice(item: CartItems, context: Context?): String? {
        val sdrsPrice = item.sdrsPrice
        return if (context != null && item.isSDRS == true && sdrsPrice != null && AsdaCXOConfig.featureSettingManager.isSDRSEnabled(
                context
            )
        ) {
            // When convertPriceToPence gives null the whole text is null, so no deposit label
            // appears without a price.
            RestApiUtil.convertPriceToPence(sdrsPrice)
                ?.let { "+$it ${context.getString(R.string.sdrs_deposit_label)}" }
        } else null
    }

    /**
     * To manage visibility of sdrs deal details
     *
     * @param item item
     * @param context  context
     */
    fun isSDRSItemVisibility(item: CartItems, context: Context?): Int {
        return if (context != null && item.isSDRS == true && AsdaCXOConfig.featureSettingManager.isSDRSEnabled(context)) View.VISIBLE else View.GONE
    }

    /**
     * Show Food to order Amend cutoff message when an order is being amended and the item is a
     * Food To Order item past its amend cutoff
     *
     */
    fun showFtoAmendCutOffMessage(item: CartItems, context: Context?): Boolean {
        // The amend state is read from the shared CartManager instance, not from the item.
        return CartManager.getInstance().isOrderBeingAmended() && isCXOFTOItem(item, context)
                && item.catalogInfo?.catalogItem?.ftoAmendCutoff == true
    }

    /**
     * Check cart item is Food To Order item or not
     *
     */
    fun isCXOFTOItem(item: CartItems, context: Context?): Boolean {
        val isFoodToOrderItem = item.catalogInfo?.catalogItem?.isFTOItem ?: false
        // FTO items count only while the Food To Order feature is on, and never with a null
        // context.
        return isFoodToOrderItem && context?.let { AsdaCXOConfig.featureSettingManager.isFoodToOrderEnabled(it) } ?: false
    }
}

/*
 * Works out promotion values for product display: how many more items a promotion's next reward
 * needs, taken from the current cart, and which sticker or banner type a promotion maps to. The
 * count reads one of two cart sources, chosen by a feature setting. The two mapping functions only
 * look at the promotion's type text and offer code. The banner mapping tries the type text before
 * the offer code.
 */
@file:JvmName("ProductUtils")

package com.zalmelix.android.utils

import android.content.Context

import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.designlibrary.DesignConfig
import com.zalmelix.android.products.ui.promos.view.AsdaMeatStickerView
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.restapi.app.shop.PromotionInfo
import com.zalmelix.android.restapi.service.data.ShelfItem
import com.zalmelix.android.restapi.service.data.cart.Cart
import java.util.Locale

/**
 * Get the remaining quota to ready for the next reward of the given promotion.
 *
 * @param promoId Id of the promotion we want the value for.
 * @param productId (optional) productId to get the missing promo count only for particular product.
 *        The cart search stops once the target product is found.
 * @return return the missing count, or -1 for a given product that is not found or has no pending promo.
 */
fun getMissingCount(context: Context?, promoId: String?, productId: String?): Int {
    // Starts at 0, so a missing cart or no matching items yields 0 in the search over all items.
    var missingCount = 0
    // A null context or a disabled setting sends the call to the other cart source.
    if (context != null && FeatureSettings.isCXOMigrationEnabled(context)) {
        CartManager.getInstance()?.cartItems?.let { cartItems ->
            if (productId.isNullOrEmpty()) {
                // Keeps the largest missing count among items of this promotion, and items without
                // promo details count as 0. For example, counts 2, 0 and 3 give 3.
                cartItems.asSequence().filter { promoId == it.itemPromoDetails?.promoId }
                    .map { it.itemPromoDetails?.promoMissingCount.orZero() }
                    .filter { it > missingCount }.forEach { missingCount = it }
            } else {
                // Stays -1 if the product is not in the cart or has no promo details.
                missingCount = -1
                cartItems.firstOrNull { it.skuId == productId }
                    ?.let {
                        it.itemPromoDetails?.apply {
                            missingCount = promoMissingCount.orZero()
                            // A count of 0 becomes -1 only when the promotion is not applied, so
                            // an applied promotion with nothing missing returns 0.
                            if (!isPromoApplied) {
                                if (missingCount == 0) {
                                    missingCount = -1
                                }
                            }
                        }
                    }
            }
        }
    } else {
        // This path ignores productId and skips items that ShelfItem.isAvailable rejects, and the
        // largest count wins as above.
        com.zalmelix.android.service.base.CartManager.get(context).getCartItems()?.let { cartItems ->
            (cartItems).asSequence()
                .filter { cartItem -> promoId == cartItem.promoId &&
                        ShelfItem.isAvailable(cartItem.availability) }
                .map { it.getPromoMissingCount() }
                .filter { it > missingCount }
                .forEach { missingCount = it }
        }
    }
    return missingCount
}

fun getMeatStickerViewType(promotionInfo: PromotionInfo): AsdaMeatStickerView.PromoType {
    // A null or blank offer code falls straight through to the undefined type.
    if (promotionInfo.data?.promoOfferTypeCode.isNullOrBlank().not()) {
        when (promotionInfo.data.promoOfferTypeCode) {
            "13" -> return AsdaMeatStickerView.PromoType.PROMO_OFFER_TYPE_13
            "8" -> return AsdaMeatStickerView.PromoType.PROMO_OFFER_TYPE_9B
            "9B" -> return AsdaMeatStickerView.PromoType.PROMO_OFFER_TYPE_9B
            "15" -> return AsdaMeatStickerView.PromoType.PROMO_OFFER_TYPE_15
        }
    }
    return AsdaMeatStickerView.PromoType.PROMO_OFFER_UNDEFINED
}

fun getBannerViewType(promotionInfo: PromotionInfo): AsdaPromoBannerView.PromoType {
    // A blank type, or "no promo" in any letter case, skips the type-text lookup.
    if (promotionInfo.data?.promoType.isNullOrBlank().not()
        && promotionInfo.data?.promoType.equals("no promo", true).not()
    ) {
        when (promotionInfo.data.promoType.lowercase(Locale.getDefault())) {
            "price drop" -> return if (DesignConfig.isNewPriceDropEnabled()) {
                AsdaPromoBannerView.PromoType.PROMO_TYPE_PRICE_DROP
            } else {
                AsdaPromoBannerView.PromoType.PROMO_OFFER_UNDEFINED
            }

            "rollback" -> return AsdaPromoBannerView.PromoType.PROMO_TYPE_ROLLBACK
            "bundle" -> return AsdaPromoBannerView.PromoType.PROMO_TYPE_BUNDLE
            "out of stock" -> return AsdaPromoBannerView.PromoType.PROMO_TYPE_OUT_OF_STOCK
            "new" -> return AsdaPromoBannerView.PromoType.PROMO_TYPE_NEW
            "asda price" -> return AsdaPromoBannerView.PromoType.PROMO_TYPE_ASDA_PRICE
        }
    }
    // Reached when the type text is blank, "no promo" or unmatched. For example, type "Special"
    // with code "11" gives PROMO_OFFER_TYPE_11.
    when (promotionInfo.data?.promoOfferTypeCode) {
        "11" -> return AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_11
        "8" -> return AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_8
        "12" -> return AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_12
        "13" -> return AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_13
    }
    // Any other or null offer code ends here.
    return AsdaPromoBannerView.PromoType.PROMO_OFFER_UNDEFINED
}

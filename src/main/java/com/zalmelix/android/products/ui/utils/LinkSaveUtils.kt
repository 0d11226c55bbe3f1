/*
 * Maps a promotion string and an optional cart item to the banner type shown for a product. Flags
 * on the item win over the string, and anything unrecognised falls back to PROMO_OFFER_UNDEFINED.
 */
package com.zalmelix.android.products.ui.utils

import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView.PromoType
import com.zalmelix.android.restapi.service.data.cart.Cart

/**
 * This util class used to get promoProduct type.
 */
object LinkSaveUtils {

    /**
     * Returns [AsdaPromoBannerView.PromoType] based on [promoType] string and [item]
     */
    fun getPromoBannerViewType(promoType: String?, item: Cart.CartItems? = null): PromoType = when {
        // A free sample is checked before a brand-powered discount, so an item that is both shows
        // as a free sample, whatever promoType says.
        item?.isFreeSample == true -> PromoType.PROMO_TYPE_FREE_SAMPLE
        item?.isBrandPoweredDiscountItem() == true -> PromoType.PROMO_TYPE_BRAND_POWERED_DISCOUNT
        // Null or empty text is undefined; other text must match exactly, so "Sale" or "sale "
        // also fall through to undefined.
        promoType.isNullOrEmpty() -> PromoType.PROMO_OFFER_UNDEFINED
        else -> when (promoType) {
            "sale" -> PromoType.PROMO_TYPE_SALE
            "asda price" -> PromoType.PROMO_TYPE_ASDA_PRICE
            "new" -> PromoType.PROMO_TYPE_NEW
            "13" -> PromoType.PROMO_OFFER_TYPE_13
            "12" -> PromoType.PROMO_OFFER_TYPE_12
            "11" -> PromoType.PROMO_OFFER_TYPE_11
            "8" -> PromoType.PROMO_OFFER_TYPE_8
            "out of stock" -> PromoType.PROMO_TYPE_OUT_OF_STOCK
            "rollback" -> PromoType.PROMO_TYPE_ROLLBACK
            "bundle" -> PromoType.PROMO_TYPE_BUNDLE
            "price drop" -> PromoType.PROMO_TYPE_PRICE_DROP
            else -> PromoType.PROMO_OFFER_UNDEFINED
        }
    }
}

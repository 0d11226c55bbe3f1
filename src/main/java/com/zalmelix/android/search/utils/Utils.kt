package com.zalmelix.android.search.utils

import android.content.Context
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.R
import com.zalmelix.android.search.model.TypeAheadResult.Payload.AutoSuggestionItem

/**
 * Helpers of the search overlay: build mode, first-time-offer and rewards checks of a suggested
 * product, the promo that its row shows, and the shelf item that opens its product details.
 */
fun isDebug(): Boolean = AsdaSearchConfig.isDev

/** A first-time-offer product is one of the site config's FTO skus. */
fun isFtoItem(context: Context, skuId: String?): Boolean =
    skuId != null && AsdaBaseCoreConfig.bootstrapManager.getBootStrapResponse()?.data?.siteConfig?.ftoSkus?.contains(skuId) == true

fun isStarEACProduct(item: AutoSuggestionItem): Boolean =
    item.loyaltyPromoType.equals(AsdaSearchConfig.application.getString(R.string.star_product_key), ignoreCase = true)

/** Super-star products are shown only while loyalty phase 2 is on. */
fun isSuperStarProduct(item: AutoSuggestionItem): Boolean =
    AsdaSearchConfig.featureSettingManager.isLoyaltyPhase2Enabled(AsdaSearchConfig.application) &&
        item.loyaltyPromoType.equals(AsdaSearchConfig.application.getString(R.string.super_star_product_key), ignoreCase = true)

/**
 * The promo a row shows: free samples and brand discounts rank first, then a rewards offer, then
 * the row's other promos ("promo").
 */
fun getPromoTypeByRanking(item: AutoSuggestionItem, bannerViewType: AsdaPromoBannerView.PromoType): String =
    when {
        bannerViewType == AsdaPromoBannerView.PromoType.PROMO_TYPE_FREE_SAMPLE ||
            bannerViewType == AsdaPromoBannerView.PromoType.PROMO_TYPE_BRAND_POWERED_DISCOUNT -> "promo"
        isSuperStarProduct(item) || isStarEACProduct(item) -> "rewards"
        else -> "promo"
    }

/** The shelf item that product details open with, from a suggested product. */
fun convertToShelfItem(item: AutoSuggestionItem): ShelfListItem =
    ShelfListItem().apply {
        id = item.skuId
        cin = item.cin
        title = item.skuName
        weight = item.weight
        priceToDisplay = item.price
        pricePerUOM = item.pricePerUOM
        imageURL = item.imageURL
        avgWeight = item.avgWeight
        wasPrice = item.wasPrice
        deptId = item.deptId
        deptName = item.deptName
        maxQty = item.maxQty
        salePrice = item.salePrice
        onSale = item.onSale == true
        futureItemText = item.futureItemText
    }

/*
 * Checks whether a CMS zone is a product detail placeholder, and sends analytics impressions for a
 * single product detail item. Each send method first builds a one-element product list at position
 * 1, but only when the item qualifies. It then tracks an event only if that list is non-empty. The
 * shared context fields come from fixed additionalInfo keys and default to empty strings. No event
 * is sent when the tracker is null.
 */
package com.zalmelix.android.products.ui.detail.view

import com.zalmelix.android.analytics.events.BrandPoweredDiscountEvent
import com.zalmelix.android.analytics.events.PersonalisedSamplesImpressionEvent
import com.zalmelix.android.analytics.model.AnalyticsProductItem
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp

class PDPViewProviderHelper {

    fun isValidZone(zone: Zone?): Boolean {
        // A null zone passes a null type to ZoneType.get, so the result depends on how that lookup
        // treats null.
        return ZoneType.get(zone?.type) == ZoneType.PDPPLACEHOLDER
    }

    fun sendPersonalisedSamplesImpression(item: IroProductDetailsPdp.Items, additionalInfo: Map<String, Any>) {
        val analyticsProductItems = ArrayList<AnalyticsProductItem>()
        // Because the free-sample flag is checked again here, calling this method for a non-sample
        // item sends nothing.
        if (item.isFreeSample) {
            // productId comes from cin and is empty when missing. The HFSS flag becomes "true",
            // "false" or "undefined", and the rewards flag is taken from the first promotion's
            // loyalty promo type.
            analyticsProductItems.add(
                AnalyticsProductItem(
                    productId = item.item?.cin.orEmpty(),
                    productPosition = 1,
                    isPersonalisedSample = item.isFreeSample,
                    isClothingProduct = item.item?.isClothingProduct ?: false,
                    isAsdaRewardsProduct = AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(
                        item.promotionInfo?.getOrNull(0)?.asdaRewards?.loyaltyPromoType.orEmpty()
                    ),
                    isHFSSProduct = item.item?.isHfss?.toString() ?: "undefined"
                )
            )
        }
        // Sending only if there are samples
        if (analyticsProductItems.isNotEmpty()) {
            // isFreeSampleActive is true exactly when getFreeSampleIdFromCart returns null or an
            // empty string.
            AsdaBaseCoreConfig.tracker?.trackEvent(
                PersonalisedSamplesImpressionEvent(
                    catMerch = additionalInfo["categoryMerchandising"]?.toString() ?: "",
                    section = additionalInfo["M10N_SECTION"]?.toString()
                        ?: "",
                    isFreeSampleActive = AsdaCMSConfig.productManager.getFreeSampleIdFromCart().isNullOrEmpty(),
                    taxonomyName = additionalInfo["taxonomyName"]?.toString() ?: "",
                    taxonomyLevel = additionalInfo["taxonomyLevel"]?.toString() ?: "",
                    products = analyticsProductItems
                )
            )
        }
    }

    fun sendBPDImpression(item: IroProductDetailsPdp.Items, additionalInfo: Map<String, Any>) {
        val analyticsProductItems = ArrayList<AnalyticsProductItem>()
        // This repeats the caller's eligibility check, so the method is a no-op for items that are
        // not brand-powered discounts.
        if (AsdaCMSConfig.productManager.isBrandPoweredDiscountItem(item.samplePromoType)
        ) {
            // Unlike the sample impression, productId here comes from itemId. discountValue is the
            // first space-separated token of bpdDescription, so "20% off" gives "20%".
            analyticsProductItems.add(
                AnalyticsProductItem(
                    productId = item.itemId.orEmpty(),
                    productPosition = 1,
                    discountType = when {
                        // Eligible promo types other than these two produce a null discountType.
                        item.samplePromoType == "BPD_PERCENT_OFF" -> "Percentage"
                        item.samplePromoType == "BPD_AMOUNT_OFF" -> "Amount"
                        else -> null
                    },
                    discountValue = item.bpdDescription?.split(" ")?.firstOrNull(),
                    isBrandPowered = true,
                    isHFSSProduct =  item.item?.isHfss?.toString() ?: "undefined"
                )
            )
        }
        // Sending only if there is any BPD item
        if (analyticsProductItems.isNotEmpty()) {
            // Unlike the sample event, this one carries no free-sample flag.
            AsdaBaseCoreConfig.tracker?.trackEvent(
                BrandPoweredDiscountEvent(
                    catMerch = additionalInfo["categoryMerchandising"]?.toString() ?: "",
                    section = additionalInfo["M10N_SECTION"]?.toString()
                        ?: "",
                    taxonomyName = additionalInfo["taxonomyName"]?.toString() ?: "",
                    taxonomyLevel = additionalInfo["taxonomyLevel"]?.toString() ?: "",
                    products = analyticsProductItems
                )
            )
        }
    }
}

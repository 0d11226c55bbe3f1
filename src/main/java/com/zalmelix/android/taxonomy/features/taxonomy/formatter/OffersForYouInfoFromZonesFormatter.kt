/*
 * Builds OffersForYouInfo analytics from a page's CMS zones. format keeps only product-listing
 * zones that are marked as placement offers; when taxonomyType equals "Offers For You" (ignoring
 * case), every product-listing zone qualifies. It uses the first such zone, collects items that
 * have a cin with their clothing, rewards and HFSS flags, and adds the zone's strategy, placement
 * and propensity data.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.formatter

import com.zalmelix.android.analytics.info.OffersForYouInfo
import com.zalmelix.android.analytics.model.AnalyticsP13ProductItem
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Zone

class OffersForYouInfoFromZonesFormatter {
    private val SEPARATOR = ","

    fun format(input: List<Zone>?, taxonomyType: String?): OffersForYouInfo? {

        if (input == null)
            return null

        val targetOfferForYouZones = input.filter {
            listOf(ZoneType.PRODUCT_LISTING.value).contains(it.type) &&
                    (it.configs?.p13n?.is_placement_offers == true ||
                            "Offers For You".equals(taxonomyType, true))
        }

        // Only the first matching zone is used; when no zone matches, the result is null.
        val targetOfferForYouZone = targetOfferForYouZones.getOrNull(index = 0) ?: return null

        val itemsList = targetOfferForYouZone.configs?.products?.items
        val productList = arrayListOf<AnalyticsP13ProductItem>()

        itemsList?.forEach { item ->
            val cin = item.item?.cin
            // Items without a cin are left out of productList but still counted in the final item
            // count. For example, 5 non-null items with 2 missing a cin give 3 products and a
            // count of 5.
            if (!cin.isNullOrEmpty()) {
                val productCin = item.item?.cin ?: ""
                val isClothingProduct = item.item?.isClothingProduct ?: false

                val isRewardProduct = AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(
                    item.promotionInfo?.getOrNull(0)?.asdaRewards?.loyaltyPromoType.orEmpty()
                )
                val isHfss = item.item?.isHfss?.toString() ?: "undefined"
                productList.add(
                    AnalyticsP13ProductItem(
                        productCin,
                        isClothingProduct,
                        isRewardProduct,
                        isHfss
                    )
                )
            }
        }

        // The propensity flag comes from the zone's p13n config and defaults to false, but it is
        // always true on the Offers For You taxonomy.
        var isPropensity = targetOfferForYouZone.configs?.p13n?.is_propensity_strategy ?: false
        if (("Offers For You".equals(taxonomyType, true))) {
            isPropensity = true
        }

        // A null taxonomyType is sent as an empty string, and missing product items give a count
        // of 0.
        return OffersForYouInfo(
            productList,
            targetOfferForYouZone.configs?.p13n?.strategyId,
            targetOfferForYouZone.configs?.p13n?.strategyMessage,
            targetOfferForYouZone.configs?.p13n?.placementId,
            taxonomyType.orEmpty(),
            isPropensity,
            targetOfferForYouZone.configs?.products?.items?.filterNotNull()?.size.orZero()
        )
    }
}

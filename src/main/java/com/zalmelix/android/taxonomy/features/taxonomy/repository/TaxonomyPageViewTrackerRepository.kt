/*
 * Builds and sends the page view event for a browsed taxonomy page. It takes the page name from
 * the taxonomy id or the taxonomy parts and formats it. It turns the listed items into analytics
 * products with positions counted from one, then adds store, banner, taxonomy and search details
 * before tracking.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.repository

import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.model.AnalyticsProductItem
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.taxonomy.features.taxonomy.formatter.TaxonomyPageNameFormatter
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageViewInfoModel

class TaxonomyPageViewTrackerRepository : BaseTaxonomyRepository() {

    fun execute(pageViewInfoModel: TaxonomyPageViewInfoModel) {
        // The id wins when set; otherwise a null analytics taxonomy is dropped and a null atomic
        // part becomes empty, so ("aisle", null) gives "aisle : ".
        val taxonomyName =
            pageViewInfoModel.taxonomyId
                ?: arrayOf(pageViewInfoModel.analyticsTaxonomy, pageViewInfoModel.atomicTaxonomy.orEmpty())
                    .filterNotNull()
                    .joinToString(" : ")

        val products = mutableListOf<AnalyticsProductItem>()
        // Items keep their list order and position is the index plus one, so the first item is
        // position 1; a missing item gives an empty product id.
        pageViewInfoModel.eventModel?.itemsList?.forEachIndexed { index, it ->
            val cin = it.item?.cin.orEmpty()
            val isClothingProduct = it.item?.isClothingProduct ?: false
            // Only the first promotion's loyalty type decides the rewards flag, and with no
            // promotion an empty string is checked.
            val isAsdaRewardProduct =
                AsdaBaseCoreConfig.productManager
                    .getIsAsdaRewardsProduct(it.promotionInfo?.getOrNull(0)?.asdaRewards?.loyaltyPromoType.orEmpty())
            // A missing HFSS flag is sent as the text "undefined".
            products.add(
                AnalyticsProductItem(
                    productId = cin,
                    productPosition = index + 1,
                    isClothingProduct = isClothingProduct,
                    isAsdaRewardsProduct = isAsdaRewardProduct,
                    isHFSSProduct = it.item?.isHfss?.toString() ?: "undefined",
                ),
            )
        }

        val tayTonomyUtil = TaxonomyPageNameFormatter()

        val pageName = tayTonomyUtil.format(taxonomyName)

        // The formatted page name also fills categoryMerchandising, and the store id is read from
        // the service's session metadata when the event is built.
        val pageViewEvent =
            PageViewEvent(
                pageName,
                pageViewInfoModel.section,
                pageViewInfoModel.section,
            )
                .putString("storeId", getService().lastStoreIdFromSessionMetadata)
                .putString("bannerInfo", pageViewInfoModel.eventModel?.bannerIds)
                .putString("taxonomyType", pageViewInfoModel.analyticsTaxonomy)
                .putString(
                    "taxonomyName",
                    pageViewInfoModel.atomicTaxonomy?.let { tayTonomyUtil.format(it) },
                )
                .putString("categoryMerchandising", pageName)
                .putString("previousModule", pageViewInfoModel.previousModule)
                .putString("searchTerm", pageViewInfoModel.searchTerm)
                .putString(
                    "risSearchPosition",
                    pageViewInfoModel.risSearchPosition,
                )
                .putArray("products", products.toTypedArray())

        getTracker().trackPageView(pageViewEvent)
    }
}

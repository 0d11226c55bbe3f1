/*
 * Sends one offers-for-you impression event for a browsed taxonomy page, but only when the page
 * has a category type and personalised products to show.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.repository

import com.zalmelix.android.analytics.events.OffersForYouImpressionEvent
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyOffersInfoModel

class TaxonomyOffersForYouImpressionTrackerRepository : BaseTaxonomyRepository() {

    fun execute(offersInfoModel: TaxonomyOffersInfoModel) {
        // Each guard returns silently, so a missing category type, event model or offers info, or
        // an empty product list, tracks nothing.
        if (offersInfoModel.catType == null) return
        val eventModel = offersInfoModel.eventModel ?: return
        val offersForYouInfo = eventModel.offersForYouInfo ?: return
        if (offersForYouInfo.p13nProducts.isNullOrEmpty()) return
        // The page name is the taxonomy id when present, or else "type : name", for example "aisle
        // : bread".
        val analyticEvent =
            OffersForYouImpressionEvent(
                offersForYouImpressionInfo = eventModel.offersForYouInfo!!,
                pageName =
                    offersInfoModel.taxonomyId
                        ?: "${offersInfoModel.analyticsTaxonomy} : ${offersInfoModel.atomicTaxonomy}",
                section = "Browse Products",
                taxonomyType = offersInfoModel.analyticsTaxonomy,
                taxonomyName = offersInfoModel.atomicTaxonomy,
                taxonomyId = offersInfoModel.taxonomyId,
            )

        getTracker().trackEvent(analyticEvent)
    }
}

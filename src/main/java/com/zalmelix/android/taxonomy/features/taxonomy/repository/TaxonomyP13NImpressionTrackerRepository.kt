/*
 * Sends one personalisation impression event for each personalised section on a browsed taxonomy
 * page, skipping sections that have no products.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.repository

import com.zalmelix.android.analytics.events.P13NImpressionEvent
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyP13NInfoModel

class TaxonomyP13NImpressionTrackerRepository : BaseTaxonomyRepository() {

    fun execute(p13NInfoModel: TaxonomyP13NInfoModel) {
        if (p13NInfoModel.catType == null) return

        val eventModel = p13NInfoModel.eventModel

        // Nothing is tracked unless the personalisation flag is explicitly true, so a null flag
        // counts as off, as do a missing model or an empty section list.
        if (eventModel == null || eventModel.hasPersonalization != true || eventModel.info.isNullOrEmpty()) return

        eventModel.info!!.forEach {
            if (!it.p13nProducts.isNullOrEmpty()) {
                // Every event carries the same page fields and only the section info differs; the
                // page name falls back to "type : name" when no taxonomy id is set.
                val analyticEvent =
                    P13NImpressionEvent(
                        bygPageViewInfo = it,
                        pageName =
                            p13NInfoModel.taxonomyId
                                ?: "${p13NInfoModel.analyticsTaxonomy} : ${p13NInfoModel.atomicTaxonomy}",
                        section = "Browse Products",
                        taxonomyType = p13NInfoModel.analyticsTaxonomy,
                        taxonomyName = p13NInfoModel.atomicTaxonomy,
                        taxonomyId = p13NInfoModel.taxonomyId,
                    )
                getTracker().trackEvent(analyticEvent)
            }
        }
    }
}

/*
 * Sends each taxonomy event to one of four repositories, chosen by the event's runtime type: page
 * views, P13N impressions, ancestor lookups and API error tracking. Each repository is created
 * once with this instance and reused for every event. Because of that, the ancestor repository
 * keeps the ancestors and label from the last GetAncestorEvent for anyone reading
 * ancestorRepository.
 */
package com.zalmelix.android.app.shop.taxonomy.repository

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.app.shop.taxonomy.model.APIErrorEventModel
import com.zalmelix.android.app.shop.taxonomy.model.GetAncestorEvent
import com.zalmelix.android.taxonomy.features.taxonomy.datasource.ITaxonomyDataSource
import com.zalmelix.android.taxonomy.features.taxonomy.model.IEvent
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyP13NInfoModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageViewInfoModel
import com.zalmelix.android.taxonomy.features.taxonomy.repository.TaxonomyP13NImpressionTrackerRepository
import com.zalmelix.android.taxonomy.features.taxonomy.repository.TaxonomyPageViewTrackerRepository

class TaxonomyRemoteRepository : ITaxonomyDataSource {

    @VisibleForTesting
    val p13NImpressionTrackerRepository: TaxonomyP13NImpressionTrackerRepository =
        TaxonomyP13NImpressionTrackerRepository()

    @VisibleForTesting
    val pageViewTrackerRepository: TaxonomyPageViewTrackerRepository =
        TaxonomyPageViewTrackerRepository()

    /**
     * This is public so callers can read ancestors and label after dispatching a GetAncestorEvent.
     */
    val ancestorRepository: GetAncestorRepository =
        GetAncestorRepository()

    @VisibleForTesting
    val apiErrorTrackerRepository: ApiErrorTrackerRepository = ApiErrorTrackerRepository()

    override fun execute(eventInfo: IEvent) {
        // The event is checked against each type in order, and an event of any other type does
        // nothing.
        when (eventInfo) {
            is TaxonomyPageViewInfoModel -> {
                pageViewTrackerRepository.execute(eventInfo)
            }

            is TaxonomyP13NInfoModel -> {
                p13NImpressionTrackerRepository.execute(eventInfo)
            }

            is GetAncestorEvent -> {
                ancestorRepository.execute(eventInfo)
            }

            is APIErrorEventModel -> {
                apiErrorTrackerRepository.execute(eventInfo)
            }
        }
    }
}

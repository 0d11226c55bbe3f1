/*
 * Reports the applied filters as one analytics event. execute flattens every attribute of every
 * filter group into a title/value pair. It then sends these pairs, along with the source screen's
 * name, as a filterInteraction event through the tracker taken from the base repository.
 */
package com.zalmelix.android.products.ui.filters.repository

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.FilterAnalytics
import com.zalmelix.android.products.ui.detail.repository.BaseRepository
import com.zalmelix.android.products.ui.filters.FilterTrackerInfoModel
import com.zalmelix.android.restapi.app.product.model.FilterAttribute
import com.zalmelix.android.restapi.app.product.model.FilterGroup

class FilterTrackerRepository : BaseRepository() {
    fun execute(filterTrackerInfoModel: FilterTrackerInfoModel) {
        val filterData = filterTrackerInfoModel.filterData
        // Null or empty filter data sends nothing.
        if (filterData.isNullOrEmpty()) return

        val filterList: ArrayList<FilterAnalytics?> = ArrayList()
        for (filter: FilterGroup in filterData) {
            for (attribute: FilterAttribute in filter.attributes) {
                val attributesInfoModel = FilterAnalytics(filter.title, attribute.value)
                filterList.add(attributesInfoModel)
            }
        }
        // If every group has no attributes, the list stays empty and no event goes out. For
        // example, two groups with three attributes between them give three entries.
        if (filterList.isNotEmpty()) {
            // Set the required data points of the analytics event
            val sendEvent = AsdaAnalyticsEvent("filterInteraction")
                .putString("name", filterTrackerInfoModel.sourceScreen)
            sendEvent.putArray("filterObject", filterList.toArray())
            getTracker().trackEvent(sendEvent)
        }
    }
}

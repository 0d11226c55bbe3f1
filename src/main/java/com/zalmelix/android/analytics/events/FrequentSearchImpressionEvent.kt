/*
 * Records a "Frequent Search Impression" event with the customer id and the array of frequent
 * search items.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.model.FrequentSearchItem

class FrequentSearchImpressionEvent(
    profileId: String?,
    itemsArray: Array<FrequentSearchItem>
) : AsdaAnalyticsEvent("Frequent Search Impression") {

    init {
        putString("customerId", profileId)
        putArray("itemsArray", itemsArray)
    }
}

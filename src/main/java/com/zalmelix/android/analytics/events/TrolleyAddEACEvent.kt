/*
 * Builds a trolley-add event from the items array plus search, placement and interaction context.
 * Each constructor argument becomes one field, and nullable strings are passed through as given.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.model.EACItem

class TrolleyAddEACEvent(itemsArray: Array<EACItem?>, categoryMerch: String?, dateTime: String?, partialSearchTerm: String?, eacPlacement: String?, isFirstCartAdd: Boolean,
                         searchTerm: String?, eacInteractionType: String?, section: String?, listName:String?) : AsdaAnalyticsEvent("trolleyAdd") {
    init {
        putArray("itemsArray", itemsArray)
        // Unlike the remove event, this one also records whether this was the first add on the
        // page.
        putBoolean("isFirstCartAddOnPage", isFirstCartAdd)
        putString("categoryMerchandising", categoryMerch)
        putString("dateTime", dateTime)
        putString("partialSearchTerm", partialSearchTerm)
        putString("eacPlacement", eacPlacement)
        putString("searchTerm", searchTerm)
        putString("EACinteractionType", eacInteractionType)
        putString("section", section)
        putString("listName", listName)
    }
}

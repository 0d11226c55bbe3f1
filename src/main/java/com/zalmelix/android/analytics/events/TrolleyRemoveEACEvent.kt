/*
 * Builds a trolley-remove event that uses the same field keys as the add event, except for the
 * first-add flag.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.model.EACItem

class TrolleyRemoveEACEvent(itemsArray: Array<EACItem?>, categoryMerch: String?, dateTime: String?, partialSearchTerm: String?, eacPlacement: String?, searchTerm: String?,
                            eacInteractionType: String?, section: String?, listName:String?) : AsdaAnalyticsEvent("trolleyRemove") {
    init {
        // Array elements may be null, as the element type allows; how they are serialized is left
        // to putArray.
        putArray("itemsArray", itemsArray)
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

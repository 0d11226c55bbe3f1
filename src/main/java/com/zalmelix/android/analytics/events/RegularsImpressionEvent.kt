/*
 * Builds a "your regulars" impression event. The page, section and merchandising fields use a
 * fixed path, with the item count parsed from text and an optional product list.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.model.AnalyticsProductItem
import java.io.Serializable

class RegularsImpressionEvent(itemsShown: String, products: List<AnalyticsProductItem>?) : AsdaAnalyticsEvent("yourRegularsImpression"), Serializable {
    init {
        putString("AutobasketState", "favourites > your regulars")
        // itemsShown must be decimal integer text such as "12"; anything else makes toInt throw,
        // so the event is never built.
        putInt("itemsShownAutobasket", itemsShown.toInt())
        putString("pageName", "favourites > your regulars")
        putString("name", "favourites > your regulars")
        putString("listName", "autobasket")
        putString("sortApplied", "relevance")
        putString("section","favourites > your regulars")
        putString("categoryMerchandising", "favourites > your regulars")
        putBoolean("isGuidelinesShown", false)
        // When the list is null the "products" key is left out; an empty list is still written.
        if(products!=null){
            putList("products", products)
        }

    }
}

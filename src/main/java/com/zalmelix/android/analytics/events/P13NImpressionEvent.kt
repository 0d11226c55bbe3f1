/*
 * Builds a personalised-recommendation impression event from page, section and taxonomy details
 * plus the placement, strategy, product and recipe data in a BYGPageViewInfo. Every field is
 * written from the init block through the base event's put methods. The strategy title goes
 * through formatTitle, which may swap a placeholder in known strategy messages for the taxonomy
 * name.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.BYGPageViewInfo
import java.io.Serializable

class P13NImpressionEvent(
  bygPageViewInfo: BYGPageViewInfo,
  pageName: String,
  section: String,
  taxonomyType: String? = null,
  taxonomyName: String? = null,
  taxonomyId: String? = null,
  channel: String = "taxonomy",
  listName: String? = null,
  searchterm: String? = null
) : AsdaAnalyticsEvent("p13nImpression"), Serializable {

    init {
        putString("name", pageName)
        putString("section", section)
        putString("placement", bygPageViewInfo.placement)
        putString("strategyId", bygPageViewInfo.strategyId)
        putString("strategyTitle", formatTitle(taxonomyName, bygPageViewInfo))
        // The product collection is converted to an Array<Any?> because putArray takes an array,
        // not a list.
        putArray("products", bygPageViewInfo.p13nProducts.toTypedArray<Any?>())
        putString("recipes", bygPageViewInfo.p13nRecipes)
        putString("taxonomyType", taxonomyType)
        putString("taxonomyName", taxonomyName)
        putString("taxonomyId", taxonomyId)
        putString("channel", channel)
        putString("listName", listName)
        putString("searchTerm", searchterm)
        // Merchandising path is the page name with a fixed suffix, for example "home" becomes
        // "home > p13n".
        putString("categoryMerchandising", "$pageName > p13n")
    }

    /**
     * Returns the strategy title unchanged when taxonomyName is null or empty. Otherwise it
     * returns null when the strategy title is null, and in every other case it passes the title to
     * getTitle with the taxonomy name.
     */
    fun formatTitle(taxonomyName: String?, bygPageViewInfo: BYGPageViewInfo): String? {

        return if (taxonomyName.isNullOrEmpty()) {
            bygPageViewInfo.strategyTitle
        } else {
            bygPageViewInfo.strategyTitle?.let { getTitle(taxonomyName, it) }
        }
    }

    /**
     * Only the three listed messages are rewritten; any other message comes back as given. For
     * example, "Top sellers in %category_name%" with title "Milk" becomes "Top sellers in Milk".
     */
    fun getTitle(title: String?, strategyMessage: String?): String? {

        var formattedStrategyMessage = strategyMessage

        // Replaces the placeholder and everything after it with the given title
        when (strategyMessage) {
            "Top sellers in %category_name%", "Top sellers in %parent_category_name%", "Customers who bought %product_title%" -> {

                formattedStrategyMessage = strategyMessage.replace("""\s*%(.*?)%.*""".toRegex(), " $title")

            }
        }
        return formattedStrategyMessage
    }
}

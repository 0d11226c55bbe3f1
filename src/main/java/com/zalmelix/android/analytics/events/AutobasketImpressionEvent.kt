package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.model.AnalyticsProductItem
import java.io.Serializable

/**
 * Impression for the autobasket rail on the home page; every string attribute except the optional
 * product fields is fixed here.
 */
class AutobasketImpressionEvent(itemsShown: String, productLength: Int?, products: List<AnalyticsProductItem>?) :
    AsdaAnalyticsEvent("autobasketImpression"), Serializable {

    init {
        putString("AutobasketState", "homePage")
        // parseInt throws NumberFormatException when itemsShown is not a plain decimal integer, so
        // callers must pass digits only.
        putInt(
            "itemsShownAutobasket",
            Integer.parseInt(itemsShown)
        ) // Example: int ("Autobasket increases when rails are shown")
        putString("name", "homePage")               // Example: str ("When pfm area loads")
        putString("pageName", "homePage")           // Example: str ("When pfm area loads")
        putString("section", "homePage")            // Example: str ("homepage ")
        putString("spotlightName", "Your Regulars")// Example: str ("When main rails are shown")
        // The rail name is lowercased, giving "homePage > your regulars".
        putString(
            "categoryMerchandising",
            "homePage > ${"Your Regulars".lowercase()}"
        )    // Example: str ("Homepage > <<name of rail>>")

        putString("listName", "autobasket")
        putBoolean("isGuidelinesShown", false)

        // Both product attributes are omitted entirely when null rather than put as empty.
        productLength?.let { putInt("productLength", it) }//Example: int ("items shown in the rails")
        products?.let { putList("products", it) }//Example: str ("items shown in the rails")
    }
}

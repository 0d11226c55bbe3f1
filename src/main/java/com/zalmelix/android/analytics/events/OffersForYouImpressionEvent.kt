/*
 * Builds an "OffersForYouImpression" event from an info object plus page, section and optional
 * taxonomy values. Placement, strategy and state fields come straight from the info. Its nullable
 * list, flag and count are converted or defaulted, so the event gets an array, a boolean and an
 * int.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.OffersForYouInfo
import java.io.Serializable

class OffersForYouImpressionEvent(
    offersForYouImpressionInfo : OffersForYouInfo,
    pageName: String,
    section: String,
    taxonomyType : String? = null,
    taxonomyName : String? = null,
    taxonomyId: String? = null,
    channel: String = "taxonomy") : AsdaAnalyticsEvent("OffersForYouImpression"), Serializable {
    init {
        putString("pageName",pageName)
        putString("section",section)
        putString("placement",offersForYouImpressionInfo.placement)
        putString("strategyId",offersForYouImpressionInfo.strategyId)
        putString("strategyTitle",offersForYouImpressionInfo.strategyTitle)
        // Products are added as an array only when the info holds a list; otherwise the key is
        // left out.
        offersForYouImpressionInfo.p13nProducts?.let { putArray("products", it.toTypedArray()) }
        putString("taxonomyType",taxonomyType)
        putString("taxonomyName",taxonomyName)
        putString("taxonomyId",taxonomyId)
        // channel defaults to "taxonomy" when the caller gives none.
        putString("channel",channel)
        putString("offersForYouState",offersForYouImpressionInfo.offersForYouState)
        // A missing propensity flag becomes false.
        putBoolean("isOffersForYouPropensity", offersForYouImpressionInfo.isOffersForYouPropensity ?: false)
        // A missing count becomes 0.
        putInt("itemsShownOffersForYou", offersForYouImpressionInfo.itemsShownOffersForYou ?: 0)
    }
}

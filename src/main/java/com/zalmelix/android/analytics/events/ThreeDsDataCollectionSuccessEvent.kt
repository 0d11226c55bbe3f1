/*
 * Builds a data-collection success event with a fixed event name, storing the session id, the time
 * taken, the jwt and the page name as string fields.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class ThreeDsDataCollectionSuccessEvent(consumerSessionId: String?, time: String?, jwt: String?, pageName: String?): AsdaAnalyticsEvent("Cardinal Data Collection") {
    init {
        putString("consumerSessionId", consumerSessionId)
        putString("cardinal init time taken", time)
        putString("jwt", jwt)
        putString("pageName", pageName)
    }
}

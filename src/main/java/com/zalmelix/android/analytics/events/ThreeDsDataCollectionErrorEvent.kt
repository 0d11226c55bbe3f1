/*
 * Builds an event for errors during 3-D Secure data collection, holding the error number and
 * description, time taken, token and page name.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class ThreeDsDataCollectionErrorEvent(errorNumber: Int,
                                      errorDescription: String?,
                                      time: String?,
                                      jwt: String?,
                                      pageName: String?) : AsdaAnalyticsEvent("Cardinal Data Collection") {

    init {
        putString("errorDescription", errorDescription)
        // The error number is stored as an integer; the other fields are nullable strings.
        putInt("errorNumber", errorNumber)
        // The key contains spaces, so readers of this event must match it exactly.
        putString("cardinal init time taken", time)
        putString("jwt", jwt)
        putString("pageName", pageName)
    }
}

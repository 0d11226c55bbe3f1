package com.zalmelix.android.home.repository

import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.model.HomeAPIErrorEventModel
import com.zalmelix.android.restapi.service.base.IAuthentication

/**
 * Tracks an API error event on the home page, tagged with the customer's profile id
 */

class HomeApiErrorTrackerRepository : BaseRepository() {

    /**
     * Missing endpoint or message becomes an empty string rather than null, since the event
     * builder takes non-null text.
     */
    fun execute(event: HomeAPIErrorEventModel) {

        // The error message is passed twice, in two separate argument positions of the event.
        val apiErrorEvent = ApiErrorEvent.HELPER.createResponseEvent(
            event.apiEndPoint ?: "",
            event.errorCode,
            event.errorMessage ?: "",
            System.currentTimeMillis().toString(),
            getPageName(event),
            event.errorMessage ?: "",
            event.placement
        )
        // Anonymous or unknown users are tagged with an empty customer id instead of being
        // skipped.
        apiErrorEvent.putString("customerId", authentication?.getProfileId() ?: "")

        /**
         * track Event
         */
        tracker?.trackEvent(apiErrorEvent)
    }

    /**
     * Return the pageName, or "Home" when the event has none
     * @param event HomeAPIErrorEventModel
     * @return string
     */
    fun getPageName(event: HomeAPIErrorEventModel): String {
        // Events with no page name are reported against the home page.
        return event.pageName ?: "Home"
    }

    val authentication: IAuthentication?
        get() = AsdaHomeConfig.authentication
}

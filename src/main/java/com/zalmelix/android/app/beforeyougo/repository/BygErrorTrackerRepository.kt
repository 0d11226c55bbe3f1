/*
 * Builds an analytics error event from an API error model and sends it through the tracker. A null
 * endpoint or message becomes an empty string, and the current time in milliseconds is passed as
 * text.
 */
package com.zalmelix.android.app.beforeyougo.repository

import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.app.beforeyougo.model.APIErrorEventModel
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.service.base.Authentication

class BygErrorTrackerRepository : BaseRepository() {

    fun execute(event: APIErrorEventModel) {
        val errorEvent = ApiErrorEvent.HELPER.createResponseEvent(
            "${event.apiEndPoint ?: ""}",
            event.errorCode,
            "${event.errorMessage ?: ""}",
            "${System.currentTimeMillis()}", "Checkout : Before You Go", "${event.errorMessage ?: ""}"
        )

        // The profile id falls back to an empty string when authentication is null or returns a
        // null id.
        errorEvent.putString(
            "customerId",
            authentication?.getProfileId() ?: ""
        )
        tracker?.trackEvent(errorEvent)
    }

    val authentication: IAuthentication?
        get() = Authentication.getInstance()

}

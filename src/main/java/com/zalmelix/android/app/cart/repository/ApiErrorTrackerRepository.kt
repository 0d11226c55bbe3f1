/*
 * Turns an API error event into an analytics event tagged with the Trolley page and sends it to
 * the tracker.
 */
package com.zalmelix.android.app.cart.repository

import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.app.cart.model.APIErrorEventModel
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.taxonomy.features.taxonomy.repository.BaseTaxonomyRepository

class ApiErrorTrackerRepository: BaseTaxonomyRepository() {

    val authentication: IAuthentication?
        get() = Authentication.getInstance()

    fun execute(event:APIErrorEventModel){
        // A missing endpoint or message becomes an empty string, and the current time in
        // milliseconds is passed as the timestamp.
        val apiErrorEvent= ApiErrorEvent.HELPER.createResponseEvent(
            event.apiEndPoint?:"",event.errorCode,event.errorMessage?:"",System.currentTimeMillis().toString(),
            "Trolley",event.errorMessage?:"",event.placement
        )
        // The profile id is empty when there is no authentication instance or no profile id.
        apiErrorEvent.putString(
            "customerId",
            authentication?.getProfileId() ?: ""
        )
        getTracker().trackEvent(apiErrorEvent)
    }

}

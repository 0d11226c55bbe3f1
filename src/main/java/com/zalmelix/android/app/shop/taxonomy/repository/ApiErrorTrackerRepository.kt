/*
 * Builds an API error analytics event from an APIErrorEventModel and sends it through the
 * inherited tracker. The event is stamped with the current time in milliseconds and a page name
 * made from two taxonomy fields. It also carries the signed-in profile id.
 */
package com.zalmelix.android.app.shop.taxonomy.repository

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.app.shop.taxonomy.model.APIErrorEventModel
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.taxonomy.features.taxonomy.repository.BaseTaxonomyRepository

class ApiErrorTrackerRepository : BaseTaxonomyRepository() {

    fun execute(event: APIErrorEventModel) {

        // A null endpoint or message becomes an empty string, and the message fills two argument
        // positions.
        val analyticsEvent = ApiErrorEvent.HELPER.createResponseEvent(
            event.apiEndPoint ?: "",
            event.errorCode,
            event.errorMessage ?: "",
            System.currentTimeMillis().toString(),
            getPageName(event),
            event.errorMessage ?: ""
        )

        // Authentication.getInstance is behind its own method here, and a null authentication or
        // profile id both end up as an empty customerId.
        val customerId: String? = getAuthentication()?.getProfileId()
        // Customer ID is empty when no profile is available
        analyticsEvent.putString("customerId", customerId ?: "")

        getTracker().trackEvent(analyticsEvent)
    }

    fun getAuthentication(): IAuthentication? {
        return Authentication.getInstance()
    }

    @VisibleForTesting
    fun getPageName(event: APIErrorEventModel): String {
        // For example, analyticsTaxonomy "shop" and atomicTaxonomy "milk" give the page name "shop
        // : milk".
        return event.analyticsTaxonomy + " : " + event.atomicTaxonomy
    }
}

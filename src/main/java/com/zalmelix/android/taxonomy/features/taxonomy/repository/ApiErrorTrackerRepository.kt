/*
 * Turns an API error model into an analytics error event, tags it with the signed-in profile id
 * and sends it through the tracker that the taxonomy base repository supplies.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.repository

import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.features.taxonomy.model.APIErrorEventModel

class ApiErrorTrackerRepository : BaseTaxonomyRepository() {

    fun execute(event: APIErrorEventModel) {
        // A null endpoint or message becomes an empty string, and the timestamp is the current
        // epoch milliseconds written as text.
        val apiErrorEvent = ApiErrorEvent.HELPER.createResponseEvent(
            event.apiEndPoint.orEmpty(),
            event.errorCode,
            event.errorMessage.orEmpty(),
            System.currentTimeMillis().toString(),
            getPageName(event),
            event.errorMessage.orEmpty(),
            event.placement,
        )

        // With no authentication set, or no profile id, customerId is sent as an empty string
        // rather than left out.
        val customerId: String = getAuthentication()?.getProfileId().orEmpty()
        apiErrorEvent.putString(
            "customerId",
            customerId
        )

        getTracker().trackEvent(apiErrorEvent)
    }

    fun getAuthentication(): IAuthentication? {
        return AsdaTaxonomyConfig.authentication
    }

    /**
     * For example, "dept" and "milk" give "dept : milk", and a null part prints as "null".
     */
    fun getPageName(event: APIErrorEventModel): String =
        "${event.analyticsTaxonomy} : ${event.atomicTaxonomy}"

}

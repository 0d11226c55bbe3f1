/*
 * Turns a product details API failure into an ApiErrorEvent and sends it to the module tracker.
 * The event includes the current time and the signed-in profile id when there is one.
 */
package com.zalmelix.android.products.ui.detail.repository

import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.model.PdpAPIErrorEventModel
import com.zalmelix.android.restapi.service.base.IAuthentication

class PdpApiErrorTrackerRepository :BaseRepository(){
    fun getAuthentication(): IAuthentication? = AsdaProductsConfig.authentication

    fun execute(event : PdpAPIErrorEventModel){
        // A null endpoint or message becomes "". The error message fills two parameter slots, and
        // the timestamp is the current epoch milliseconds as text.
        val apiErrorEvent = ApiErrorEvent.HELPER.createResponseEvent(
            event.apiEndPoint.orEmpty(),
            event.errorCode,
            event.errorMessage.orEmpty(),
            System.currentTimeMillis().toString(),
            getPageName(event),
            event.errorMessage.orEmpty(),
            event.placement
        )

        // If there is no authentication or no profile id, customerId is sent as an empty string.
        apiErrorEvent.putString(
            "customerId", getAuthentication()?.getProfileId() ?: ""
        )
        getTracker().trackEvent(apiErrorEvent)
    }


    /**
     * A model with no page name falls back to "Product Detail".
     */
    fun getPageName(event: PdpAPIErrorEventModel) = event.pageName ?: "Product Detail"

}

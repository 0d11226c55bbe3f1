/*
 * Sends one impression event for each trolley page that has personalized products, as long as the
 * page model says personalization is on.
 */
package com.zalmelix.android.app.cart.repository

import com.zalmelix.android.analytics.events.P13NImpressionEvent
import com.zalmelix.android.app.cart.model.P13NInfoModel
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.taxonomy.features.taxonomy.repository.BaseTaxonomyRepository

class P13NImpressionTrackerRepository: BaseTaxonomyRepository() {

    val authentication: IAuthentication?
        get() = Authentication.getInstance()

    fun execute(p13NInfoModel:P13NInfoModel){
        val eventModel = p13NInfoModel.eventModel

        // The flag arrives as a string, so Boolean.valueOf turns "true" into true and null or
        // anything else into false.
        if (eventModel != null && java.lang.Boolean.valueOf(eventModel.getHasPersonalization())
            && Content.checkArray(eventModel.info)
        ) {
            for (page in eventModel.info!!) {
                // Pages that are null or have no personalized products are skipped, which is what
                // makes the page!! below hold.
                if (page?.p13nProducts.isNullOrEmpty()
                ) continue
                val event = P13NImpressionEvent(
                    page!!, "Trolley",
                    "Trolley", null, null, null,
                    "Trolley"
                )
                // Each event is tagged with the customer profile id, or an empty string when there
                // is none, and an android platform marker.
                event.putString(
                    "customerId",
                    authentication?.getProfileId() ?: "")
                event.putString("tpid", "android")
                getTracker().trackEvent(event)
            }
        }
    }
}

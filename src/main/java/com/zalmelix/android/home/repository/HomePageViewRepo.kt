/*
 * Builds and sends the home page-view event. The page name depends on login state, and orientation
 * is always added. Logged-in users also get customer type, profile id, the merchandising name and
 * delivery-pass info before the event is tracked.
 */
package com.zalmelix.android.home.repository

import android.content.Context
import android.content.res.Configuration
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.home.AsdaHomeConfig

class HomePageViewRepo : BaseRepository() {

    fun execute(context: Context) {
        val pageName: String = if (AsdaHomeConfig.authentication.isLoggedIn())
            "homepage > existing"
        else
            "homepage > anonymous"
        val event: PageViewEvent = PageViewEvent(pageName, "Home", "Home")
        event.putString(
            "orientation",
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape")
        if (AsdaHomeConfig.authentication.isLoggedIn()) {
            val loginResponse = AsdaHomeConfig.authentication.loginResponse
            event
                .putString("customerType", if (AsdaHomeConfig.authentication.isBusinessCustomerCls(loginResponse)) "business" else "consumer")
                .putString("customerId", AsdaHomeConfig.authentication.getProfileId())
                .putString("categoryMerchandising", pageName)
            // Delivery-pass data is added before trackPageView so that it goes out with the same
            // event.
            tracker?.addDeliveryPassInfo(context,event)
        }
        tracker?.trackPageView(event)
    }
}

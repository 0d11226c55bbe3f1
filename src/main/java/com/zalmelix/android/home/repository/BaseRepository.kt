/*
 * Base class for home repositories. It gives subclasses an order API client that is built on first
 * read and kept in the companion object, so every instance shares it. It also gives them a tracker
 * and a service, both read from AsdaHomeConfig on each access.
 */
package com.zalmelix.android.home.repository

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.OrderAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator

open class BaseRepository {

    val ordersService: OrderAPI
        get() {
            // Shared across all repositories, created on first use
            if (orderAPI == null) {
                orderAPI = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", OrderAPI::class.java)
            }
            return orderAPI!!
        }

    val tracker: ITracker?
        get() = AsdaHomeConfig.tracker

    val asdaService: IAsdaService?
        get() = AsdaHomeConfig.asdaService

    companion object {
        /**
         * Holds the one shared client; while it is null, the next ordersService read creates it.
         */
        var orderAPI: OrderAPI? = null
    }
}

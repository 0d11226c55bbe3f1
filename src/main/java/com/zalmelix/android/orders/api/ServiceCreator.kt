/*
 * Builds one OrdersApi against the shared base URL on first use and reuses it afterwards.
 */
package com.zalmelix.android.orders.api

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator

object ServiceCreator {
    private var api: OrdersApi? = null

    fun getCreatedService(): OrdersApi = api ?: run {
        ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL, "", OrdersApi::class.java
        )!!.also {
            // The instance is stored only after a non-null service is built, since a null from the
            // generator throws first.
            api = it
        }
    }
}

/*
 * Gives subclasses three getters that build Retrofit service objects for CartAPI, CheckoutAPI and
 * CXOBffAPI, all against AsdaServiceSettings.BASE_URL. Each read of a getter calls
 * ServiceGenerator.createService again, so any reuse of a built service depends on that method.
 */
package com.zalmelix.android.cxo.service

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator

abstract class ServiceCreator {

    /*** Use it to create the object of API service
     */

    val cartService: CartAPI?
        get() = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", CartAPI::class.java)

    val checkoutService: CheckoutAPI?
        get() = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            CheckoutAPI::class.java
        )

    val cxoBffService: CXOBffAPI?
        get() = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            CXOBffAPI::class.java
        )
}

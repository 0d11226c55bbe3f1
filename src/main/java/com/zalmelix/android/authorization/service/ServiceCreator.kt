/*
 * Supplies a BootstrapAPI built against the configured base URL; the property has no backing
 * field, so every read calls ServiceGenerator.createService again.
 */
package com.zalmelix.android.authorization.service

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator

abstract class ServiceCreator {
   val bootstrapService: BootstrapAPI?
       get() = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            BootstrapAPI::class.java
        )
}

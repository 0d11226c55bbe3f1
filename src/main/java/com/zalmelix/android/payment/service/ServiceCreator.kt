/*
 * Creates an EGiftCardAPI client through ServiceGenerator against the single-profile base URL, for
 * subclasses to use.
 */
package com.zalmelix.android.payment.service

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator

abstract class ServiceCreator {
    fun getEGiftCardService(): EGiftCardAPI? {
        return ServiceGenerator.createService(AsdaServiceSettings.baseSingleProfileUrl, "", EGiftCardAPI::class.java)
    }
}

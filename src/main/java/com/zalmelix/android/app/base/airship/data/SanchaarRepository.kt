/*
 * Implements ISanchaarRepository over Retrofit: each call obtains a SanchaarService from
 * ServiceGenerator at BASE_URL, builds headers with RestApiUtil.getSanchaarAPIHeaders, and posts
 * the request.
 */
package com.zalmelix.android.app.base.airship.data

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.pushNotification.CallbackResponse
import com.zalmelix.android.restapi.service.data.pushNotification.PushNotificationCallbackRequest
import com.zalmelix.android.restapi.utils.RestApiUtil

class SanchaarRepository : ISanchaarRepository {

    /**
     * This is a custom getter, so ServiceGenerator.createService runs again on every read rather
     * than once per repository.
     */
    val sanchaarService: SanchaarService?
        get() = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL, "",
            SanchaarService::class.java
        )

    override suspend fun sendCallbackToSanchaar(request: PushNotificationCallbackRequest): CallbackResponse {
        return sanchaarService!!.sendCallbackToSanchaar(
            RestApiUtil.getSanchaarAPIHeaders(), request
        )
    }
}

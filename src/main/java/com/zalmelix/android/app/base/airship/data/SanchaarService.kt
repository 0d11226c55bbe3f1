/*
 * Retrofit interface with one POST to sanchaar-core/feedback, resolved against the base URL,
 * taking caller-supplied headers and the request as body; a non-2xx reply makes the suspend call
 * throw.
 */
package com.zalmelix.android.app.base.airship.data

import com.zalmelix.android.restapi.service.data.pushNotification.CallbackResponse
import com.zalmelix.android.restapi.service.data.pushNotification.PushNotificationCallbackRequest
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface SanchaarService {

    @POST("sanchaar-core/feedback")
    suspend fun sendCallbackToSanchaar(
        @HeaderMap headers: Map<String, String>,
        @Body request: PushNotificationCallbackRequest
    ): CallbackResponse
}

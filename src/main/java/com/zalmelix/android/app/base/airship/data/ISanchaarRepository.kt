/*
 * Declares the single suspend call that sends a push notification callback request and returns the
 * CallbackResponse.
 */
package com.zalmelix.android.app.base.airship.data

import com.zalmelix.android.restapi.service.data.pushNotification.CallbackResponse
import com.zalmelix.android.restapi.service.data.pushNotification.PushNotificationCallbackRequest

interface ISanchaarRepository {
    suspend fun sendCallbackToSanchaar(request: PushNotificationCallbackRequest): CallbackResponse
}

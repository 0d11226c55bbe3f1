/*
 * Wraps SanchaarRepository as a BaseUseCase: the dispatcher goes to BaseUseCase, and execute
 * forwards the request to sendCallbackToSanchaar and returns its response unchanged, so exceptions
 * from the call propagate.
 */
package com.zalmelix.android.app.base.airship.data

import com.zalmelix.android.authorization.usecase.BaseUseCase
import com.zalmelix.android.restapi.service.data.pushNotification.CallbackResponse
import com.zalmelix.android.restapi.service.data.pushNotification.PushNotificationCallbackRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class PushFeedbackUseCase(val sanchaarRepository: SanchaarRepository, dispatcher: CoroutineDispatcher) :
    BaseUseCase<PushNotificationCallbackRequest, CallbackResponse>(dispatcher) {

    override suspend fun execute(parameters: PushNotificationCallbackRequest): CallbackResponse {

        return sanchaarRepository.sendCallbackToSanchaar(parameters)
    }
}

/*
 * Fetches the message list through BaseUseCase. The parameter is never read, so any value,
 * including null, may be passed. invoke only hands the delay and retry threshold on to the base
 * class.
 */
package com.zalmelix.android.app.messagecenter.osm.usecase

import com.zalmelix.android.app.messagecenter.osm.OSMGetMessagesResponse
import com.zalmelix.android.app.messagecenter.osm.repo.OSMRepository
import com.zalmelix.android.authorization.usecase.BaseUseCase
import com.zalmelix.android.restapi.config.Result
import kotlinx.coroutines.CoroutineDispatcher

class GetOsmMessagesUseCase(dispatcher: CoroutineDispatcher) :
    BaseUseCase<Any?, OSMGetMessagesResponse>(dispatcher) {
    val osmRepo = OSMRepository()

    /**
     * The repository call takes no arguments, and !! makes a null response throw a
     * NullPointerException.
     */
    override suspend fun execute(parameters: Any?): OSMGetMessagesResponse = osmRepo.fetchOSMMessages()!!

    /**
     * Overridden only to delegate unchanged to the base class implementation.
     */
    override suspend fun invoke(
        parameters: Any?,
        delayTime: Long,
        retryThreshold: Int
    ): Result<OSMGetMessagesResponse> = super.invoke(parameters, delayTime, retryThreshold)

}

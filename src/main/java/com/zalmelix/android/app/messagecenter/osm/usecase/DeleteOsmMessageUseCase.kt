/*
 * Deletes a message through BaseUseCase. execute sends the message id to this class's own
 * OSMRepository, and invoke passes the id, delay and retry threshold unchanged to the base class,
 * which returns a Result.
 */
package com.zalmelix.android.app.messagecenter.osm.usecase

import com.zalmelix.android.app.messagecenter.osm.DeleteOsmResponse
import com.zalmelix.android.app.messagecenter.osm.repo.OSMRepository
import com.zalmelix.android.authorization.usecase.BaseUseCase
import com.zalmelix.android.restapi.config.Result
import kotlinx.coroutines.CoroutineDispatcher

class DeleteOsmMessageUseCase(dispatcher: CoroutineDispatcher) :
    BaseUseCase<String?, DeleteOsmResponse>(dispatcher) {

    val osmRepo = OSMRepository()

    /**
     * The !! turns a null repository reply, which comes back when no service is available, into a
     * NullPointerException instead of a response.
     */
    override suspend fun execute(parameters: String?): DeleteOsmResponse = osmRepo.deleteMessage(parameters)!!

    override suspend fun invoke(
        parameters: String?,
        delayTime: Long,
        retryThreshold: Int
    ): Result<DeleteOsmResponse> = super.invoke(parameters, delayTime, retryThreshold)
}

/*
 * Sends a read-status update through BaseUseCase. execute passes the request, which may be null,
 * unchanged to the repository's PUT call and returns its response. invoke forwards the delay and
 * retry threshold to the base class.
 */
package com.zalmelix.android.app.messagecenter.osm.usecase

import com.zalmelix.android.app.messagecenter.OSMReadMessageRequest
import com.zalmelix.android.app.messagecenter.osm.ReadStatusOsmResponse
import com.zalmelix.android.app.messagecenter.osm.repo.OSMRepository
import com.zalmelix.android.authorization.usecase.BaseUseCase
import com.zalmelix.android.restapi.config.Result
import kotlinx.coroutines.CoroutineDispatcher

class MarkReadUseCase(dispatcher: CoroutineDispatcher) :
    BaseUseCase<OSMReadMessageRequest?, ReadStatusOsmResponse>(dispatcher) {
    /**
     * Each use case builds its own repository, yet all of them reach the same cached service.
     */
    val osmRepo = OSMRepository()

    /**
     * The !! turns a null from the repository into a NullPointerException.
     */
    override suspend fun execute(parameters: OSMReadMessageRequest?): ReadStatusOsmResponse =
        osmRepo.makeRead(parameters)!!

    override suspend fun invoke(
        parameters: OSMReadMessageRequest?,
        delayTime: Long,
        retryThreshold: Int
    ): Result<ReadStatusOsmResponse> = super.invoke(parameters, delayTime, retryThreshold)

}

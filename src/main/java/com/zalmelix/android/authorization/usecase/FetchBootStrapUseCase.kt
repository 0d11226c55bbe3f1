/*
 * Fetches the bootstrap payload and, when the result has no bootstrap data, waits and tries again
 * until the retry budget runs out. Each attempt goes through BaseUseCase.invoke, which runs
 * execute() on the dispatcher. The retry counter lives on the instance and only grows, so reset()
 * must be called before a new round of attempts.
 */
package com.zalmelix.android.authorization.usecase

import com.zalmelix.android.authorization.repository.AuthorizationRepo
import com.zalmelix.android.cmsprovider.model.CMSShelfRequest
import com.zalmelix.android.restapi.config.Result
import com.zalmelix.android.restapi.config.getData
import com.zalmelix.android.restapi.service.data.bootstrap.BootstrapResponse
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay

class FetchBootStrapUseCase(
    dispatcher: CoroutineDispatcher,
) : BaseUseCase<CMSShelfRequest, BootstrapResponse>(dispatcher) {

    private var retryThreshold = 0
    val authorizationRepo = AuthorizationRepo()
    /**
     * Starts at 0 and goes up once per invalid result. With retryThreshold 3 the checks see 1 and
     * 2, which retry, then 3, which stops, so there are at most three attempts.
     */
    var retryCounter = AtomicInteger(0)
    private var delayTime: Long = Long.MAX_VALUE
    override suspend fun execute(parameters: CMSShelfRequest): BootstrapResponse {
        return authorizationRepo.fetchBootstrap(parameters)
    }

    override suspend operator fun invoke(
        parameters: CMSShelfRequest,
        delayTime: Long,
        retryThreshold: Int
    ): Result<BootstrapResponse> {
        this.delayTime = delayTime
        this.retryThreshold = retryThreshold
        val result = super.invoke(parameters, delayTime, retryThreshold)
        // Retry after a delay while the bootstrap payload is missing and retries remain
        return when (result.isInvalidBootstrap() && didNotExceedRetries()) {
            true -> {
                delay(delayTime)
                // Recurses with the same arguments; because the counter persists across calls,
                // retryThreshold bounds the depth.
                invoke(parameters, delayTime, retryThreshold)
            }

            false -> result
        }
    }

    private fun Result<BootstrapResponse>.isInvalidBootstrap(): Boolean {
        return getData()?.data?.bootstrap == null
    }

    private fun didNotExceedRetries(): Boolean {
        // A threshold of 0 or 1 never passes this check, so only one attempt is made.
        return retryCounter.incrementAndGet() < retryThreshold
    }

    fun reset(){
        retryCounter.set(0)
    }
}

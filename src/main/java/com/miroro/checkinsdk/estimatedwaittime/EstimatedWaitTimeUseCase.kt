/*
 * Wraps the wait time API call for an order so that each success and each error is also logged to
 * analytics.
 */
package com.miroro.checkinsdk.estimatedwaittime

import com.miroro.checkinsdk.BaseUseCase
import com.miroro.checkinsdk.analytics.AnalyticsManager
import com.miroro.checkinsdk.analytics.estimatedWaitTimeError
import com.miroro.checkinsdk.analytics.estimatedWaitTimeResult
import com.miroro.checkinsdk.model.EstimatedWaitTime
import com.miroro.checkinsdk.rest.cine.CineApi
import io.reactivex.Single
import javax.inject.Inject

class EstimatedWaitTimeUseCase @Inject constructor(
        private val api: CineApi,
        private val analyticsManager: AnalyticsManager): BaseUseCase() {

    /**
     * The returned Single does nothing until subscribed. No scheduler is set, so the caller picks
     * threads, and errors pass on to the subscriber after they are logged.
     */
    fun getEstimatedWaitTime(orderId: String): Single<EstimatedWaitTime> {
        return api.estimatedWaitTime(orderId)
                .doOnSuccess { estimatedWaitTime -> analyticsManager.estimatedWaitTimeResult(orderId, estimatedWaitTime) }
                .doOnError { error -> analyticsManager.estimatedWaitTimeError(orderId, error) }
    }

}

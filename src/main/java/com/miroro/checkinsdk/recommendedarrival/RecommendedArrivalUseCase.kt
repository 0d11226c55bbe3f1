/*
 * Fetches the recommended arrival for an order from CineApi and reports each success or failure to
 * analytics without changing the emitted value.
 */
package com.miroro.checkinsdk.recommendedarrival

import com.miroro.checkinsdk.BaseUseCase
import com.miroro.checkinsdk.analytics.AnalyticsManager
import com.miroro.checkinsdk.analytics.recommendedArrivalError
import com.miroro.checkinsdk.analytics.recommendedArrivalResult
import com.miroro.checkinsdk.model.RecommendedArrival
import com.miroro.checkinsdk.rest.cine.CineApi
import io.reactivex.Single
import javax.inject.Inject

class RecommendedArrivalUseCase @Inject constructor(
    private val api: CineApi,
    private val analyticsManager: AnalyticsManager
) : BaseUseCase() {

    /**
     * Both analytics hooks run only when the Single is subscribed, and an error still reaches the
     * subscriber after it has been reported.
     */
    fun getRecommendedArrival(orderId: String): Single<RecommendedArrival> =
        api.recommendedArrival(orderId)
            .doOnSuccess { analyticsManager.recommendedArrivalResult(orderId, it) }
            .doOnError { analyticsManager.recommendedArrivalError(orderId, it) }
}

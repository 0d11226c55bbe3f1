/*
 * Binds the shared BaseHandler contract to RecommendedArrival results and adds no members of its
 * own.
 */
package com.miroro.checkinsdk.recommendedarrival

import com.miroro.checkinsdk.commom.BaseHandler
import com.miroro.checkinsdk.model.RecommendedArrival

interface RecommendedArrivalHandler : BaseHandler<RecommendedArrival> {
}

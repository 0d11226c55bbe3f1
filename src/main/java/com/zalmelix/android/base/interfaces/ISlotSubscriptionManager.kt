/*
 * Declares a subscription eligibility lookup whose returned Single is itself nullable, so callers
 * must check for null before subscribing.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityResponse
import io.reactivex.Single

interface ISlotSubscriptionManager {
    fun getSubscriptionEligibility(): Single<SubscriptionEligibilityResponse>?
}

/*
 * Fetches slot subscription eligibility through the repository in two ways: a refresh that posts
 * the result to shared LiveData for observers, and a getter that returns the Single for callers to
 * subscribe to. Each call builds a new repository.
 */
package com.zalmelix.android.slots.utils

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.interfaces.ISlotSubscriptionManager
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityResponse
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.recurringslot.repository.SlotSubscriptionRepository
import io.reactivex.Single
import io.reactivex.functions.BiConsumer

object SlotSubscriptionManager : ISlotSubscriptionManager {
    val subscriptionEligibilityChanged = MediatorLiveData<SubscriptionEligibilityResponse?>()
    val recurringSlotEligibilityChanged = MediatorLiveData<Boolean?>()

    fun refreshSubscriptionEligibility() {
        // Does nothing when there is no profile or profile id. The BiConsumer receives both
        // outcomes, so a failed request posts null to observers.
        SingleProfile.getProfileResponse()?.profileId?.let {
            SlotSubscriptionRepository().getSubscriptionEligibility(it)
            ?.subscribe(BiConsumer { response: SubscriptionEligibilityResponse?, _ ->
                subscriptionEligibilityChanged.postValue(response)
            })
        }
    }

    override fun getSubscriptionEligibility(): Single<SubscriptionEligibilityResponse>? {
        // Takes the profile id from the config's emitter, not from SingleProfile as the refresh
        // does.
        return SlotSubscriptionRepository().getSubscriptionEligibility(AsdaSlotsConfig.interfaceProfileIdEmitter.profileId)
    }
}

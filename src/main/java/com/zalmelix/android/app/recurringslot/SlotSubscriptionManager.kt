/*
 * Process-wide holder of two LiveData streams that screens can observe for subscription
 * eligibility. Each refresh method starts a network call and posts its result to one of them with
 * postValue. Neither method returns anything or reports errors to its caller, so observers only
 * ever see successful results.
 */
package com.zalmelix.android.app.recurringslot

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityResponse
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.singleprofile.base.SingleProfile
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

object SlotSubscriptionManager {
    val subscriptionEligibilityChanged = MediatorLiveData<SubscriptionEligibilityResponse>()
    val recurringSlotEligibilityChanged = MediatorLiveData<Boolean>()

    fun refreshSubscriptionEligibility() {
        // Does nothing if there is no profile response or profile id, or if the repository returns
        // no Single; the Disposable from subscribe is not kept, so the call cannot be cancelled.
        SingleProfile.getProfileResponse()?.profileId?.let {
            // On error the response is null and nothing is posted, so
            // subscriptionEligibilityChanged keeps its previous value.
            SlotSubscriptionRepository().getSubscriptionEligibility(it)?.subscribe { response, _ ->
                if (response != null) subscriptionEligibilityChanged.postValue(response)
            }
        }
    }

    /**
     * Fetches the user view rather than calling SlotSubscriptionAPI, and reads the recurring-slot
     * flag from it.
     */
    fun refreshSubscriptionEligibilityForATGUsers() {
        AsdaServiceFactory.get().initSessionSingleProfile(true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResourceObserver<UserViewResponse>() {
                override fun onComplete() {
                    // Disposing in every terminal callback and after the first onNext ends the
                    // observer after one result.
                    this.dispose()
                }

                override fun onNext(userViewResponse: UserViewResponse) {
                    // The user view is stored before the flag is posted, and postValue delivers
                    // later on the main thread, so observers run after the store.
                    Authentication.getInstance()?.setUserViewResponse(userViewResponse)
                    recurringSlotEligibilityChanged.postValue(userViewResponse.hasActiveRecSlot)
                    this.dispose()
                }

                // Failures post nothing, so recurringSlotEligibilityChanged keeps its last value.
                override fun onError(e: Throwable) {
                    this.dispose()
                }
            })
    }
}

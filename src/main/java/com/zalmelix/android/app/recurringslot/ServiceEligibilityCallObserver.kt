/*
 * Receives the result of the service eligibility call made after a skip or a cancel. It stores the
 * first fulfilling store id it finds and then finishes the fragment's refresh steps.
 */
package com.zalmelix.android.app.recurringslot

import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.slots.utils.SlotSubscriptionManager

import io.reactivex.observers.ResourceSingleObserver

class ServiceEligibilityCallObserver(private val calledFrom: String, private val fragment: RecurringSlotDetailsFragment): ResourceSingleObserver<ServiceEligibilityData>() {
    override fun onSuccess(serviceEligibilityData: ServiceEligibilityData) {
        val accessPointList = serviceEligibilityData.data?.service_eligibility?.firstOrNull()?.accesspoint_list
        // The store id is set only when there is an eligibility entry whose first access point has
        // a non-empty store id.
        if (
            !serviceEligibilityData.data?.service_eligibility.isNullOrEmpty() &&
            !accessPointList.isNullOrEmpty() &&
            !(accessPointList.firstOrNull()?.fulfill_store_id.isNullOrEmpty())
        ) {
            val store_id = serviceEligibilityData.data?.service_eligibility?.firstOrNull()?.accesspoint_list?.firstOrNull()?.fulfill_store_id
            if (!store_id.isNullOrEmpty()) {
                AsdaHomeConfig.asdaService.setStoreId(store_id)
            }
        }
        // A skip refreshes the trolley and eligibility while staying on the screen. Any other
        // value of calledFrom refreshes the trolley and closes the screen.
        if (calledFrom == fragment.CALLED_FROM_SKIP) {
            fragment.refreshCXOCart()
            SlotSubscriptionManager.refreshSubscriptionEligibility()

        } else {
            fragment.refreshCXOCart()
            fragment.closeRecurringSlotScreen()
        }
    }

    /**
     * When the call fails, neither the trolley refresh nor the screen change from onSuccess takes
     * place.
     */
    override fun onError(e: Throwable) {
        // nothing to do on error
    }

}

package com.zalmelix.android.app.bookslotv3

import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.google.android.gms.maps.model.LatLng
import io.reactivex.observers.ResourceObserver

/**
 * Listener class for checking service eligibility..
 *
 * @property activity      The activity
 * @property latLon        The latitude and longitude
 *
 */
class ServiceEligibilityObserver(
        /** The Activity.  */
        private val activity: SelectCNCLocationActivityV3,
        /** The latlon.  */
        private val latLon: LatLng) : ResourceObserver<ServiceEligibilityData>() {


    /**
     * Passes the coordinates this observer was built with along with the result.
     */
    override fun onNext(eligibilityData: ServiceEligibilityData) {
        activity.onServiceEligibilitySuccess(eligibilityData, latLon)
    }
    /**
     * The activity is told about the failure before the subscription is dropped.
     */
    override fun onError(error: Throwable) {
        activity.onServiceEligibilityFailure()
        dispose()
    }
    override fun onComplete() {
        dispose()
    }

}

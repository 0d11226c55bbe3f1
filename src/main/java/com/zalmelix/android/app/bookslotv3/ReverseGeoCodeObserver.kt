/*
 * Takes a reverse-geocode response, pulls out a postal code, and uses it with the original
 * coordinates to request service eligibility, sending that outcome to callbackObserver. onNext
 * does the whole search and starts the request. A geocode error goes straight to callbackObserver.
 * Both error and completion dispose this observer. When no postal code is found, callbackObserver
 * receives no call at all.
 */
package com.zalmelix.android.app.bookslotv3

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.bookslotv3.ReverseGeoCoderResult
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.slots.bookslot.bookslotv3.service.BookSlotAPI
import com.google.android.gms.maps.model.LatLng
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

/**
 * Listener class for reverse geocode result..
 *
 * @property latLon        The latitude and longitude pair
 * @property callbackObserver The observer to notify the result
 *
 */
class ReverseGeoCodeObserver(private val latLon: LatLng, private val callbackObserver: ResourceObserver<ServiceEligibilityData>) :
    ResourceObserver<ReverseGeoCoderResult>() {
    override fun onNext(result: ReverseGeoCoderResult) {
        val results = result.address
        if (results != null) {
            var postalCode: String? = null
            var isResultFound = false
            var i = 0
            val length = results.size
            // Addresses are checked in order, and the first one that has a named postal_code
            // component wins. isResultFound stops both loops once that happens.
            while (i < length) {
                if (isResultFound) {
                    break
                }
                val item = results[i]
                // component1() is the address entry's first destructured property, and it is used
                // here as that address's component list.
                val components = item.component1()
                if (components != null) {
                    // Components are scanned from last to first. For [street, town, postal_code],
                    // the postal_code entry is checked first.
                    var j = components.size - 1
                    while (j >= 0) {
                        if (isResultFound) {
                            break
                        }
                        val component = components[j]
                        val types = component.types
                        if (types?.contains("postal_code") == true) {
                            postalCode = component.longName
                            // a postal code without a name ends the search in this address only
                            if (postalCode == null) {
                                break
                            }
                            isResultFound = true
                        }
                        j--
                    }
                }
                i++
            }
            // If no address gave a named postal code, no request is made and callbackObserver gets
            // neither onNext nor onError.
            if (postalCode != null) {
                // If createService returns null, nothing is sent. The coordinates are narrowed to
                // Float. The request runs on the IO scheduler and its results arrive on the main
                // thread, and safeSubscribe guards callbackObserver against exceptions thrown by
                // its own handlers.
                ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", BookSlotAPI::class.java)
                    ?.getServiceEligibility(postalCode, latLon.latitude.toFloat(), latLon.longitude.toFloat())
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.safeSubscribe(callbackObserver)
            }
        }
    }

    /**
     * A geocode failure is passed on to callbackObserver.
     */
    override fun onError(error: Throwable) {
        callbackObserver.onError(error)
        dispose()
    }

    override fun onComplete() {
        // The end of the geocode stream is not passed on, because callbackObserver completes
        // through the eligibility request instead.
        dispose()
    }
}

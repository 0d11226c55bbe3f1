package com.zalmelix.android.app.bookslotv3.service

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotRequestV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotResponseV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotRequestV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotResponseV3

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each access to service builds a new Retrofit service on the base URL, and it may be null, so
 * every call here returns null when creation fails.
 */
class BookSlotRepository {
    /**
     * HD V3 service interface to make book slot related requests to server.
     * @return an object instantiating the service interface.
     */
    val service: BookSlotAPI?
        get() = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", BookSlotAPI::class.java)

    /**
     * Returns a view slot request which you need to call from your activity or fragment. The request has been subcribed to
     * Scheduler.io and will return results on main thread.
     */
    fun makeViewSlotCall(viewSlotRequestV3: ViewSlotRequestV3, xCatchHeader: Boolean = false): Single<ViewSlotResponseV3>? =
            service?.viewSlots(xCatchHeader, viewSlotRequestV3)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())


    /**
     * Returns a reserve slot request which you need to call from your activity or fragment. The request has been subcribed to
     * Scheduler.io and will return results on main thread.
     */
    fun makeReserveCall(token: String, reserveSlotRequestV3: ReserveSlotRequestV3): Single<ReserveSlotResponseV3>? =
            service?.reserveBookSlot(token, reserveSlotRequestV3)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())


    /**
     * Returns a service eligibility request which you need to call from your activity or fragment.
     * The request has been subcribed to Scheduler.io and will return results on main thread.
     */
    fun makeServiceEligibilityCall(postcode: String, includeAccessPointList: Boolean? = null): Single<ServiceEligibilityData>? =
            service?.getServiceEligibility(postcode, includeAccessPointList)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())

}

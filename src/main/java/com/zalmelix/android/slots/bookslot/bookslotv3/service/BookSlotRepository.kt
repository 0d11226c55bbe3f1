/*
 * Turns BookSlotAPI calls into RxJava Singles that subscribe on the IO scheduler and deliver
 * results on the Android main thread. Each network method builds a fresh service through
 * getService and chains on it with safe calls, so it returns null instead of a Single when no
 * service comes back. The postcode eligibility call also reports failures to the analytics tracker
 * and clears the CMS taxonomy cache after a success. A second eligibility overload makes no
 * request: it fills the caller's objects from the cached bootstrap response.
 */
package com.zalmelix.android.slots.bookslot.bookslotv3.service

import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.repository.BaseRepository
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotRequestV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotResponseV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityWrapper
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotRequestV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotResponseV3
import com.zalmelix.android.restapi.utils.orNull
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Repository for handling book slot-related operations.
 *
 */
class BookSlotRepository : BaseRepository() {
    private val TAG = "BookSlotRepository"
    /**
     * Callers must handle a null return, because the whole chain is skipped when getService yields
     * null.
     */
    fun makeReserveCall(
        token: String,
        reserveSlotRequestV3: ReserveSlotRequestV3
    ): Single<ReserveSlotResponseV3>? = getService()?.reserveBookSlot(
        token,
        reserveSlotRequestV3
    )
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())

    /**
     * This returns null under the same rule as makeReserveCall, so callers cannot assume a Single
     * comes back.
     */
    fun makeViewSlotCall(viewSlotRequestV3: ViewSlotRequestV3): Single<ViewSlotResponseV3>? {
        return getService()?.viewSlots(viewSlotRequestV3)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /** Fetches the service eligibility for a postcode, tracking API errors **/
    fun makeServiceEligibilityCall(
        postcode: String,
        includeAccessPointList: Boolean? = null,
        apiKey: String? = null,
        pageName: String? = null
    ): Single<ServiceEligibilityData>? {
        // The error tracking and the cache step sit upstream of observeOn, so they run before
        // results are moved to the main thread.
        return getService()?.getServiceEligibility(postcode, includeAccessPointList, apiKey)
            ?.doOnError {
                // The endpoint string is built by plain concatenation: postcode "AB1" with
                // includeAccessPointList true gives
                // "postcode/service-eligibility/AB1&includeAccessPointList=true", and a null flag
                // is written as "null". The status code and header fields are read from the parsed
                // error, which may be null.
                val apiErrorResponse = getErrorCodeFromErrorResponse(it)
                AsdaSingleProfileConfig.tracker.trackEvent(
                    ApiErrorEvent.HELPER.createResponseEvent(
                        endpoint =
                        "postcode/service-eligibility/" + postcode + "&includeAccessPointList=" + includeAccessPointList?.toString()
                            ?.orNull(),
                        statusCode = apiErrorResponse?.code,
                        message = it.message.orEmpty(),
                        timeStamp = System.currentTimeMillis().toString(),
                        pageTitle = pageName, messageHeader = apiErrorResponse?.type + " | " +
                        apiErrorResponse?.message
                    )
                )
            }
            ?.doAfterSuccess {
                // doAfterSuccess runs only after a value has been emitted, so a failed eligibility
                // check leaves the taxonomy cache untouched.
                AsdaSingleProfileConfig.cmsRepository.invalidateTaxonomyCache()
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This overload makes no network call and never returns null; it builds the result from
     * bootstrap data already held in memory.
     */
    fun makeServiceEligibilityCall(
        serviceEligibilityWrapper: ServiceEligibilityWrapper,
        serviceEligibilityData: ServiceEligibilityData
    ): Single<ServiceEligibilityData> {
        // If any link in this safe-call chain is null, all three wrapper fields below are set to
        // null, which overwrites whatever they held before.
        val postCodEligibility = BootstrapManager.getBootstrapResponse()?.data?.bootstrap?.postCodEligibility
        serviceEligibilityWrapper.apply {
            this.current_time = postCodEligibility?.current_time
            this.service_address = postCodEligibility?.service_address
            this.service_eligibility = postCodEligibility?.service_eligibility
        }
        // Both objects passed in are changed in place, so the caller's own instances carry the
        // bootstrap values afterwards.
        serviceEligibilityData.data = serviceEligibilityWrapper
        // Single.just emits at once on the subscriber's thread, with no switch to the IO or main
        // scheduler.
        return Single.just(serviceEligibilityData)
    }

    /**
     * Retrieves an instance of BookSlotAPI.
     *
     * @return An instance of the BookSlotAPI.
     */
    fun getService(): BookSlotAPI? =
        ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            BookSlotAPI::class.java
        )

}

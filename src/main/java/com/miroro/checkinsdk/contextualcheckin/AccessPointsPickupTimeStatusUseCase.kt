/*
 * Fetches an access point's pickup time status and reports it to a handler. The call reads headers
 * from the repository, requests the status on an IO thread, then logs the outcome to analytics and
 * calls the handler on the main thread. An empty access point id skips the request and goes
 * straight to the error path. Subscriptions are kept in the compositeDisposable inherited from
 * BaseUseCase.
 */
package com.miroro.checkinsdk.contextualcheckin

import com.miroro.checkinsdk.BaseUseCase
import com.miroro.checkinsdk.analytics.AnalyticsManager
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository
import com.miroro.checkinsdk.rest.pegasus.PegasusApi
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.AccessPointPickupTimeStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.HttpException

class AccessPointsPickupTimeStatusUseCase @Inject constructor(private val pegasusApi: PegasusApi,
                                                              private val analyticsManager: AnalyticsManager,
                                                              private val headersRepository: PegasusHeadersRepository): BaseUseCase() {

    fun getAccessPointPickupTimeStatus(
        customerId: String,
        accessPointId: String,
        handler: AccessPointPickupTimeStatusHandler
    ) {

        // If the repository returns null headers, the whole block is skipped: no request is made
        // and the handler gets neither callback.
        headersRepository.getHeaders()?.let { headers ->

            if(!accessPointId.isEmpty()) {
                // The subscription is stored so the base class can dispose of it. Until then a
                // late response can still reach the handler.
                compositeDisposable.add(
                    pegasusApi.getAccessPointPickupStatus(accessPointId,headers.verticalId, TENANT_ID_CA)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                // Runs on the main thread because of observeOn, so the handler may
                                // touch UI.
                                handleSuccess(
                                    customerId,
                                    accessPointId,
                                    it,
                                    handler
                                )
                            },
                            {
                                handleError(
                                    customerId,
                                    accessPointId,
                                    handler,
                                    it
                                )
                            }
                        )
                )
            } else {
                // Uses the shared companion throwable instead of a new one, so every empty-id call
                // reports the same instance.
                handleError(customerId, accessPointId, handler, throwable)
            }
        }
    }

    /**
     * Logs to analytics before notifying the handler, so the result is recorded even if the
     * handler throws.
     */
    internal fun handleSuccess(customerId:String, accessPointId: String, accessPointsPickupTime: AccessPointPickupTimeStatus, handler: AccessPointPickupTimeStatusHandler) {
        analyticsManager.accessPointPickupTimeStatusResult(
            customerId,
            accessPointId,
            accessPointsPickupTime
        )
        handler.onSuccess(accessPointsPickupTime)
    }

    private fun handleError(customerId: String, accessPointId: String, handler: AccessPointPickupTimeStatusHandler, throwable: Throwable) {
        // Non-HTTP failures, such as a network error, make this null, so the code and error body
        // sent to analytics are null too.
        val httpexception = throwable as? HttpException
        val errorCode = httpexception?.response()?.code()

        analyticsManager.accessPointPickupTimeStatusError(
            customerId,
            accessPointId,
            throwable.message,
            errorCode,
            httpexception?.response()?.errorBody()?.string()
        )
        handler.onError(throwable)
    }

    companion object {
        /**
         * Sent as the tenant argument of every pickup status request.
         */
        const val TENANT_ID_CA = "1"
        const val TAG = "AccessPointPickupTimeUseCase"
        /**
         * A single instance created once and reused, so its stack trace points at class
         * initialisation, not at the failing call.
         */
        val throwable = Throwable("AccessPoint Id is empty or null")
    }
}

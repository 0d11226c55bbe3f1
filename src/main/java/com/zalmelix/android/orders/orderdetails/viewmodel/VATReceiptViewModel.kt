/*
 * Decides whether a VAT receipt can be offered for an order, fetches the receipt list, starts
 * receipt file downloads and sends analytics events. Both fetch methods return a LiveData backed
 * by a coroutine. The coroutine calls the lazily built repository, collects its flow and emits
 * wrapped results. Flow errors are caught and emitted as states, so they never reach the observer
 * as exceptions. Each request passes an environment label ("prod" or "stage") from the server
 * check and the current time in milliseconds as a string. The tracking methods each send one named
 * event and do nothing while the tracker is null.
 */
package com.zalmelix.android.orders.orderdetails.viewmodel

import android.app.Application
import android.content.Context
import android.webkit.URLUtil
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.downloadManager.AsdaDownloadManager
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.api.VATApi
import com.zalmelix.android.orders.data.VATReceiptRepository
import com.zalmelix.android.orders.orderdetails.mapper.VATMapper
import com.zalmelix.android.orders.orderdetails.model.VATReceipt
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.downloadManager.DownloadInfo
import com.zalmelix.android.restapi.downloadManager.DownloadRequest
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.utils.RestApiUtil
import com.zalmelix.android.restapi.utils.convertToFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch

class VATReceiptViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Built on first access, with IO as the repository's dispatcher; the !! throws if the service
     * generator returns null, so the first fetch call would fail there.
     */
    val vatReceiptRepository: VATReceiptRepository by lazy {
        VATReceiptRepository(
            Dispatchers.IO, ServiceGenerator.createService(
                AsdaServiceSettings.BASE_URL,
                "", VATApi::class.java
            )!!
        )
    }

    var downloadInitiateInfoPair: Pair<Int, String>? = null

    /**
     * The emitted Triple holds whether to show the receipt option, the server's isVATAvailable
     * flag, and the available date reformatted for display. Only the two exact, case-sensitive
     * status strings qualify.
     */
    fun getVATReceiptAvailability(
        orderStatus: String,
        orderId: String?,
        fulfillmentDate: String?
    ): LiveData<BaseStateResponse<Triple<Boolean, Boolean, String?>>> {
        return liveData {
            if (orderStatus == "Order collected"
                || orderStatus == "Order Delivered"
            ) {
                if (!orderId.isNullOrBlank() && !fulfillmentDate.isNullOrBlank()) {

                    val isFeatureEnabled =
                        AsdaRestApiConfig.featureSettingManager.isVATReceiptEnabled(app)

                    // A missing id or fulfillment date emits an error state instead of calling the
                    // repository.
                    vatReceiptRepository.getVATReceiptAvailability(
                        if (RestApiUtil.isProdServer(app.applicationContext)) "prod" else "stage",
                        Calendar.getInstance().timeInMillis.toString(),
                        orderId,
                        fulfillmentDate
                    ).catch {
                        // On a failed request the option follows the feature flag and is reported
                        // as available with no date.
                        emit(BaseStateResponse(Triple(isFeatureEnabled, true, null)))
                    }.collect {
                        val vat = it?.data?.utilities?.vat
                        if (vat != null) {
                            // The option shows only when the feature is enabled and the receipt is
                            // either available now or has an available date. For example, feature
                            // on, isVATAvailable false and a date present gives (true, false,
                            // date). With the feature off, the first value is false whatever the
                            // server says.
                            val vatAvailabilityResponse = Triple(
                                if (isFeatureEnabled) vat.isVATAvailable || vat.vatAvailableDate != null else false,
                                vat.isVATAvailable, vat.vatAvailableDate?.let { availableDate ->
                                    availableDate.convertToFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                                        "dd MMM yyyy hh:mma"
                                    )
                                }
                            )

                            emit(BaseStateResponse(vatAvailabilityResponse))
                        } else emit(
                            BaseStateResponse(
                                Triple(
                                    isFeatureEnabled,
                                    false,
                                    null
                                )
                            )
                        )
                    }
                } else
                    emit(BaseStateResponse(Throwable(app.getString(R.string.required_params_not_available))))
            } else {
                // Any other status hides the option without a network call.
                emit(
                    BaseStateResponse(
                        Triple(
                            false,
                            false,
                            null
                        )
                    )
                )
            }
        }
    }

    fun getVATReceipts(orderId: String?): LiveData<BaseStateResponse<List<VATReceipt>>> {
        return liveData {
            if (orderId.isNullOrBlank()) {
                emit(
                    BaseStateResponse(
                        Throwable(app.getString(R.string.order_id_not_available))
                    )
                )
                return@liveData
            }
            // Emitted before the request starts, so observers receive this state ahead of the list
            // or an error.
            emit(BaseStateResponse(1))

            vatReceiptRepository.getVATReceipts(
                if (RestApiUtil.isProdServer(app.applicationContext)) "prod" else "stage",
                Calendar.getInstance().timeInMillis.toString(),
                orderId
            ).catch {
                // The caught throwable is emitted as an error state and a failure event is logged.
                // Collection then ends, because the flow has terminated.
                emit(BaseStateResponse(it))
                triggerVATReceiptServiceFailure()
            }.collect {
                it?.data?.utilities?.vat?.let { vat ->
                    emit(
                        BaseStateResponse(
                            with(VATMapper) {
                                // The mapper's extension function is only in scope inside
                                // with(VATMapper).
                                vat.toVATReceiptList(app.applicationContext)
                            }
                        )
                    )
                }
                    ?: let {
                        // A response without vat data is treated as a failure, both for the
                        // observer (an error with no message) and for analytics.
                        emit(BaseStateResponse(Throwable()))
                        triggerVATReceiptServiceFailure()
                    }
            }
        }
    }

    /**
     * Read fresh on every access, so a tracker set later in OrdersConfig is picked up by the next
     * event.
     */
    val tracker: ITracker?
        get() = OrdersConfig.tracker

    fun triggerVATReceiptImpressionEvent() {
        val event = AsdaAnalyticsEvent("getVATReceiptImpression")
        tracker?.trackEvent(event)
    }

    fun triggerVATReceiptClickEvent() {
        val event = AsdaAnalyticsEvent("getVATReceiptClick")
        tracker?.trackEvent(event)
    }

    fun triggerVATReceiptDownloadClickEvent() {
        val event = AsdaAnalyticsEvent("VATReceiptDownloadButtonClick")
        tracker?.trackEvent(event)
    }

    fun triggerVATReceiptServiceFailure() {
        val event =
            AsdaAnalyticsEvent("VATReceiptServiceFailure")
        tracker?.trackEvent(event)
    }

    fun triggerVATReceiptDownloadSuccess() {
        val event =
            AsdaAnalyticsEvent("VATReceiptDownloadSuccess")
        tracker?.trackEvent(event)
    }

    fun triggerVATReceiptDownloadFailure() {
        val event =
            AsdaAnalyticsEvent("VATReceiptDownloadFailure")
        tracker?.trackEvent(event)
    }

    /**
     * Returns whatever the download manager returns for the request, which may be null.
     */
    fun getDownloadInfo(url: String, context: Context): DownloadInfo? {

        val headerMap: MutableMap<String?, String?> = LinkedHashMap()
        if (AsdaBaseUtils.isQAServer(context))
            // The extra header is added only when the context points at the QA server; otherwise
            // the map stays empty.
            headerMap["qaTocken"] = "YOUR_QA_TOKEN"

        // The file name comes from the URL alone, since no content-disposition or MIME type is
        // passed.
        val guessedFileName = URLUtil.guessFileName(url, null, null)
        val builder =
            DownloadRequest.Builder(url, null, guessedFileName, null, false, headerMap)
        val request = builder.build()
        return AsdaDownloadManager.requestFileDownload(request)
    }
}

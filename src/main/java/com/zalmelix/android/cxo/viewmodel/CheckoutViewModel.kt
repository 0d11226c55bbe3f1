/*
 * Runs checkout and turns the data source's state stream into the response the screen observes.
 * checkout sends the current cart id to CheckOutDataSource, whose response LiveData feeds
 * checkoutResponse through the mediator set up in init. There, data states are enriched by
 * processResponse, error states are parsed by CXOUtils into the same LiveData, and other states
 * pass through unchanged. The analytics helpers report API errors and JWT presence outside that
 * flow, and onCleared hands cleanup to the data source.
 */
package com.zalmelix.android.cxo.viewmodel

import android.util.Log

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.TrolleyUtils
import com.zalmelix.android.cxo.datasource.CheckOutDataSource
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.restapi.exception.ErrorRequestBody
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder

class CheckoutViewModel : ViewModel() {

    /**
     * As a MediatorLiveData it observes the data source only while it has an active observer, so
     * results are processed only once an observer is attached.
     */
    private val checkoutResponse = MediatorLiveData<BaseStateResponse<CheckoutResponse>>()
    private val cartManager = CartManager.getInstance()
    private val provider: ISchedulerProvider = SchedulerProvider();
    val dataSource = CheckOutDataSource(provider)

    /**
     * State 2 carries data and state 3 carries an error; every other state is reposted as it came.
     */
    init {
        checkoutResponse.addSource(
            dataSource
                .response
        ) { it ->
            when (it.currentState) {
                // data state
                2 -> {
                    processResponse(it?.currentData)
                }
                // error state
                3 -> {
                    // The parser is given checkoutResponse so it can post the error result into
                    // the same LiveData the screen observes.
                    CXOUtils.parseAndSendHttpErrorResponse(
                        it.currentError,
                        checkoutResponse,
                        ErrorRequestBody()
                    )
                }
                else -> checkoutResponse.postValue(it)
            }
        }
    }

    fun processResponse(response: CheckoutResponse?) {
        // The lambda parameter shadows the checkoutResponse field, so the LiveData is reached
        // through getCheckoutResponse(). A null response posts nothing.
        response?.let { checkoutResponse ->
            CXOUtils.addErrorBody(checkoutResponse, ErrorRequestBody())
            // hasStarProduct is computed from this response's own cart items and is set only when
            // deliveryImpact is present.
            checkoutResponse.data?.purchaseOrder?.deliveryImpact?.apply {
                 hasStarProduct = TrolleyUtils.hasStarProductInCart(checkoutResponse.data?.purchaseOrder?.cart?.cartItems)
            }
            getCheckoutResponse()
                .postValue(BaseStateResponse<CheckoutResponse>(checkoutResponse))
        }
    }

    fun getCheckoutResponse(): MediatorLiveData<BaseStateResponse<CheckoutResponse>> {
        return checkoutResponse
    }

    fun getCartManager(): CartManager {
        return cartManager
    }

    fun checkout(deliveryImpact: Boolean) {
        Log.d("#$#$#TAG", "checkout: ")
        // cartId is read from the CartManager singleton at call time, and the result arrives later
        // through the source observed in init.
        dataSource.checkout(cartManager.cartId, deliveryImpact)
    }

    override fun onCleared() {
        super.onCleared()
        // Lets the data source release its own work when this ViewModel is discarded.
        dataSource.onCleared()
    }

    fun sendApiErrorEvent(errorObject: ErrorRequestBody?, tag: String) {
        // A null error object sends nothing. A null message becomes an empty string in the message
        // field but shows as the text null in the combined type and message field.
        errorObject?.apply {
            val event = ApiErrorEvent.HELPER.createResponseEvent(
                "Order Summary",
                errorObject.code,
                errorObject.message ?: "",
                System.currentTimeMillis().toString(),
                tag,
                "${errorObject.type} | ${errorObject.message}"
            )
            AsdaPaymentServiceConfig.getTracker().trackEvent(event)
        }
    }

    fun sendJwtEvent(purchaseOrder: PurchaseOrder?) {
        Log.d("#$#$#TAG", "sendJwtEvent: called")
        // The event is jwtReceived when the first payment detail has a JWT. An absent order, an
        // empty payment list or a missing JWT gives jwtError.
        val event: AsdaAnalyticsEvent? =
            if (purchaseOrder?.paymentDetails?.getOrNull(0)?.jwt != null)
                AsdaAnalyticsEvent("jwtReceived") else AsdaAnalyticsEvent(
                    "jwtError"
                )
        // Missing ids are sent as empty strings, so both keys are always present.
        event?.putString("cartId", purchaseOrder?.cart?.cartMetadata?.cartId ?: "")
        event?.putString("orderId", purchaseOrder?.purchaseOrderId ?: "")
        event?.let { AsdaPaymentServiceConfig.getTracker().trackEvent(it) }
    }
}

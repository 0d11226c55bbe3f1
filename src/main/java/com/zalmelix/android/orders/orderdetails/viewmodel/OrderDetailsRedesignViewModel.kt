/*
 * Holds the order-details screen state and runs its order actions: loading order details,
 * cancelling, rebooking, cancelling amends, adding to an existing order and checking refund
 * eligibility. Each action subscribes to a stream from OrderRepository or the cart manager in
 * OrdersConfig. Results are posted to LiveData, mostly wrapped in BaseStateResponse, and each
 * subscription is passed to track. Setting orderId loads order details, and refreshOrderDetails
 * reloads them for the current id. processStatus separately rewrites the "On Your Way" status once
 * the delivery window has passed.
 */
package com.zalmelix.android.orders.orderdetails.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.viewmodel.BaseViewModel
import com.zalmelix.android.orders.data.OrderRepository
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.BffDeliveryReservationDetail
import com.zalmelix.android.restapi.service.data.BffOdsOrderModel
import com.zalmelix.android.restapi.service.data.BffQueryParams
import com.zalmelix.android.restapi.service.data.OrderDetailsParameters
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.orders.CancelAction
import com.zalmelix.android.restapi.service.data.orders.OrderCancellationResponse
import com.zalmelix.android.restapi.service.data.refund.RefundEligibilityResponse
import io.reactivex.observers.DisposableSingleObserver
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class OrderDetailsRedesignViewModel : BaseViewModel() {

    /**
     * Lazy, but init reads it, so the repository is in fact built during construction.
     */
    val orderRepository: OrderRepository by lazy { getOrderRepository() }

    internal var cancelOrderLiveData =
        SingleEventMediator<BaseStateResponse<OrderCancellationResponse>>()

    internal val eligibilityLiveData = SingleEventMediator<BaseStateResponse<RefundEligibilityResponse>>()

    val refreshOrderDetails = MutableLiveData<Boolean>()

    val orderId = MutableLiveData<String>()


    /**
     * Read-only view of cancelAmendLiveData for observers.
     */
    val cancelAmendResponseLiveData: LiveData<Boolean>
        get() = cancelAmendLiveData

    val cancelAmendLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Each error is paired with an int: 5 comes from addToExistingOrder and 6 from
     * cancelOrderAmend.
     */
    private val showError: MutableLiveData<Pair<Throwable, Int>> = MutableLiveData()
    val showErrorLiveData: LiveData<Pair<Throwable, Int>>
        get() = showError

    val amendCartResponseLiveData = SingleEventMediator<CartResponse>()

    /**
     * Each trigger starts a new request whose result is posted back into this same mediator. A
     * refresh while orderId is null does nothing.
     */
    val orderDetailsResponse =
        MediatorLiveData<BaseStateResponse<BffOdsOrderModel>>().apply {
            addSource(refreshOrderDetails) {
                orderId.value?.let { getOrderDetailLiveData(it) }
            }
            addSource(orderId) {
                getOrderDetailLiveData(it)
            }

        }

    init {
        // Forwards every repository eligibility value here, which is how results started by
        // callRefundEligibilityApi reach observers.
        eligibilityLiveData.addSource(orderRepository.eligibilityLiveData){
            eligibilityLiveData.value=it
        }
    }

    internal fun getOrderRepository() = OrderRepository(SchedulerProvider())
    fun getOrderDetailLiveData(orderId: String):LiveData<BaseStateResponse<BffOdsOrderModel>> {
        // If no authentication is available, the profile id falls back to an empty string.
        val bffQueryParams = BffQueryParams(
            orderId,
            "customer_id",
            ServiceGenerator.authentication?.getProfileId() ?: "",
            "2",
            0,
            1
        )
        val orderDetailsParameters = OrderDetailsParameters(bffQueryParams)
        val orderObservable = orderRepository.getBffOrderDetails(orderDetailsParameters)
        // Success and failure are both wrapped in BaseStateResponse and posted, so callbacks may
        // run on any thread. If the repository returns null, nothing is subscribed and the
        // mediator is returned unchanged.
        orderObservable?.subscribe({
            it.let { data ->
                orderDetailsResponse.postValue(BaseStateResponse(data))
            }
        }, {
            orderDetailsResponse.postValue(BaseStateResponse(it))
        })?.also { track(it) }

        return orderDetailsResponse


    }

    /**
     * The repository defaults to the shared one, but another can be passed in.
     */
    internal fun cancelOrder(
        orderId: String,
        action: CancelAction,
        repository: OrderRepository = orderRepository
    ): SingleEventMediator<BaseStateResponse<OrderCancellationResponse>> {
        // Set synchronously before the request starts, so observers get this state first. Because
        // it uses setValue, the call must come from the main thread.
        cancelOrderLiveData.value = BaseStateResponse(1)
        repository.cancelOrder(orderId, action)?.subscribe(
            {
                cancelOrderLiveData.postValue(
                    BaseStateResponse(it)
                )

            },
            {
                cancelOrderLiveData.postValue(
                    BaseStateResponse(it)
                )
            }
        )?.also {
            track(it)
        }
        return cancelOrderLiveData
    }

    /**
     * Results go to the callbacks, not to LiveData. If cxoCartManager is null, neither callback
     * ever runs.
     */
    internal fun rebookOrder(orderId: String, onSuccess: (CartResponse) -> Unit, onError: (throwable: Throwable?) -> Unit) {
        OrdersConfig.cxoCartManager?.rebookOrder(orderId)?.subscribe(
                { response -> onSuccess(response) },
                { rebookError -> onError(rebookError) }
        )?.also {
            this.track(it)
        }
    }

    /**
     * On success the Boolean goes to cancelAmendLiveData; on failure the error goes to showError
     * paired with 6.
     */
    internal fun cancelOrderAmend(){
        OrdersConfig.cxoCartManager?.cancelAmends()?.subscribe({
            cancelAmendLiveData.postValue(it)
        }, {
            showError.postValue(it to 6)
        })
            ?.also { track(it) }
    }

    /**
     * On success the cart response is posted to amendCartResponseLiveData; on failure the error
     * goes to showError paired with 5.
     */
    internal fun addToExistingOrder(orderId:String,performPreviewAmend:Boolean){
        OrdersConfig.cxoCartManager?.addToExistingOrder(orderId,performPreviewAmend)
            ?.subscribeWith(object: DisposableSingleObserver<CartResponse>(){
                override fun onSuccess(response: CartResponse) {
                    amendCartResponseLiveData.postValue(response)
                }

                override fun onError(error: Throwable) {
                    showError.postValue(error to 5)
                }
            })?.also { track(it) }
    }

/**
 * Only "On Your Way" with both fulfillmentDate and endTime present can change; every other input
 * returns unchanged.
 */
fun processStatus(orderStatus:String,deliveryInfo: BffDeliveryReservationDetail?):String{
    var status=orderStatus

    if (status == "On Your Way" &&deliveryInfo!=null){
        val deliveryDate=deliveryInfo.fulfillmentDate
        val deliveryTimeSlot=deliveryInfo.endTime

        if (deliveryDate!=null&&deliveryTimeSlot!=null) {
            try {
                // The date is reformatted to day, short month and year, then endTime is appended
                // after a space. The result is parsed with a full-month UK-locale pattern in
                // London time, and any parse failure falls to the catch.
                val deliveryEndTimePlain =
                    deliveryDate.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS",
                        "dd MMM yyyy"
                    ) + " " + deliveryTimeSlot
                val format = SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.UK).apply {
                    timeZone = TimeZone.getTimeZone("Europe/London")
                }

                val deliveryEndTime = format.parse(deliveryEndTimePlain).time
                // "Now" is formatted and reparsed through the same pattern, dropping seconds, so
                // both sides compare at minute precision. The status changes only when now is
                // strictly later than the delivery end.
                val today = format.parse(format.format(System.currentTimeMillis())).time


                if (today > deliveryEndTime) {
                    status = "show_i_am_here_button"
                }

            } catch (e: Exception) {
                // unparseable delivery dates keep the original status
            }
        }

    }
return status
}

    /**
     * Publishes the initial state at once; the result arrives later through the source added in
     * init, not as a return value.
     */
    fun callRefundEligibilityApi(orderId:String){
        eligibilityLiveData.setValue(BaseStateResponse(1))
        orderRepository.getRefundEligibility(orderId)

    }


}

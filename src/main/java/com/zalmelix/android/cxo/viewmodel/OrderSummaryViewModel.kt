/*
 * Backs the order summary screen. User actions such as colleague discount, carrier bag, gift
 * cards, substitutions, card change, CVV encryption and order confirmation are handed to one
 * OrderSummaryDataSource. That source's checkout response and encrypted card are relayed through
 * this class's own MediatorLiveData, so observers keep the same LiveData objects for the view
 * model's lifetime. A separate CheckOutDataSource runs checkout for the cart id held by the
 * CartManager singleton, and both sources share one scheduler provider. The remaining methods
 * build analytics events from checkout responses or API errors and send them to a tracker.
 */
package com.zalmelix.android.cxo.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.datasource.CheckOutDataSource
import com.zalmelix.android.cxo.datasource.OrderSummaryDataSource
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.restapi.exception.ErrorRequestBody
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.ConfirmOrderRequest
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder

import pangea.EncryptCreditCardService

class OrderSummaryViewModel : ViewModel() {
    /**
     * This class never reads or writes these two flags, so callers decide their values; being on a
     * ViewModel, they outlive configuration changes of the screen.
     */
    var orderConfirmed: Boolean = false
    var orderSubmitted: Boolean = false

    /**
     * Fed only by the source added in init; because the relay uses postValue, several emissions
     * arriving before the main thread runs deliver only the last one.
     */
    val checkOutResponse: MediatorLiveData<BaseStateResponse<CheckoutResponse>> =
        MediatorLiveData()

    val encryptedCard: MediatorLiveData<EncryptCreditCardService.EncryptedCc> =
        MediatorLiveData()

    /**
     * No source is added for this mediator, so it changes only when a caller sets it.
     */
    val dateOfBirth: MediatorLiveData<String> =
        MediatorLiveData()

    /**
     * Only refreshCardTextWatcher writes this, and only ever true; nothing here resets it.
     */
    val refreshCardWatcher: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Shared singleton; checkout reads its cartId at call time rather than caching it.
     */
    val cartManager: CartManager = CartManager.getInstance()

    /**
     * A single provider is passed to both data sources so they schedule work the same way.
     */
    private val  provider: ISchedulerProvider = SchedulerProvider()

    val dataSource : OrderSummaryDataSource = OrderSummaryDataSource(provider)

    var checkoutdDataSource : CheckOutDataSource= CheckOutDataSource(provider)

    init {
        // MediatorLiveData forwards source emissions only while it has an active observer, so
        // nothing is relayed before the screen observes.
        checkOutResponse.addSource(dataSource.checkOutResponse) {
            checkOutResponse.postValue(it)
        }
        encryptedCard.addSource(dataSource.encryptedCard) {
            encryptedCard.postValue(it)
        }
    }

    fun refreshCardTextWatcher() {
        // setValue must run on the main thread, and each call re-emits true, so observers react to
        // every call, not just the first.
        refreshCardWatcher.value = true
    }

    /**
     * Returns the same instance as the dataSource field; every forwarding method below goes
     * through it.
     */
    fun getOrderSummaryDataSource(): OrderSummaryDataSource {
        return dataSource
    }

    fun updateColleagueDiscount(cdOption: Boolean) {
        getOrderSummaryDataSource().updateColleagueDiscount(cdOption)
    }

    fun updateCarrierBag(carrierBagOption: Boolean) {
        getOrderSummaryDataSource().updateCarrierBag(carrierBagOption)
    }

    fun applyGiftCard(giftCardNumber: String, giftCardCode: String) {
        getOrderSummaryDataSource().applyGiftCard(giftCardNumber, giftCardCode)
    }

    fun removeGiftCard(orderPaymentRefId: String) {
        getOrderSummaryDataSource().removeGiftCard(orderPaymentRefId)
    }

    fun confirmOrder(cartId : String, confirm3ds : Boolean, confirmOrder: Boolean, requestBody : ConfirmOrderRequest) {
        getOrderSummaryDataSource().confirmOrder(cartId, confirm3ds, confirmOrder, requestBody)
    }

    fun saveSubstitutesItem(cartId : String, cartItemId : String, isChecked : Boolean){
        getOrderSummaryDataSource().saveItemSubstitutes(cartId,cartItemId,isChecked)
    }

    fun saveAllSubstitutes(cartId : String, isChecked : Boolean ){
        getOrderSummaryDataSource().saveAllItemSubstitutions(cartId,isChecked)
    }

    /**
     * Nullable date of birth and phone numbers are forwarded unchanged, so any defaulting happens
     * in the data source.
     */
    fun encryptCvvAndConfirm(
        context: Context,
        cvv: String,
        cartId: String,
        dateOfBirth: String?,
        phoneNumber: String?,
        mobilePhoneNumber: String?,
        deliveryInstructions: String,
    ) {
        getOrderSummaryDataSource().encryptCvvAndConfirm(
            context,
            cvv,
            cartId,
            dateOfBirth,
            phoneNumber,
            mobilePhoneNumber,
            deliveryInstructions
        )
    }

    fun changeCreditCard(cartId: String, cardNickName: String) {
        getOrderSummaryDataSource().changeCreditCard(cartId, cardNickName)
    }

    /**
     * The checkout result is not relayed by this class, since checkoutdDataSource is never added
     * as a mediator source.
     */
    fun checkout(deliveryImpact : Boolean) {
        val cartId = cartManager.cartId
        checkoutdDataSource.checkout(cartId,deliveryImpact)
    }

    /**
     * Only the order summary data source is told about clearing.
     */
    override fun onCleared() {
        super.onCleared()
        dataSource.onCleared()
    }


    /**
     * A null error tracks nothing. Null apiName and message become "", but the last field uses
     * string templates, so missing values show as text, e.g. type and message both null gives
     * "null | null". The timestamp is epoch milliseconds as a string.
     */
    fun sendApiErrorEvent(errorObject: ErrorRequestBody?) {
        if (errorObject != null) {
            val trakingObject = ApiErrorEvent.createResponseEvent(
                errorObject.apiName ?: "",
                errorObject.code,
                errorObject.message ?: "",
                System.currentTimeMillis().toString(),
                "OrderSummaryFragment",
                "${errorObject.type} | ${errorObject.message}"
            )
            AsdaPaymentServiceConfig.tracker.trackEvent(trakingObject)
        }
    }

    /**
     * The event name depends on whether the first payment detail carries a jwt; with a null order
     * or no jwt it is "jwtError" and jwt, cartId and orderId are sent as empty strings.
     */
    fun sendJwtEvent(purchaseOrder: com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder?) {
        Log.d("#$#$#TAG", "sendJwtEvent: called for Order summary")
        val event = if (purchaseOrder?.paymentDetails?.get(0)?.jwt != null) {
            AsdaAnalyticsEvent("jwtReceived")
        } else {
            AsdaAnalyticsEvent("jwtError")
        }
        event.putString(
            "jwt",
            purchaseOrder?.paymentDetails?.get(0)?.jwt.orEmpty()
        )
            .putString("cartId", purchaseOrder?.cart?.cartMetadata?.cartId.orEmpty())
            .putString("orderId", purchaseOrder?.purchaseOrderId.orEmpty())

        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }

    /**
     * Unlike the overload above, the event name comes from the caller and a null jwt is passed
     * through without being replaced by "".
     */
    fun sendJwtEvent(jwt: String?, jwtEventType: String) {
        Log.d("#$#$#TAG", "sendJwtEvent: called for Order summary")
        val event = AsdaAnalyticsEvent(jwtEventType)

        event.putString(
            "jwt",
            jwt
        )

        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }

    /**
     * Mobile is preferred over landline, and empty strings count as missing: mobile "" with phone
     * "0123" returns "0123"; both null or empty returns null.
     */
    fun getMobileNumber(response: CheckoutResponse?): String? {
        val address = response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.fulfillmentAddress

        if (!address?.mobilePhoneNumber.isNullOrEmpty()) {
            return address?.mobilePhoneNumber
        }
        if (!address?.phoneNumber.isNullOrEmpty()) {
            return address?.phoneNumber
        }
        return null
    }


    /**
     * totalCost is converted with toString on a nullable value, so a missing total is sent as the
     * text "null"; amended is "true" or "false" from the singleton at call time.
     */
    fun idCallEvent(name: String, response: CheckoutResponse?) {
        val tracker = CartManager.getInstance().tracker
        val event = AsdaAnalyticsEvent("IDCallInitiated")
            .putString("name", name)
            .putString(
                "section",
                "Checkout"
            )
            .putString(
                "orderId",
                response?.data?.purchaseOrder?.purchaseOrderId
            )
            .putString(
                "storeId",
                CartManager.getInstance().storeId
            )
            .putString(
                "orderTotal",
                response?.data?.purchaseOrder?.cart?.cartPriceSummary?.itemCost?.totalCost.toString()
            )
            .putString("amended", CartManager.getInstance().isOrderBeingAmended().toString())

        tracker.trackEvent(event)
    }

    /**
     * With a null error all four API fields are sent as null.
     */
    fun postPurchasePaymentApiErrorEvent(name: String, error: ErrorRequestBody?) {
        val tracker = CartManager.getInstance().tracker
        val event = AsdaAnalyticsEvent("paymentApiError")
            .putString("name", name)
            .putString("apiErrorCode", error?.code)
            .putString("apiErrorMessage", error?.message)
            .putString("apiName", error?.apiName)
            .putString("apiEventType", error?.type)

        tracker.trackEvent(event)
    }

    /**
     * Carries the same fields as idCallEvent but with a fixed name.
     */
    fun orderConfirmationEvent(response: CheckoutResponse?) {
        val tracker = CartManager.getInstance().tracker
        val event = AsdaAnalyticsEvent("OrderConfirmation")
            .putString("name", "Confirm Purchase: Validate Payment").putString(
                "section",
                "Checkout"
            )
            .putString(
                "orderId",
                response?.data?.purchaseOrder?.purchaseOrderId
            )
            .putString("storeId", CartManager.getInstance().storeId)
            .putString(
                "orderTotal",
                response?.data?.purchaseOrder?.cart?.cartPriceSummary?.itemCost?.totalCost.toString()
            )
            .putString("amended", CartManager.getInstance().isOrderBeingAmended().toString())
        tracker.trackEvent(event)

    }

    /**
     * handled is always sent as "true".
     */
    fun cardinalInitCallBackEvent(orderId:String , pageName:String) {
        val event = AsdaAnalyticsEvent(
            "Cardinal Error Dialog"
        )
        event.putString("orderId", orderId)
        event.putString("pageName", pageName)
        event.putString("handled", "true")

        CartManager.getInstance().tracker.trackEvent(event)

    }

}

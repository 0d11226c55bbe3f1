/*
 * Drives a saved-payment-card screen: it loads the customer's cards, deletes a card, switches the
 * card on the checkout order, requests a payment jwt for an order and sends the modify-order call.
 * Each outcome reaches the screen through LiveData fields exposed read-only. Both loading and
 * deleting end in updateAdapter, which rebuilds the card list with a placeholder entry first.
 * mIsLoading, showError and showProgressDialog are shared by every flow, so a later flow
 * overwrites what an earlier one posted. Analytics events go to AsdaPaymentServiceConfig.tracker,
 * and only getCards and deleteCard hand their subscriptions to safeAdd.
 */
package com.zalmelix.android.payment.paymentcards.selectcard.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.base.interfaces.ICheckOutRepository
import com.zalmelix.android.base.interfaces.IOrderSummaryDataSource
import com.zalmelix.android.base.interfaces.IPaymentManager
import com.zalmelix.android.payment.R
import com.zalmelix.android.payment.paymentcards.BaseCardViewModel
import com.zalmelix.android.payment.paymentcards.PaymentHelper
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.restapi.service.data.CreateJwtDataRequest
import com.zalmelix.android.restapi.service.data.CreateJwtPaymentDetails
import com.zalmelix.android.restapi.service.data.GenerateJwtRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtResponse
import com.zalmelix.android.restapi.service.data.ModifyOrderCXOData
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.checkout.CardDetails
import com.zalmelix.android.restapi.service.data.checkout.ChangeCreditCardRequest
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import com.zalmelix.android.singleprofile.api.service.SingleProfileService
import com.zalmelix.android.singleprofile.model.states.CreditCardsError
import com.zalmelix.android.singleprofile.model.states.CreditCardsLoaded
import com.zalmelix.android.singleprofile.model.states.CreditCardsLoading
import com.zalmelix.android.singleprofile.model.states.CreditCardsUiState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers

class SelectCardViewModel(app: Application, val service: SingleProfileService) : BaseCardViewModel(app) {
    /**
     * Read by deleteCard and changeCreditCard to load the progress dialog message strings.
     */
    var app:Application = app
    private val showError = MutableLiveData<Throwable>()
    /**
     * Holds the list built by updateAdapter, so index 0 is always the placeholder entry.
     */
    val cardListMutableLiveData = MutableLiveData<List<PaymentDetailsResponse.PaymentCards>>()
    /**
     * First is the message and second whether the dialog is visible; ("", false) hides it.
     */
    val showProgressDialog = MutableLiveData<Pair<String, Boolean>>()
    /**
     * Posted only when a card change succeeds and the caller asked to leave the screen.
     */
    val popScreen = MutableLiveData<CheckoutResponse>()
    /**
     * Posted only when the generated jwt is non-null and non-empty.
     */
    val jwtResponse:MutableLiveData<GenerateJwtResponse> = MutableLiveData<GenerateJwtResponse>()
    /**
     * Posted true when jwt generation fails.
     */
    val editPaymentCard: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val editPaymentCardResponse: MutableLiveData<CheckoutResponse> = MutableLiveData<CheckoutResponse>()

    /**
     * Starts true so the screen shows loading before the first getCards; a null response in
     * getCards leaves it unchanged.
     */
    val mIsLoading = ObservableBoolean(true)


    /**
     * Each getter returns the same object as its mutable field, so observers see every value
     * posted to it.
     */
    val showErrorLiveData: LiveData<Throwable>
        get() = showError

    val cardListLiveDataLiveData: LiveData<List<PaymentDetailsResponse.PaymentCards>>
        get() = cardListMutableLiveData

     val showProgressDialogLiveData: LiveData<Pair<String, Boolean>>
        get() = showProgressDialog

     val popScreenLiveData: LiveData<CheckoutResponse>
        get() = popScreen

     val jwtResponseLiveData: LiveData<GenerateJwtResponse>
        get() = jwtResponse

    val editPaymentCardLiveData: LiveData<Boolean>
        get() = editPaymentCard

    val editPaymentCardResponseLiveData: LiveData<CheckoutResponse>
        get() = editPaymentCardResponse

    /**
     * Used only by editPaymentCardCXO.
     */
    val paymentHelper = PaymentHelper()

    /**
     * A null observable only clears the loading flag. Otherwise the request runs on the io
     * scheduler, and a non-null result is turned into the display list. Errors clear the flag and
     * go to showError.
     */
    fun getCards(observable: Observable<PaymentDetailsResponse?>?,paymentManager: IPaymentManager,screenType: Int) {
        if (observable != null) {
            mIsLoading.set(true)
            safeAdd(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response != null) {
                        mIsLoading.set( false)
                        cardListMutableLiveData.postValue( updateAdapter(
                            paymentManager,
                            response,
                            screenType
                        ))
                    }
                }) { e ->
                    mIsLoading.set( false)
                    showError.postValue(e)
                }
            );
        } else {
            mIsLoading.set( false)
        }
    }

    /**
     * Builds the list from the cards paymentManager extracts from the response. For example, two
     * cards and screenType 3 give three entries: the placeholder (viewType 1, cardId "-1") and
     * then both cards with viewType 3. Fresh ObservableBoolean flags start false, so any earlier
     * check state is dropped.
     */
    private fun updateAdapter(paymentManager: IPaymentManager,model: PaymentDetailsResponse,screenType: Int):ArrayList<PaymentDetailsResponse.PaymentCards>{
        // Placeholder entry placed at the top of the list
        val cards = PaymentDetailsResponse.PaymentCards()
        cards.viewType = 1
        cards.isChecked= ObservableBoolean()
        cards.isCVVChecked= ObservableBoolean()
        cards.cardId = "-1"
        val list = ArrayList<PaymentDetailsResponse.PaymentCards>()
        list.addAll(
            paymentManager.getPaymentCardList(
                model,
                null,
                null
            ))

        // This loop variable shadows the placeholder named cards above, so the loop only touches
        // the fetched cards.
        for (cards in list) {
            cards.isChecked= ObservableBoolean()
            cards.isCVVChecked= ObservableBoolean()
            cards.viewType = screenType
        }
        // The placeholder is inserted after the loop so it keeps viewType 1 instead of screenType.
        list.add(0, cards);
        return list
    }
    /**
     * Does nothing when the card has no id. The analytics event is sent before the request. A
     * missing profile id is sent as an empty string. The stream's states go to
     * ResourceObserverHandler, which refreshes the list from the delete response.
     */
    fun deleteCard(paymentCard: PaymentDetailsResponse.PaymentCards,asdaPaymentServiceConfig: AsdaPaymentServiceConfig,screenType: Int) {
        if (paymentCard.cardId != null) {
            paymentCardEvent("deletePaymentCard",paymentCard.creditCardType,"Select Card: Delete Card")
               val observable = deletePaymentCard(asdaPaymentServiceConfig.authentication.getSingleProfileId() ?: "",paymentCard.cardId!!).observeOn(
                AndroidSchedulers.mainThread())

            //add observer to the observable (onnext,onerror,oncomplete)
            val d: DisposableObserver<CreditCardsUiState> =  observable.subscribeWith(ResourceObserverHandler(asdaPaymentServiceConfig,screenType));


            // Posted after subscribing; the handler posts ("", false) on every state it receives,
            // including the first CreditCardsLoading.
            showProgressDialog.postValue(Pair(app.getString(R.string.delete_credit_card_progress), true));
            safeAdd(d);

        }
    }

    override fun onCleared() {
        super.onCleared()

    }

    fun deletePaymentCard(profileId: String,cardId: String): Observable<out CreditCardsUiState> {
        return chainWithProfileResponse(baseDeleteCreditCards(profileId,cardId))
    }

    /**
     * flatMap into Observable.just re-emits each item unchanged, so the result emits the same
     * items in the same order as the input.
     */
    fun <T> chainWithProfileResponse(firstApiObservable: Observable<T>): Observable<T> {
        return firstApiObservable
              .flatMap { Observable.just(it)}
    }

    /**
     * Emits CreditCardsLoading first, then CreditCardsLoaded wrapping the service response.
     * onErrorReturn turns a service error into a final CreditCardsError item, so the stream ends
     * normally instead of with an error. The request runs on the io scheduler.
     */
    fun baseDeleteCreditCards(profileId: String,cardId: String): Observable<out CreditCardsUiState> {
      return  service.deleteCard(profileId, cardId)
            .map<CreditCardsUiState> {
                CreditCardsLoaded(it)
            }
            .startWith(CreditCardsLoading)
            .onErrorReturn {
                CreditCardsError(it)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Inner so it can post to this view model's LiveData. It keeps the config and screenType
     * needed to rebuild the list from the delete response.
     */
    inner class ResourceObserverHandler : DisposableObserver<CreditCardsUiState> {
        private val asdaPaymentServiceConfig: AsdaPaymentServiceConfig
        private val screenType: Int

        constructor(asdaPaymentServiceConfig: AsdaPaymentServiceConfig,screenType: Int) : super() {
            this.asdaPaymentServiceConfig = asdaPaymentServiceConfig
            this.screenType = screenType
        }

        override fun onNext(it: CreditCardsUiState) {
            showProgressDialog.postValue(Pair("",false));
            if (it is CreditCardsLoading) {
            mIsLoading.set(true)
            } else if (it is CreditCardsLoaded) {
            mIsLoading.set(false)
            // A loaded response that reports failure posts a bare Exception with no message, and
            // the list is left as it was.
            if (it.creditCardResponse.isSuccess) {
                cardListMutableLiveData.postValue(updateAdapter(
                    asdaPaymentServiceConfig.paymentmanager,
                    it.creditCardResponse,
                    screenType
                ))
            } else {
                showError.postValue(Exception())
            }
        } else if (it is CreditCardsError) {
            showError.postValue(it.error)
        }
        }
        /**
         * Service errors arrive as CreditCardsError items, so this only sees errors raised after
         * onErrorReturn in the chain.
         */
        override fun onError(e: Throwable) {
            showError.postValue(e)
        }
        override fun onComplete() {

        }
    }

    /**
     * Returns the card field of the first entry that matches, or "" if none does. && binds tighter
     * than ||, so the cardId match needs a non-null card and the card match needs a non-expired
     * card. The nickname, last4Digits and orderCardNickName matches have no such check. Null
     * entries never match. For example, "1234" matches an entry whose last4Digits is "1234".
     */
    fun getCurrentSelectedCardName(
        cardList: List<PaymentDetailsResponse.PaymentCards?>,
        selectedCard: String
    ): String {
        for (cards in cardList) {
            if (selectedCard == cards?.nickName || selectedCard == cards?.last4Digits || selectedCard == cards?.orderCardNickName
                || (selectedCard == cards?.cardId && cards?.card != null)
                || selectedCard == cards?.card && !cards?.expired!!) {
                return cards!!.card!!;
            }
        }
        return ""
    }

    /**
     * expired == false skips entries whose expired is null as well as expired ones. Returns the
     * first remaining non-null card value, or "" if there is none.
     */
    fun getEligibleCardNumber(cardList: List<PaymentDetailsResponse.PaymentCards?>): String {
        for (cards in cardList) {
            if (cards?.expired == false && cards.card != null) {
                return cards.card!!
            }
        }
        return ""
    }

    /**
     * Returns the first entry whose isChecked is set, or null. Right after updateAdapter this
     * finds nothing, since every flag starts false.
     */
    fun getPaymentCardFromList(cardList: List<PaymentDetailsResponse.PaymentCards?>): PaymentDetailsResponse.PaymentCards? {
        for (cards in cardList) {
            if (cards?.isChecked?.get() == true) {
                return cards
            }
        }
        return null
    }


    /**
     * These read AsdaPaymentServiceConfig on every access rather than keeping a copy.
     */
    val cartManager: ICXOCartManager get() = AsdaPaymentServiceConfig.cartManager

    val paymentManager: IPaymentManager get() = AsdaPaymentServiceConfig.paymentmanager

    val checkOutRepository: ICheckOutRepository get() = AsdaPaymentServiceConfig.checkOutRepository

    /**
     * cardType is passed through even when null.
     */
    fun paymentCardEvent(eventName: String, cardType: String?, pageName: String) {
        val event = AsdaAnalyticsEvent(eventName)
            .putString("cardType", cardType)
            .putString("pageName", pageName)
        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }


    /**
     * Sends the nickname as the new card for the cart's cardId, or an empty id if there is none.
     * popFragment decides whether a progress dialog is shown and whether success closes the screen
     * or reloads the cards. On failure the dialog is hidden, and the cards are reloaded only when
     * refreshOnFail is set. A null result from the repository skips the request, so no callback
     * runs.
     */
    fun changeCreditCard(
        observable: Observable<PaymentDetailsResponse?>?,
        cardNickName: String?,
        refreshOnFail: Boolean,
        popFragment: Boolean,
        screenType: Int
    ) {

        if (popFragment) {
            showProgressDialog.postValue(Pair(app.getString(R.string.loading), true))
        }

        checkOutRepository.changeCreditCard(
            cartManager.cardId ?: "",
            ChangeCreditCardRequest(
                CardDetails(
                    cardNickName
                )
            )
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ResourceSingleObserver<CheckoutResponse>() {
                public override fun onSuccess(checkoutResponse: CheckoutResponse) {


                    // The jwt analytics event is sent before the screen closes or reloads.
                    sendJwtEvent(checkoutResponse.data?.purchaseOrder)

                    showProgressDialog.postValue(Pair("", false))

                    if (popFragment) {
                        Log.d("#@#@#", "onSuccess: if called ")



        popScreen.postValue(checkoutResponse)

                    } else {

                        Log.d("#@#@#", "onSuccess: else called ")

                        getCards(observable, paymentManager, screenType)
                    }



                }


                public override fun onError(throwable: Throwable) {
                    showProgressDialog.postValue(Pair("", false))
                    if (refreshOnFail) {
                        getCards(observable, paymentManager, screenType)
                    }
                }
            })
    }

    /**
     * The event name depends on whether the first payment detail carries a jwt, and missing values
     * are sent as "". For example, a null purchaseOrder gives "jwtError" with jwt, cartId and
     * orderId all "".
     */
    fun sendJwtEvent(purchaseOrder: PurchaseOrder?) {

        Log.d("#\$#\$#TAG", "sendJwtEvent: called Change card flow")


        var event: AsdaAnalyticsEvent? = null

        if (purchaseOrder?.paymentDetails?.get(0)?.jwt != null) {
            event = AsdaAnalyticsEvent("jwtReceived")
        }else{
            event = AsdaAnalyticsEvent("jwtError")

        }

        event.putString("jwt", purchaseOrder?.paymentDetails?.get(0)?.jwt ?: "")
            .putString("cartId", if (purchaseOrder == null) "" else purchaseOrder.cart?.cartMetadata?.cartId ?: "")
            .putString(
                "orderId",
                if (purchaseOrder == null) "" else purchaseOrder.purchaseOrderId ?: ""
            )
        AsdaPaymentServiceConfig.tracker.trackEvent(event)

    }

    /**
     * The caller picks the event name, and a null jwt is passed through.
     */
    fun sendJwtEvent(jwt: String?, jwtEventType: String) {
        Log.d("#\$#\$#TAG", "sendJwtEvent: EditCard fragment")
        val event = AsdaAnalyticsEvent(jwtEventType)
        event.putString("jwt", jwt)
        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }

     /**
      * Does nothing without a card. The card's cardId is sent in the creditCardNickName field. On
      * success with a null or empty jwt, no event is sent and nothing is posted. On failure, a
      * jwtError event is sent and editPaymentCard is posted true.
      */
     fun createJwtCXO(
        dataSource: IOrderSummaryDataSource,
        mPaymentCard: PaymentDetailsResponse.PaymentCards?,
        mOrderId: String?,
        mOrderTotal: Double?
    ) {
        if (mPaymentCard != null) {
            var createJwtPaymentDetails = CreateJwtPaymentDetails()
            createJwtPaymentDetails.creditCardNickName = mPaymentCard.cardId
            val generateJwtSingle = dataSource.generateJwt(
                GenerateJwtRequest(
                    CreateJwtDataRequest(
                        mOrderId,
                        mOrderTotal,
                        createJwtPaymentDetails
                    )
                )
            )
            generateJwtSingle?.subscribe(object : ResourceSingleObserver<GenerateJwtResponse>() {
                override fun onSuccess(generateJwtResponse: GenerateJwtResponse) {
                    if (generateJwtResponse.data.jwt != null && !TextUtils.isEmpty(generateJwtResponse.data.jwt
                        )
                    ) {
                        sendJwtEvent(
                            generateJwtResponse.data.jwt,
                            "jwtReceived"
                        )

                        jwtResponse.postValue(generateJwtResponse)
                    }

                }

                override fun onError(throwable: Throwable) {

                    sendJwtEvent(
                        null,
                        "jwtError"
                    )
                    editPaymentCard.postValue(true)

                }
            })


        }

    }


     /**
      * Null data sends no request. On success the response is posted for the screen, and errors go
      * to showError.
      */
     fun editPaymentCardCXO(
         data: ModifyOrderCXOData?,
         confirm3ds: Boolean
     ) {
         if(data!=null) {
             paymentHelper.makeCXOModifyOrderCall(data, confirm3ds)
                 .subscribe(object : ResourceSingleObserver<CheckoutResponse>() {
                     public override fun onSuccess(checkoutResponse: CheckoutResponse) {

                         editPaymentCardResponse.postValue(checkoutResponse)

                     }

                     public override fun onError(throwable: Throwable) {
                         showError.postValue(throwable)
                     }
                 })
         }

    }

    /**
     * Always reports the dialog with handled set to "false".
     */
    fun cardinalInitCallBackEvent(orderId:String, pageName: String)
    {
        val event = AsdaAnalyticsEvent("Cardinal Error Dialog")
        event.putString("orderId", orderId)
        event.putString("pageName", pageName)
        event.putString("handled", "false")
        AsdaPaymentServiceConfig.tracker.trackEvent(event)

    }
}

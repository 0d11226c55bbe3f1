package com.zalmelix.android.singleprofile.viewmodel

import androidx.lifecycle.ViewModel

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.api.service.SingleProfileService
import com.zalmelix.android.singleprofile.model.CreateCardInitializationHolder
import com.zalmelix.android.singleprofile.model.states.CreditCardsError
import com.zalmelix.android.singleprofile.model.states.CreditCardsLoaded
import com.zalmelix.android.singleprofile.model.states.CreditCardsLoading
import com.zalmelix.android.singleprofile.model.states.CreditCardsUiState

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class PaymentCardsViewModel(private val service: SingleProfileService) : ViewModel() {

    /**
     * Get all credit cards of user.
     * @param profileId user profile id.
     */
    fun getPaymentCards(profileId: String): Observable<out CreditCardsUiState> {
        // The map is typed to the base state so that startWith can accept the CreditCardsLoading
        // object.
        return service.getCards(profileId)
            .map<CreditCardsUiState> {
                CreditCardsLoaded(it)
            }
            .startWith(CreditCardsLoading)
            .onErrorReturn { CreditCardsError(it) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Get basic payment response of profile.
     * @param profileId user profile id.
     */
    fun getPaymentCardsBasic(profileId: String): Observable<PaymentDetailsResponse> {
        // Raw response with no loading or error states; errors reach the subscriber.
        return service.getCards(profileId)
            .subscribeOn(Schedulers.io())
    }


    /**
     * Delete credit card of userProfile.
     * @param profileId user profile id.
     * @param cardId credit card id.
     */
    fun deletePaymentCard(profileId: String, cardId: String): Observable<out CreditCardsUiState> {
        return chainWithProfileResponse(baseDeleteCreditCards(profileId, cardId))
    }

    /**
     * Base Delete credit card.
     * @param profileId user profile id.
     * @param cardId credit card id.
     */
    private fun baseDeleteCreditCards(profileId: String, cardId: String): Observable<out CreditCardsUiState> {
        // Same state sequence as getPaymentCards: Loading, then Loaded or Error.
        return service.deleteCard(profileId, cardId)
            .map<CreditCardsUiState> {
                CreditCardsLoaded(it)
            }
            .startWith(CreditCardsLoading)
            .onErrorReturn { CreditCardsError(it) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Base Add Credit card fun.
     * @param addCards credit card detail to be add.
     */
    private fun baseAddCreditCards(addCards: PaymentDetailsResponse): Observable<PaymentDetailsResponse> {
        return service.addCards(addCards).subscribeOn(Schedulers.io())
    }

    /**
     * Add Credit Card.
     * @param addCards credit card data.
     */
    fun addCreditCards(addCards: PaymentDetailsResponse): Observable<PaymentDetailsResponse> =
        chainWithProfileResponse(baseAddCreditCards(addCards))


    /**
     * Re-emits each item of the given stream unchanged, so its items, errors and completion reach
     * the caller as they are.
     */
    private fun <T> chainWithProfileResponse(firstApiObservable: Observable<T>): Observable<T> =
        firstApiObservable.flatMap {
            Observable.just(it)
        }

    companion object {
        /**
         * Util method to create credit card from ui data.
         * @param data ui data.
         */
        fun createCreditCard(data: CreateCardInitializationHolder): PaymentDetailsResponse.PaymentCards {
            // When editing, the passed card object is changed in place and returned, not copied.
            val editCard = data.editCard ?: PaymentDetailsResponse.PaymentCards()
            editCard.card = data.cardNumber
            editCard.nameOnCard = data.cardHolderName
            editCard.expiryMonth = data.expiryMonth
            editCard.expiryYear = data.expiryYear
            editCard.expiryDate = data.expiryDate
            editCard.cardBrand = data.cardBrand
            editCard.cardHolderName = data.cardHolderName
            editCard.cardNickName = data.cardNickName
            // The card model keeps the main-card flag as the strings "y" or "n".
            editCard.mainCard = if (data.isMainCard) "y" else "n"
            // For "4111111111111111" this gives "1111"; a number shorter than four characters
            // leaves last4Digits null.
            editCard.last4Digits = if (data.cardNumber.length >= 4) data.cardNumber.substring(data.cardNumber.length - 4) else null
            // A fresh address holding only the billing id replaces any address the edited card
            // had.
            val address = AddressBookResponse.Address()
            address.addressId = data.billingAddressId
            editCard.address = address
            return editCard
        }
    }


    /**
     * Track Add Payment card event.
     * @param cardType Bin card type.
     * @param savedCard Card saved or not
     */
    fun addPaymentCardEvent(cardType: String, savedCard: String) {
        val event = AsdaAnalyticsEvent("addPaymentCard")
        getTracker().trackEvent(
            event.putString("cardType", cardType)
                .putString("saved", savedCard)
        )
    }

    /**
     * Get tracker via AsdaSingleProfile config.
     */
    fun getTracker(): ITracker {
        // Every event goes to the tracker held by AsdaSingleProfileConfig.
        return AsdaSingleProfileConfig.tracker
    }


    /**
     * Track jwtReceived/jwtError event.
     */
    fun sendJwtEvent(purchaseOrder: PurchaseOrder?){
        // jwtReceived only when the first payment detail carries a jwt; a null order, a null list
        // or a null jwt all give jwtError.
        var event: AsdaAnalyticsEvent? = purchaseOrder?.paymentDetails?.get(0)?.jwt?.let {
            AsdaAnalyticsEvent("jwtReceived")
        } ?: AsdaAnalyticsEvent("jwtError")

        // Missing ids are sent as empty strings, so the event always carries both keys.
        event?.putString("cartId", purchaseOrder?.cart?.cartMetadata?.cartId ?:"")
        event?.putString("orderId", purchaseOrder?.purchaseOrderId ?:"")

        event?.let { getTracker().trackEvent(it) }
    }

    /**
     * Update Credit Card.
     * @param updatedCards updated data
     */
    fun updateCreditCards(updatedCards: PaymentDetailsResponse): Observable<PaymentDetailsResponse> {
        return service.updateCard(updatedCards)
            .subscribeOn(Schedulers.io())
    }

}

/*
 * Builds the reactive chains that attach a new or one-off payment card to an existing order and
 * then send the order change. Card work follows one path: an optional billing address is saved
 * first, then the card data is encrypted through the service obtained from the context. The
 * encrypted values and billing address id are written onto data.paymentCard in place, before the
 * card is added to the profile or a JWT is requested. getModifyOrderRequest encrypts again and
 * packs the card details into the request that makeCXOModifyOrderCall sends through dataSource.
 * Several public methods return null instead of a stream when a required input or the encryption
 * service is missing.
 */
package com.zalmelix.android.app.orders

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.ViewModel

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.cxo.datasource.OrderSummaryDataSource
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.restapi.exception.AsdaException
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.BillingAddressInfo
import com.zalmelix.android.restapi.service.data.CXOModifyOrderRequest
import com.zalmelix.android.restapi.service.data.CXOModifyOrderRequestData
import com.zalmelix.android.restapi.service.data.CreateJwtDataRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtResponse
import com.zalmelix.android.restapi.service.data.ModifyOrderCXOData
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PaymentInfo
import com.zalmelix.android.restapi.service.data.checkout.BrowserInfo
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel
import com.zalmelix.android.singleprofile.viewmodel.PaymentCardsViewModel
import com.zalmelix.android.utils.Utils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import pangea.getEncryptCreditCardService

class AddEditPaymentCardViewModel : ViewModel() {

    /**
     * Declared var so the source behind generateJwtCXO and modifyOrderCXO can be replaced after
     * construction.
     */
    var dataSource: OrderSummaryDataSource = OrderSummaryDataSource(SchedulerProvider())
    /**
     * Shared by every flow to copy encrypted results onto cards or payment info and to locate a
     * card by index in a card list.
     */
    val paymentHelper = PaymentHelper()

    /**
     * Saves the card to the profile and emits the profile service's response, after
     * handleV1CardResponse has checked it. Nothing runs until the returned stream is subscribed.
     * The else branch returns null when the context yields no encryption service.
     */
    fun addCardModifyOrderCXO(data: ModifyOrderCXOData): Observable<PaymentDetailsResponse>? {
        var creditCardResponseObservable: Observable<PaymentDetailsResponse>? = null
        // A fresh profile view model is built on each call, so no card state is kept in this class
        // between calls.
        val profileViewModel = PaymentCardsViewModel(SingleProfile.getService())
        val card = data.paymentCard
        // With addAddress, the billing address is first saved to the profile and its new id
        // becomes the card's billing address. Otherwise the id already in data.addressId is used.
        if (data.addAddress) {
            val addressObservable = addAddressForCard(data)
            creditCardResponseObservable = addressObservable
                .flatMap { addressResponse ->
                    var creditCardObservable: Observable<PaymentDetailsResponse>? = null
                    getEncryptCreditCardService(data.context)
                        ?.flatMap { creditCardCxptService -> card.card?.let { cardNumber -> creditCardCxptService.rxEncrypt(cardNumber, data.cvv) } }
                        ?.doOnNext { encryptedCc -> paymentHelper.setCardEncyptedValues(card, encryptedCc) }
                        ?.let { encryptedObservable ->
                            creditCardObservable = encryptedObservable.flatMap {
                                // addAddressForCard has already failed the stream if the first
                                // address or its id is missing, so the first entry here carries an
                                // id.
                                val addressId = addressResponse.addressBook?.get(0)?.addressId
                                card.billingAddressId = addressId
                                card.address = AddressBookResponse.Address()
                                card.address?.addressId = addressId
                                val profileResponse = SingleProfile.getProfileResponse()
                                val profileId = profileResponse?.profileId
                                val cardToAdd = PaymentDetailsResponse()
                                cardToAdd.profileId = profileId
                                cardToAdd.cards = arrayOf(card)
                                // The request wraps exactly one card, the one just encrypted,
                                // under the current profile id.
                                profileViewModel.addCreditCards(cardToAdd)
                            }
                        }
                    creditCardObservable
                }
                .doOnNext { creditCardResponse -> handleV1CardResponse(creditCardResponse, data) }
        } else {
            // Encrypts the card number only, with no CVV, unlike the address branch, which passes
            // data.cvv to rxEncrypt.
            getEncryptCreditCardService(data.context)
                ?.flatMap { encryptCreditCardService -> encryptCreditCardService.rxEncryptCc(card.card) }
                ?.doOnNext { encryptedCc -> paymentHelper.setCardEncyptedValues(card, encryptedCc) }
                ?.let { encryptedObservable ->
                    creditCardResponseObservable = encryptedObservable.flatMap {
                        card.address = AddressBookResponse.Address()
                        card.billingAddressId = data.addressId
                        card.address?.addressId = data.addressId
                        val profileResponse = SingleProfile.getProfileResponse()
                        val profileId = profileResponse?.profileId
                        val cardToAdd = PaymentDetailsResponse()
                        cardToAdd.profileId = profileId
                        cardToAdd.cards = arrayOf(card)
                        profileViewModel.addCreditCards(cardToAdd)
                    }
                        ?.doOnNext { creditCard -> handleV1CardResponse(creditCard, data) }
                }
        }
        return creditCardResponseObservable
    }

    /**
     * Encrypts a card used only for this order and asks for a 3-D Secure JWT instead of saving the
     * card. It returns null when the card number is null or the encryption service is unavailable.
     */
    fun useOnceCardModifyOrderCXO(data: ModifyOrderCXOData, cardType: String): Observable<GenerateJwtResponse>? {
        var jwtObservable: Observable<GenerateJwtResponse>? = null
        // The whole chain is built only when a card number is present. Otherwise jwtObservable
        // stays null and null is returned.
        data.paymentCard.card?.let { card ->
            if (data.addAddress) {
                val addressObservable = addAddressForCard(data)
                jwtObservable = addressObservable.flatMap {
                    getEncryptCreditCardService(data.context)
                        ?.flatMap { creditCardCxptService -> creditCardCxptService.rxEncrypt(data.paymentCard.card!!, data.cvv) }
                        ?.let { encryptedObservable ->
                            encryptedObservable.flatMap { encryptedCc ->
                                val addressId = it.addressBook?.get(0)?.addressId
                                // The billing address is set on data.paymentCard itself, so later
                                // calls that read this data see the new id.
                                data.paymentCard.billingAddressId = addressId
                                data.paymentCard.address = AddressBookResponse.Address()
                                data.paymentCard.address?.addressId = addressId
                                // The JWT is requested only when Utils.isThreeDs2XEnabled returns
                                // true for this card type. Otherwise the stream fails with
                                // RxFailure code 22 and no JWT call is made.
                                if (Utils.isThreeDs2XEnabled(data.context, cardType)) {
                                    val createJwtDataRequest = CreateJwtDataRequest(data.orderId, data.orderTotal, paymentHelper.setCardJwtEncyptedValues(encryptedCc, cardType))
                                    generateJwtCXO(GenerateJwtRequest(createJwtDataRequest))?.toObservable()
                                } else {
                                    Observable.error(RxFailure(22, null))
                                }
                            }
                        }
                }

            } else {
                jwtObservable = getEncryptCreditCardService(data.context)
                    ?.flatMap { creditCardCxptService -> creditCardCxptService.rxEncrypt(data.paymentCard.card!!, data.cvv) }
                    ?.let { encryptedObservable ->
                        encryptedObservable.flatMap { encryptedCc ->
                            data.paymentCard.address = AddressBookResponse.Address()
                            data.paymentCard.billingAddressId = data.addressId
                            data.paymentCard.address?.addressId = data.addressId
                            // Same decision as in the address branch: if the check is false, the
                            // stream ends in an RxFailure with code 22.
                            val is3DS2Enabled = Utils.isThreeDs2XEnabled(data.context, cardType)
                            if (is3DS2Enabled) {
                                val createJwtDataRequest = CreateJwtDataRequest(data.orderId, data.orderTotal, paymentHelper.setCardJwtEncyptedValues(encryptedCc, cardType))
                                generateJwtCXO(GenerateJwtRequest(createJwtDataRequest))?.toObservable()
                            } else {
                                Observable.error(RxFailure(22, null))
                            }
                        }
                    }
            }
        }
        return jwtObservable
    }

    /**
     * Saves the form's address as a single profile address and emits the saved address book. It
     * fails the stream if the response has no usable first address id.
     */
    private fun addAddressForCard(data: ModifyOrderCXOData): Observable<out AddressBookResponse> {
        val addressViewModel = AddressViewModel(SingleProfile.getService())
        val profileAddresses = AddressBookResponse()
        val profileResponse = SingleProfile.getProfileResponse()
        // Joins the street, town and postcode, for example "1 High St", "Leeds" and "LS1 1AA" give
        // "1 High St, Leeds, LS1 1AA".
        val fullAddress = data.address + ", " + data.townOrCity + ", " + data.postCode
        val address = AddressBookResponse.Address(
            data.address, data.address2, " ", data.townOrCity,
            " ", "GB", data.postCode, AddressBookResponse.Type.ShipTo.toString(), false, AddressBookResponse.AddressType.Flat.toString(),
            "", fullAddress
        )
        val profileId = profileResponse?.profileId
        profileAddresses.profileId = profileId
        profileAddresses.addressBook = arrayOf(address)
        // A fresh request object with its status code explicitly set to 0.
        profileAddresses.statusCodeNumber = 0
        // The call runs on the IO scheduler and its result is delivered on the Android main
        // thread, so the doOnNext check below runs on the main thread.
        return addressViewModel.addOrUpdateAddressBasic(profileAddresses, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { addressResponse ->
                // The saved address id is needed as the card's billing address
                val addresses = addressResponse.addressBook
                    ?: throw IllegalArgumentException("Error getting addresses")
                // Rejects an empty list, a null first entry or a first entry without an id,
                // because callers read addressBook[0].addressId next.
                if (addresses.isEmpty() || addresses[0] == null || addresses[0]?.addressId == null) {
                    throw IllegalArgumentException("Invalid billing address")
                }
            }
    }

    /**
     * Returns normally when the card result is acceptable and throws otherwise. Callers run it
     * inside doOnNext, so each throw becomes a stream error.
     */
    private fun handleV1CardResponse(creditCardResponse: PaymentDetailsResponse, data: ModifyOrderCXOData) {
        if (!creditCardResponse.isSuccess) {
            // A failed add with no paRes fails with RxFailure code -1 and carries the response to
            // the subscriber.
            if (TextUtils.isEmpty(data.paRes)) {
                throw RxFailure(-1, creditCardResponse)
            }
            // With paRes present, a failed add is still accepted if the card already exists among
            // the stored profile cards at a valid index.
            if (!paymentHelper.hasProfileCard(SingleProfile.getProfileResponse())) {
                throw AsdaException("Unable to modify order")
            }
            val profileCards = SingleProfile.getProfileResponse()?.cards
            val cardIndex = paymentHelper.getCardIndex(data.paymentCard, profileCards)
            if (paymentHelper.isProfileCardsInValid(profileCards, cardIndex)) {
                throw AsdaException("Unable to modify order")
            }
        } else {
            // On success, the card is looked up in the returned card list instead of the stored
            // profile.
            val cardIndex = paymentHelper.getCardIndex(data.paymentCard, creditCardResponse)
            if (paymentHelper.isProfileCardsInValid(creditCardResponse.cards, cardIndex)) {
                throw AsdaException("Unable to modify order")
            }
        }
    }

    /**
     * singleOrError requires exactly one request. An empty stream fails with
     * NoSuchElementException and a second item fails with IllegalArgumentException.
     */
    fun makeCXOModifyOrderCall(data: ModifyOrderCXOData, confirm3ds: Boolean?): Single<CheckoutResponse?> {
        return getModifyOrderRequest(data)
            .singleOrError()
            .flatMap {
                modifyOrderCXO(data.orderId, confirm3ds, it)
            }
    }

    /**
     * Builds the modify-order body from the form data and emits it once encryption completes. It
     * emits an AsdaException error when the context gives no encryption service.
     */
    fun getModifyOrderRequest(data: ModifyOrderCXOData): Observable<CXOModifyOrderRequest> {
        val requestData = CXOModifyOrderRequestData()
        val paymentInfo = PaymentInfo()
        requestData.browserInfo = BrowserInfo("SDK")
        requestData.purchaseOrderId = data.purchaseOrderId
        // An empty card holder name falls back to the signed-in user's name, which may itself be
        // null.
        if (!TextUtils.isEmpty(data.paymentCard.cardHolderName)) {
            paymentInfo.cardHolderName = data.paymentCard.cardHolderName
        } else {
            val authentication = Authentication.getInstance()
            paymentInfo.cardHolderName =
                authentication.userViewResponse?.name
        }
        // Pads the month to two digits, so 3 becomes "03". The start month below is not padded, so
        // 3 stays "3".
        val expiryMonth = DecimalFormat("00").format(data.paymentCard.expiryMonth)
        paymentInfo.cardType = data.paymentCard.cardBrand
        paymentInfo.expiryMonth = expiryMonth
        paymentInfo.expiryYear = data.paymentCard.expiryYear.toString()
        paymentInfo.startMonth = data.paymentCard.startMonth.toString()
        paymentInfo.startYear = data.paymentCard.startYear.toString()
        paymentInfo.last4Digits = data.paymentCard.last4Digits.toString()
        // Only the add-card operation sends the billing address from the form. Any other operation
        // sends blank fields apart from the "UK" country.
        if ("MODIFY_ORDER_ADD_CARD" == data.cardOperation) {
            paymentInfo.creditCardNickName =
                if (data.saveToProfile) data.creditCardNickName else ""
            requestData.address =
                BillingAddressInfo(data.address, data.address2, data.townOrCity, "UK", "", data.postCode)
        } else {
            paymentInfo.creditCardNickName = data.creditCardNickName
            requestData.address =
                BillingAddressInfo("", "", "", "UK", "", "")
        }
        // The full card number and CVV are encrypted only when adding a card whose number is
        // present. Otherwise only the CVV is encrypted, and updatePaymentCXO receives that result
        // with paRes.
        return getEncryptCreditCardService(data.context)
            ?.flatMap { encryptCreditCardService ->
                if ("MODIFY_ORDER_ADD_CARD" == data.cardOperation && data.paymentCard.card != null) {
                    encryptCreditCardService.rxEncrypt(data.paymentCard.card!!, data.cvv)
                } else {
                    encryptCreditCardService.rxEncryptCvv(data.cvv)
                }
            }
            ?.map { encryptedCc ->
                requestData.payment = paymentHelper.updatePaymentCXO(paymentInfo, encryptedCc, data.paRes)
                CXOModifyOrderRequest(requestData)
            } ?: Observable.error(AsdaException("Unable to modify order"))
    }

    /**
     * Records the JWT as an analytics event whose name is the given event type. The JWT goes in
     * under the key "jwt", even when it is null.
     */
    fun sendJwtEvent(jwt: String?, jwtEventType: String) {
        Log.d("#\$#\$#TAG", "sendJwtEvent: AddEditPaymentCardViewModel")
        val jwtEvent = AsdaAnalyticsEvent(jwtEventType)
        jwtEvent.putString("jwt", jwt)
        // The event goes to the tracker held by AsdaPaymentServiceConfig, not to a tracker owned
        // by this view model.
        AsdaPaymentServiceConfig.getTracker().trackEvent(jwtEvent)
    }

    /**
     * A null request returns null without calling the data source.
     */
    fun generateJwtCXO(request: GenerateJwtRequest?): Single<GenerateJwtResponse>? {
        return dataSource.generateJwt(request ?: return null)
    }

    /**
     * Returns null unless the order id, the confirm3ds flag and the request are all non-null.
     * Otherwise the call is delegated to dataSource.modifyOrder.
     */
    fun modifyOrderCXO(orderId: String?, confirm3ds: Boolean?, cxoModifyOrderRequest: CXOModifyOrderRequest?): Single<CheckoutResponse>? {
        return if (orderId != null && confirm3ds != null && cxoModifyOrderRequest != null) dataSource.modifyOrder(orderId, confirm3ds, cxoModifyOrderRequest) else null
    }
}

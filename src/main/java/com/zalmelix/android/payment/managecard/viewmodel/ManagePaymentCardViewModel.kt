/*
 * Adds, updates and encrypts payment cards for a profile, a checkout cart or an order being
 * modified, and reports each outcome through LiveData holders that the screen observes. The add
 * flows get an encryption service, encrypt the card, copy the encrypted values onto the card, then
 * call a profile, checkout or JWT endpoint. On success they hide the progress dialog and post the
 * result; on failure they go to complete. For the modify-order path, addCardUsingCVV branches on a
 * type string: an ID1 call may save or encrypt the card and request a JWT, and falls back to
 * callModifyOrderCXO on any error. mCreditCardNickName carries a card id from an ID1 call's JWT
 * step into the next call.
 */
package com.zalmelix.android.payment.managecard.viewmodel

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
import com.zalmelix.android.payment.R
import com.zalmelix.android.payment.paymentcards.BaseCardViewModel
import com.zalmelix.android.payment.paymentcards.PaymentHelper
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.restapi.exception.AsdaException
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.CreateJwtDataRequest
import com.zalmelix.android.restapi.service.data.CreateJwtPaymentDetails
import com.zalmelix.android.restapi.service.data.CreditCard
import com.zalmelix.android.restapi.service.data.GenerateJwtRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtResponse
import com.zalmelix.android.restapi.service.data.LoginResponse
import com.zalmelix.android.restapi.service.data.ModifyOrderCXOData
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.checkout.AddCreditCardRequest
import com.zalmelix.android.restapi.service.data.checkout.BillingAddress
import com.zalmelix.android.restapi.service.data.checkout.CardData
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.Payment
import com.zalmelix.android.singleprofile.api.service.SingleProfileService
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.model.AddressUiState
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel
import com.zalmelix.android.singleprofile.viewmodel.PaymentCardsViewModel

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlin.Pair

import pangea.EncryptCreditCardService
import pangea.getEncryptCreditCardService

/**
 * Keeps the Application so it can be passed to the base class, used to read string resources and
 * the nickname feature flag, and used to obtain the encryption service.
 */
class ManagePaymentCardViewModel(var app: Application) : BaseCardViewModel(app) {

    /**
     * Data-binding flags for the view; the methods of this class never change these, so only their
     * starting values come from here.
     */
    val mBillingLoader = ObservableBoolean(true)
    val mAddressSpinner = ObservableBoolean(false)
    val mAddressError = ObservableBoolean(false)
    val mSaveCard = ObservableBoolean(true)
    val cvv = ObservableBoolean(false)
    /**
     * Starts from the card nickname feature flag, read once when the ViewModel is created.
     */
    val cardNickName = ObservableBoolean(AsdaPaymentServiceConfig.featureSettingsManager.isCardNickNameEnabled(app))

    var cardType: String? = ""
    /**
     * Holds a card id taken from cardId in callGenerateJWT, not a typed nickname; it is cleared at
     * the start of each ID1 call.
     */
    private var mCreditCardNickName: String? = ""
    val paymentHelper = PaymentHelper()
    /**
     * DecimalFormat pattern that pads the expiry month to two digits, so 3 becomes "03" and 12
     * stays "12".
     */
    private val EXPIRY_MONTH_TWO_DIGIT = "00"
    /**
     * Each stream has a holder written with postValue, so results may be posted from any thread,
     * plus a read-only LiveData view below for observers.
     */
    val loadBillingMutableLiveData = MutableLiveData<AddressUiState>()
    val paymentResponseMutableLiveData = MutableLiveData<PaymentDetailsResponse>()
    val addCardResponseMutableLiveData = MutableLiveData<AsdaResponse>()
    val checkoutResponseMutableLiveData = MutableLiveData<CheckoutResponse>()
    /**
     * The first value is the dialog message and the second is whether to show it; the add flows
     * post adding_card with true, and success or failure posts an empty string with false.
     */
    val showProgressDialog = MutableLiveData<Pair<String, Boolean>>()
    private val showError = MutableLiveData<Throwable>()
    private val jwtResponse = MutableLiveData<GenerateJwtResponse>()
    val paymentCardResponse = MutableLiveData<CheckoutResponse>()

    val loadBillingLiveDataLiveData: LiveData<AddressUiState> = loadBillingMutableLiveData
    val paymentResponseLiveData: LiveData<PaymentDetailsResponse> = paymentResponseMutableLiveData
    val addCardResponseLiveData: LiveData<AsdaResponse> = addCardResponseMutableLiveData
    val checkoutResponseLiveData: LiveData<CheckoutResponse> = checkoutResponseMutableLiveData
    val showProgressDialogLiveData: LiveData<Pair<String, Boolean>> = showProgressDialog
    val showErrorLiveData: LiveData<Throwable> = showError
    val jwtResponseLiveData: LiveData<GenerateJwtResponse> = jwtResponse
    val paymentCardResponseLiveData: LiveData<CheckoutResponse> = paymentCardResponse

    fun loadBillingAddresses(profileId: String, service: SingleProfileService) {
        // An empty profile id makes no request and posts nothing.
        if (profileId.isNotEmpty()) {
            val disposable = AddressViewModel(service)
                .getDisplayableAddressState(profileId)
                .observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { result ->
                    run {
                        // Posts the address state built by AddressViewModel for this profile so
                        // the billing address list can be shown.
                        loadBillingMutableLiveData.postValue(result)
                    }
                }
            safeAdd(disposable)
        }
    }

    /**
     * Sends one card either as an update to an existing profile card or as a new card; addCard
     * chooses which, and singleUse chooses how a new card is sent.
     */
    fun addCard(
        card: PaymentDetailsResponse.PaymentCards?,
        singleUse: Boolean,
        addCard: Boolean,
        singleProfile: SingleProfile,
        paymentCardsViewModel: PaymentCardsViewModel?,
        mPurchaseType: String?
    ) {
        if (card != null) {
            // Nothing happens, not even the progress dialog, unless the card is non-null and the
            // cached profile has an id.
            singleProfile.getProfileResponse()?.profileId?.let { profileId ->
                showProgressDialog.postValue(Pair(app.getString(R.string.adding_card), true))
                card.isCVVChecked = null
                card.isChecked = null

                val creditCardResponse = PaymentDetailsResponse()
                creditCardResponse.profileId = profileId
                // Wraps the card in a one-element array, because both update and add take the
                // whole PaymentDetailsResponse; the default element is replaced on the next line.
                creditCardResponse.cards = Array((1)) { PaymentDetailsResponse.PaymentCards() }
                creditCardResponse.cards!![0] = card

                var disposable: Disposable? = null

                // Update path: the card goes out as it is, with no encryption step. When
                // paymentCardsViewModel is null, no request is made.
                if (!addCard) {
                    disposable = paymentCardsViewModel?.updateCreditCards(creditCardResponse)?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                        { result ->
                            showProgressDialog.postValue(Pair("", false))
                            paymentResponseMutableLiveData.postValue(result)
                        },
                        { error -> complete(error) }
                    )
                    safeAdd(disposable)
                } else {
                    // Add path: encrypt the card number, copy the encrypted values onto the card,
                    // then send it. Any error in the chain reaches complete.
                    val creditCardService = getCreditCardService()
                    disposable = creditCardService?.flatMap {
                        it.rxEncryptCc(card.card)
                    }?.doOnNext {
                        // The third argument is !singleUse, so a card kept on the profile and a
                        // single-use card get their encrypted values set differently.
                        paymentHelper.setCardEncryptedValues(card, it, !singleUse)
                    }?.flatMap {
                        // A single-use card is sent as a CreditCard token through
                        // pangeaAddCreditCard with the static login response and auth token.
                        // Otherwise the wrapped card is saved to the profile through
                        // addCreditCards.
                        if (singleUse) {
                            val tokenInfo = CreditCard.create(
                                paymentHelper.getCardTypeFromString(card.cardBrand), card.card,
                                card.nameOnCard, card.billingAddressId, card.expiryMonth,
                                card.expiryYear, ""
                            )

                            val loginResponse: LoginResponse? = SingleProfile.loginResponse
                            val authenticationToken: String? = SingleProfile.authentication.token

                            tokenInfo?.keyId = it.keyId
                            tokenInfo?.ppEncryptedCC = it.encryptedCc
                            tokenInfo?.ppEncryptedCvv = it.encryptedCvv
                            tokenInfo?.ppIntegrityCheck = it.integrityCheck
                            tokenInfo?.phase = it.phase
                            // Overrides the billing address id that was passed to
                            // CreditCard.create with the id of the card's address object, which is
                            // null when the card has no address.
                            tokenInfo?.billingAddressId = card.address?.addressId
                            SingleProfile.asdaService.pangeaAddCreditCard(tokenInfo, loginResponse, authenticationToken, singleUse, mPurchaseType ?: "", false)
                        } else {
                            paymentCardsViewModel?.addCreditCards(creditCardResponse)
                        }
                    }?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                        { result ->
                            showProgressDialog.postValue(Pair("", false))
                            addCardResponseMutableLiveData.postValue(result)
                        },
                        { error -> complete(error) }
                    )
                    safeAdd(disposable)
                }
            }
        }
    }

    /**
     * Both add flows start from this observable; a null return ends their chain before anything
     * subscribes.
     */
    fun getCreditCardService(): Observable<EncryptCreditCardService>? {
        return getEncryptCreditCardService(app)
    }

    /**
     * Adds a one-time-use card to the checkout cart. The card is encrypted with the flag set to
     * false, then sent with the cart id, which becomes an empty string when the cart manager has
     * none.
     */
    fun addCXOCard(
        card: PaymentDetailsResponse.PaymentCards?,
        cartManager: ICXOCartManager,
        checkoutRepository: ICheckOutRepository,
        address: AddressBookResponse.Address?
    ) {
        if (card != null) {
            showProgressDialog.postValue(Pair(app.getString(R.string.adding_card), true))
            val creditCardService = getCreditCardService()
            val disposable = creditCardService?.flatMap {
                it.rxEncryptCc(card.card)
            }?.doOnNext {
                paymentHelper.setCardEncryptedValues(card, it, false)
            }?.flatMap {
                checkoutRepository.addOneTimeUseCard(cartManager.cardId ?: "", createCXOCardRequest(card, address))?.toObservable()
            }?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                { result ->
                    showProgressDialog.postValue(Pair("", false))
                    // The checkout response is posted on checkoutResponseLiveData, not
                    // paymentResponseLiveData.
                    checkoutResponseMutableLiveData.postValue(result)
                },
                { error -> complete(error) }
            )
            safeAdd(disposable)
        }
    }

    /**
     * Maps the encrypted card and an optional address into the checkout request body. A missing
     * issue number becomes "0", and a null address yields a BillingAddress whose fields are all
     * null.
     */
    private fun createCXOCardRequest(
        card: PaymentDetailsResponse.PaymentCards,
        address: AddressBookResponse.Address?
    ): AddCreditCardRequest {
        // Formats the month with the two-digit pattern, so expiry month 7 is sent as "07".
        val expMonth = DecimalFormat(EXPIRY_MONTH_TWO_DIGIT).format(card.expiryMonth)
        val payment = Payment(
            card.startMonth.toString(),
            card.startYear.toString(),
            card.issueNumber ?: "0",
            card.nameOnCard,
            card.creditCardType,
            expMonth,
            card.expiryYear.toString(),
            card.last4Digits,
            card.ppEncryptedCC,
            card.encryptedCvv,
            card.integrityCheck,
            card.keyId,
            card.phase,
            card.cardNickName
        )

        val billingAddress = BillingAddress(
            address?.line1,
            address?.line2,
            address?.postalCode,
            address?.city,
            address?.county,
            address?.country
        )
        return AddCreditCardRequest(
            CardData(
                billingAddress, payment
            )
        )
    }

    /**
     * Handles a card used while modifying an order. Only an ID1 type does card work first; every
     * failure in that work, and every other type, ends in callModifyOrderCXO.
     */
    fun addCardUsingCVV(
        data: ModifyOrderCXOData,
        type: String,
        confirm3ds: Boolean,
        dataSource: IOrderSummaryDataSource
    ) {
        // An ID1 call starts with a card of its own, so the id kept from an earlier card's call is
        // dropped rather than copied onto it; the ID2 call that follows gets the id this one keeps.
        if ("MODIFY_ORDER_CXO_ID1" == type) mCreditCardNickName = ""
        data.creditCardNickName = mCreditCardNickName
        if ("MODIFY_ORDER_CXO_ID1" == type) {
            var disposable: Disposable? = null
            // Saving path: save the card to the profile and validate it. If the card's brand has
            // 3DS 2.x enabled, request a JWT, and post any non-empty result.
            if (data.saveToProfile) {
                disposable = addCardModifyOrderCXO(data)
                    ?.singleOrError()
                    ?.flatMap {
                        // A null card brand counts as not enabled and takes the error branch.
                        if (data.paymentCard.cardBrand?.let { brand ->
                                AsdaPaymentServiceConfig.utils.isThreeDs2XEnabled(
                                    data.context,
                                    brand
                                )
                            } == true) {
                            callGenerateJWT(it, data, dataSource)
                        } else {
                            // 3DS 2.x is off for this card brand; the error handler falls back to the modify-order call
                            Single.error(RxFailure(22, null))
                        }
                    }
                    ?.subscribe(
                        { result ->
                            updateJwtResponseObserver(result)
                        },
                        {
                            // Runs for any error in the chain, whether from the save call, from
                            // handleV1CardResponse, from the address check or from the JWT call,
                            // so the order is still modified without 3DS 2.x.
                            callModifyOrderCXO(data, confirm3ds)
                        }
                    )
            } else {
                // Use-once path: the card is encrypted with its CVV but not saved to the profile.
                // When the brand is null, no request of either kind is made for this ID1 call.
                data.paymentCard.cardBrand?.let { cardBrand ->
                    disposable = useOnceCardModifyOrderCXO(data, cardBrand)
                        ?.singleOrError()
                        ?.subscribe(
                            { result ->
                                updateJwtResponseObserver(result)
                            },
                            {
                                callModifyOrderCXO(data, confirm3ds)
                            }
                        )
                }
            }
            safeAdd(disposable)
        } else {
            // Any type other than ID1 skips the card work and goes straight to modifying the
            // order.
            callModifyOrderCXO(data, confirm3ds)
        }
    }

    /**
     * Each analytics helper builds a named event, adds string fields and passes it to the
     * configured tracker.
     */
    fun addPaymentCardEvent(cardType: String, savedCard: String, pageName: String) {
        val event = AsdaAnalyticsEvent("addPayment")
        event.putString("cardType", cardType)
        event.putString("pageName", pageName)
        event.putString("saved", savedCard)
        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }

    fun updatePaymentCardEvent(cardType: String?, pageName: String) {
        val event = AsdaAnalyticsEvent("updatePaymentCard")
        event.putString("cardType", cardType)
        event.putString("pageName", pageName)
        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }

    fun amendPaymentEvent(pageName: String) {
        val event = AsdaAnalyticsEvent("amendPaymentMethod")
        event.putString("pageName", pageName)
        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }

    /**
     * Uses a fixed page name, since the camera scanner is opened only from the add-card page.
     */
    fun openCameraScannerEvent() {
        val event = AsdaAnalyticsEvent("openCameraForScanCard")
        event.putString("pageName", "Add New Card")
        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }

    /**
     * Writes a debug log line, then tracks an event whose name is the given type and which carries
     * the JWT as a field.
     */
    fun sendJwtEvent(jwt: String?, jwtEventType: String) {
        Log.d("#\$#\$#TAG", "sendJwtEvent: ManagePaymentCardViewModel")
        val event = AsdaAnalyticsEvent(jwtEventType)
        event.putString("jwt", jwt)
        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }

    /**
     * Common error handler of the add flows: hides the progress dialog, posts the error for the
     * view, then calls safeDispose from the base class.
     */
    fun complete(throwable: Throwable) {
        showProgressDialog.postValue(Pair("", false))
        showError.postValue(throwable)
        safeDispose()
    }

    fun updateJwtResponseObserver(generateJwtResponse: GenerateJwtResponse?) {
        // Only a non-empty JWT is posted; a null response or an empty token is dropped without
        // posting an error or touching the dialog.
        if (generateJwtResponse?.data?.jwt != null && !TextUtils.isEmpty(generateJwtResponse.data.jwt)) {
            jwtResponse.postValue(generateJwtResponse)
        }
    }

    /**
     * A null data object does nothing. The helper's Single is subscribed here directly, and
     * because results use postValue they reach observers on the main thread whatever thread the
     * Single emits on.
     */
    fun callModifyOrderCXO(data: ModifyOrderCXOData?, confirm3ds: Boolean) {
        if (data != null) {
            val observable = paymentHelper.makeCXOModifyOrderCall(data, confirm3ds)
            observable.subscribe(object : ResourceSingleObserver<CheckoutResponse>() {
                override fun onSuccess(checkoutResponse: CheckoutResponse) {
                    paymentCardResponse.postValue(checkoutResponse)
                }

                override fun onError(throwable: Throwable) {
                    showError.postValue(throwable)
                }
            })
        }
    }

    /**
     * Returns null when the card number is null, so the caller in addCardUsingCVV has nothing to
     * subscribe to. The card number and CVV are encrypted together, and the result is turned into
     * JWT payment details instead of being copied onto the card.
     */
    fun useOnceCardModifyOrderCXO(data: ModifyOrderCXOData, cardType: String): Observable<GenerateJwtResponse>? {
        var cardObservable: Observable<GenerateJwtResponse>? = null
        if (data.paymentCard.card != null) {
            // With addAddress set, a new billing address is created first, and its first returned
            // id becomes the card's billing address.
            cardObservable = if (data.addAddress) {
                addAddressForCard(data)
                    .flatMap {
                        getEncryptCreditCardService(data.context)
                            ?.flatMap { ccService -> ccService.rxEncrypt(data.paymentCard.card!!, data.cvv) }
                            ?.flatMap { result ->
                                data.paymentCard.billingAddressId = it.addressBook?.get(0)?.addressId
                                // Replaces any existing address object with a fresh one that holds
                                // only the id.
                                data.paymentCard.address = AddressBookResponse.Address()
                                data.paymentCard.address?.addressId = it.addressBook?.get(0)?.addressId
                                // Error 22 tells the caller that 3DS 2.x is off for this brand;
                                // addCardUsingCVV's error handler then modifies the order without
                                // a JWT.
                                if (AsdaPaymentServiceConfig.utils.isThreeDs2XEnabled(data.context, cardType)) {
                                    val createJwtDataRequest = CreateJwtDataRequest(data.orderId, data.orderTotal
                                        , paymentHelper.setCardJwtEncryptedValues(result, cardType))
                                    generateJwtCXO(GenerateJwtRequest(createJwtDataRequest))?.toObservable()
                                } else {
                                    Observable.error(RxFailure(22, null))
                                }
                            }
                    }
            } else {
                getEncryptCreditCardService(data.context)
                    ?.flatMap { ccService -> ccService.rxEncrypt(data.paymentCard.card!!, data.cvv) }
                    ?.flatMap { result ->
                        data.paymentCard.address = AddressBookResponse.Address()
                        // Without a new address, the address id already carried in data is used.
                        data.paymentCard.billingAddressId = data.addressId
                        data.paymentCard.address?.addressId = data.addressId
                        if (AsdaPaymentServiceConfig.utils.isThreeDs2XEnabled(data.context, cardType)) {
                            val createJwtDataRequest = CreateJwtDataRequest(data.orderId, data.orderTotal
                                , paymentHelper.setCardJwtEncryptedValues(result, cardType))
                            generateJwtCXO(GenerateJwtRequest(createJwtDataRequest))?.toObservable()
                        } else {
                            // 3DS 2.x is off for this card brand; the caller falls back to the modify-order call
                            Observable.error(RxFailure(22, null))
                        }
                    }
            }
        }
        return cardObservable
    }

    /**
     * Returns null for a null request. Unlike callGenerateJWT, it uses the data source from the
     * payment config rather than one passed in.
     */
    private fun generateJwtCXO(request: GenerateJwtRequest?): Single<GenerateJwtResponse>? {
        return request?.let {
            AsdaPaymentServiceConfig.orderSummaryDataSource.generateJwt(
                it
            )
        }
    }

    /**
     * Saves the card to a fresh PaymentCardsViewModel for the modify-order flow, then runs
     * handleV1CardResponse on the result. A thrown check there turns the emission into an error.
     */
    private fun addCardModifyOrderCXO(data: ModifyOrderCXOData): Observable<PaymentDetailsResponse>? {
        val mPaymentCardsViewModel =
            PaymentCardsViewModel(SingleProfile.getService())
        val card = data.paymentCard
        return if (data.addAddress) {
            addAddressForCard(data)
                .flatMap { addAddressResponse ->
                    val ccService = getEncryptCreditCardService(data.context)
                    // The new-address branch encrypts the number together with the CVV; the other
                    // branch encrypts the number alone through rxEncryptCc.
                    ccService?.flatMap { service -> card.card?.let { cardNumber -> service.rxEncrypt(cardNumber, data.cvv) } }
                        ?.doOnNext {
                            // The flag is true here because this card is kept on the profile.
                            paymentHelper.setCardEncryptedValues(
                                card,
                                it,
                                true
                            )
                        }
                        ?.flatMap {
                            card.billingAddressId =
                                addAddressResponse.addressBook?.get(0)?.addressId
                            card.address = AddressBookResponse.Address()
                            card.address?.addressId =
                                addAddressResponse.addressBook?.get(0)?.addressId
                            val profileId = SingleProfile.getProfileResponse()?.profileId
                            val creditCardResponse = PaymentDetailsResponse()
                            creditCardResponse.profileId = profileId
                            // The cast lets index 0 be filled in an array created with nulls; the
                            // array always holds just this card.
                            creditCardResponse.cards = arrayOfNulls(1)
                            (creditCardResponse.cards as Array<PaymentDetailsResponse.PaymentCards?>)[0] = card
                            mPaymentCardsViewModel.addCreditCards(creditCardResponse)
                        }
                }
                .doOnNext {
                    // Runs after the save call, so its checks see the server's reply before any
                    // JWT is requested.
                    handleV1CardResponse(it, data)
                }
        } else {
            val service = getEncryptCreditCardService(data.context)
            service?.flatMap { encryptCreditCardService ->
                encryptCreditCardService.rxEncryptCc(card.card)
            }
                ?.doOnNext {
                    paymentHelper.setCardEncryptedValues(
                        card,
                        it,
                        true
                    )
                }
                ?.flatMap {
                    card.address = AddressBookResponse.Address()
                    card.billingAddressId = data.addressId
                    card.address?.addressId = data.addressId
                    val profileId = SingleProfile.getProfileResponse()?.profileId
                    val creditCardResponse = PaymentDetailsResponse()
                    creditCardResponse.profileId = profileId
                    creditCardResponse.cards = arrayOfNulls(1)
                    (creditCardResponse.cards as Array<PaymentDetailsResponse.PaymentCards?>)[0] = card
                    mPaymentCardsViewModel.addCreditCards(creditCardResponse)
                }
                ?.doOnNext {
                    handleV1CardResponse(it, data)
                }
        }
    }

    /**
     * Turns a bad save reply into an exception that, raised inside doOnNext, becomes an error in
     * the caller's chain. An unsuccessful reply with no paRes throws RxFailure -1 carrying the
     * reply. With a paRes, the card must instead be found in the cached profile cards. A
     * successful reply must contain the card at a valid index.
     */
    @Throws(AsdaException::class)
    fun handleV1CardResponse(
        creditCardResponse: PaymentDetailsResponse,
        data: ModifyOrderCXOData
    ) {
        if (!creditCardResponse.isSuccess) {
            if (TextUtils.isEmpty(data.paRes)) {
                throw RxFailure(
                    -1,
                    creditCardResponse
                )
            } else if (!paymentHelper.hasProfileCard(SingleProfile.getProfileResponse())) {
                // With a paRes set but no card on the cached profile, the order cannot be
                // modified.
                throw AsdaException("Unable to modify order")
            } else {
                val profileCards = SingleProfile.getProfileResponse()?.cards
                val cardIndex =
                    paymentHelper.getCardIndex(
                        data.paymentCard,
                        profileCards
                    )
                if (paymentHelper.isProfileCardsInValid(profileCards, cardIndex)) {
                    throw AsdaException("Unable to modify order")
                }
            }
        } else {
            // The card's index is looked up in the saved reply and then checked against that
            // reply's cards.
            val cardIndex = paymentHelper.getCardIndex(data.paymentCard, creditCardResponse)
            if (paymentHelper.isProfileCardsInValid(creditCardResponse.cards, cardIndex)) {
                throw AsdaException("Unable to modify order")
            }
        }
    }

    /**
     * Creates one billing address from the typed fields for the current profile and emits the
     * server's reply on the main thread. Fields not collected from the user are filled with fixed
     * values: spaces, country GB, type ShipTo and Flat.
     */
    fun addAddressForCard(data: ModifyOrderCXOData): Observable<out AddressBookResponse> {
        val mAddressViewModel = AddressViewModel(SingleProfile.getService())
        val addresses = AddressBookResponse()
        addresses.profileId = SingleProfile.getProfileResponse()?.profileId

        val address = AddressBookResponse.Address(
            data.address,
            data.address2,
            " ",
            data.townOrCity,
            " ",
            "GB",
            data.postCode,
            AddressBookResponse.Type.ShipTo.toString(),
            false,
            AddressBookResponse.AddressType.Flat.toString(),
            "",
            data.address + ", " + data.townOrCity + ", " + data.postCode
        )

        addresses.addressBook = arrayOfNulls(1)
        addresses.addressBook[0] = address
        addresses.statusCodeNumber = 0

        return mAddressViewModel
            .addOrUpdateAddressBasic(addresses, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Callers read addressBook[0].addressId. A missing book, an empty book, or a null
                // first entry or id fails here with IllegalArgumentException instead of going on
                // with a null id.
                val addressBook = requireNotNull(it.addressBook) {
                    "Error getting addresses"
                }
                require(!(addressBook.isEmpty() || addressBook[0] == null || addressBook[0]?.addressId == null)) {
                    "Invalid billing address"
                }
            }
    }

    private fun callGenerateJWT(creditCardResponse: PaymentDetailsResponse?, data: ModifyOrderCXOData, dataSource: IOrderSummaryDataSource): Single<GenerateJwtResponse> {
        // With a paRes present, or no cards in the reply, the id is an empty string; otherwise it
        // is the cardId of the entry matching the payment card.
        val id: String? = if (!TextUtils.isEmpty(data.paRes) || creditCardResponse == null || creditCardResponse.cards == null) {
            ""
        } else {
            val cardIndex = paymentHelper.getCardIndex(data.paymentCard, creditCardResponse)
            creditCardResponse.cards?.get(cardIndex)?.cardId
        }
        // The id is kept in mCreditCardNickName so the next ID2 addCardUsingCVV call copies it onto
        // its data before branching, and it is also set on this data and on the JWT payment details.
        mCreditCardNickName = id
        data.creditCardNickName = id
        val details = CreateJwtPaymentDetails()
        details.creditCardNickName = mCreditCardNickName
        // The payment details carry only the id. A null return from generateJwt throws here and,
        // being inside flatMap, reaches the fallback handler in addCardUsingCVV.
        return dataSource.generateJwt(GenerateJwtRequest(CreateJwtDataRequest(data.orderId, data.orderTotal, details)))!!
    }

    /**
     * Tracks a Cardinal error dialog for an order; the handled field is always sent as "false".
     */
    fun cardinalInitCallBackEvent(orderId: String, pageName: String) {
        val event = AsdaAnalyticsEvent("Cardinal Error Dialog")
        event.putString("orderId", orderId)
        event.putString("pageName", pageName)
        event.putString("handled", "false")
        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }

}

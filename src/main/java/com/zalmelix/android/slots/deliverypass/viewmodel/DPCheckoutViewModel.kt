/*
 * Drives a delivery pass checkout screen: it formats the pass name, price, minimum spend, offer
 * and free-trial text for data binding, runs the pre-processing call that returns a checkout
 * response, starts 3-D Secure data collection, and submits the final subscription purchase. Each
 * network step reports progress on its own LiveData stream of Loading, Loaded and Error events
 * wrapped in OneTimeLiveDataEvent. init must run first, because later steps read the mDPModel and
 * isFreeTrial values it sets. The checkout response from pre-processing or card loading is kept in
 * latestPurchaseResponse and supplies the subscription id and dfReferenceId to confirmOrder;
 * without one, those values are sent as null. The shared ThreeDsUtils.isCardinalInitSuccess flag,
 * set by the data-collection callbacks, decides the device channel sent with the purchase.
 */
package com.zalmelix.android.slots.deliverypass.viewmodel

import android.app.Application
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import androidx.core.text.HtmlCompat
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.interfaces.IDeliveryPassManager
import com.zalmelix.android.base.interfaces.OneTimeLiveDataEvent
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.payment.threeds.helper.ThreeDS
import com.zalmelix.android.payment.threeds.three_ds_2x.ThreeDS2XImpl
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.base.interfaces.InterfaceProfileIdEmitter
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.ConfirmDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.R
import com.zalmelix.android.slots.deliverypass.DPUtils
import com.zalmelix.android.slots.deliverypass.model.ConfirmOrderRequestDataHolder
import com.zalmelix.android.slots.deliverypass.model.DPCardCheckoutModel
import com.zalmelix.android.slots.deliverypass.model.DeliveryPassItemModel
import com.zalmelix.android.slots.deliverypass.model.actionstates.DPCheckoutLoadContentState
import com.zalmelix.android.slots.deliverypass.model.actionstates.DPCheckoutState
import com.zalmelix.android.slots.deliverypass.model.actionstates.DPConfirmOrderState
import com.zalmelix.android.slots.subscription.datasource.LegacySubscriptionHelper
import com.zalmelix.android.slots.subscription.datasource.SubscriptionRepo
import com.zalmelix.android.slots.subscription.model.PaymentDetails
import com.zalmelix.android.slots.subscription.model.PurchasePaymentAttributes
import com.zalmelix.android.slots.subscription.model.PurchasePreProcessingRequest
import com.zalmelix.android.slots.subscription.model.PurchasePreProcessingRequestData
import com.zalmelix.android.slots.subscription.model.SubscriptionPurchaseRequest
import com.zalmelix.android.slots.subscription.model.SubscriptionPurchaseRequestData
import com.zalmelix.android.slots.subscription.model.subscriptionpurchase.SubscriptionPurchaseResponse
import com.zalmelix.android.slots.subscriptionparser.SubscriptionParser
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import pangea.EncryptCreditCardService
import pangea.ENCRYPTION_PROCESS_ERROR
import pangea.getEncryptCreditCardService

/**
 * Implements the data-binding Observable itself and also exposes ObservableField members. Screen
 * text is computed once in init and refreshed by setFreeTrialData. The remaining public methods
 * start network calls or send analytics events.
 */
@Suppress("TooManyFunctions")
class DPCheckoutViewModel(application: Application) :
    BaseDPViewModel(application), Observable {

    /**
     * Selected pass set by init. confirmOrder reads it to compute free-trial eligibility, so init
     * must run before confirmOrder; otherwise the purchase step throws
     * UninitializedPropertyAccessException inside the stream.
     */
    private lateinit var mDPModel: DeliveryPassItemModel

    /**
     * name, price, minSpend, isFreeTrial and isOffer are written only in init, so they always
     * describe the pass given to the most recent init call.
     */
    @get:Bindable
    var name: String? = null
        private set

    @get:Bindable
    var price: String? = null
        private set

    @get:Bindable
    var minSpend: String? = null
        private set

    /**
     * Also guards setFreeTrialData and supplies the free-trial flag that checkout sends to
     * pre-processing.
     */
    @get:Bindable
    var isFreeTrial: Boolean = false
        private set

    /**
     * True only when the account's first delivery pass offer has the same SKU as the selected
     * plan.
     */
    @get:Bindable
    var isOffer: Boolean = false
        private set

    /**
     * Backing text that holds the strikethrough span; null when there is no offer.
     */
    private var mPromoOfferText: Spanned? = null

    @get:Bindable
    val promoOfferText: CharSequence?
        get() = mPromoOfferText

    /**
     * mNextPayment and mFreeTrialPeriod keep their empty initial text unless the pass is a free
     * trial. mTotal is always set by setPriceDetails and may later be replaced by
     * setFreeTrialData.
     */
    val mNextPayment = ObservableField<CharSequence>("")
    val mFreeTrialPeriod = ObservableField<CharSequence>("")
    val mTotal = ObservableField<CharSequence>("")
    val mIsAutoRenew = ObservableField<Boolean>(false)
    /**
     * Private mutable streams, each paired with a read-only LiveData below. Values are sent with
     * postValue, so they can be emitted from background callback threads.
     */
    private val dpCheckoutLoadContentState: MutableLiveData<OneTimeLiveDataEvent<DPCheckoutLoadContentState>> =
        MutableLiveData()
    private val dpConfirmOrderState: MutableLiveData<OneTimeLiveDataEvent<DPConfirmOrderState>> =
        MutableLiveData()
    private val dpCheckoutState: MutableLiveData<OneTimeLiveDataEvent<DPCheckoutState>> =
        MutableLiveData()
    /**
     * Posted true when 3-D Secure data collection reports a non-empty session id, and false from
     * the failure callback in doCollectData.
     */
    val initCardinalLiveData = SingleEventMediator<Boolean>()

    val dpCheckoutLoadContentStateLiveData:LiveData<OneTimeLiveDataEvent<DPCheckoutLoadContentState>>
        get() = dpCheckoutLoadContentState

    val dpConfirmOrderStateLiveData: LiveData<OneTimeLiveDataEvent<DPConfirmOrderState>>
        get() = dpConfirmOrderState

    val dpCheckoutStateLiveData: LiveData<OneTimeLiveDataEvent<DPCheckoutState>>
        get() = dpCheckoutState

    /**
     * Application context, so resource lookups here do not keep a reference to an Activity.
     */
    val context: Context
        get() = getApplication<Application>().applicationContext

    /**
     * These getters look up their values on every access instead of storing them, so they return
     * whatever AsdaSlotsConfig holds at call time.
     */
    val authentication: IAuthentication
        get() = AsdaSlotsConfig.authentication

    val deliveryPassManager: IDeliveryPassManager
        get() = AsdaSlotsConfig.deliveryPassManager

    val asdaService: IAsdaService
        get() = AsdaSlotsConfig.asdaService

    val featureSettingsManager: IFeatureSettingManager
        get() = AsdaSlotsConfig.featureSettingsManager

    val tracker: ITracker
        get() = AsdaSlotsConfig.tracker

    val profileIdEmitter: InterfaceProfileIdEmitter
        get() = AsdaSlotsConfig.interfaceProfileIdEmitter

    /**
     * Last checkout response. Success paths in initThreeDSForDP, loadContentForDPId and checkout
     * store it; failures in loadContentForDPId and checkout clear it.
     * confirmOrderSubscriptionService reads it once when a purchase starts.
     */
    private var latestPurchaseResponse: CheckoutDeliveryPassResponse? = null

    override fun addOnPropertyChangedCallback(onPropertyChangedCallback: Observable.OnPropertyChangedCallback) = Unit

    override fun removeOnPropertyChangedCallback(onPropertyChangedCallback: Observable.OnPropertyChangedCallback) = Unit

    /**
     * isMonthly is true only when dPId equals the model's monthlyId. Any other id, including
     * oneTimeId, is treated as one-time.
     */
    fun init(dPId: String, itemModel: DeliveryPassItemModel) {
        mDPModel = itemModel
        val isMonthly = dPId == itemModel.monthlyId
        isFreeTrial = if (isMonthly) {
            itemModel.isMonthlyFreeTrial
        } else {
            itemModel.isOneTimeFreeTrial
        }
        // An offer needs a non-empty list whose first entry has a non-null sku. That sku must
        // match monthlyId for a monthly pass or oneTimeId otherwise. Later entries in the list are
        // never checked.
        val deliveryPassOffers = authentication.deliveryPassOffers
        isOffer = !deliveryPassOffers.isNullOrEmpty() && deliveryPassOffers?.get(0)?.sku != null &&
            deliveryPassOffers?.get(0)?.sku == if (isMonthly)
            itemModel.monthlyId else itemModel.oneTimeId
        if (isOffer) {
            // The offer text is the dp_checkout_offer string filled with the original price, which
            // RestUtils.addPoundIfNecessary prefixes with a pound sign, then parsed as HTML.
            val strDpOffer = SpannableString(
                HtmlCompat.fromHtml(context.getString(R.string.dp_checkout_offer, RestUtils.addPoundIfNecessary(deliveryPassOffers?.getOrNull(0)?.originalPrice)), HtmlCompat.FROM_HTML_MODE_LEGACY)
            )
            val strikethroughSpan = StrikethroughSpan()
            // If the text has no pound sign, lastIndexOf returns -1, so the span starts at 0 and
            // the whole text is struck through. For text ending "was £3.50", only "3.50" is
            // struck.
            val str = strDpOffer.toString()
            // Strike through the original price that follows the last pound sign
            strDpOffer.setSpan(strikethroughSpan, str.lastIndexOf('£') + 1, strDpOffer.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            mPromoOfferText = strDpOffer
        } else {
            mPromoOfferText = null
        }
        // These dates are a provisional estimate: the end is today plus 30 days in the UK
        // calendar. setFreeTrialData later replaces them with the dates from the server response.
        if (isFreeTrial) {
            // The formatter is fixed to the UK locale and time zone, so month abbreviations and
            // day boundaries follow UK time whatever the device settings.
            val freeTrialPeriodFormatter = SimpleDateFormat("dd-MMM-yyyy", Locale.UK)
            freeTrialPeriodFormatter.timeZone = RestUtils.UK.TIME_ZONE
            val ukCalendar = RestUtils.getCurrentTimeInUK()
            ukCalendar.add(Calendar.DATE, 30)
            val freeTrialPeriodEnd = freeTrialPeriodFormatter.format(ukCalendar.time)
            val freeTrialPeriodStart = freeTrialPeriodFormatter.format(Date())
            mFreeTrialPeriod.set(HtmlCompat.fromHtml(context.getString(R.string.dp_free_trial_period, freeTrialPeriodStart, freeTrialPeriodEnd),HtmlCompat.FROM_HTML_MODE_LEGACY))
            // At this stage the next payment shown is the estimated trial end date itself.
            // setFreeTrialData instead shows the day after the server's end date.
            mNextPayment.set(HtmlCompat.fromHtml(context.getString(R.string.dp_free_trial_next_payment, freeTrialPeriodEnd),HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
        // Price and total are set on every call, free trial or not.
        setPriceDetails(itemModel, isMonthly)
        // The minimum spend amount passes through removeTrailingZeros before it is placed in the
        // dp_min_spend string.
        minSpend = context.getString(R.string.dp_min_spend, deliveryPassManager.removeTrailingZeros(itemModel.dpMinSpendAmt))
        name = getDPName(itemModel)
    }

    private fun setCheckoutDPLatestResponse(checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse?) {
        latestPurchaseResponse = checkoutDeliveryPassResponse
    }

    private fun getCheckoutDPLatestResponse(): CheckoutDeliveryPassResponse? {
        return latestPurchaseResponse
    }

    /**
     * A monthly pass uses a plural resource chosen by durationMonths, which is also passed as a
     * format argument. For example, 1 selects the singular form and 12 the plural form. A one-time
     * pass uses a plain string. Both display prices pass through removeTrailingZeros, but mTotal
     * gets the pound-prefixed price unchanged.
     */
    private fun setPriceDetails(itemModel: DeliveryPassItemModel, isMonthly: Boolean) {
        val priceStr = if (isMonthly) {
            val monthlyPriceStr = RestUtils.addPoundIfNecessary(itemModel.monthlyPrice)
            price = context.resources.getQuantityString(
                    R.plurals.dp_monthly_payment,
                    itemModel.durationMonths,
                    deliveryPassManager.removeTrailingZeros(monthlyPriceStr),
                    itemModel.durationMonths
                )
            monthlyPriceStr
        } else {
            val onetimePriceStr = RestUtils.addPoundIfNecessary(itemModel.oneTimePrice)
            price = context.getString(R.string.dp_onetime_payment, deliveryPassManager.removeTrailingZeros(onetimePriceStr))
            onetimePriceStr
        }
        mTotal.set(context.getString(R.string.dp_total, priceStr))
    }

    /**
     * A DP Plus pass shows the model's own name. Other passes show a midweek or anytime label.
     * isMidWeekDp is a string, and only the exact value "true" selects midweek, so null or "TRUE"
     * gives anytime. The plural form again follows durationMonths.
     */
    private fun getDPName(itemModel: DeliveryPassItemModel): String {
        val name = if (itemModel.isDPPlus) {
            context.resources.getQuantityString(R.plurals.dp_plus_buy_title, itemModel.durationMonths, itemModel.name, itemModel.durationMonths)
        } else {
            context.resources.getQuantityString(
                R.plurals.dp_buy_title,
                itemModel.durationMonths,
                context.getString(if ("true" == itemModel.isMidWeekDp) R.string.midweek else R.string.anytime),
                itemModel.durationMonths
            )
        }
        return name
    }

    /**
     * Runs only for a free-trial pass whose response carries a non-empty
     * freeTrialDuration.startDate; otherwise the texts from init stay. The next payment falls one
     * calendar day after the server's end date, so an end on the last day of a month gives a next
     * payment on the first of the following month. The total switches to the server's dpPrice.
     */
    fun setFreeTrialData(checkoutResponse: CheckoutDeliveryPassResponse?) {
        if (isFreeTrial && checkoutResponse != null && checkoutResponse.freeTrialDuration != null && !TextUtils.isEmpty(checkoutResponse.freeTrialDuration?.startDate)) {
            val freeTrialPeriodFormatter = SimpleDateFormat("dd-MMM-yyyy", Locale.UK)
            freeTrialPeriodFormatter.timeZone = RestUtils.UK.TIME_ZONE
            // The end timestamp is parsed once and reused for both the displayed end date and the
            // next-payment calculation.
            val freeTrialEndMs = deliveryPassManager.parseIso8610Timestamp(checkoutResponse.freeTrialDuration!!.endDate)
            val ukCalendar = RestUtils.getCurrentTimeInUK()
            ukCalendar.timeInMillis = freeTrialEndMs
            ukCalendar.add(Calendar.DATE, 1)
            val freeTrialStart = freeTrialPeriodFormatter.format(Date(deliveryPassManager.parseIso8610Timestamp(checkoutResponse.freeTrialDuration!!.startDate)))
            val freeTrialEnd = freeTrialPeriodFormatter.format(Date(freeTrialEndMs))
            val nextPayment = freeTrialPeriodFormatter.format(ukCalendar.time)

            mFreeTrialPeriod.set(HtmlCompat.fromHtml(context.getString(R.string.dp_free_trial_period, freeTrialStart, freeTrialEnd),HtmlCompat.FROM_HTML_MODE_LEGACY))
            mNextPayment.set(HtmlCompat.fromHtml(context.getString(R.string.dp_free_trial_next_payment, nextPayment),HtmlCompat.FROM_HTML_MODE_LEGACY))
            mTotal.set(context.getString(R.string.dp_total, RestUtils.addPoundIfNecessary(checkoutResponse.dpPrice)))
        }
    }

    /**
     * Does nothing when the card has no cardId. A non-null response is stored as the latest
     * response and starts data collection. A null response or an error is only logged: no state is
     * posted and the stored response stays as it was. For the log line, the error code falls back
     * to 0 when it is missing or non-numeric.
     */
    fun initThreeDSForDP(paymentCard: PaymentDetailsResponse.PaymentCards, isFreeTrial: Boolean, selectedDPId: String) {
        val cardId = paymentCard.cardId
        if (cardId != null) {
            safeAdd(LegacySubscriptionHelper.purchasePreProcessing(
                PurchasePreProcessingRequest().apply {
                    purchasePreProcessingRequestData =
                        PurchasePreProcessingRequestData().apply {
                            setToken(AsdaSlotsConfig.authentication.getCsrfToken())
                            setPlanId(selectedDPId)
                            setUserId(AsdaSlotsConfig.interfaceProfileIdEmitter.singleProfileId)
                            setFreeTrialEligible(isFreeTrial)
                            setCardId(cardId)
                        }
                })
                .subscribe({
                    if (it != null) {
                        setCheckoutDPLatestResponse(it)
                        doCollectData(checkoutDeliveryPassResponse = it, paymentCard = paymentCard, context = context)
                    } else {
                        Log.i(TAG, "PurchasePreProcessing API Success. Data is null")
                    }
                }, { error ->
                    if (error != null) {
                        val asdaResponse = SubscriptionParser.subscriptionAPIThrowableParser.parse(error)
                        val throwable = RxFailure(
                            asdaResponse.errorCode?.toIntOrNull().orZero(),
                            asdaResponse
                        )
                        Log.i(TAG, "PurchasePreProcessing API failed. ${throwable.asdaResponse?.errorCode} ${throwable.asdaResponse?.errorDescription.orEmpty()}")
                    } else {
                        Log.i(TAG, "PurchasePreProcessing API failed. Error is null")
                    }
                }))
        }
    }

    /**
     * Proceeds only when the response is non-null and isValidForCollectData passes. The non-null
     * assertion on jwt holds because that check requires a non-empty jwt. The callbacks set the
     * shared ThreeDsUtils.isCardinalInitSuccess flag, which later decides the purchase's device
     * channel, and publish the result on initCardinalLiveData.
     */
    fun doCollectData(
        checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse?,
        paymentCard: PaymentDetailsResponse.PaymentCards,
        context: Context
    ) {
        if (checkoutDeliveryPassResponse != null && isValidForCollectData(checkoutDeliveryPassResponse, paymentCard, context)) {
            val threeDS =
                ThreeDS()
            threeDS.collectData(checkoutDeliveryPassResponse.paymentDetails?.jwt!!, AsdaBaseUtils.isDebug,
                object : ThreeDS2XImpl.CardinalInitCallback{
                    override fun onSuccess(consumerSessionId: String?) {
                        // A success with a null or empty session id leaves both the flag and
                        // initCardinalLiveData untouched.
                        if(!TextUtils.isEmpty(consumerSessionId)) {
                            ThreeDsUtils.isCardinalInitSuccess = true
                            initCardinalLiveData.postValue(true)
                        }
                    }

                    override fun onFailed(errorNumber: Int?, errorDesc: String?) {
                        if(!TextUtils.isEmpty(errorNumber.toString()) || !TextUtils.isEmpty(errorDesc)) {
                            ThreeDsUtils.isCardinalInitSuccess = false
                            initCardinalLiveData.postValue(false)
                        }
                    }

                }, TAG)
            // The token is written to the log only when AsdaBaseUtils.isDebug is true.
            if (AsdaBaseUtils.isDebug) Log.d(TAG, "JWT: ${checkoutDeliveryPassResponse.paymentDetails?.jwt!!}")
        }
    }

    /**
     * All three conditions must hold: a non-empty jwt in the response's paymentDetails, 3-D Secure
     * 2.x enabled for the card brand, and the 3-D Secure feature setting for delivery passes. If
     * any one fails, data collection is skipped entirely.
     */
    fun isValidForCollectData(
        checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse,
        paymentCard: PaymentDetailsResponse.PaymentCards,
        context: Context
    ): Boolean {
        return !(checkoutDeliveryPassResponse.paymentDetails?.jwt.isNullOrEmpty())
                && DPUtils.isThreeDs2XEnabled(context, paymentCard.cardBrand)
                && isThreeDsEnabledForDp(context)
    }

    fun isThreeDsEnabledForDp(context: Context): Boolean =
        featureSettingsManager.isThreedsEnabledForDp(context)

    /**
     * Posts Loading before subscribing. The emitted item is cast to DPCardCheckoutModel; its
     * checkoutDeliveryPassResponse becomes the latest response, and the model is posted with the
     * requested id and trial flag. An error clears the stored response, so a later confirmOrder
     * sends a null subscription id and dfReferenceId rather than older ones.
     */
    fun loadContentForDPId(selectedDPId: String, isFreeTrial: Boolean) {
        dpCheckoutLoadContentState.postValue(OneTimeLiveDataEvent(DPCheckoutLoadContentState.Loading))
        safeAdd(AsdaSlotsConfig.userAccountDetails.getUserCreditCardsDP(context, selectedDPId, isFreeTrial)
                .subscribe({
                    val model = it as DPCardCheckoutModel
                    setCheckoutDPLatestResponse(model.checkoutDeliveryPassResponse)
                    dpCheckoutLoadContentState.postValue(OneTimeLiveDataEvent(DPCheckoutLoadContentState.Loaded(model, selectedDPId, isFreeTrial)))
                }
                   ,
                    {
                        setCheckoutDPLatestResponse(null)
                        dpCheckoutLoadContentState.postValue(OneTimeLiveDataEvent(DPCheckoutLoadContentState.Error(it, selectedDPId, isFreeTrial)))
                    }
                )
        )
    }

    /**
     * @param dpSkuId dpId
     * @param cardNickname cardNickName
     * @param csc securityCode
     * @param paRes paRes
     * @param autoRenew autoRenew
     */
    fun confirmOrder(
        lifeCycleOwner: LifecycleOwner,
        dpSkuId: String,
        cardNickname: String,
        csc: String,
        paRes: String?,
        autoRenew: Boolean,
        mPassPlainCvv: Boolean,
        threedsPayHandle: String?,
        payOrderThreedsTxId: String?
    ) {
        // Loading is posted before the request. All parameters are packed into one
        // ConfirmOrderRequestDataHolder, which later also carries the data for the unencrypted
        // retry.
        dpConfirmOrderState.postValue(OneTimeLiveDataEvent(DPConfirmOrderState.Loading))
        confirmOrderSubscriptionService(
            lifeCycleOwner,
            ConfirmOrderRequestDataHolder(
                dpSkuId, cardNickname, csc, paRes, autoRenew,
                mPassPlainCvv, threedsPayHandle = threedsPayHandle, payOrderThreedsTxId = payOrderThreedsTxId
            )
        )
    }

    /**
     * Encrypts the CVV and purchases the subscription; on an encryption failure the purchase
     * is retried without the encrypted card data.
     */
    private fun confirmOrderSubscriptionService(
        lifeCycleOwner: LifecycleOwner,
        confirmOrderRequestDataHolder: ConfirmOrderRequestDataHolder
    ) {
        // The latest response is read once here. A pre-processing call that finishes after this
        // point does not change the subscription id or dfReferenceId of this purchase.
        val subscriptionLatestResponse = getCheckoutDPLatestResponse()
        // The CVV is encrypted first, and the purchase is built from the encrypted result. A null
        // csc becomes an empty string before encryption.
        safeAdd(getEncryptCreditCardService(context)!!
            .flatMap { encryptCCService ->
                encryptCCService.rxEncryptCvv(
                    confirmOrderRequestDataHolder.csc.orEmpty()
                )
            }
            .flatMap { encryptedCc: EncryptCreditCardService.EncryptedCc ->
                val deviceChannel = if (ThreeDsUtils.isCardinalInitSuccess) "SDK" else ""

                SubscriptionRepo.purchaseSubscription(
                    lifeCycleOwner,
                    SubscriptionPurchaseRequest().apply {
                        setSubscriptionUpdatePaymentRequestData(
                            SubscriptionPurchaseRequestData().apply {
                                // Free-trial eligibility is recomputed from the account and
                                // mDPModel rather than taken from the isFreeTrial property.
                                setFreeTrialEligible(
                                    authentication.isDPFreeTrialEligible() && DPUtils.isDeliveryPassEligibleForFreeTrial(
                                        confirmOrderRequestDataHolder.dpSkuId,
                                        mDPModel
                                    )
                                )
                                setOptedForAutoRenew(confirmOrderRequestDataHolder.autoRenew)
                                setPlanId(confirmOrderRequestDataHolder.dpSkuId)
                                setSubscriptionId(subscriptionLatestResponse?.subscriptionId)
                                setUserId(AsdaSlotsConfig.interfaceProfileIdEmitter.singleProfileId)
                                setPaymentDetails(
                                    PaymentDetails().apply {
                                        // The card id field carries the cardNickname argument.
                                        cardId = confirmOrderRequestDataHolder.cardNickname
                                        paymentAttributes =
                                            PurchasePaymentAttributes().apply {
                                                encryptedCVV = encryptedCc.encryptedCvv
                                                encryptedPan = encryptedCc.encryptedCc
                                                integrityCheck = encryptedCc.integrityCheck
                                                keyId = encryptedCc.keyId
                                                phase = encryptedCc.phase
                                                userAgent = SharedPreferencesUtil.getUserAgent(getApplication<Application>())
                                                this.deviceChannel = deviceChannel
                                                // Passes on the 3-D Secure results, plus the
                                                // dfReferenceId from the stored checkout response.
                                                setConfirmPurchase(
                                                    confirmOrderRequestDataHolder.paRes,
                                                    confirmOrderRequestDataHolder.payOrderThreedsTxId,
                                                    confirmOrderRequestDataHolder.threedsPayHandle,
                                                    subscriptionLatestResponse?.paymentDetails?.dfReferenceId
                                                )
                                            }
                                    }
                                )
                            }
                        )
                    },
                    true
                ).toObservable().subscribeOn(Schedulers.io())
            }
            .flatMap {
                // The raw purchase response is parsed into the type delivered with Loaded.
                io.reactivex.Observable.just(
                    SubscriptionParser.purchaseSubscriptionParser.parse(it)
                )
            }
            .onErrorResumeNext { throwable: Throwable ->
                confirmOrderRequestDataHolder.loginResponse = null
                // A failure from any earlier step lands here: encryption, the purchase call or
                // parsing. The holder gets the snapshot's subscription id and dfReferenceId and
                // the error before the handler decides whether to retry.
                confirmOrderRequestDataHolder.subscriptionId =
                    subscriptionLatestResponse?.subscriptionId
                confirmOrderRequestDataHolder.dfReferenceId =
                    subscriptionLatestResponse?.paymentDetails?.dfReferenceId
                confirmOrderRequestDataHolder.throwable = throwable
                handleConfirmOrderErrorResumeNext(lifeCycleOwner, confirmOrderRequestDataHolder)
            }
            .subscribe(
                {
                    // Loaded echoes the card nickname, csc, paRes and auto-renew choice alongside
                    // the parsed response.
                    dpConfirmOrderState.postValue(
                        OneTimeLiveDataEvent(
                            DPConfirmOrderState.Loaded(
                                response = it,
                                cardNickname = confirmOrderRequestDataHolder.cardNickname,
                                csc = confirmOrderRequestDataHolder.csc,
                                paRes = confirmOrderRequestDataHolder.paRes,
                                autoRenew = confirmOrderRequestDataHolder.autoRenew
                            )
                        )
                    )
                },
                {
                    // The error code falls back to 0 when it is missing or non-numeric. Error also
                    // carries the 3-D Secure handle and transaction id along with the other
                    // inputs.
                    val error = SubscriptionParser
                        .subscriptionAPIThrowableParser.parse(it)
                    dpConfirmOrderState.postValue(
                        OneTimeLiveDataEvent(
                            DPConfirmOrderState.Error(
                                RxFailure(
                                    error.errorCode?.toIntOrNull().orZero(),
                                    error
                                ),
                                cardNickname = confirmOrderRequestDataHolder.cardNickname,
                                csc = confirmOrderRequestDataHolder.csc,
                                paRes = confirmOrderRequestDataHolder.paRes,
                                autoRenew = confirmOrderRequestDataHolder.autoRenew,
                                threedsPayHandle = confirmOrderRequestDataHolder.threedsPayHandle,
                                payOrderThreedsTxId = confirmOrderRequestDataHolder.payOrderThreedsTxId
                            )
                        )
                    )
                }
            ))
    }

    /**
     * Retries only when the error is an RxFailure whose integer equals ENCRYPTION_PROCESS_ERROR.
     * The retry sends the same purchase with every encrypted field empty. Any other error, or a
     * failure of the retry itself, goes straight to the subscriber's error handler, so a purchase
     * is retried at most once.
     */
    private fun handleConfirmOrderErrorResumeNext(
        lifeCycleOwner: LifecycleOwner,
        confirmOrderRequestDataHolder: ConfirmOrderRequestDataHolder
    ): ObservableSource<ConfirmDeliveryPassResponse> {
        if (confirmOrderRequestDataHolder.throwable is RxFailure &&
            (confirmOrderRequestDataHolder.throwable as RxFailure).integer == ENCRYPTION_PROCESS_ERROR
        ) {
            // The device channel is read again from the shared flag at retry time.
            val deviceChannel = if (ThreeDsUtils.isCardinalInitSuccess)
                "SDK" else ""

            val observable: io.reactivex.Observable<SubscriptionPurchaseResponse> = SubscriptionRepo.purchaseSubscription(
                lifeCycleOwner,
                SubscriptionPurchaseRequest().apply {
                    setSubscriptionUpdatePaymentRequestData(
                        SubscriptionPurchaseRequestData().apply {
                            setFreeTrialEligible(
                                authentication.isDPFreeTrialEligible() && DPUtils.isDeliveryPassEligibleForFreeTrial(
                                    confirmOrderRequestDataHolder.dpSkuId,
                                    mDPModel
                                )
                            )
                            setOptedForAutoRenew(confirmOrderRequestDataHolder.autoRenew)
                            setPlanId(confirmOrderRequestDataHolder.dpSkuId)
                            // Uses the ids copied into the holder by onErrorResumeNext, which come
                            // from the same snapshot as the first attempt.
                            setSubscriptionId(confirmOrderRequestDataHolder.subscriptionId)
                            setUserId(AsdaSlotsConfig.interfaceProfileIdEmitter.singleProfileId)
                            setPaymentDetails(
                                PaymentDetails().apply {
                                    cardId = confirmOrderRequestDataHolder.cardNickname
                                    paymentAttributes =
                                        PurchasePaymentAttributes().apply {
                                            // Empty strings, not nulls, are sent for the encrypted
                                            // card fields.
                                            encryptedCVV = ""
                                            encryptedPan = ""
                                            integrityCheck = ""
                                            keyId = ""
                                            phase = ""
                                            userAgent = SharedPreferencesUtil.getUserAgent(getApplication<Application>())
                                            this.deviceChannel = deviceChannel
                                            setConfirmPurchase(
                                                confirmOrderRequestDataHolder.paRes,
                                                confirmOrderRequestDataHolder.payOrderThreedsTxId,
                                                confirmOrderRequestDataHolder.threedsPayHandle,
                                                confirmOrderRequestDataHolder.dfReferenceId
                                            )
                                        }
                                }
                            )
                        }
                    )
                },
                true
            ).toObservable().subscribeOn(Schedulers.io())
            return observable
                .flatMap {
                io.reactivex.Observable.just(
                    SubscriptionParser.purchaseSubscriptionParser.parse(it)
                )
            }
        }
        // Re-emits the original error unchanged.
        return io.reactivex.Observable.error(confirmOrderRequestDataHolder.throwable)
    }

    /**
     * @param dpPromotionId dpId
     * @param cardNickname cardNickName
     * @param csc securityCode
     * @param paRes paRes
     * @param autoRenew autoRenew
     */
    fun checkout(
        dpPromotionId: String,
        cardNickname: String,
        csc: String,
        paRes: String?,
        autoRenew: Boolean
    ) {
        // Posts Loading, then runs pre-processing with the card nickname as the card id and the
        // isFreeTrial value set by init. A non-null response goes to handleCheckoutSuccess. A null
        // response is only logged, so no Loaded or Error event follows the Loading event.
        dpCheckoutState.postValue(OneTimeLiveDataEvent(DPCheckoutState.Loading))
        safeAdd(LegacySubscriptionHelper.purchasePreProcessing(
            PurchasePreProcessingRequest().apply {
                purchasePreProcessingRequestData =
                    PurchasePreProcessingRequestData().apply {
                        setToken(AsdaSlotsConfig.authentication.getCsrfToken())
                        setPlanId(dpPromotionId)
                        setUserId(AsdaSlotsConfig.interfaceProfileIdEmitter.singleProfileId)
                        setFreeTrialEligible(isFreeTrial)
                        cardId = cardNickname
                    }
            })
                .subscribe({
                    if (it != null) {
                        handleCheckoutSuccess(it ,dpPromotionId, cardNickname, csc, paRes, autoRenew )
                    } else {
                        Log.i(TAG, "PurchasePreProcessing API Success. Data is null")
                    }
                }, {
                    if (it != null) {
                        // The parsed error goes to handleCheckoutFailure with its code converted
                        // to Int; a missing or non-numeric code such as "E12" gives 0. The
                        // RxFailure built next is used only for the log line. A null throwable is
                        // only logged, and no further state is posted.
                        val error =
                            SubscriptionParser.subscriptionAPIThrowableParser.parse(it)
                                .also { asdaResponse ->
                                handleCheckoutFailure(error = asdaResponse.errorCode?.toIntOrNull().orZero(), asdaResponse)
                                }
                        val throwable = RxFailure(
                            error.errorCode?.toIntOrNull().orZero(),
                            error
                        )
                        Log.i(TAG, "PurchasePreProcessing API failed. ${throwable.asdaResponse?.errorCode} ${throwable.asdaResponse?.errorDescription.orEmpty()}")
                    } else {
                        Log.i(TAG, "PurchasePreProcessing API failed. Error is null")
                    }
                })
            )
    }

    /**
     * Clears the stored response before posting Error, so a following confirmOrder does not send
     * the subscription id or dfReferenceId from an earlier checkout.
     */
    private fun handleCheckoutFailure(error: Int, asdaResponse: AsdaResponse) {
        setCheckoutDPLatestResponse(null)
        dpCheckoutState.postValue(OneTimeLiveDataEvent(DPCheckoutState.Error(error,asdaResponse)))
    }

    /**
     * Stores the response for confirmOrder to read, then posts Loaded with the inputs needed to
     * confirm the order.
     */
    private fun handleCheckoutSuccess(checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse,
                                      dpPromotionId: String, cardNickname: String, csc: String,
                                      paRes: String?, autoRenew: Boolean) {
        setCheckoutDPLatestResponse(checkoutDeliveryPassResponse)
        dpCheckoutState.postValue(OneTimeLiveDataEvent(DPCheckoutState.Loaded(checkoutDeliveryPassResponse, dpPromotionId, cardNickname, csc, paRes, autoRenew)))
    }

    /**
     * Track Purchase Transaction Success Event
     */
    fun trackTransaction(dpPromotionId: String?, price: String?, autoRenew: Boolean) {
        // Sent as one buyDeliveryPass event. The price passes through
        // RestUtils.convertToParseableString first, and the auto-renew flag becomes a Yes or No
        // label.
        tracker.trackEvent(
            AsdaAnalyticsEvent("buyDeliveryPass")
                .putString("deliveryPassItemId", dpPromotionId)
                .putString("deliveryPassCartAdd", RestUtils.convertToParseableString(price))
                .putString(
                    "deliveryPassAutoRenewal",
                    "DP : AR : " + if (autoRenew) "Yes" else "No"
                )
        )
    }

    /**
     * Track 3DS Transaction Details
     */
    fun trackThreeDsEvent(confirmDeliveryPassResponse: ConfirmDeliveryPassResponse, screenName: String){
        // Hands the response, its orderId, the current profileId and cartId to
        // ThreeDsUtils.trackThreeDSEvent.
        ThreeDsUtils.trackThreeDSEvent(asdaResponse = confirmDeliveryPassResponse, screenName = screenName, orderId = confirmDeliveryPassResponse.orderId, profileId = profileIdEmitter.profileId, cartId = cartId)
    }

    fun trackDPCheckoutPageViewEvent(confirmDeliveryPassResponse: ConfirmDeliveryPassResponse) {
        // DP Order Confirmation Page
        val paginationEvent = PageViewEvent("Delivery Pass Order Confirmation",
            "Delivery Pass", "Delivery Pass")

        // The selected pass name and its cost are added only when non-empty. orderId is always
        // added, even when submittedOrderId is null.
        if(!confirmDeliveryPassResponse.promotionDisplayName.isNullOrEmpty())
            paginationEvent.putString("deliveryPassSelected", "GHS "+confirmDeliveryPassResponse.promotionDisplayName!!)
        if(!confirmDeliveryPassResponse.dpPrice.isNullOrEmpty())
            paginationEvent.putString("deliveryPassCost", RestUtils.convertToParseableString(confirmDeliveryPassResponse.dpPrice))

        paginationEvent.putString("orderId", confirmDeliveryPassResponse.submittedOrderId)
        tracker.trackPageView(event = paginationEvent)
    }

    /**
     * Track the handled Cardinal error dialog event
     */
    fun cardinalInitCallBackEvent(pageName: String){
        // Logs the event with handled fixed to "true" and tagged with the page name.
        val logEvent = AsdaAnalyticsEvent("Cardinal Error Dialog")
        logEvent.putString("pageName", pageName)
        logEvent.putString("handled", "true")
        tracker.trackEvent(event = logEvent)
    }

    companion object {
        /**
         * Log tag used by every log call in this class.
         */
        private val TAG = "DPCheckoutViewModel"
    }
}

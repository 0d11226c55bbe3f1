/*
 * Drives a delivery-pass checkout screen. init fills the bindable display values (name, price,
 * minimum spend, offer text and free-trial dates) from a DeliveryPassItemModel and the first
 * promotional offer held by Authentication, and setFreeTrialData later replaces the estimated
 * trial dates with the ones in a checkout response. loadContentForDPId, checkout and confirmOrder
 * each post Loading to their own LiveData of OneTimeLiveDataEvent and then post the result or
 * error. initThreeDSForDP calls the checkout endpoint and, if the JWT and feature flags allow,
 * starts 3DS data collection. init must run before checkout or confirmOrder, because both read the
 * lateinit item model.
 */
package com.zalmelix.android.app.dp.viewmodel

import android.app.Application
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.core.text.HtmlCompat
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.R
import com.zalmelix.android.app.account.UserAccountDetails
import com.zalmelix.android.app.dp.OneTimeLiveDataEvent
import com.zalmelix.android.app.dp.actionstates.DPCheckoutLoadContentState
import com.zalmelix.android.app.dp.actionstates.DPCheckoutState
import com.zalmelix.android.app.dp.actionstates.DPConfirmOrderState
import com.zalmelix.android.app.dp.callbacks.CardinalInitCallbackImpl
import com.zalmelix.android.app.dp.model.DeliveryPassItemModel
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.ConfirmDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.three_ds.ThreeDsUtils
import com.zalmelix.android.three_ds.helper.ThreeDS
import com.zalmelix.android.utils.Utils
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import pangea.ENCRYPTION_PROCESS_ERROR
import pangea.getEncryptCreditCardService

class DPCheckoutViewModel(application: Application) : BaseDPViewModel(application), Observable {


    companion object {
        /**
         * Tag for the log lines written by initThreeDSForDP and doCollectData.
         */
        internal val TAG = DPCheckoutViewModel::class.java!!.getSimpleName()
    }

    /**
     * Filled by init from the model's minimum spend amount, with trailing zeros removed.
     */
    @get:Bindable
    var minSpend: String? = null
        private set

    @get:Bindable
    var price: String? = null
        private set
    @get:Bindable
    var name: String? = null
        private set
    @get:Bindable
    var isFreeTrial: Boolean = false
        private set
    @get:Bindable
    var isOffer: Boolean = false
        private set

    /**
     * Offer text with the original price struck through, or null when the selected plan has no
     * matching offer; exposed through promoOfferText.
     */
    private var mPromoOfferText: Spanned? = null

    /**
     * Set only by init; checkout and confirmOrder read it, so calling them before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDPModel: DeliveryPassItemModel

    @get:Bindable
    val promoOfferText: CharSequence?
        get() = mPromoOfferText

    /**
     * The trial fields start empty and change only when the plan is a free trial; mIsAutoRenew is
     * never written in this class.
     */
    val mNextPayment = ObservableField<CharSequence>("")
    val mFreeTrialPeriod = ObservableField<CharSequence>("")
    val mTotal = ObservableField<CharSequence>("")
    val mIsAutoRenew = ObservableField<Boolean>(false)

    /**
     * postValue lets the Rx and network callbacks publish from background threads, and the
     * one-time wrapper keeps an event from being handled again.
     */
    private val dpCheckoutLoadContentState = MutableLiveData<OneTimeLiveDataEvent<DPCheckoutLoadContentState>>()

    private val dpConfirmOrderState = MutableLiveData<OneTimeLiveDataEvent<DPConfirmOrderState>>()

    private val dpCheckoutState = MutableLiveData<OneTimeLiveDataEvent<DPCheckoutState>>()

    val dpCheckoutLoadContentStateLiveData: LiveData<OneTimeLiveDataEvent<DPCheckoutLoadContentState>>
        get() = dpCheckoutLoadContentState

    val dpConfirmOrderStateLiveData: LiveData<OneTimeLiveDataEvent<DPConfirmOrderState>>
        get() = dpConfirmOrderState

    val dpCheckoutStateLiveData: LiveData<OneTimeLiveDataEvent<DPCheckoutState>>
        get() = dpCheckoutState


    /**
     * The application context is used for string and plural lookups, so the view model holds no
     * reference to an activity.
     */
    val context: Context
        get() = getApplication<Application>().applicationContext

    // @formatter:off
    fun init(dPId: String, itemModel: DeliveryPassItemModel) {
        mDPModel = itemModel
        // Any id other than the monthly id is treated as the one-time plan.
        val isMonthly = dPId == itemModel.monthlyId
        isFreeTrial =
                if (isMonthly) itemModel.isMonthlyFreeTrial else itemModel.isOneTimeFreeTrial

        val offersArray = (Authentication.getInstance() as Authentication).deliveryPassOffers
        // Only the first offer is checked; it applies only if its sku equals the id of the plan
        // that was chosen.
        isOffer = offersArray != null && offersArray.size != 0 &&
                (offersArray[0].sku != null) &&
                offersArray[0].sku == (if (isMonthly) itemModel.monthlyId else itemModel.oneTimeId)
        if (isOffer) {
            val fromHtml = HtmlCompat.fromHtml(context.getString(R.string.dp_checkout_offer, Utils.addPoundIfNecessary(offersArray!![0].originalPrice)), 0)
            val newText = SpannableString(fromHtml)
            // The strikethrough runs from just after the last '£' to the end, so in "was £9.99"
            // only "9.99" is struck; with no '£', lastIndexOf gives -1 and the whole text is
            // struck.
            newText.setSpan(StrikethroughSpan(), newText.toString().lastIndexOf('£') + 1, newText.length, SpannableString.SPAN_INCLUSIVE_INCLUSIVE)

            mPromoOfferText = newText

        } else {
            mPromoOfferText = null
        }
        // These are estimated dates: the trial runs from today to today plus 30 days, both in UK
        // time, until setFreeTrialData replaces them with the dates the server returns.
        if (isFreeTrial) {
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.UK)
            sdf.timeZone = Utils.UK.TIME_ZONE
            val nextPaymentCalendar = Utils.getCurrentTimeInUK()
            nextPaymentCalendar.add(Calendar.DATE, 30)
            val nextPayment = sdf.format(nextPaymentCalendar.time)

            mFreeTrialPeriod.set(HtmlCompat.fromHtml(context.getString(R.string.dp_free_trial_period, sdf.format(Date()), nextPayment), 0))
            mNextPayment.set(HtmlCompat.fromHtml(context.getString(R.string.dp_free_trial_next_payment, nextPayment), 0))
        }

        // Must follow the isOffer assignment, because setPriceDetails reads isOffer to choose
        // between the promo price and the list price.
        setPriceDetails(itemModel, isMonthly, offersArray)

        //dp min spend
        minSpend = context.getString(R.string.dp_min_spend, Utils.removeTrailingZeros(itemModel.dpMinSpendAmt))

        name = getDPName(itemModel)
    }
    // @formatter:on

    // @formatter:off
    private fun setPriceDetails(itemModel: DeliveryPassItemModel, isMonthly: Boolean, offersArray: Array<UserViewResponse.PromotionalOffers>?) {
        // The monthly text takes a plural form keyed on durationMonths, which is also passed as a
        // format argument; the total shows the price with a pound sign but keeps its trailing
        // zeros.
        if (isMonthly) {
            // an offer is only set when the offers array is present
            val monthlyPrice = Utils.addPoundIfNecessary(if (isOffer) offersArray!![0].promoPrice else itemModel.monthlyPrice)
            price = context.resources.getQuantityString(R.plurals.dp_monthly_payment, itemModel.durationMonths, Utils.removeTrailingZeros(monthlyPrice), itemModel.durationMonths)
            mTotal.set(context.getString(R.string.dp_total, monthlyPrice))
        } else {
            val oneTimePrice = Utils.addPoundIfNecessary(if (isOffer) offersArray!![0].promoPrice else itemModel.oneTimePrice)
            price = context.getString(R.string.dp_onetime_payment, Utils.removeTrailingZeros(oneTimePrice))
            mTotal.set(context.getString(R.string.dp_total, oneTimePrice))
        }
    }
    // @formatter:on

    // @formatter:off
    private fun getDPName(itemModel: DeliveryPassItemModel): String? {
        var name: String?
        if (itemModel.isDPPlus) {
            name = context.resources.getQuantityString(R.plurals.dp_plus_buy_title, itemModel.durationMonths, itemModel.name, itemModel.durationMonths)
        } else {
            name = context.resources.getQuantityString(R.plurals.dp_buy_title, itemModel.durationMonths,
                    context.getString(if ("true" == itemModel.isMidWeekDp) R.string.midweek else R.string.anytime), itemModel.durationMonths)
        }
        return name
    }
    // @formatter:on

    fun setFreeTrialData(checkoutResponse: CheckoutDeliveryPassResponse?) {
        if (isFreeTrial) {
            if (checkoutResponse != null && checkoutResponse.freeTrialDuration != null) {
                if (checkoutResponse.freeTrialDuration!!.startDate != null && !TextUtils.isEmpty(checkoutResponse.freeTrialDuration!!.startDate)) {
                    val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.UK)
                    sdf.timeZone = Utils.UK.TIME_ZONE
                    val expiryTimestamp = Utils.parseIso8610Timestamp(checkoutResponse.freeTrialDuration!!.endDate)
                    val nextPaymentCalendar = Utils.getCurrentTimeInUK()
                    nextPaymentCalendar.timeInMillis = expiryTimestamp
                    nextPaymentCalendar.add(Calendar.DATE, 1)
                    mFreeTrialPeriod.set(HtmlCompat.fromHtml(context.getString(R.string.dp_free_trial_period, sdf.format(Date(Utils.parseIso8610Timestamp(checkoutResponse.freeTrialDuration!!.startDate))), sdf.format(Date(expiryTimestamp))), 0))
                    mNextPayment.set(HtmlCompat.fromHtml(context.getString(R.string.dp_free_trial_next_payment, sdf.format(nextPaymentCalendar.time)), 0))
                    mTotal.set(context.getString(R.string.dp_total, Utils.addPoundIfNecessary(checkoutResponse.dpPrice)))
                }
            }
        }
    }

    /**
     * Makes no call when the card has no id. An RxFailure with code -2 is ignored silently, other
     * RxFailure codes are only logged, and other errors are dropped.
     */
    fun initThreeDSForDP(paymentCard: PaymentDetailsResponse.PaymentCards, isFreeTrial: Boolean, selectedDPId: String) {
        val cardId = paymentCard.cardId
        if (cardId != null) {
            safeAdd(AsdaServiceFactory.get()
                    .checkoutDeliveryPass(selectedDPId, isFreeTrial, cardId, Authentication.getInstance().csrfToken)
                    .subscribe({ checkoutDeliveryPassResponse ->
                        this.doCollectData(checkoutDeliveryPassResponse, paymentCard, context)
                    }, { throwable ->
                        if (throwable is RxFailure) {
                            if (throwable.integer != -2) {
                                Log.i(TAG, "purchasedp API failed. " + throwable.integer)
                            }
                        }
                    }))
        }
    }

    @VisibleForTesting
    fun doCollectData(checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse, paymentCard: PaymentDetailsResponse.PaymentCards, context: Context) {
        // Collection starts only when the JWT is non-empty, 3DS 2.x is enabled for the card brand
        // and the delivery-pass 3DS flag is on; the JWT is logged only in debug builds.
        if (isValidForCollectData(checkoutDeliveryPassResponse, paymentCard, context)) {
            ThreeDS().collectData(checkoutDeliveryPassResponse.paymentDetails?.jwt!!, Utils.isDebug(),
                    CardinalInitCallbackImpl())

            if (Utils.isDebug()) {
                Log.d(TAG, "JWT: " + checkoutDeliveryPassResponse.paymentDetails?.jwt!!)
            }
        }
    }

    @VisibleForTesting
    fun isValidForCollectData(checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse, paymentCard: PaymentDetailsResponse.PaymentCards, context: Context): Boolean = !checkoutDeliveryPassResponse.paymentDetails?.jwt.isNullOrEmpty() && (Utils.isThreeDs2XEnabled(context, paymentCard.cardBrand)
            && isThreeDsEnabledForDp(context))

    @VisibleForTesting
    fun isThreeDsEnabledForDp(context: Context): Boolean {
        return FeatureSettings.isThreedsEnabledForDp(context)
    }

    /**
     * The Loaded and Error states echo the plan id and trial flag, so an observer can act on the
     * result or retry without keeping its own copy.
     */
    fun loadContentForDPId(selectedDPId: String, isFreeTrial: Boolean) {
        dpCheckoutLoadContentState.postValue(OneTimeLiveDataEvent(DPCheckoutLoadContentState.Loading))
        safeAdd(UserAccountDetails.getInstance()
                .getUserCreditCardsDP(selectedDPId, isFreeTrial)
                .subscribe({ cardCheckoutModel ->
                    dpCheckoutLoadContentState.postValue(OneTimeLiveDataEvent(DPCheckoutLoadContentState.Loaded(cardCheckoutModel, selectedDPId, isFreeTrial)))
                }, { th ->
                    dpCheckoutLoadContentState.postValue(OneTimeLiveDataEvent(DPCheckoutLoadContentState.Error(th, selectedDPId, isFreeTrial)))
                }))
    }

    /**
     * Posts Loading first; if there is no login response, no request is made and nothing further
     * is posted. Otherwise the CVV is encrypted, and then the order is confirmed with the
     * encrypted card fields. The free-trial flag is true only when the account is eligible and the
     * model offers a trial of either kind.
     */
    fun confirmOrder(cardNickname: String, csc: String, paRes: String?, autoRenew: Boolean, mPassPlainCvv: Boolean) {
        dpConfirmOrderState.postValue(OneTimeLiveDataEvent(DPConfirmOrderState.Loading))
        val tk = (Authentication.getInstance() as Authentication).loginResponse
        if (tk != null) {
            val rxEncryptCvv = getEncryptCreditCardService(context)!!
                    .flatMap { encryptCreditCardService -> encryptCreditCardService.rxEncryptCvv(csc) }
                    .flatMap { encryptedCc ->
                        val cardinalJwt = if (ThreeDsUtils.isCardinalInitSuccess()) "SDK" else ""
                        AsdaServiceFactory.get().rxConfirmDeliveryPassOrder(cardNickname, csc, paRes, autoRenew, Authentication.getInstance().isDPFreeTrialEligible && (mDPModel.isMonthlyFreeTrial || mDPModel.isOneTimeFreeTrial), encryptedCc.encryptedCc, encryptedCc.encryptedCvv, encryptedCc.keyId, encryptedCc.phase, encryptedCc.integrityCheck, mPassPlainCvv, Authentication.getInstance().csrfToken, tk.token, cardinalJwt)
                    }.onErrorResumeNext(Function<Throwable, ObservableSource<ConfirmDeliveryPassResponse>> { throwable ->
                        if (throwable is RxFailure) {
                            if (throwable.integer == ENCRYPTION_PROCESS_ERROR) {
                                val cardinalJwt = if (ThreeDsUtils.isCardinalInitSuccess()) "SDK" else ""
                                return@Function AsdaServiceFactory.get().rxConfirmDeliveryPassOrder(cardNickname, csc, paRes, autoRenew, Authentication.getInstance().isDPFreeTrialEligible && (mDPModel.isMonthlyFreeTrial || mDPModel.isOneTimeFreeTrial), "", "", "", "", "", mPassPlainCvv, Authentication.getInstance().csrfToken, tk.token, cardinalJwt)
                            } else {
                                return@Function io.reactivex.Observable.error(throwable)
                            }
                        } else {
                            return@Function io.reactivex.Observable.error(throwable)
                        }
                    })

            // The Loaded and Error states echo the card nickname, CSC, paRes and auto-renew flag
            // given to this call.
            safeAdd(rxEncryptCvv.subscribe({ confirmDeliveryPassResponse ->
                dpConfirmOrderState.postValue(OneTimeLiveDataEvent(DPConfirmOrderState.Loaded(confirmDeliveryPassResponse, cardNickname, csc, paRes, autoRenew)))
            }, { th -> dpConfirmOrderState.postValue(OneTimeLiveDataEvent(DPConfirmOrderState.Error(th, cardNickname, csc, paRes, autoRenew))) }))
        }
    }

    /**
     * Uses a callback rather than Rx, so this request is not registered through safeAdd. The
     * free-trial flag is worked out the same way as in confirmOrder.
     */
    fun checkout(dpPromotionId: String, cardNickname: String, csc: String, paRes: String?, autoRenew: Boolean) {
        dpCheckoutState.postValue(OneTimeLiveDataEvent(DPCheckoutState.Loading))
        val FreeTrial = (Authentication.getInstance() as Authentication).isDPFreeTrialEligible && (mDPModel.isMonthlyFreeTrial || mDPModel.isOneTimeFreeTrial)
        AsdaServiceFactory.get().checkoutDeliveryPass(dpPromotionId, FreeTrial, Authentication.getInstance().csrfToken, object : NetworkCallback<CheckoutDeliveryPassResponse>() {

            override fun onSuccess(checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse) {
                dpCheckoutState.postValue(OneTimeLiveDataEvent(DPCheckoutState.Loaded(checkoutDeliveryPassResponse, dpPromotionId, cardNickname, csc, paRes, autoRenew)))
            }

            override fun onFailure(code: Int?, errorResponse: CheckoutDeliveryPassResponse) {
                dpCheckoutState.postValue(OneTimeLiveDataEvent(DPCheckoutState.Error(code!!, errorResponse)))
            }
        })
    }

    /**
     * Registration requests are ignored; this class keeps no callbacks and sends no
     * property-change notifications.
     */
    override fun addOnPropertyChangedCallback(onPropertyChangedCallback: Observable.OnPropertyChangedCallback) {
    }

    override fun removeOnPropertyChangedCallback(onPropertyChangedCallback: Observable.OnPropertyChangedCallback) {
    }

}

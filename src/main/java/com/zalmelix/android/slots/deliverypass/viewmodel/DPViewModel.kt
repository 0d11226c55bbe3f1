/*
 * Holds and formats the state shown on a delivery pass details screen, and runs the network calls
 * that change the pass's payment card or its auto-renew setting. The screen calls initialize, then
 * initDPData with the active pass, which fills the observable fields in a fixed order because
 * later flags read earlier ones. Card changes go through dataCollection, which may start 3-D
 * Secure data collection, then newUpdateDP, which encrypts the card details and sends them by
 * either the subscription API or the older edit call. Results reach the screen as one-time
 * LiveData events for reload, errors, 3-D Secure challenges, auto-renew changes and card-change
 * progress.
 */
package com.zalmelix.android.slots.deliverypass.viewmodel

import android.app.Application
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.core.text.HtmlCompat
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.ISO8601Duration
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.interfaces.ICartManager
import com.zalmelix.android.base.interfaces.IDeliveryPassManager
import com.zalmelix.android.base.interfaces.IFeatureSettingManager
import com.zalmelix.android.base.interfaces.ISingleProfile
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.payment.threeds.helper.ThreeDS
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.CreateJwtRequest
import com.zalmelix.android.restapi.service.data.CreateJwtResponse
import com.zalmelix.android.restapi.service.data.EditDpResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.ViewDPResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.OneTimeLiveDataEvent
import com.zalmelix.android.slots.R
import com.zalmelix.android.slots.deliverypass.DPUtils
import com.zalmelix.android.slots.deliverypass.callbacks.CardinalInitCallbackImpl
import com.zalmelix.android.slots.deliverypass.model.PerformSecureAuthEditDP
import com.zalmelix.android.slots.deliverypass.model.actionstates.DPToggleAutoRenewState
import com.zalmelix.android.slots.subscription.datasource.SubscriptionRepo
import com.zalmelix.android.slots.subscription.model.PaymentAttributes
import com.zalmelix.android.slots.subscription.model.RenewRequestData
import com.zalmelix.android.slots.subscription.model.RenewToggleRequest
import com.zalmelix.android.slots.subscription.model.SubscriptionUpdatePaymentRequest
import com.zalmelix.android.slots.subscription.model.SubscriptionUpdatePaymentRequestData
import com.zalmelix.android.slots.subscription.model.subscriptioncardchange.SubscriptionUpdatePaymentResponse
import com.zalmelix.android.slots.subscriptionparser.SubscriptionParser
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import pangea.EncryptCreditCardService
import pangea.getEncryptCreditCardService

class DPViewModel(application: Application) : BaseDPViewModel(application), Observable {
    /**
     * Event asking the screen to fetch the pass details again; the Boolean is true after a
     * successful legacy or newUpdateDP change, and false after updateDP's subscription success or
     * legacy failure.
     */
    private val reloadDPDetails = MutableLiveData<OneTimeLiveDataEvent<Boolean>>()
    val reloadDPDetailsLiveData: LiveData<OneTimeLiveDataEvent<Boolean>>
        get() = reloadDPDetails

    /**
     * Carries Loading, Loaded or Error for an auto-renew change; toggleAutoRenew always posts
     * Loading before starting either request path.
     */
    private val toggleAutoRenew = MutableLiveData<OneTimeLiveDataEvent<DPToggleAutoRenewState>>()
    val toggleAutoRenewLiveData: LiveData<OneTimeLiveDataEvent<DPToggleAutoRenewState>>
        get() = toggleAutoRenew

    /**
     * Tells the screen whether a card change is running; initialize clears it and both newUpdateDP
     * paths clear it when they finish.
     */
    private val isCardChangeInProgressMutableLiveData = MutableLiveData<OneTimeLiveDataEvent<Boolean>>()
    val isCardChangeInProgressLiveData: LiveData<OneTimeLiveDataEvent<Boolean>>
        get() = isCardChangeInProgressMutableLiveData

    /**
     * Posted when the edit call answers that 3-D Secure authentication is needed, with what the
     * screen needs to run the challenge and retry.
     */
    private val performSecureAuthEditDP =
        MutableLiveData<OneTimeLiveDataEvent<PerformSecureAuthEditDP>>()
    val performSecureAuthEditDPLiveData: LiveData<OneTimeLiveDataEvent<PerformSecureAuthEditDP>>
        get() = performSecureAuthEditDP

    /**
     * Errors from the subscription API paths, wrapped as RxFailure with the parsed error code or
     * zero.
     */
    private val showError = MutableLiveData<OneTimeLiveDataEvent<Throwable>>()
    val showErrorLiveData: LiveData<OneTimeLiveDataEvent<Throwable>>
        get() = showError

    /**
     * Both formatters are set only in initialize, so initialize must run before initDPData,
     * formatISO or formatFullISO, or the lateinit access throws.
     */
    private lateinit var mInputFormatter: DateFormat
    private lateinit var mFullDateFormat: DateFormat

    /**
     * Raw pass name; getTitle removes a bracketed price from it before display.
     */
    private var mDPName: String? = null
    /**
     * Auto-renew order id of the active pass, sent as the order to change by the legacy edit
     * calls.
     */
    var orderId: String? = null
        private set
    private var mDPStartDate: String? = null
    /**
     * Term end date formatted by formatISO; getValidityText shows it with the start date.
     */
    var mDPTermEndDate: String? = null
    var mDPEndDate: String? = null
    /**
     * Term end date when the pass has a cancellation type, otherwise the pass end date, both
     * already formatted.
     */
    var autoRenewEndDate: String? = null
    /**
     * Raw free-trial end date from the pass, stored unformatted and only when the trial duration
     * block is present.
     */
    var freeTrialEndDateIso: String? = null
    var mCreditCardType: String? = null
    /**
     * Card number as received; initDPData may have masked a short value with leading stars before
     * building the nickname.
     */
    var mCreditCardNumber: String? = null
    var mCreditCardNickname: String? = null
    /**
     * Id of the first saved card of the profile, set by updateDPModel after loadCardData.
     */
    var mCreditCardId: String?=null
    /**
     * Price of the next payment with a pound sign added if needed; used by getSubTitle and
     * getFreeTrialWarning.
     */
    private var mDPCost: String? = null
    /**
     * Device channel sent with the legacy edit call; it stays empty until the 3-D Secure SDK
     * reports a successful init, and once set to SDK it is kept for later calls.
     */
    private var deviceChannel = ""
    /**
     * Pass status copied by setSavingsDetails, readable by bindings but only set inside this
     * class.
     */
    var status: String? = null
        @Bindable get
        private set

    val mIsAutoRenewActive = ObservableBoolean()
    val mAutoRenewDate = ObservableField("")
    val mIsFreeTrial = ObservableBoolean()
    val mIsFreeTrialActive = ObservableBoolean()
    val mFreeTrialEndDate = ObservableField("")
    val mFreeTrialPaymentStart = ObservableField("")
    val mCardDetails = ObservableField("")
    val mNumberOfShoppings = ObservableField("")
    val mAmountSaved = ObservableField("")
    val mShopsToVoucher = ObservableField("")
    val mHasSavings = ObservableBoolean()
    val mRenewalPrice = ObservableField<String>()
    val mHasActiveDP = ObservableBoolean()
    val mShowRenewal = ObservableBoolean()
    val mRecurringSlotText = ObservableField<CharSequence>("")
    val mSpecialOfferName = ObservableField<CharSequence>("")
    val mSpecialOfferMinSpend = ObservableField("")
    val mSpecialOfferEnd = ObservableField("")
    /**
     * Starts true so the screen shows loading before the first result arrives.
     */
    val mIsLoading = ObservableBoolean(true)
    val mIsRecurringSlotsAvailable = ObservableBoolean()
    val mHasRecurringSlot = ObservableBoolean()
    val mCardExpiring = ObservableBoolean()
    val mCardExpired = ObservableBoolean()
    val mNextPayment = ObservableField("")
    /**
     * True when the pass reports more than zero total installments; set in initDPData and read by
     * subtitle, warning and next-payment logic.
     */
    private var mIsInstallmentDP = false
    val mIsInstallmentActive = ObservableBoolean()
    /**
     * True only when the pass lasts one month by its duration but is paid in installments, so the
     * installment count becomes the duration.
     */
    val mUsesInstallmentsForDuration = ObservableBoolean()

    /**
     * Months shown in duration and price plurals; when the duration fails to parse it keeps its
     * previous value, zero at first.
     */
    private var durationInMonths = 0

    val mShowCardData = ObservableBoolean()
    val mShowNextPayment = ObservableBoolean()
    val mShowCardExpiring = ObservableBoolean()
    val mCostPresentTerm = ObservableField("")
    val mHasSave = ObservableBoolean()
    val mHasDPCost = ObservableBoolean()
    val mDurationString = ObservableField<String>()
    val mIsDeliveryPassBlocked = ObservableBoolean()
    val mActiveDPTitletext = ObservableField<CharSequence>("")
    /**
     * Reward value of the savings block, set only when the pass has a shop count.
     */
    var rewardValue: String? = null
        @Bindable get
        set(value) { field = value }
    val isDPPlus = ObservableBoolean()
    val isCancellable = ObservableBoolean()
    val remainingTopupShopsDPPlus = ObservableField("")
    val usedTopupShopsDPPlus = ObservableField("")

    /**
     * Application context, so resources are read without holding an activity.
     */
    val context: Context
        get() = getApplication<Application>().applicationContext

    /**
     * Pass name without its price part, or an empty string when no name is set.
     */
    @Bindable
    fun getTitle(): String = stripPriceFromName(mDPName)

    @Bindable
    fun getValidityText(): String = context.getString(R.string.dp_validity, mDPStartDate, mDPTermEndDate)

    /**
     * Chooses a monthly price text when the pass is paid in installments for its duration, else a
     * one-payment plural text with the month count; each has a free-trial variant while the trial
     * is active.
     */
    @Bindable
    fun getSubTitle(): String {
        return if (mIsInstallmentDP && mUsesInstallmentsForDuration.get()) {
            val stringId = if (mIsFreeTrialActive.get()) {
                R.string.dp_price_monthly_freetrial
            } else {
                R.string.dp_price_monthly
            }
            context.getString(stringId, mDPCost)
        } else {
            val stringId = if (mIsFreeTrialActive.get()) {
                R.plurals.dp_price_one_payment_freetrial
            } else {
                R.plurals.dp_price_one_payment
            }
            // For example a six-month pass at £30 picks the plural for six and fills in the cost
            // and six.
            context.resources.getQuantityString(stringId, durationInMonths, mDPCost, durationInMonths)
        }
    }

    /**
     * Builds the trial-ends message from the trial end date and the same monthly or one-payment
     * cost text that getSubTitle uses without the trial variants.
     */
    @Bindable
    fun getFreeTrialWarning(): String {
        val costString = if (mIsInstallmentDP && mUsesInstallmentsForDuration.get()) {
            context.getString(R.string.dp_price_monthly, mDPCost)
        } else {
            context.resources.getQuantityString(R.plurals.dp_price_one_payment, durationInMonths, mDPCost, durationInMonths)
        }
        return context.getString(R.string.dp_free_trial_ends, mFreeTrialEndDate.get(), costString)
    }

    /**
     * Must run before initDPData; it clears the card-change flag, builds both UK-time-zone date
     * formatters and fills the special offer fields.
     */
    fun initialize() {
        setCardChangingStatus(false)
        mInputFormatter = SimpleDateFormat("dd-MMM-yyyy", Locale.UK)
        mInputFormatter.timeZone = RestUtils.UK.TIME_ZONE
        mFullDateFormat = SimpleDateFormat("EEE dd MMM yyyy", Locale.UK)
        mFullDateFormat.timeZone = RestUtils.UK.TIME_ZONE

        // Only the first offer is used, and only when it exists and has a non-empty sku; otherwise
        // the special offer fields keep their empty defaults.
        val deliveryPassOffers = authentication.deliveryPassOffers
        if (deliveryPassOffers?.isNotEmpty() == true && deliveryPassOffers[0] != null && deliveryPassOffers[0]!!.sku?.isNotEmpty() == true) {
            val spe = HtmlCompat.fromHtml(
                context.getString(R.string.dp_special_offer_promo, deliveryPassOffers[0]!!.name,
                    RestUtils.addPoundIfNecessary(deliveryPassOffers[0]!!.promoPrice),
                    RestUtils.addPoundIfNecessary(deliveryPassOffers[0]!!.originalPrice)),
                HtmlCompat.FROM_HTML_MODE_LEGACY)
            // The HTML text is copied into a SpannableString so a strikethrough span can be added;
            // the span runs from just after the last pound sign to the end of the text.
            val spannableString = SpannableString(spe)
            // Strike through the original price, which follows the last pound sign
            spannableString.setSpan(StrikethroughSpan(), spe.toString().lastIndexOf('£') + 1,
                spe.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            mSpecialOfferName.set(spannableString)
            mSpecialOfferMinSpend.set("£40")
            // Offer end is shown in the short day-month-year format.
            mSpecialOfferEnd.set(formatISO(deliveryPassOffers[0]!!.promoEndDate))
        }
    }

    /**
     * Only clears the active flag; the other fields keep their last values.
     */
    fun resetToNoActiveDP() {
        mHasActiveDP.set(false)
    }

    /**
     * Fills every display field from one active pass; the order of steps matters because card,
     * next-payment and card-expiry flags read flags set by the earlier helpers.
     */
    fun initDPData(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        mDPName = activeDpPromotion.name
        mDPStartDate = formatISO(activeDpPromotion.dpStartDate)
        mDPTermEndDate = formatISO(activeDpPromotion.termEndDate)
        mDPEndDate = formatISO(activeDpPromotion.dpEndDateISO)
        mCreditCardType = activeDpPromotion.dpCardType
        mCreditCardNumber = activeDpPromotion.dpCardNumber
        // A cancellation type means the pass ends at its term end, so that date is used as the
        // auto-renew end.
        autoRenewEndDate = if (activeDpPromotion.cancellationType != null)
            mDPTermEndDate else mDPEndDate
        isCancellable.set(activeDpPromotion.isCancellable)
        mIsDeliveryPassBlocked.set(featureSettingsManager
            .isDeliveryPassBlocked(context))

        // A card nickname is built only when both card type and number are present; otherwise a
        // no-card text is used.
        if (!activeDpPromotion.dpCardType.isNullOrEmpty() && !activeDpPromotion.dpCardNumber.isNullOrEmpty()) {
            val cardNumber = activeDpPromotion.dpCardNumber
            // Short values are taken as last digits and padded with the star prefix, so 1234
            // becomes **** **** **** 1234; this also rewrites the number on the passed item.
            if (cardNumber != null && cardNumber.length <= 5) {
                activeDpPromotion.dpCardNumber = "$HIDDEN_DIGITS_STARS$cardNumber"
            }
            mCreditCardNickname = context.getString(
                R.string.formatted_card_nickname, activeDpPromotion.dpCardType, activeDpPromotion.dpCardNumber)
        } else {
            mCreditCardNickname = context.getString(R.string.dp_no_card)
        }
        // Stored for the legacy edit calls in updateDP and newUpdateDP.
        orderId = activeDpPromotion.dpAutorenewOrderId

        val totalInstallmentsString = activeDpPromotion.totalInstallments
        // Missing or empty counts mean zero installments; any other text is parsed with toInt and
        // must be a valid number.
        val totalInstallments = if (totalInstallmentsString.isNullOrEmpty()) 0 else totalInstallmentsString.toInt()
        mIsInstallmentDP = totalInstallments > 0

        // Duration is read as an ISO 8601 period in months; a parse failure is logged and leaves
        // the duration string unchanged.
        try {
            val duration = ISO8601Duration(activeDpPromotion.passDuration).months.toInt()
            // A one-month pass paid in installments shows the installment count as its length, so
            // P1M with 12 installments gives 12 months; P12M without installments gives 12.
            if (duration == 1 && mIsInstallmentDP) {
                durationInMonths = totalInstallments
                mUsesInstallmentsForDuration.set(true)
            } else {
                durationInMonths = duration
                mUsesInstallmentsForDuration.set(false)
            }
            mDurationString.set(context.resources
                .getQuantityString(R.plurals.dp_duration, durationInMonths, durationInMonths))
        } catch (e: ParseException) {
            Log.w(TAG, "Error calculating pass duration", e)
        }

        // Installment passes show the next installment price, falling back to the renewal price
        // when it is missing or empty.
        val nextPrice = if (mIsInstallmentDP) {
            activeDpPromotion.nextInstallmentPrice.let {
                if (it.isNullOrEmpty()) activeDpPromotion.renewalPrice else it
            }
        } else {
            activeDpPromotion.renewalPrice
        }
        mDPCost = RestUtils.addPoundIfNecessary(nextPrice)
        mRenewalPrice.set(activeDpPromotion.renewalPrice)
        // The flag arrives as text and must be non-null; it is true only for true in any letter
        // case.
        mIsRecurringSlotsAvailable
            .set("true".equals(activeDpPromotion.isRecurringSlotsAvailable!!, ignoreCase = true))
        mHasActiveDP.set(true)

        // Sets mIsAutoRenewActive, which the card and next-payment flags below read.
        setAutoRenewDetails(activeDpPromotion)
        mIsInstallmentActive.set(activeDpPromotion.isInstallmentActive)
        updateCardDetails(context)
        setRecurringSlotText()
        mActiveDPTitletext.set(context.getString(R.string.active_delivery_pass))
        // Must run before the three flags below because they read the free-trial flags.
        setFreeTrialDetails(activeDpPromotion)
        // Because && binds before ||, this is true for any non-Goodwill pass, since mHasActiveDP
        // was just set, or when the trial, installments or auto-renew is active.
        mShowCardData.set((activeDpPromotion.passType ?: "") != "Goodwill" && mHasActiveDP.get() || mIsFreeTrialActive.get() || mIsInstallmentActive.get()
            || mIsAutoRenewActive.get())
        // Next payment is shown for non-Goodwill passes paying by installment or auto-renew, not
        // during a cancelled trial, and not when delivery passes are blocked.
        mShowNextPayment.set((activeDpPromotion.passType ?: "") != "Goodwill" &&
            (mIsInstallmentActive.get() || mIsAutoRenewActive.get()) &&
            (!mIsFreeTrial.get() || mIsFreeTrialActive.get()) && !mIsDeliveryPassBlocked.get())
        // Card expiry flags come from the last loadCardData result, so they may reflect an earlier
        // load until loadCardData runs again.
        mShowCardExpiring.set((activeDpPromotion.passType ?: "") != "Goodwill" && (mCardExpiring.get() || mCardExpired.get()) && mShowCardData.get())
        setNextPayement(activeDpPromotion)
        setSavingsDetails(activeDpPromotion)
        setDPPlusDetails(activeDpPromotion)
    }

    /**
     * Renewal is offered only when the status is present and not cancelled and the pass type is
     * present and not Goodwill.
     */
    private fun setAutoRenewDetails(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        val dpStatus = activeDpPromotion.status
        mShowRenewal.set(dpStatus != null &&
            !dpStatus.contains("CANCELLED") &&
            activeDpPromotion.passType != null && activeDpPromotion.passType != "Goodwill")
        // The renewal flag arrives as text and must be non-null; a missing renewal date leaves the
        // previous date shown.
        mIsAutoRenewActive.set("true".equals(activeDpPromotion.renewableAfterTermExpiry!!, ignoreCase = true))
        if (!activeDpPromotion.renewalDate.isNullOrEmpty()) {
            mAutoRenewDate.set(formatISO(activeDpPromotion.renewalDate))
        }
    }

    private fun setFreeTrialDetails(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        // Both an active and a cancelled trial count as a free trial; only TRIAL counts as active.
        mIsFreeTrial.set(activeDpPromotion.status == "TRIAL" || activeDpPromotion.status == "TRIAL_CANCELLED")
        if (mIsFreeTrial.get()) {
            val freeTrialDuration = activeDpPromotion.freeTrialDuration
            if (freeTrialDuration != null) {
                freeTrialEndDateIso = freeTrialDuration.endDate
                mFreeTrialEndDate.set(formatISO(freeTrialDuration.endDate))
            } else {
                // Without a trial duration block the pass end date is used as the trial end, and
                // freeTrialEndDateIso keeps its previous value.
                mFreeTrialEndDate.set(formatISO(activeDpPromotion.dpEndDateISO))
            }
            mIsFreeTrialActive.set(activeDpPromotion.status == "TRIAL")
            mFreeTrialPaymentStart.set(formatFullISO(activeDpPromotion.nextPaymentDate))
        }
    }

    /**
     * Savings are shown only when the shop count is present and non-empty; otherwise the savings
     * fields keep their previous values.
     */
    private fun setSavingsDetails(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        val rewards = activeDpPromotion.rewards
        mHasSavings.set(!rewards?.noOfShops.isNullOrEmpty())
        if (mHasSavings.get() && rewards != null) {
            mNumberOfShoppings.set(rewards.noOfShops)
            mShopsToVoucher.set(rewards.noOfShopsForReward)
            mAmountSaved.set(RestUtils.addPoundIfNecessary(rewards.fullSavings))
            rewardValue = rewards.rewardValue
            mCostPresentTerm.set(rewards.costPresentTerm)
        }
        // Status is set here whether or not savings exist.
        status = activeDpPromotion.status
    }

    private fun setDPPlusDetails(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        isDPPlus.set(activeDpPromotion.isDPPlus)
        if(isDPPlus.get()) {
            // Both counts are turned into text with string templates, so a null value shows as
            // null.
            remainingTopupShopsDPPlus.set("${activeDpPromotion.remainingTopupShops}")
            usedTopupShopsDPPlus.set("${activeDpPromotion.totalTopupShopsUsed}")
        }
    }

    /**
     * When passes are blocked the slot text is the stored unavailable message, a blank line, and
     * the stored asterisks text; otherwise it is the recurring slot resource, both read as HTML.
     */
    private fun setRecurringSlotText() {
        if (mIsDeliveryPassBlocked.get()) {
            mRecurringSlotText.set(HtmlCompat.fromHtml(SharedPreferencesUtil
                .getSlotUnavailabletext(context), 0).toString() +
                System.lineSeparator() + System.lineSeparator() +
                HtmlCompat.fromHtml(SharedPreferencesUtil
                    .getSlotUnavailableAsterisksText(context), 0))
        } else {
            mRecurringSlotText.set(HtmlCompat
                .fromHtml(context.getString(R.string.dp_recurring_slot), 0))
        }
    }

    private fun setNextPayement(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        // During an active trial or active installments the next payment is the next payment date;
        // otherwise it is the renewal date.
        if ((mIsFreeTrial.get() && mIsFreeTrialActive.get()) ||
            mIsInstallmentDP && mIsInstallmentActive.get()) {
            mNextPayment.set(formatISO(activeDpPromotion.nextPaymentDate))
        } else {
            mNextPayment.set(formatISO(activeDpPromotion.renewalDate))
        }
    }

    /**
     * Falls back to an unavailable text when no nickname was built.
     */
    private fun updateCardDetails(context: Context) {
        mCardDetails.set(if (!mCreditCardNickname.isNullOrEmpty()) mCreditCardNickname else
            context.getString(R.string.unavailable))
    }

    /**
     * Converts an ISO date to milliseconds through the delivery pass manager and formats it with
     * the short UK pattern set in initialize.
     */
    private fun formatISO(dateISO: String?): String = mInputFormatter
        .format(Date(deliveryPassManager.getTimeInMillisFromIso(dateISO)))

    /**
     * Same conversion as formatISO but with the long pattern that includes the weekday.
     */
    fun formatFullISO(dateISO: String?): String = mFullDateFormat
        .format(Date(deliveryPassManager.getTimeInMillisFromIso(dateISO)))

    /**
     * Returns null when the subscription API is off or no card is given; otherwise encrypts the
     * card data on the io scheduler, sends the update and delivers the result on the main thread.
     */
    @VisibleForTesting
    fun updateSubscriptionPaymentMethod(paymentCard: PaymentDetailsResponse.PaymentCards?, cardNumber: String? = null, cvv: String? = null):
            Single<SubscriptionUpdatePaymentResponse>? {
        if (!featureSettingsManager.isSubscriptionAPIEnabled(getApplication())) {
            return null
        }
        // The encryption service observable is read as a Single, then EncryptionMapper and
        // UpdatePaymentMapper run in that order.
        return paymentCard?.let {
            Single.fromObservable(getEncryptCreditCardService(getApplication()))
                .subscribeOn(Schedulers.io())
                .flatMap(EncryptionMapper(cardNumber, cvv))
                .flatMap(UpdatePaymentMapper(paymentCard))
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Updates the pass card without new card number or CVV; it uses the subscription API when
     * enabled, otherwise the legacy edit call when the card has an id.
     */
    fun updateDP(paymentCard: PaymentDetailsResponse.PaymentCards?) {
        mIsLoading.set(true)
        if (featureSettingsManager.isSubscriptionAPIEnabled(getApplication())) {
            safeAdd(updateSubscriptionPaymentMethod(paymentCard)
                ?.subscribe({
                    mIsLoading.set(false)
                    reloadDPDetails.postValue(OneTimeLiveDataEvent(false))
                }, { t: Throwable ->
                    mIsLoading.set(false)
                    // Subscription errors are parsed and wrapped with the numeric error code, or
                    // zero when the code is missing or not a number.
                    val apiError = SubscriptionParser.subscriptionAPIThrowableParser.parse(t)
                    showError.postValue(OneTimeLiveDataEvent(
                        RxFailure(apiError.errorCode?.toIntOrNull().orZero(), apiError)))
                }))
        } else if (paymentCard != null) {
            // The legacy call needs a card id; with none, nothing is sent.
            val cardId = paymentCard.cardId
            if (cardId != null) {
                asdaService
                    .editDP(orderId, mIsAutoRenewActive.get(),
                        authentication.getCsrfToken(), cardId,
                        object : NetworkCallback<EditDpResponse>() {
                            override fun onFailure(error: Int?, data: EditDpResponse) {
                                mIsLoading.set(false)
                                reloadDPDetails.postValue(OneTimeLiveDataEvent(false))
                            }

                            override fun onSuccess(data: EditDpResponse) {
                                mIsLoading.set(false)
                                reloadDPDetails.postValue(OneTimeLiveDataEvent(true))
                            }
                        })
            }
        }
    }

    /**
     * Starts a card change by requesting a JWT for the card; whether that succeeds or fails, the
     * change continues through newUpdateDP with no 3-D Secure result.
     */
    fun dataCollection(
            paymentCard: PaymentDetailsResponse.PaymentCards,
            cardNumber: String?,
            cvv: String?) {
        mIsLoading.set(true)
        // The card id is sent as the card nickname, with an empty order id and the edit type.
        safeAdd(createJwt(paymentCard.cardId,
            paymentCard.paymentToken, "", EDIT_DP)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ createJwtResponse: CreateJwtResponse ->
                doCollectData(createJwtResponse, paymentCard, cardNumber, cvv)
            }, { throwable ->
                if (throwable is RxFailure) {
                    // The -2 code marks failures already handled elsewhere, so only other codes
                    // are logged.
                    if (throwable.integer != API_ERROR_VALUE) {
                        Log.i(TAG, "CreateJwt API failed. " + throwable.integer)
                    }
                }
                newUpdateDP(paymentCard, cardNumber, cvv, null)
            }))
    }

    /**
     * Starts 3-D Secure data collection when the JWT and feature flags allow it, and in both
     * branches continues the update straight away without waiting for collection to finish.
     */
    fun doCollectData(
        createJwtResponse: CreateJwtResponse,
        paymentCard: PaymentDetailsResponse.PaymentCards,
        cardNumber: String?,
        cvv: String?) {
        mIsLoading.set(true)
        if (isValidForCollectData(createJwtResponse, paymentCard, context)) {
            // The jwt is non-empty here because isValidForCollectData checked it.
            ThreeDS().collectData(createJwtResponse.jwt!!,
                AsdaBaseUtils.isDebug(), CardinalInitCallbackImpl())
            newUpdateDP(paymentCard, cardNumber, cvv, null)
            if (AsdaBaseUtils.isDebug()) {
                Log.d(TAG, "JWT received")
            }
        } else {
            newUpdateDP(paymentCard, cardNumber, cvv, null)
        }
    }

    /**
     * True only when a context exists, the JWT is non-empty, 3-D Secure 2.x is enabled for the
     * card brand, and both delivery pass and edit delivery pass 3-D Secure flags are on.
     */
    fun isValidForCollectData(createJwtResponse: CreateJwtResponse?,
                              paymentCard: PaymentDetailsResponse.PaymentCards,
                              context: Context?): Boolean {
        return context != null && !createJwtResponse?.jwt.isNullOrEmpty() &&
                DPUtils.isThreeDs2XEnabled(context,
                    paymentCard.cardBrand) && isThreedsEnabledForDp(context)
                && isThreedsEnabledForEditDp(context)
    }

    /**
     * A null context always gives false.
     */
    fun isThreedsEnabledForDp(context: Context?) = context != null &&
            featureSettingsManager.isThreedsEnabledForDp(context)

    fun isThreedsEnabledForEditDp(context: Context?) = context != null &&
            featureSettingsManager.isThreedsEnabledForEditDp(context)

    /**
     * Turns auto-renew on or off, using the subscription renew-toggle call when that API is
     * enabled and the legacy edit call otherwise; results are posted as events.
     */
    fun toggleAutoRenew(dpId: String?, isChecked: Boolean, token: String?, cardId: String = "") {
        toggleAutoRenew.postValue(OneTimeLiveDataEvent(DPToggleAutoRenewState.Loading))
        if (featureSettingsManager.isSubscriptionAPIEnabled(getApplication())) {
            // The raw response is parsed on the io scheduler, and a null parse result posts
            // nothing.
            safeAdd(SubscriptionRepo.renewToggle(RenewToggleRequest(
                RenewRequestData(isChecked))
            )
                .subscribeOn(Schedulers.io())
                .flatMap {
                    val editDpResponse = SubscriptionParser.subscriptionRenewToggleParser.parse(it)
                    Single.just(editDpResponse)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it?.let {
                        toggleAutoRenew.postValue(OneTimeLiveDataEvent(DPToggleAutoRenewState.Loaded(it)))
                    }
                }, { t: Throwable ->
                    val apiError = SubscriptionParser.subscriptionAPIThrowableParser.parse(t)
                    toggleAutoRenew.postValue(OneTimeLiveDataEvent(DPToggleAutoRenewState.Error(
                        RxFailure(apiError.errorCode?.toIntOrNull().orZero(), apiError))))
                })
            )
        } else {
            // The legacy call sends only the pass id, flag, token and card id; every encryption,
            // 3-D Secure and address argument is null.
            safeAdd(
                asdaService.rxEditDeliveryPass(
                    dpId,
                    isChecked, token, cardId,
                    null,
                    null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null
                )
                    .subscribe({
                        toggleAutoRenew.postValue(OneTimeLiveDataEvent(DPToggleAutoRenewState.Loaded(it)))
                    }, {
                        toggleAutoRenew.postValue(OneTimeLiveDataEvent(DPToggleAutoRenewState.Error(it)))
                    })
            )
        }
    }

    /**
     * Sends a new card for the pass; paRes carries a 3-D Secure result and is null on the first
     * attempt from dataCollection and doCollectData.
     */
    fun newUpdateDP(
        paymentCard: PaymentDetailsResponse.PaymentCards?,
        cardNumber: String?,
        cvv: String?,
        paRes: String?
    ) {
        mIsLoading.set(true)
        // With the subscription API, success asks for a reload and errors are shown unless their
        // code is -2.
        if (featureSettingsManager.isSubscriptionAPIEnabled(getApplication())) {
            safeAdd(updateSubscriptionPaymentMethod(paymentCard, cardNumber, cvv)
                ?.subscribe({
                    mIsLoading.set(false)
                    setCardChangingStatus(false)
                    reloadDPDetails.postValue(OneTimeLiveDataEvent(true))
                }, { t: Throwable ->
                    mIsLoading.set(false)
                    setCardChangingStatus(false)
                    val apiError = SubscriptionParser.subscriptionAPIThrowableParser.parse(t)
                    val rxFailure = RxFailure(apiError.errorCode?.toIntOrNull().orZero(), apiError)
                    if (rxFailure.integer != API_ERROR_VALUE) {
                        showError.postValue(OneTimeLiveDataEvent(rxFailure))
                    }
                }))
        } else {
            // The legacy path needs a card id; without one it returns and sends nothing.
            if (paymentCard?.cardId == null)
                return

            // The encryption service must be available, since the result is asserted non-null.
            safeAdd(getEncryptCreditCardService(context)!!
                    .subscribeOn(Schedulers.io())
                    .flatMap { encryptCreditCardService ->
                        if (!cvv.isNullOrEmpty()) {
                            // Only the CVV is encrypted when one is given; otherwise the card
                            // number is encrypted and must then be non-null.
                            encryptCreditCardService.rxEncryptCvv(cvv)
                        } else {
                            encryptCreditCardService.rxEncryptCc(cardNumber!!)
                        }
                    }
                    .flatMap { encryptedCc: EncryptCreditCardService.EncryptedCc ->
                        if (ThreeDsUtils.isCardinalInitSuccess()) {
                            deviceChannel = "SDK"
                        }
                        // Sends encrypted card data, the 3-D Secure fields and the card's stored
                        // details; a missing address part is sent as an empty string.
                        asdaService
                                .rxEditDeliveryPass(orderId, mIsAutoRenewActive.get(), authentication.getCsrfToken(),
                                        paymentCard.cardId, encryptedCc.encryptedCc,
                                        encryptedCc.encryptedCvv, encryptedCc.keyId,
                                        encryptedCc.phase, encryptedCc.integrityCheck, deviceChannel, paRes,
                                        paymentCard.paymentToken, paymentCard.nameOnCard, paymentCard.cardBrand,
                                        paymentCard.expiryDate, paymentCard.address?.line1 ?: "",
                                        paymentCard.address?.line2 ?: "", paymentCard.address?.postalCode ?: "",
                                        paymentCard.address?.city ?: "")
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(Function { throwable: Throwable ->
                        handleNewUpdateDPErrorResumeNext(throwable, paymentCard, cardNumber, cvv)
                    })
                    .subscribe({
                        // Success clears loading and card-change state and asks the screen to
                        // reload.
                        mIsLoading.set(false)
                        setCardChangingStatus(false)
                        reloadDPDetails.postValue(OneTimeLiveDataEvent(true))
                    }, { throwable: Throwable? ->
                        mIsLoading.set(false)
                        setCardChangingStatus(false)
                        // Only RxFailure errors with a code other than -2 show a dialog; -2 means
                        // a 3-D Secure challenge was started instead.
                        if (throwable is RxFailure
                            && throwable.integer != API_ERROR_VALUE) {
                            AsdaDialogHelper.displayErrorDialog(
                                    throwable.asdaResponse, throwable.integer,
                                    context, SCREEN_NAME)
                        }
                    }))
        }
    }

    /**
     * Turns an edit failure that asks for 3-D Secure into a challenge event, then returns an error
     * with code -2 so the final subscriber shows no dialog; any other failure is passed on
     * unchanged.
     */
    private fun handleNewUpdateDPErrorResumeNext(
        throwable: Throwable,
        paymentCard: PaymentDetailsResponse.PaymentCards,
        cardNumber: String?,
        cvv: String?
    ): ObservableSource<out EditDpResponse> {
        if (throwable is RxFailure) {
            // Any RxFailure here must carry an EditDpResponse, or the cast throws.
            val editDpResponse: EditDpResponse = throwable.asdaResponse as EditDpResponse
            val dpEncryptResponseThreeDsData = editDpResponse.threeDsData
            // Only an explicit true requirement starts a challenge.
            if (dpEncryptResponseThreeDsData?.threeDsAuthRequired == true) {
                ThreeDsUtils.trackThreeDSEvent(editDpResponse, context.getString(R.string.editdp_page_name), "",
                    authentication.userViewResponse.profileId!!, cartManager.cartId)
                // The event holds the response, card, card number and CVV so the screen can retry
                // after authentication.
                performSecureAuthEditDP.postValue(OneTimeLiveDataEvent(
                    PerformSecureAuthEditDP(
                        editDpResponse,
                        paymentCard,
                        cardNumber, cvv)))
                return io.reactivex.Observable.error(RxFailure(API_ERROR_VALUE, null))
            }
        }
        return io.reactivex.Observable.error(throwable)
    }

    /**
     * Builds a JWT request from the card data, order id, modify type and the current CSRF token.
     */
    fun createJwt(cardNickName: String?,
                  paymentToken: String?,
                  orderId: String,
                  editDp: String): Single<CreateJwtResponse> {
        val payment = CreateJwtRequest.Payment()
        payment.cardNickName = cardNickName
        payment.paymentToken = paymentToken
        val payload = CreateJwtRequest.Payload()
        payload.payment = payment
        payload.orderId = orderId
        payload.modifyType = editDp
        payload.token = authentication.getCsrfToken()
        val createJwtRequest = CreateJwtRequest(payload)
        // The Single fails unless the service call emits exactly one item.
        return asdaService.rxCreateJwt(createJwtRequest).toObservable().singleOrError()
    }

    /**
     * Each dependency getter reads the shared config on every access, so a replaced instance is
     * picked up at once.
     */
    @get:VisibleForTesting
    val authentication: IAuthentication
        get() = AsdaSlotsConfig.authentication

    @get:VisibleForTesting
    val deliveryPassManager: IDeliveryPassManager
        get() = AsdaSlotsConfig.deliveryPassManager

    @get:VisibleForTesting
    val asdaService: IAsdaService
        get() = AsdaSlotsConfig.asdaService

    @get:VisibleForTesting
    val featureSettingsManager: IFeatureSettingManager
        get() = AsdaSlotsConfig.featureSettingsManager

    @get:VisibleForTesting
    val singleProfile: ISingleProfile
        get() = AsdaSlotsConfig.singleProfile

    @get:VisibleForTesting
    val cartManager: ICartManager
        get() = AsdaSlotsConfig.cartManager

    /**
     * Property callbacks are not stored, so no change is ever sent through them.
     */
    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {}
    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) { }

    /**
     * Loads saved cards only when a pass is active and the profile has an id; failures are logged
     * and the card flags keep their values.
     */
    fun loadCardData() {
        if (mHasActiveDP.get()) {
            val profileId = singleProfile.getProfileResponse()?.profileId
            if (profileId != null) {
                safeAdd(singleProfile.getCards(profileId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response: PaymentDetailsResponse? ->
                        updateDPModel(response)
                    }, {
                        Log.w(TAG, "Error getting credit card data")
                    }))
            }
        }
    }

    /**
     * Only the first card of the response is read, for its expiry flags and id; a null or empty
     * list changes nothing.
     */
    private fun updateDPModel(paymentDetailsResponse: PaymentDetailsResponse?) {
        paymentDetailsResponse?.cards?.let {
            if (!it.isNullOrEmpty()) {
                it[0].let { payment ->
                    mCardExpired.set(payment.expired)
                    mCardExpiring.set(payment.aboutToExpire)
                    mCreditCardId = payment.cardId
                }
            }
        }
    }

    /**
     * Runs only when a login response exists.
     */
    fun updateInitSessionSingleProfileResponse() {
        if(authentication.loginResponse != null){
            // Refresh the stored user view response from a new session call
            safeAdd(asdaService.initSessionSingleProfile(true).subscribe(
                {
                    authentication.userViewResponse = it
                },
                { // Failures are ignored
                }))
        }
    }

    /**
     * Uses postValue, so it works from any thread, and when several values are posted before
     * delivery only the last one reaches the observer.
     */
    fun setCardChangingStatus(isChanging: Boolean) {
        isCardChangeInProgressMutableLiveData.postValue(OneTimeLiveDataEvent(isChanging))
    }

    companion object {
        private const val HIDDEN_DIGITS_STARS = "**** **** **** "
        private const val EDIT_DP = "editdp"
        /**
         * Error code for failures that were already handled and must not show an error to the
         * user.
         */
        private const val API_ERROR_VALUE = -2
        private const val TAG = "DPViewModel"
        const val SCREEN_NAME = "Delivery Pass Details"

        /**
         * Removes a bracketed price and trims characters at or below a space, returning an empty
         * string for null.
         */
        fun stripPriceFromName(string: String?): String {
            if (string == null) {
                return ""
            }
            // The match is greedy, from the first opening bracket with a pound sign to the last
            // closing bracket, so Pass (£7.50) becomes Pass followed by a space, which the loop
            // then trims.
            val replaced = string.replace(Regex("\\(£.*\\)"), "")
            // Trim leading and trailing whitespace
            var start = 0
            // For empty or all-blank text the indices cross and the result is an empty string.
            var end = replaced.length - 1
            var foundStart = false
            // The start index moves forward until it finds a visible character, then the end index
            // moves back until it finds one.
            while (start <= end) {
                val index = if (!foundStart) start else end
                if (replaced[index] > ' ') {
                    if (!foundStart) {
                        foundStart = true
                    } else {
                        break
                    }
                } else {
                    if (!foundStart) {
                        start++
                    } else {
                        end--
                    }
                }
            }
            // The end index is inclusive, so one is added for subSequence.
            return replaced.subSequence(start, end + 1).toString()
        }
    }

    /**
     * Chooses what to encrypt: card and CVV together, only the CVV, or only the card number; it
     * returns null when both are empty.
     */
    @VisibleForTesting
    inner class EncryptionMapper (private val cardNumber: String? = null, private val cvv: String? = null) :
        Function<EncryptCreditCardService, Single<EncryptCreditCardService.EncryptedCc>> {
        override fun apply(encryptCreditCardService: EncryptCreditCardService): Single<EncryptCreditCardService.EncryptedCc>? {
            if (cardNumber.isNullOrEmpty() && cvv.isNullOrEmpty()) {
                return null
            }
            return if (!cardNumber.isNullOrEmpty() && !cvv.isNullOrEmpty()) {
                Single.fromObservable(encryptCreditCardService.rxEncrypt(cardNumber, cvv))
            } else if (!cvv.isNullOrEmpty()) {
                Single.fromObservable(encryptCreditCardService.rxEncryptCvv(cvv))
            } else {
                // Reached only when the card number is non-empty, so the assertion holds.
                Single.fromObservable(encryptCreditCardService.rxEncryptCc(cardNumber!!))
            }
        }
    }

    /**
     * Builds the subscription payment update request from the encrypted values and the card and
     * profile ids.
     */
    @VisibleForTesting
    inner class UpdatePaymentMapper(private val paymentCard: PaymentDetailsResponse.PaymentCards)
        : Function<EncryptCreditCardService.EncryptedCc, Single<SubscriptionUpdatePaymentResponse>> {
        override fun apply(encryptedCc: EncryptCreditCardService.EncryptedCc): Single<SubscriptionUpdatePaymentResponse>? {
            val cardId = paymentCard.cardId
            val profileId = authentication.getSingleProfileId()
            // When the emitted value is a Void instance, the encrypted fields stored on the card
            // are sent instead of freshly encrypted ones.
            val isVoid = (encryptedCc as Any) is Void
            val ppEncryptedCC = if (isVoid) paymentCard.ppEncryptedCC else encryptedCc.encryptedCc
            val ppEncryptedCvv = if (isVoid) paymentCard.ppEncryptedCvv else encryptedCc.encryptedCvv
            val phase = if (isVoid) paymentCard.phase else encryptedCc.phase
            val integrityCheck = if (isVoid) paymentCard.integrityCheck else encryptedCc.integrityCheck
            val keyId = if (isVoid) paymentCard.keyId else encryptedCc.keyId

            // All five encryption values come from the same source, either the card or the new
            // encryption result.
            val paymentAttributes = PaymentAttributes(ppEncryptedCC, ppEncryptedCvv, phase, integrityCheck, keyId)
            val paymentDetailsAttr = SubscriptionUpdatePaymentRequestData(cardId, profileId, null,null,paymentAttributes = paymentAttributes)
            // Returns the repository's update call, which the caller subscribes to.
            return SubscriptionRepo.updateSubscriptionPaymentDetails(SubscriptionUpdatePaymentRequest(paymentDetailsAttr))
        }
    }
}

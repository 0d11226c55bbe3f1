/*
 * Backs the active delivery pass screen. initialize prepares the UK date formatters and any
 * promotional offer text. initDPData then copies one ViewDPResponse item into observable fields
 * and private strings, which the layout and the @Bindable getters read. A card change runs as an
 * RxJava chain: it encrypts the entered card data, may first obtain a JWT for 3DS data collection,
 * and then posts the payment update. Preprocessing stores 3DS identifiers in public fields that
 * UpdatePaymentMapper reads when it builds the request. Other operations (auto-renew toggle,
 * fetching or cancelling the subscription, recurring slot eligibility) post Loading, Loaded or
 * Error states as one-shot LiveData events, and most subscriptions go through safeAdd.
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
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.ISO8601Duration
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.interfaces.IDeliveryPassManager
import com.zalmelix.android.base.interfaces.ISingleProfile
import com.zalmelix.android.base.interfaces.ISlotSubscriptionManager
import com.zalmelix.android.base.interfaces.OneTimeLiveDataEvent
import com.zalmelix.android.payment.threeds.helper.ThreeDS
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.CreateJwtRequest
import com.zalmelix.android.restapi.service.data.CreateJwtResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.ViewDPResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.R
import com.zalmelix.android.slots.deliverypass.DPUtils
import com.zalmelix.android.slots.deliverypass.callbacks.CardinalInitCallbackImpl
import com.zalmelix.android.slots.deliverypass.model.PerformSecureAuthEditDP
import com.zalmelix.android.slots.deliverypass.model.actionstates.ActiveDPState
import com.zalmelix.android.slots.deliverypass.model.actionstates.CancelDPState
import com.zalmelix.android.slots.deliverypass.model.actionstates.DPToggleAutoRenewState
import com.zalmelix.android.slots.subscription.datasource.LegacySubscriptionHelper
import com.zalmelix.android.slots.subscription.datasource.SubscriptionRepo
import com.zalmelix.android.slots.subscription.model.CancellationTypeEnum
import com.zalmelix.android.slots.subscription.model.PaymentAttributes
import com.zalmelix.android.slots.subscription.model.RefundTypeEnum
import com.zalmelix.android.slots.subscription.model.RenewRequestData
import com.zalmelix.android.slots.subscription.model.RenewToggleRequest
import com.zalmelix.android.slots.subscription.model.SubscriptionUpdatePaymentRequest
import com.zalmelix.android.slots.subscription.model.SubscriptionUpdatePaymentRequestData
import com.zalmelix.android.slots.subscription.model.purchasepreprocessing.PurchasePreProcessingResponse
import com.zalmelix.android.slots.subscription.model.subscriptioncardchange.SubscriptionUpdatePaymentResponse
import com.zalmelix.android.slots.subscriptionparser.SubscriptionParser
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.Pair
import pangea.EncryptCreditCardService
import pangea.EncryptCreditCardService.EncryptedCc
import pangea.getEncryptCreditCardService

const val PAYMENT_AMOUNT = 0.01

/**
 * Extends BaseDPViewModel, so every subscription passed to safeAdd is disposed when the view model
 * is cleared.
 */
class ActiveDPViewModel(application: Application) :
    BaseDPViewModel(application), Observable {

    // region private fields
    private var mDPTermEndDate: String? = null
    /**
     * Formatted dd-MMM-yyyy end date, set from dpEndDateISO in initDPData; the term end date above
     * is kept the same way.
     */
    private var mDPEndDate: String? = null
    /**
     * Either the end date or the term end date, chosen by getRenewEndDate from the cancellation
     * type.
     */
    private var autoRenewEndDate: String? = null
    /**
     * Set by loadCardData from the first saved card.
     */
    private var mCreditCardId: String? = null
    private var mCreditCardType: String? = null
    /**
     * The number as received, captured before setCreditCardNickName may prefix hidden digits onto
     * the item.
     */
    private var mCreditCardNumber: String? = null
    private var mCreditCardNickname: String? = null
    /**
     * Auto-renew order id of the active pass, set in initDPData.
     */
    private var orderId: String? = null
    /**
     * Raw ISO end of the free trial. It is only written when the pass is a trial with a
     * freeTrialDuration; otherwise it keeps any earlier value.
     */
    private var freeTrialEndDateIso: String? = null
    private var mDPName: String? = null
    /**
     * True when totalInstallments parses to a number above zero.
     */
    private var mIsInstallmentDP: Boolean = false
    /**
     * Both formatters stay null until initialize runs, and formatISO and formatFullISO throw until
     * then.
     */
    private var mInputFormatter: DateFormat? = null
    private var mFullDateFormat: DateFormat? = null
    private var mDPStartDate: String? = null
    /**
     * Price shown in the subtitle and the trial warning: the next instalment price or the renewal
     * price, with a pound sign added when needed.
     */
    private var mDPCost: String? = null
    /**
     * Months shown in the subtitle and duration text; initDPData chooses between the pass duration
     * and the instalment count.
     */
    private var durationInMonths = 0
    private var rewardValue: String? = null
    private var status: String? = null
    /**
     * Carries true after a card update succeeds without a 3DS challenge, asking the screen to
     * reload the pass.
     */
    private val reloadDPDetails = MutableLiveData<OneTimeLiveDataEvent<Boolean>>()
    /**
     * Emits the update response together with the card used when the server returns an ACS URL, so
     * the screen can run the 3DS challenge.
     */
    private val showCardinalChallengeUI =
        SingleEventMediator<Pair<SubscriptionUpdatePaymentResponse, PaymentDetailsResponse.PaymentCards?>>()
    /**
     * Emits false once recurring slot eligibility has loaded successfully.
     */
    private val showDismissProgress = MutableLiveData<OneTimeLiveDataEvent<Boolean>>()
    /**
     * Loading, Loaded or Error states of the auto-renew toggle request.
     */
    private val toggleAutoRenew = MutableLiveData<OneTimeLiveDataEvent<DPToggleAutoRenewState>>()
    /**
     * Set true when the encryption service is obtained during a card update. Set false by
     * initialize and when newUpdateDP finishes either way.
     */
    private val isCardChangeInProgressMutableLiveData =
        MutableLiveData<OneTimeLiveDataEvent<Boolean>>()
    private val performSecureAuthEditDP =
        MutableLiveData<OneTimeLiveDataEvent<PerformSecureAuthEditDP>>()
    /**
     * Error events from card updates, carrying an RxFailure with the parsed error code, or 0 when
     * that code is missing or not numeric.
     */
    private val showError = MutableLiveData<OneTimeLiveDataEvent<Throwable>>()
    /**
     * States for getActiveSubscription; updatePreProcessing also posts its errors here.
     */
    private val activeSubscriptionMutableLiveData =
        MutableLiveData<OneTimeLiveDataEvent<ActiveDPState>>()
    private val cancelDPMutableLiveData = MutableLiveData<OneTimeLiveDataEvent<CancelDPState>>()

    // endregion

    // region observable fields
    private val ASDA_PERKS = "ASDA Perks"
    /**
     * True only when the user's segments match the configured perks segment and the active pass is
     * the perks pass.
     */
    val isAsdaPerksEnabledWithUserSegment: ObservableBoolean = ObservableBoolean()

    private var deviceChannel: String = ""

    /**
     * Follows renewableAfterTermExpiry; a null value counts as false.
     */
    val mIsAutoRenewActive = ObservableBoolean()
    val mAutoRenewDate = ObservableField<String>("") // UI text
    val mIsFreeTrial = ObservableBoolean()
    val mIsFreeTrialActive = ObservableBoolean()
    val mFreeTrialEndDate = ObservableField<String>("")
    val mFreeTrialPaymentStart = ObservableField<String>("") // UI text
    val mCardDetails = ObservableField<String>("") // UI text
    val mNumberOfShoppings = ObservableField<String>("")
    val mAmountSaved = ObservableField<String>("") // UI text
    val mShopsToVoucher = ObservableField<String>("") // UI text
    val mHasSavings = ObservableBoolean()
    val mRenewalPrice = ObservableField<String>()
    val mHasActiveDP = ObservableBoolean()
    val mShowRenewal = ObservableBoolean()
    val mRecurringSlotText = ObservableField<CharSequence>("") // UI text
    val mSpecialOfferName = ObservableField<CharSequence>("") // UI text
    val mSpecialOfferMinSpend = ObservableField<String>("") // UI text
    val mSpecialOfferEnd = ObservableField<String>("") // UI text
    /**
     * Starts true so the screen shows loading until a request finishes.
     */
    val mIsLoading = ObservableBoolean(true)
    val mIsRecurringSlotsAvailable = ObservableBoolean()
    /**
     * Set from the recurring slot eligibility call; true only when an active subscription is
     * reported.
     */
    val mHasRecurringSlot = ObservableBoolean()
    /**
     * This flag and the expired flag below come from the first saved card, via loadCardData.
     */
    val mCardExpiring = ObservableBoolean()
    val mCardExpired = ObservableBoolean()
    val mNextPayment = ObservableField<String>("") // UI text
    /**
     * Instalment-active flag as sent with the pass.
     */
    val mIsInstallmentActive = ObservableBoolean()
    /**
     * True when a one-month pass is paid in instalments. In that case the instalment count becomes
     * the displayed duration and the price is shown per month.
     */
    val mUsesInstallmentsForDuration = ObservableBoolean()

    /**
     * These three show flags are derived near the end of initDPData from flags set earlier in that
     * method.
     */
    val mShowCardData = ObservableBoolean()
    val mShowNextPayment = ObservableBoolean()
    val mShowCardExpiring = ObservableBoolean()

    val mCostPresentTerm = ObservableField<String>("") // UI text
    val mHasSave = ObservableBoolean()
    val mHasDPCost = ObservableBoolean()
    val mDurationString = ObservableField<String>() // UI text
    /**
     * From the feature settings. When true, the recurring slot text switches to the stored
     * unavailable text and the next payment is hidden.
     */
    val mIsDeliveryPassBlocked = ObservableBoolean()

    // Active DP Title text
    val mActiveDPTitletext = ObservableField<CharSequence>("")

    val isDPPlus = ObservableBoolean()

    val isCancellable = ObservableBoolean()

    // Top Up Shops
    val remainingTopupShopsDPPlus: ObservableField<String> = ObservableField("")
    val usedTopupShopsDPPlus: ObservableField<String> = ObservableField("")

    // endregion

    // region public LiveData Getters
    fun getReloadDPDetailsLiveData(): LiveData<OneTimeLiveDataEvent<Boolean>> =
        reloadDPDetails

    fun getShowCardinalChallengeUILiveData() = showCardinalChallengeUI

    fun getShowDismissProgressLiveData(): LiveData<OneTimeLiveDataEvent<Boolean>> =
        showDismissProgress

    fun getToggleAutoRenewLiveData(): LiveData<OneTimeLiveDataEvent<DPToggleAutoRenewState>> =
        toggleAutoRenew

    fun isCardChangeInProgressLiveData(): LiveData<OneTimeLiveDataEvent<Boolean>> =
        isCardChangeInProgressMutableLiveData

    fun getPerformSecureAuthEditDPLiveData(): LiveData<OneTimeLiveDataEvent<PerformSecureAuthEditDP>> =
        performSecureAuthEditDP

    fun getShowErrorLiveData(): LiveData<OneTimeLiveDataEvent<Throwable>> =
        showError

    fun getActiveSubscriptionLiveData(): LiveData<OneTimeLiveDataEvent<ActiveDPState>> =
        activeSubscriptionMutableLiveData

    fun getCancelDPLiveData(): LiveData<OneTimeLiveDataEvent<CancelDPState>> =
        cancelDPMutableLiveData
    // endregion

    // region public Autorenew Getters/Setters
    fun getMDPTermEndDate(): String? = mDPTermEndDate

    fun getMDPEndDate(): String? = mDPEndDate

    fun setMDPTermEndDate(mDPTermEndDate: String?) {
        this.mDPTermEndDate = mDPTermEndDate
    }

    fun setMDPEndDate(mDPEndDate: String?) {
        this.mDPEndDate = mDPEndDate
    }

    fun getAutoRenewEndDate(): String? {
        return autoRenewEndDate
    }

    fun setAutoRenewEndDate(autoRenewEndDate: String?) {
        this.autoRenewEndDate = autoRenewEndDate
    }

    fun getMCreditCardId() = mCreditCardId

    fun setMCreditCardId(mCreditCardId: String?) {
        this@ActiveDPViewModel.mCreditCardId = mCreditCardId
    }

    fun getMCreditCardType() = mCreditCardType

    fun setMCreditCardType(mCreditCardType: String?) {
        this@ActiveDPViewModel.mCreditCardType = mCreditCardType
    }

    fun getMCreditCardNumber() = mCreditCardNumber

    fun setMCreditCardNumber(mCreditCardNumber: String?) {
        this@ActiveDPViewModel.mCreditCardNumber = mCreditCardNumber
    }

    fun getMCreditCardNickname() = mCreditCardNickname

    fun setMCreditCardNickname(mCreditCardNickname: String?) {
        this@ActiveDPViewModel.mCreditCardNickname = mCreditCardNickname
    }

    fun getOrderId(): String? = orderId

    fun getFreeTrialEndDateIso() = freeTrialEndDateIso

    fun setFreeTrialEndDateIso(freeTrialEndDateIso: String?) {
        this@ActiveDPViewModel.freeTrialEndDateIso = freeTrialEndDateIso
    }

    @Bindable
    fun getRewardValue() = rewardValue

    fun setRewardValue(rewardValue: String?) {
        this.rewardValue = rewardValue
    }

    @Bindable
    fun getStatus() = status
    // endregion

    val context: Context
        get() = getApplication<Application>().applicationContext

    /**
     * Pass name with any bracketed pound price removed and surrounding spaces trimmed, via
     * stripPriceFromName.
     */
    @Bindable
    fun getTitle(): String = stripPriceFromName(mDPName)

    @Bindable
    fun getValidityText(): String =
        context.getString(R.string.dp_validity, mDPStartDate, mDPTermEndDate)

    /**
     * Per-month wording applies only when the instalment count stands for the duration. Otherwise
     * a plural total-price string is chosen by durationInMonths. Each wording has a free-trial
     * variant, used while the trial is active.
     */
    @Bindable
    fun getSubTitle(): String {
        return if (mIsInstallmentDP && mUsesInstallmentsForDuration.get()) {
            context.getString(
                if (mIsFreeTrialActive.get()) R.string.dp_price_monthly_freetrial
                else R.string.dp_price_monthly, mDPCost
            )
        } else
            context.resources.getQuantityString(
                if (mIsFreeTrialActive.get()) R.plurals.dp_price_one_payment_freetrial
                else R.plurals.dp_price_one_payment,
                durationInMonths, mDPCost, durationInMonths
            )
    }

    /**
     * 3DS values read by UpdatePaymentMapper when the update request is built. updatePreProcessing
     * fills the two ids and resets the handle, transaction id and pares to null before starting
     * the update.
     */
    var paymentRequestId: String? = ""
    var dfReferenceId: String? = ""
    var threeDsPayHandle: String? = ""
    var payOrderThreeDsTxId: String? = ""
    var pares: String? = ""
    var enteredCvv: String? = ""

    /**
     * Emits the JWT from preprocessing, or an empty string when none came back.
     */
    private val initCardinalSDKMutableLiveData: MutableLiveData<OneTimeLiveDataEvent<String>> =
        MutableLiveData()

    fun getInitCardinalSDKLiveData(): LiveData<OneTimeLiveDataEvent<String>> =
        initCardinalSDKMutableLiveData

    /**
     * Puts the non-trial price strings inside the trial-ends message, whatever the trial state.
     */
    @Bindable
    fun getFreeTrialWarning(): String {
        return context.getString(
            R.string.dp_free_trial_ends, mFreeTrialEndDate.get(),
            if (mIsInstallmentDP && mUsesInstallmentsForDuration.get()) {
                context.getString(R.string.dp_price_monthly, mDPCost)
            } else context.resources.getQuantityString(
                R.plurals.dp_price_one_payment, durationInMonths, mDPCost,
                durationInMonths
            )
        )
    }

    /**
     * Must run before initDPData or any date formatting, because formatISO and formatFullISO throw
     * while the formatters are null. Both formatters use the UK locale and the UK time zone.
     */
    fun initialize() {

        setCardChangingStatus(false)

        mInputFormatter = SimpleDateFormat("dd-MMM-yyyy", Locale.UK)
            .apply { timeZone = RestUtils.UK.TIME_ZONE }
        mFullDateFormat = SimpleDateFormat("EEE dd MMM yyyy", Locale.UK)
            .apply { timeZone = RestUtils.UK.TIME_ZONE }
        // Only the first offer is used, and only when its SKU is non-empty; with no such offer the
        // special offer fields keep their defaults.
        val promotionalOffers =
            AsdaSlotsConfig.authentication.deliveryPassOffers
        val promoCode =
            (promotionalOffers?.getOrNull(0))?.sku
        if (!promoCode.isNullOrEmpty()) {
            val promoText = context.getString(
                R.string.dp_special_offer_promo, (promotionalOffers?.getOrNull(0))?.name,
                RestUtils.addPoundIfNecessary((promotionalOffers?.getOrNull(0))?.promoPrice),
                RestUtils.addPoundIfNecessary((promotionalOffers?.getOrNull(0))?.originalPrice)
            )
            // The promo string is parsed as HTML before spans are added, so the positions below
            // are positions in the rendered text.
            val nameText = HtmlCompat.fromHtml(promoText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            val spannableText = SpannableString(nameText)
            // Strike through the original price, which follows the last pound sign
            val pPrice = nameText.toString().lastIndexOf('£') + 1
            // If the rendered text has no pound sign, lastIndexOf gives -1, the start becomes 0
            // and the whole text is struck through.
            spannableText.setSpan(
                StrikethroughSpan(), pPrice, nameText.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            mSpecialOfferName.set(spannableText)
            // A fixed value, not taken from the offer.
            mSpecialOfferMinSpend.set("£40")
            mSpecialOfferEnd.set(formatISO((promotionalOffers?.getOrNull(0))?.promoEndDate))
        }
    }

    /**
     * Only the active flag is cleared; every other field keeps the values from the last initDPData
     * call.
     */
    fun resetToNoActiveDP() {
        mHasActiveDP.set(false)
    }

    /**
     * Order matters here. Dates are formatted before the renew end date is chosen, the card
     * nickname before the card details text, and the renewal, trial and instalment flags before
     * the show flags and next payment that combine them.
     */
    fun initDPData(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        isAsdaPerksEnabledWithUserSegment.set(
            isPerkPassAvailable() && activeDpPromotion.name.equals(ASDA_PERKS, true)
        )
        mDPName = activeDpPromotion.name
        mDPStartDate = formatISO(activeDpPromotion.dpStartDate)
        mDPTermEndDate = formatISO(activeDpPromotion.termEndDate)
        mDPEndDate = formatISO(activeDpPromotion.dpEndDateISO)
        mCreditCardType = activeDpPromotion.dpCardType
        mCreditCardNumber = activeDpPromotion.dpCardNumber
        // Takes the already formatted dates, so it must follow the formatISO calls above.
        autoRenewEndDate = getRenewEndDate(
            activeDpPromotion, mDPTermEndDate,
            mDPEndDate
        )
        isCancellable.set(activeDpPromotion.isCancellable)
        // Must be set before setRecurringSlotText and the next-payment flag, which both read it.
        mIsDeliveryPassBlocked.set(featureSettingsManager.isDeliveryPassBlocked(context))

        // May rewrite dpCardNumber on the item itself.
        setCreditCardNickName(activeDpPromotion)

        orderId = activeDpPromotion.dpAutorenewOrderId
        // A non-numeric count throws NumberFormatException out of this method, because the try
        // below catches only ParseException.
        val installments = getInstallments(activeDpPromotion)
        mIsInstallmentDP = installments > 0
        try {
            // Example: P1M with 12 instalments gives durationInMonths 12 and per-month pricing.
            // P12M with none gives 12 and one-payment pricing. P3M with 3 instalments keeps 3,
            // because only one-month passes switch to the instalment count.
            val duration = ISO8601Duration(activeDpPromotion.passDuration).months.toInt()
            if (duration == 1 && mIsInstallmentDP) {
                durationInMonths = installments
                mUsesInstallmentsForDuration.set(true)
            } else {
                durationInMonths = duration
                mUsesInstallmentsForDuration.set(false)
            }
            mDurationString.set(
                context.resources.getQuantityString(
                    R.plurals.dp_duration, durationInMonths, durationInMonths
                )
            )
        } catch (e: ParseException) {
            // On a parse failure, durationInMonths and mDurationString keep their previous values.
            Log.w(TAG, "Error calculating pass duration", e)
        }

        // An instalment pass shows the next instalment price when present and falls back to the
        // renewal price; other passes always show the renewal price.
        mDPCost = RestUtils.addPoundIfNecessary(
            if (mIsInstallmentDP) {
                if (!activeDpPromotion.nextInstallmentPrice.isNullOrEmpty()) {
                    activeDpPromotion.nextInstallmentPrice
                } else {
                    activeDpPromotion.renewalPrice
                }
            } else {
                activeDpPromotion.renewalPrice
            }
        )
        mRenewalPrice.set(activeDpPromotion.renewalPrice)

        // A null flag is treated as false.
        mIsRecurringSlotsAvailable.set(
            "true".equals(activeDpPromotion.isRecurringSlotsAvailable ?: "", ignoreCase = true)
        )

        // Set before the show flags below, which read it.
        mHasActiveDP.set(true)

        setAutoRenewDetails(activeDpPromotion)
        mIsInstallmentActive.set(activeDpPromotion.isInstallmentActive)

        updateCardDetails(context)
        setRecurringSlotText()
        setFreeTrialDetails(activeDpPromotion)

        // mHasActiveDP is already true here. So card data shows for any pass type other than
        // Goodwill, a null type included. For Goodwill passes it shows only while a trial,
        // instalments or auto-renew is active.
        mShowCardData.set(
            ((activeDpPromotion.passType
                ?: "") != "Goodwill" && mHasActiveDP.get()) || mIsFreeTrialActive
                .get() ||
                    mIsInstallmentActive.get() ||
                    mIsAutoRenewActive.get()
        )
        // Needs all of these: a non-Goodwill pass, instalments or auto-renew active, no trial or a
        // still-running one, and delivery pass not blocked.
        mShowNextPayment.set(
            ((activeDpPromotion.passType
                ?: "") != "Goodwill" && (mIsInstallmentActive.get() ||
                    mIsAutoRenewActive.get()) &&
                    (!mIsFreeTrial.get() || mIsFreeTrialActive.get())) &&
                    !mIsDeliveryPassBlocked.get()
        )

        // mCardExpiring and mCardExpired come from loadCardData, so this reflects card data loaded
        // before this call. It is false whenever the card section is hidden.
        mShowCardExpiring.set(
            ((activeDpPromotion.passType
                ?: "") != "Goodwill" && (mCardExpiring.get() || mCardExpired.get()) &&
                    mShowCardData.get())
        )

        // Reads the trial and instalment flags set above.
        setNextPayement(activeDpPromotion)
        setSavingsDetails(activeDpPromotion)
        setDPPlusDetails(activeDpPromotion)
    }

    /**
     * A null or empty count means zero instalments.
     */
    private fun getInstallments(activeDpPromotion: ViewDPResponse.DeliveryPassItem): Int {
        var installments = 0
        if (!activeDpPromotion.totalInstallments.isNullOrEmpty()) {
            installments = activeDpPromotion.totalInstallments!!.toInt()
        }
        return installments
    }

    /**
     * With no card type or no number, the no-card text is used. Numbers of five characters or
     * fewer get the masked prefix written back into the item; for example, 1234 becomes the stars
     * followed by 1234. A second call leaves it alone, because the number is then longer.
     */
    private fun setCreditCardNickName(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        mCreditCardNickname = if (activeDpPromotion.dpCardType.isNullOrEmpty()
            || activeDpPromotion.dpCardNumber.isNullOrEmpty()
        ) {
            context.getString(R.string.dp_no_card)
        } else {
            if (activeDpPromotion.dpCardNumber != null && activeDpPromotion.dpCardNumber!!.length <= 5) {
                activeDpPromotion.dpCardNumber = HIDDEN_DIGITS_STARS +
                        activeDpPromotion.dpCardNumber!!
            }
            context.getString(
                R.string.formatted_card_nickname, activeDpPromotion.dpCardType,
                activeDpPromotion.dpCardNumber
            )
        }
    }

    /**
     * A pass with no cancellation type renews at its end date; one with a cancellation type uses
     * the term end date.
     */
    private fun getRenewEndDate(
        activeDpPromotion: ViewDPResponse.DeliveryPassItem,
        mDPTermEndDate: String?,
        mDPEndDate: String?
    ) =
        if (activeDpPromotion.cancellationType == null) {
            mDPEndDate
        } else {
            mDPTermEndDate
        }

    /**
     * Renewal shows only when the status does not contain CANCELLED and the pass type is present
     * and not Goodwill. Unlike the card checks in initDPData, a null pass type hides it here. An
     * empty renewal date leaves the previous auto-renew date text in place.
     */
    private fun setAutoRenewDetails(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        mShowRenewal.set(
            activeDpPromotion.status != null
                    && !activeDpPromotion.status!!.contains("CANCELLED")
                    && activeDpPromotion.passType != null
                    && !activeDpPromotion.passType.equals("Goodwill")
        )
        mIsAutoRenewActive.set(
            "true".equals(
                activeDpPromotion.renewableAfterTermExpiry ?: "",
                ignoreCase = true
            )
        )
        if (!activeDpPromotion.renewalDate.isNullOrEmpty()) {
            mAutoRenewDate.set(formatISO(activeDpPromotion.renewalDate))
        }
    }

    /**
     * TRIAL and TRIAL_CANCELLED both count as trials, but only TRIAL counts as active. The end
     * date comes from freeTrialDuration and falls back to the pass end date. For non-trial passes,
     * the active flag, end date and payment start are not reset here.
     */
    private fun setFreeTrialDetails(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        mIsFreeTrial.set(
            "TRIAL" == activeDpPromotion.status ||
                    "TRIAL_CANCELLED" == activeDpPromotion.status
        )
        if (mIsFreeTrial.get()) {
            activeDpPromotion.freeTrialDuration?.let {
                freeTrialEndDateIso = it.endDate
                mFreeTrialEndDate.set(formatISO(it.endDate))
            } ?: run {
                mFreeTrialEndDate.set(formatISO(activeDpPromotion.dpEndDateISO))
            }
            mIsFreeTrialActive.set("TRIAL" == activeDpPromotion.status)
            mFreeTrialPaymentStart.set(formatFullISO(activeDpPromotion.nextPaymentDate))
        }
    }

    /**
     * Savings fields are filled only when the rewards report a number of shops; status is stored
     * either way for getStatus.
     */
    private fun setSavingsDetails(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        mHasSavings.set(!activeDpPromotion.rewards?.noOfShops.isNullOrEmpty())
        if (mHasSavings.get()) {
            activeDpPromotion.rewards?.let {
                mNumberOfShoppings.set(it.noOfShops)
                mShopsToVoucher.set(it.noOfShopsForReward)
                mAmountSaved.set(RestUtils.addPoundIfNecessary(it.fullSavings))
                rewardValue = it.rewardValue
                mCostPresentTerm.set(it.costPresentTerm)
            }
        }
        status = activeDpPromotion.status
    }

    private fun setDPPlusDetails(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        isDPPlus.set(activeDpPromotion.isDPPlus)
        if (isDPPlus.get()) {
            remainingTopupShopsDPPlus.set(activeDpPromotion.remainingTopupShops.toString())
            usedTopupShopsDPPlus.set(activeDpPromotion.totalTopupShopsUsed.toString())
        }
    }

    /**
     * When blocked, the two stored texts are joined with two line breaks into a plain string, so
     * their HTML styling is lost. Otherwise the recurring slot resource keeps its HTML styling.
     */
    private fun setRecurringSlotText() {
        if (mIsDeliveryPassBlocked.get()) {
            mRecurringSlotText.set(
                HtmlCompat.fromHtml(SharedPreferencesUtil.getSlotUnavailabletext(context), 0)
                    .toString() + System.lineSeparator() + System.lineSeparator() + HtmlCompat.fromHtml(
                    SharedPreferencesUtil.getSlotUnavailableAsterisksText(context),
                    0
                )
            )
        } else {
            mRecurringSlotText.set(
                HtmlCompat.fromHtml(
                    context.getString(R.string.dp_recurring_slot),
                    0
                )
            )
        }
    }

    /**
     * The next payment date applies during an active trial or active instalments; otherwise the
     * renewal date is shown. The result is also used in the cancellation message.
     */
    private fun setNextPayement(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        if ((mIsFreeTrial.get() && mIsFreeTrialActive.get()) || (mIsInstallmentDP && mIsInstallmentActive.get())) {
            mNextPayment.set(formatISO(activeDpPromotion.nextPaymentDate))
        } else {
            mNextPayment.set(formatISO(activeDpPromotion.renewalDate))
        }
    }

    /**
     * Falls back to the unavailable string when no nickname was set.
     */
    private fun updateCardDetails(context: Context) {
        val noDetails = context.getString(R.string.unavailable)
        mCardDetails.set(if (mCreditCardNickname.isNullOrEmpty()) noDetails else mCreditCardNickname)
    }

    /**
     * Converts the ISO string to milliseconds through the delivery pass manager and prints it as
     * dd-MMM-yyyy in UK time.
     */
    private fun formatISO(dateISO: String?): String {
        if (mInputFormatter != null) {
            return mInputFormatter!!.format(
                Date(
                    deliveryPassManager.getTimeInMillisFromIso(
                        dateISO
                    )
                )
            )
        } else {
            throw UninitializedPropertyAccessException("mInputFormatter")
        }
    }

    /**
     * Same conversion as formatISO but with a weekday and the full pattern; used for the trial
     * payment start.
     */
    fun formatFullISO(dateISO: String?): String {
        if (mFullDateFormat != null) {
            return mFullDateFormat!!.format(
                Date(
                    deliveryPassManager.getTimeInMillisFromIso(
                        dateISO
                    )
                )
            )
        } else {
            throw UninitializedPropertyAccessException("mFullDateFormat")
        }
    }

    /**
     * Returns null for a null card, so callers subscribe to nothing. Otherwise the chain gets the
     * encryption service and marks loading and card-changing on the main thread. It then encrypts
     * the entered data, sends the payment update on the io scheduler and delivers the result on
     * the main thread.
     */
    @VisibleForTesting
    fun updateSubscriptionPaymentMethod(
        paymentCard: PaymentDetailsResponse.PaymentCards?,
        cardNumber: String? = null, cvv: String? = null
    ): Single<SubscriptionUpdatePaymentResponse>? {
        return paymentCard?.let { creditCard ->
            Single.fromObservable(getEncryptCreditCardService(getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    mIsLoading.set(true)
                    setCardChangingStatus(true)
                }
                .flatMap(EncryptionMapper(cardNumber, cvv))
                .observeOn(Schedulers.io())
                .flatMap(UpdatePaymentMapper(creditCard))
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * A response with an ACS URL hands over to the 3DS challenge and leaves loading on; otherwise
     * loading stops and the pass is reloaded. Errors post an RxFailure whose code is the parsed
     * error code as an integer, or 0 if it is missing or not numeric.
     */
    fun updateDP(
        paymentCard: PaymentDetailsResponse.PaymentCards?, cardNumber: String?,
        cvv: String?
    ) {
        mIsLoading.set(true)
        safeAdd(
            updateSubscriptionPaymentMethod(paymentCard, cardNumber, cvv)?.subscribe(
                { data ->
                    if (!data.subscriptionUpdatePaymentData?.partialPaymentResponse?.acsUrl.isNullOrEmpty()) {
                        showCardinalChallengeUI.postValue(Pair(data, paymentCard))
                    } else {
                        mIsLoading.set(false)
                        reloadDPDetails.postValue(OneTimeLiveDataEvent(true))
                    }
                },
                { th: Throwable ->
                    mIsLoading.set(false)
                    val parsedError = SubscriptionParser.subscriptionAPIThrowableParser.parse(th)
                    showError.postValue(
                        OneTimeLiveDataEvent(
                            RxFailure(
                                parsedError.errorCode?.toIntOrNull().orZero(),
                                parsedError
                            )
                        )
                    )
                }
            )
        )
    }

    /**
     * Asks for a JWT for the card, with an empty order id and the edit type, then continues to
     * doCollectData. If the JWT call fails, the update still goes on to newUpdateDP without 3DS
     * data; the failure is logged unless its code is the API error value. If createJwt returns
     * null, nothing is subscribed.
     */
    fun dataCollection(
        paymentCard: PaymentDetailsResponse.PaymentCards, cardNumber: String?,
        cvv: String?
    ) {
        mIsLoading.set(true)
        safeAdd(
            createJwt(paymentCard.cardId, paymentCard.paymentToken, "", EDIT_DP)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    { response ->
                        doCollectData(response, paymentCard, cardNumber, cvv)
                    },
                    { e ->
                        if (e is RxFailure) {
                            if (e.integer?.toInt() != API_ERROR_VALUE) {
                                Log.i("DPViewModel", "CreateJwt API failed. ${e.integer}")
                            }
                        }
                        newUpdateDP(paymentCard, cardNumber, cvv, null)
                    }
                )
        )
    }

    /**
     * When the JWT and feature flags allow it, Cardinal data collection is started and the update
     * is sent right after starting it. Otherwise the update is sent directly.
     */
    @VisibleForTesting
    fun doCollectData(
        createJwtResponse: CreateJwtResponse?, paymentCard: PaymentDetailsResponse.PaymentCards,
        cardNumber: String?, cvv: String?
    ) {
        mIsLoading.set(true)
        if (isValidForCollectData(createJwtResponse, paymentCard, context)) {
            ThreeDS().collectData(
                createJwtResponse?.jwt!!,
                AsdaBaseUtils.isDebug(),
                CardinalInitCallbackImpl()
            )
            newUpdateDP(paymentCard, cardNumber, cvv, null)
            // The JWT is logged only in debug builds.
            if (AsdaBaseUtils.isDebug()) {
                Log.d(TAG, "JWT: ${createJwtResponse.jwt!!}")
            }
        } else {
            newUpdateDP(paymentCard, cardNumber, cvv, null)
        }
    }

    /**
     * All five conditions must hold: a context, a non-empty JWT, 3DS 2.x enabled for the card
     * brand, and 3DS enabled both for delivery passes and for editing them.
     */
    fun isValidForCollectData(
        createJwtResponse: CreateJwtResponse?,
        paymentCard: PaymentDetailsResponse.PaymentCards,
        context: Context?
    ): Boolean = context != null &&
            !createJwtResponse?.jwt.isNullOrEmpty() &&
            DPUtils.isThreeDs2XEnabled(context, paymentCard.cardBrand) &&
            isThreedsEnabledForDp(context) &&
            isThreedsEnabledForEditDp(context)

    /**
     * A null context gives false.
     */
    fun isThreedsEnabledForDp(context: Context?): Boolean {
        return context?.let { featureSettingsManager.isThreedsEnabledForDp(it) } ?: false
    }

    fun isThreedsEnabledForEditDp(context: Context?): Boolean {
        return context?.let { featureSettingsManager.isThreedsEnabledForEditDp(it) } ?: false
    }

    /**
     * Sends the switch state as isConfirm and posts Loading first. A null parse result posts
     * nothing further. Errors post an Error state with the parsed code, or 0 if it is not numeric.
     */
    fun toggleAutoRenew(isChecked: Boolean) {
        toggleAutoRenew.postValue(OneTimeLiveDataEvent(DPToggleAutoRenewState.Loading))
        safeAdd(
            SubscriptionRepo.renewToggle(RenewToggleRequest(RenewRequestData(isConfirm = isChecked)))
                .subscribeOn(Schedulers.io())
                .flatMap {
                    Single.just(SubscriptionParser.subscriptionRenewToggleParser.parse(it))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        it?.let {
                            toggleAutoRenew.postValue(
                                OneTimeLiveDataEvent(DPToggleAutoRenewState.Loaded(it))
                            )
                        }
                    },
                    {
                        val parsedError =
                            SubscriptionParser.subscriptionAPIThrowableParser.parse(it)
                        toggleAutoRenew.postValue(
                            OneTimeLiveDataEvent(
                                DPToggleAutoRenewState.Error(
                                    RxFailure(
                                        parsedError.errorCode?.toIntOrNull()
                                            .orZero(), parsedError
                                    )
                                )
                            )
                        )
                    }
                )
        )
    }

    /**
     * Unlike updateDP, this does not check for an ACS URL: any success stops loading, clears the
     * card-changing flag and reloads the pass. Errors carrying the API error value are not shown.
     */
    fun newUpdateDP(
        paymentCard: PaymentDetailsResponse.PaymentCards?,
        cardNumber: String?, cvv: String?, paRes: String?
    ) {
        mIsLoading.set(true)
        safeAdd(
            updateSubscriptionPaymentMethod(paymentCard, cardNumber, cvv)?.subscribe(
                {
                    mIsLoading.set(false)
                    setCardChangingStatus(false)
                    reloadDPDetails.postValue(OneTimeLiveDataEvent(true))
                },
                { th: Throwable ->
                    mIsLoading.set(false)
                    setCardChangingStatus(false)
                    val parsedError = SubscriptionParser.subscriptionAPIThrowableParser.parse(th)
                    val integerError = RxFailure(
                        parsedError.errorCode?.toIntOrNull()
                            .orZero(), parsedError
                    )
                    if (integerError.integer?.toInt() != API_ERROR_VALUE) {
                        showError.postValue(OneTimeLiveDataEvent(integerError))
                    }
                }
            )
        )
    }

    /**
     * dataCollection passes the card id as cardNickName. Inside with(authentication), getCsrfToken
     * and asdaService resolve on the authentication object first, then on this view model. The
     * result becomes a Single that fails unless exactly one item is emitted; a null service result
     * returns null.
     */
    fun createJwt(
        cardNickName: String?,
        paymentToken: String?, orderId: String, editDp: String
    ): Single<CreateJwtResponse>? {
        return with(authentication) {
            asdaService.rxCreateJwt(
                CreateJwtRequest(
                    CreateJwtRequest.Payload().apply {
                        payment = CreateJwtRequest.Payment().apply {
                            this.cardNickName = cardNickName
                            this.paymentToken = paymentToken
                        }
                        this.orderId = orderId
                        this.modifyType = editDp
                        this.token = getCsrfToken()
                    }
                )
            )?.toObservable()?.singleOrError()
        }
    }

    /**
     * Runs only with an active pass and a known profile id. Failures are only logged, leaving the
     * card flags unchanged.
     */
    fun loadCardData() {
        if (mHasActiveDP.get()) {
            singleProfile.getProfileResponse()?.profileId?.let { profileId ->
                safeAdd(singleProfile.getCards(profileId)
                    .subscribeOn(
                        Schedulers.io()
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        updateDPModel(
                            response
                        )
                    }) {
                        Log.w(
                            TAG,
                            "Error getting credit card data"
                        )
                    })
            }
        }
    }

    /**
     * Only the first card in the list is considered.
     */
    private fun updateDPModel(paymentDetailsResponse: PaymentDetailsResponse?) {
        paymentDetailsResponse?.run {
            if (!(cards.isNullOrEmpty())) {
                cards?.get(0)?.run {
                    mCardExpired.set(expired)
                    mCardExpiring.set(aboutToExpire)
                    mCreditCardId = cardId
                }
            }
        }
    }

    /**
     * Does nothing when there is no login response; otherwise asks the bootstrap manager to fire
     * the bootstrap call again.
     */
    fun updateBootStrapSingleProfileResponse() {
        with(authentication) {
            if (loginResponse == null) {
                return
            }
            AsdaBaseCoreConfig.bootstrapManager.fireBootstrapCall(true, AsdaBaseCoreConfig.application)
        }
    }

    /**
     * Uses postValue, so the event is dispatched to the main thread later, even when called from
     * it.
     */
    fun setCardChangingStatus(isChanging: Boolean) {
        isCardChangeInProgressMutableLiveData.postValue(OneTimeLiveDataEvent(isChanging))
    }

    /**
     * These services are read from AsdaSlotsConfig on each access rather than held by the view
     * model.
     */
    val authentication: IAuthentication get() = AsdaSlotsConfig.authentication

    val deliveryPassManager: IDeliveryPassManager get() = AsdaSlotsConfig.deliveryPassManager

    val asdaService: IAsdaService get() = AsdaSlotsConfig.asdaService

    val featureSettingsManager: IFeatureSettingManager get() = AsdaSlotsConfig.featureSettingsManager

    val singleProfile: ISingleProfile get() = AsdaSlotsConfig.singleProfile

    /**
     * validateToggleDP is passed through in the Loaded state for the observer; errors are parsed
     * and posted as Error.
     */
    fun getActiveSubscription(validateToggleDP: Boolean) {
        activeSubscriptionMutableLiveData.postValue(OneTimeLiveDataEvent(ActiveDPState.Loading))
        safeAdd(
            SubscriptionRepo.getActiveSubscription()
                .subscribeOn(Schedulers.io())
                .flatMap {
                    Single.just(SubscriptionParser.activeSubscriptionParser.parse(it))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        activeSubscriptionMutableLiveData.postValue(
                            OneTimeLiveDataEvent(
                                ActiveDPState.Loaded(
                                    it,
                                    validateToggleDP
                                )
                            )
                        )
                    },
                    {
                        val parsedError =
                            SubscriptionParser.subscriptionAPIThrowableParser.parse(it)
                        activeSubscriptionMutableLiveData.postValue(
                            OneTimeLiveDataEvent(
                                ActiveDPState.Error(
                                    parsedError
                                )
                            )
                        )
                    }
                )
        )
    }

    /**
     * Loading is posted when the chain is subscribed, before the request is sent.
     */
    fun cancelSubscription() {
        safeAdd(
            SubscriptionRepo.cancelSubscription()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    cancelDPMutableLiveData.postValue(OneTimeLiveDataEvent(CancelDPState.Loading))
                }
                .flatMap {
                    Single.just(SubscriptionParser.subscriptionCancelParser.parse(it))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        cancelDPMutableLiveData.postValue(
                            OneTimeLiveDataEvent(CancelDPState.Loaded(it))
                        )
                    },
                    {
                        val parsedError =
                            SubscriptionParser.subscriptionAPIThrowableParser.parse(it)
                        cancelDPMutableLiveData.postValue(
                            OneTimeLiveDataEvent(
                                CancelDPState.Error(
                                    parsedError
                                )
                            )
                        )
                    }
                )
        )
    }

    val slotSubscriptionManager: ISlotSubscriptionManager
        get() = AsdaSlotsConfig.slotSubscriptionManager

    /**
     * A null eligibility call subscribes nothing. On failure only loading is cleared; the dismiss
     * event and the recurring slot flag are not updated.
     */
    fun loadRecurringSlots() {
        safeAdd(slotSubscriptionManager.getSubscriptionEligibility()
            ?.subscribe(
                {
                    showDismissProgress.postValue(OneTimeLiveDataEvent(false))
                    mIsLoading.set(false)
                    mHasRecurringSlot.set(it.data?.eligibility_info?.active_subscription == true)
                },
                {
                    mIsLoading.set(false)
                })
        )
    }

    /**
     * Cancellation text comes first and refund text second. Example: an instant cancellation with
     * a full refund gives the end-now text followed by the refund text.
     */
    fun getCancellationPopUpMessage(mActiveDP: ViewDPResponse.DeliveryPassItem?): String {
        val stringBuilder = StringBuilder()
        updateCancellationMessage(stringBuilder, mActiveDP)
        updateRefundMessage(stringBuilder, mActiveDP)
        return stringBuilder.toString()
    }

    /**
     * Refund types other than full or partial add nothing.
     */
    fun updateRefundMessage(
        stringBuilder: StringBuilder,
        mActiveDP: ViewDPResponse.DeliveryPassItem?
    ) {
        if (RefundTypeEnum.get(mActiveDP?.refundType) == RefundTypeEnum.FULL_REFUND)
            stringBuilder.append(applicationContext.getString(R.string.dp_cancel_refund))
        else if (RefundTypeEnum.get(mActiveDP?.refundType) == RefundTypeEnum.PARTIAL_REFUND)
            stringBuilder.append(applicationContext.getString(R.string.dp_cancel_partial_refund))
    }

    /**
     * Non-instant cancellations name the end date from mNextPayment, so initDPData must have run
     * for the date to be filled.
     */
    fun updateCancellationMessage(
        stringBuilder: StringBuilder,
        mActiveDP: ViewDPResponse.DeliveryPassItem?
    ) {
        if (CancellationTypeEnum.get(mActiveDP?.cancellationType) == CancellationTypeEnum.INSTANT_CANCELLATION) {
            stringBuilder.append(applicationContext.getString(R.string.dp_cancel_end_now))
        } else {
            stringBuilder
                .append(applicationContext.getString(R.string.dp_cancel_lose_benefits))
                .append(applicationContext.getString(R.string.dp_cancel_end_on, mNextPayment.get()))
        }
    }

    val applicationContext: Context
        get() = getApplication<Application>().applicationContext

    fun isPerkPassAvailable(): Boolean {
        val userSegments = AsdaSlotsConfig.asdaService.getUserSegments(null, null)
        val perkConfigSegments = AsdaBaseCoreConfig.bootstrapManager.getSiteConfig().asdaPerks?.segment
        // With no segment configured, no user counts as a perks user.
        return userSegments != null && !perkConfigSegments.isNullOrEmpty() &&
            userSegments.contains(perkConfigSegments)
    }

    /**
     * Requests preprocessing for a 0.01 payment on the card. On success the JWT is posted for the
     * Cardinal SDK, and the request and reference ids are stored while the other 3DS values are
     * cleared, before updateDP builds the request from them. Failures go to the active
     * subscription channel and are tracked as an API error.
     */
    fun updatePreProcessing(
        cardId: String?,
        creditCard: PaymentDetailsResponse.PaymentCards?,
        cardNumber: String?,
        cvv: String?
    ) {
        mIsLoading.set(true)
        val data =
            SubscriptionUpdatePaymentRequestData(
                cardId,
                AsdaSlotsConfig.interfaceProfileIdEmitter.singleProfileId
            )
        data.paymentAmount = 0.01
        val subscriptionUpdatePaymentRequest = SubscriptionUpdatePaymentRequest(data)
        LegacySubscriptionHelper.updatePreProcessing(subscriptionUpdatePaymentRequest)
            .subscribe(object :
                ResourceSingleObserver<PurchasePreProcessingResponse>() {
                override fun onSuccess(preProcessResponse: PurchasePreProcessingResponse) {

                    initCardinalSDKMutableLiveData.postValue(
                        OneTimeLiveDataEvent(
                            preProcessResponse.purchasePreProcessingResponseData?.paymentDetails?.jwt
                                ?: ""
                        )
                    )

                    // Stored before updateDP runs, because UpdatePaymentMapper reads these fields
                    // when it builds the request.
                    paymentRequestId =
                        preProcessResponse.purchasePreProcessingResponseData?.paymentRequestId
                    dfReferenceId =
                        preProcessResponse.purchasePreProcessingResponseData?.paymentDetails?.dfReferenceId

                    threeDsPayHandle = null
                    payOrderThreeDsTxId = null
                    pares = null

                    updateDP(creditCard, cardNumber, cvv)
                }

                override fun onError(e: Throwable) {
                    mIsLoading.set(false)
                    val parsedError =
                        SubscriptionParser.subscriptionAPIThrowableParser.parse(e)
                    activeSubscriptionMutableLiveData.postValue(
                        OneTimeLiveDataEvent(
                            ActiveDPState.Error(
                                parsedError
                            )
                        )
                    )
                    AsdaBaseCoreConfig.tracker?.trackEvent(
                        AsdaAnalyticsEvent("apiError")
                            .putString("errorMessage", "UpdatePreProcessing data is null or empty")
                    )
                }
            })
    }

    /**
     * Reads pares, threeDsPayHandle, dfReferenceId and paymentRequestId from the view model when
     * apply runs, not when the mapper is created. The device channel is always sent as SDK.
     */
    inner class UpdatePaymentMapper(private val paymentCard: PaymentDetailsResponse.PaymentCards) :
        Function<EncryptedCc, Single<SubscriptionUpdatePaymentResponse>> {
        override fun apply(encryptedCc: EncryptedCc): Single<SubscriptionUpdatePaymentResponse> {
            return SubscriptionRepo.updateSubscriptionPaymentDetails(
                SubscriptionUpdatePaymentRequest(
                    SubscriptionUpdatePaymentRequestData(
                        paymentCard.cardId,
                        AsdaSlotsConfig.interfaceProfileIdEmitter.singleProfileId,
                    ).apply {
                        paymentAmount = 0.01
                        paymentAttributes = PaymentAttributes(
                            if ((encryptedCc as Any) is Void) paymentCard.ppEncryptedCC
                            else encryptedCc.encryptedCc,
                            if ((encryptedCc as Any) is Void) paymentCard.ppEncryptedCvv
                            else encryptedCc.encryptedCvv,
                            if ((encryptedCc as Any) is Void) paymentCard.phase else encryptedCc.phase,
                            if ((encryptedCc as Any) is Void) paymentCard.integrityCheck
                            else encryptedCc.integrityCheck,
                            if ((encryptedCc as Any) is Void) paymentCard.keyId else encryptedCc.keyId,
                            deviceChannel = "SDK",
                            pares = pares,
                            threedsPayHandle = threeDsPayHandle,
                            dfReferenceIdd = dfReferenceId,
                            payOrderThreedsTxId = payOrderThreeDsTxId
                        )
                        paymentRequestId = this@ActiveDPViewModel.paymentRequestId
                    }
                )
            )
        }
    }

    /**
     * With both values, the number and CVV are encrypted together; with only a CVV, the CVV is
     * encrypted; with only a number, the card number is encrypted. With neither it returns null,
     * which RxJava's flatMap turns into an error for the subscriber.
     */
    inner class EncryptionMapper(private val cardNumber: String? = null, private val cvv: String? = null) : Function<EncryptCreditCardService, Single<EncryptedCc>> {
        override fun apply(encryptCreditCardService: EncryptCreditCardService): Single<EncryptedCc>? {
            if (cardNumber.isNullOrEmpty() && cvv.isNullOrEmpty()) return null
            if (!cardNumber.isNullOrEmpty() && !cvv.isNullOrEmpty())
                return Single.fromObservable(encryptCreditCardService.rxEncrypt(cardNumber, cvv))
            return if (!cvv.isNullOrEmpty())
                Single.fromObservable(
                    encryptCreditCardService
                        .rxEncryptCvv(cvv)
                )
            else
                Single.fromObservable(encryptCreditCardService.rxEncryptCc(cardNumber!!))
        }
    }

    companion object {
        const val SCREEN_NAME = "Delivery Pass Details"
        private const val TAG = "DPViewModel"
        private const val EDIT_DP = "editdp"
        /**
         * Prefix for card numbers of five characters or fewer.
         */
        private const val HIDDEN_DIGITS_STARS = "**** **** **** "
        /**
         * Errors with this code are neither shown after a card update nor logged on a JWT failure.
         */
        private const val API_ERROR_VALUE = -2

        /**
         * Removes everything from the first (£ to the last closing bracket, then trims characters
         * at or below space from both ends. Example: "Anytime Pass (£7.50) " becomes "Anytime
         * Pass". Null or a string of only spaces gives an empty string.
         */
        fun stripPriceFromName(name: String?): String {
            if (name != null) {
                val stripped = name.replace("\\(£.*\\)".toRegex(), "")
                var from = 0
                var to = stripped.length - 1
                var startFound = false

                // Walks from the left until a non-space is found, then from the right until a
                // non-space; from and to end as the bounds to keep.
                while (from <= to) {
                    val index = if (startFound) to else from
                    val match = stripped[index].code <= 0x20

                    if (!startFound) {
                        if (!match) {
                            startFound = true
                        } else {
                            from++
                        }
                    } else {
                        if (!match) {
                            break
                        } else {
                            to--
                        }
                    }
                }
                return stripped.subSequence(from, to + 1).toString()
            }
            return ""
        }
    }


    override fun addOnPropertyChangedCallback(onPropertyChangedCallback: Observable.OnPropertyChangedCallback) {
    }

    override fun removeOnPropertyChangedCallback(onPropertyChangedCallback: Observable.OnPropertyChangedCallback) {
    }
}

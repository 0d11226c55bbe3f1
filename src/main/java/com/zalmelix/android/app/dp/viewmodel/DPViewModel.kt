/*
 * Turns one delivery pass item into the bindable text and flags of a pass details screen, and runs
 * the flow that moves the pass onto another payment card. `init` must run first, because the
 * computed bindable getters read the private name, dates, cost and duration it stores. The card
 * change goes `dataCollection` → `createJwt` → `doCollectData` → `newUpdateDP`. `newUpdateDP`
 * encrypts the card number or CVV and then sends the edit call. Outcomes reach the screen through
 * two `LiveData` streams of `OneTimeLiveDataEvent`: one asks for a reload, the other asks for a
 * 3DS authentication step.
 */
package com.zalmelix.android.app.dp.viewmodel

import android.app.Application
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.Log
import androidx.core.text.HtmlCompat
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.R
import com.zalmelix.android.app.dp.OneTimeLiveDataEvent
import com.zalmelix.android.app.dp.callbacks.CardinalInitCallbackImpl
import com.zalmelix.android.app.dp.model.PerformSecureAuthEditDP
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.CreateJwtRequest
import com.zalmelix.android.restapi.service.data.CreateJwtResponse
import com.zalmelix.android.restapi.service.data.EditDpResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.restapi.service.data.ViewDPResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.CartManager
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.viewmodel.PaymentCardsViewModel
import com.zalmelix.android.three_ds.ThreeDsUtils
import com.zalmelix.android.three_ds.helper.ThreeDS
import com.zalmelix.android.utils.ISO8601Duration
import com.zalmelix.android.utils.Utils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import pangea.EncryptCreditCardService
import pangea.getEncryptCreditCardService

/**
 * The `Observable` methods near the end have empty bodies, so this class keeps no list of the
 * callbacks passed to it.
 */
class DPViewModel(application: Application) :
    BaseDPViewModel(application), Observable {

    /**
     * Gets true after a successful `newUpdateDP` or `updateDP`, and false only after a failed
     * `updateDP`. Values go through `postValue`, so they may be sent from any thread.
     */
    private val reloadDPDetails = MutableLiveData<OneTimeLiveDataEvent<Boolean?>>()
    /**
     * Empty until `newUpdateDP` sees a successful 3DS init, then set to "SDK". Nothing resets it,
     * so it stays "SDK" for every later edit made through this instance.
     */
    private var deviceChannel: String = ""
    /**
     * Posted from the error path of `newUpdateDP` when the edit response says 3DS authentication
     * is required. It carries that response, the chosen card and the raw card number and CVV
     * passed in.
     */
    private val performSecureAuthEditDP = MutableLiveData<OneTimeLiveDataEvent<PerformSecureAuthEditDP?>>()

    fun getReloadDPDetailsLiveData(): LiveData<OneTimeLiveDataEvent<Boolean?>> {
        return reloadDPDetails
    }

    fun getPerformSecureAuthEditDPLiveData(): LiveData<OneTimeLiveDataEvent<PerformSecureAuthEditDP?>> {
        return performSecureAuthEditDP
    }

    /**
     * Only `createJwt` uses this lazy instance; the edit calls fetch `AsdaServiceFactory.get()`
     * themselves each time.
     */
    val asdaService: AsdaServiceImpl by lazy { AsdaServiceFactory.get() }

    /**
     * Read from the `Application` on every access rather than cached.
     */
    val context: Context
        get() {
            return getApplication<Application>().applicationContext
        }

    val mIsAutoRenewActive = ObservableBoolean()
    val mAutoRenewDate = ObservableField("")
    val mIsFreeTrial = ObservableBoolean()
    val mIsFreeTrialActive = ObservableBoolean()
    val mFreeTrialEndDate = ObservableField("")
    val mFreeTrialPaymentStart = ObservableField("")
    val mCardDetails = ObservableField("")
    /**
     * `mCreditCardId` is filled by `updateDPModel` from the first card returned; the type and
     * number are copied in `init` before any masking.
     */
    var mCreditCardId: String? = null
    var mCreditCardType: String? = null
    var mCreditCardNumber: String? = null
    val mNumberOfShoppings = ObservableField("")
    val mAmountSaved = ObservableField("")
    val mShopsToVoucher = ObservableField("")
    val mHasSavings = ObservableBoolean()
    private var mDPName: String? = null
    private var mDPStartDate: String? = null
    /**
     * Holds the pass status string, written at the end of `setSavingsDetails`, so it is null until
     * `init` runs.
     */
    @get:Bindable
    var status: String? = null
        private set

    /**
     * The pass name with any bracketed pound price removed, by the rule in `stripPriceFromName`;
     * it is empty before `init` because the name is still null.
     */
    @get:Bindable
    val title: String
        get() = stripPriceFromName(mDPName)

    /**
     * Uses the two dd-MMM-yyyy strings made in `init`; before that both arguments are null.
     */
    @get:Bindable
    val validityText: String
        get() = context.getString(R.string.dp_validity, mDPStartDate, mDPEndDate)

    /**
     * Uses the monthly wording only when the pass is paid in installments and those installments
     * set its length; otherwise it uses the one-payment plural keyed by `durationInMonths`. For
     * example, a one-month pass with 12 installments gives the monthly text with `mDPCost`, while
     * a 6-month pass without installments gives the plural for 6. Each branch switches to its
     * free-trial string while the trial is active.
     */
    @get:Bindable
    val subTitle: String
        get() {
            val description: String
            if (mIsInstallmentDP && mUsesInstallmentsForDuration.get()) {
                description = context.getString(
                    if (mIsFreeTrialActive.get())
                        R.string.dp_price_monthly_freetrial
                    else
                        R.string.dp_price_monthly, mDPCost
                )
            } else {
                description = context.resources.getQuantityString(
                    if (mIsFreeTrialActive.get())
                        R.plurals.dp_price_one_payment_freetrial
                    else
                        R.plurals.dp_price_one_payment, durationInMonths, mDPCost, durationInMonths
                )
            }
            return description
        }

    /**
     * Builds the same price description as `subTitle` but never the free-trial variant, then puts
     * it inside the trial-end sentence together with `mFreeTrialEndDate`.
     */
    @get:Bindable
    val freeTrialWarning: String
        get() {
            val description: String
            if (mIsInstallmentDP && mUsesInstallmentsForDuration.get()) {
                description = context.getString(R.string.dp_price_monthly, mDPCost)
            } else {
                description = context.resources.getQuantityString(
                    R.plurals.dp_price_one_payment, durationInMonths, mDPCost, durationInMonths
                )
            }
            return context.getString(
                R.string.dp_free_trial_ends,
                mFreeTrialEndDate.get(),
                description
            )
        }
    /**
     * Either "type + number" through `formatted_card_nickname` or the no-card text;
     * `updateCardDetails` copies it into `mCardDetails`.
     */
    var mCreditCardNickname: String? = null
    val mRenewalPrice = ObservableField<String?>()
    val mHasActiveDP = ObservableBoolean()
    val mShowRenewal = ObservableBoolean()
    val mRecurringSlotText = ObservableField<CharSequence>("")
    /**
     * The auto-renew order id from `init`, sent by both `updateDP` and `newUpdateDP`. `createJwt`
     * is called with an empty order id instead.
     */
    var orderId: String? = null
        private set
    val mSpecialOfferName = ObservableField<CharSequence>("")
    val mSpecialOfferMinSpend = ObservableField("")
    val mSpecialOfferEnd = ObservableField("")
    /**
     * Starts true. `dataCollection` and `newUpdateDP` set it true again, and only the two
     * subscribers in `newUpdateDP` set it back to false.
     */
    val mIsLoading = ObservableBoolean(true)
    val mIsRecurringSlotsAvailable = ObservableBoolean()
    val mHasRecurringSlot = ObservableBoolean()
    val mCardExpiring = ObservableBoolean()
    val mCardExpired = ObservableBoolean()
    val mNextPayment = ObservableField("")
    val mIsInstallmentActive = ObservableBoolean()
    /**
     * True only when the pass length is exactly one month and it has at least one installment;
     * then the installment count stands in for the length in months.
     */
    val mUsesInstallmentsForDuration = ObservableBoolean()
    val mShowCardData = ObservableBoolean()
    val mCostPresentTerm = ObservableField("")
    val mHasSave = ObservableBoolean()
    val mHasDPCost = ObservableBoolean()
    val mDurationString = ObservableField<String>()
    val mIsDeliveryPassBlocked = ObservableBoolean()
    val mActiveDPTitletext = ObservableField<CharSequence>("")

    val isDPPlus = ObservableBoolean()
    val remainingTopupShopsDPPlus = ObservableField("")
    val usedTopupShopsDPPlus = ObservableField("")

    /**
     * `mDPCost` is the next installment price or the renewal price, passed through
     * `Utils.addPoundIfNecessary`. `durationInMonths` stays 0 if the duration cannot be parsed on
     * the first `init`.
     */
    var mDPEndDate: String? = null
    private var mDPCost: String? = null
    private var mIsInstallmentDP = false
    private var durationInMonths: Int = 0
    /**
     * Short display format. Its UK time zone is set in the `init` block, which runs after these
     * initializers.
     */
    private val mInputFormatter: DateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.UK)
    /**
     * Assigned in the `init` block as "EEE dd MMM yyyy" with the UK time zone; `formatFullISO`
     * relies on it.
     */
    private val mFullDateFormat: DateFormat

    /**
     * Written only by `setSavingsDetails`, from the rewards object of the pass.
     */
    @get:Bindable
    var rewardValue: String? = null

    /**
     * The two shop counts are written only for a DP plus pass; otherwise they keep whatever they
     * held before.
     */
    private fun setDPPlusDetails(passportData: ViewDPResponse.DeliveryPassItem) {
        isDPPlus.set(passportData.isDPPlus)
        if (isDPPlus.get()) {
            remainingTopupShopsDPPlus.set(passportData.remainingTopupShops.toString())
            usedTopupShopsDPPlus.set(passportData.totalTopupShopsUsed.toString())
        }
    }

    /**
     * Fills every display field from one pass item and sets `mHasActiveDP`. It writes the masked
     * card number back into the item it is given.
     */
    fun init(activeDpPromotion: ViewDPResponse.DeliveryPassItem) {
        mDPName = activeDpPromotion.name
        mDPStartDate = formatISO(activeDpPromotion.dpStartDate)
        mDPEndDate = formatISO(activeDpPromotion.termEndDate)
        mCreditCardType = activeDpPromotion.dpCardType
        // Stored before the masking below, so this keeps the unmasked short value.
        mCreditCardNumber = activeDpPromotion.dpCardNumber
        mIsDeliveryPassBlocked.set(FeatureSettings.isDeliveryPassBlocked(context))
        if (!activeDpPromotion.dpCardType.isNullOrEmpty() && !activeDpPromotion.dpCardNumber.isNullOrEmpty()) {
            if (activeDpPromotion.dpCardNumber != null) {
                // A number of five characters or fewer gets the star prefix, so "1234" becomes
                // "**** **** **** 1234" before it is formatted into the nickname.
                if (activeDpPromotion.dpCardNumber!!.length <= 5) {
                    activeDpPromotion.dpCardNumber = "$HIDDEN_DIGITS_STARS${activeDpPromotion.dpCardNumber}"
                }
            }
            mCreditCardNickname =
                context.getString(
                    R.string.formatted_card_nickname,
                    activeDpPromotion.dpCardType,
                    activeDpPromotion.dpCardNumber
                )
        } else {
            // Used when either the card type or the card number is null or empty.
            mCreditCardNickname = context.getString(R.string.dp_no_card)
        }
        orderId = activeDpPromotion.dpAutorenewOrderId
        val numberOfInstallments = activeDpPromotion.totalInstallments
        // Null or empty gives 0 installments; text that is not a number makes `toInt` throw, and
        // the `try` below catches only `ParseException`.
        val installments =
            if (!numberOfInstallments.isNullOrEmpty()) numberOfInstallments.toInt() else 0
        mIsInstallmentDP = installments > 0
        try {
            // A duration of 1 month with 12 installments gives `durationInMonths` 12 and sets the
            // flag. A duration of 6 months without installments gives 6 and clears it. On a
            // `ParseException` both the months value and `mDurationString` keep their earlier
            // values.
            val durationMonths = ISO8601Duration(activeDpPromotion.passDuration).months.toInt()
            if (durationMonths == 1 && mIsInstallmentDP) {
                durationInMonths = installments
                mUsesInstallmentsForDuration.set(true)
            } else {
                durationInMonths = durationMonths
                mUsesInstallmentsForDuration.set(false)
            }
            mDurationString.set(
                context.resources.getQuantityString(
                    R.plurals.dp_duration,
                    durationInMonths,
                    durationInMonths
                )
            )
        } catch (ex: ParseException) {
            Log.w(
                TAG,
                "Error calculating pass duration",
                ex
            )
        }
        //Show the next installment price if there's one available,
        //otherwise fall back to the renewal price.
        val priceString: String? = if (mIsInstallmentDP) {
            if (!activeDpPromotion.nextInstallmentPrice.isNullOrEmpty()) {
                activeDpPromotion.nextInstallmentPrice
            } else {
                activeDpPromotion.renewalPrice
            }
        } else {
            activeDpPromotion.renewalPrice
        }
        // The chosen price feeds `subTitle`, whereas `mRenewalPrice` below always keeps the raw
        // renewal price.
        mDPCost = Utils.addPoundIfNecessary(priceString)
        mRenewalPrice.set(activeDpPromotion.renewalPrice)
        // Compares to "true" ignoring case. The `!!` throws if the item has no value for this
        // field.
        mIsRecurringSlotsAvailable.set(
            "true".equals(
                activeDpPromotion.isRecurringSlotsAvailable!!,
                true
            )
        )
        // Because this is always set to true here, `mShowCardData` below is always true after
        // `init`.
        mHasActiveDP.set(true)

        // The order of these calls matters. `updateCardDetails` needs the nickname set above.
        // `setRecurringSlotText` needs `mIsDeliveryPassBlocked`. `setNextPayement` reads the trial
        // flags from `setFreeTrialDetails` and `mIsInstallmentActive`, so it must come after both.
        setAutoRenewDetails(activeDpPromotion)
        mIsInstallmentActive.set(activeDpPromotion.isInstallmentActive)
        updateCardDetails(context)
        setRecurringSlotText()
        mActiveDPTitletext.set(context.getString(R.string.active_delivery_pass))
        setFreeTrialDetails(activeDpPromotion)
        mShowCardData.set(
            mHasActiveDP.get() || mIsFreeTrialActive.get()
                    || mIsInstallmentActive.get() || mIsAutoRenewActive.get()
        )
        setNextPayement(activeDpPromotion)
        setSavingsDetails(activeDpPromotion)
        setDPPlusDetails(activeDpPromotion)
    }

    private fun setAutoRenewDetails(passportData: ViewDPResponse.DeliveryPassItem) {
        // Any status containing "CANCELLED", including "TRIAL_CANCELLED", hides the renewal
        // section, and so does a null status.
        mShowRenewal.set(passportData.status != null && !passportData.status!!.contains("CANCELLED"))
        // `renewableAfterTermExpiry` is compared case-insensitively; `!!` throws if it is null.
        mIsAutoRenewActive.set(
            "true".equals(
                passportData.renewableAfterTermExpiry!!,
                true
            )
        )
        // An empty renewal date leaves the earlier `mAutoRenewDate` value in place.
        if (!passportData.renewalDate.isNullOrEmpty()) {
            mAutoRenewDate.set(formatISO(passportData.renewalDate))
        }
    }

    private fun setFreeTrialDetails(passportData: ViewDPResponse.DeliveryPassItem) {
        // A trial is either status "TRIAL" or "TRIAL_CANCELLED", but only "TRIAL" counts as
        // active. `freeTrialEndDateIso` is set only when `freeTrialDuration` is present; otherwise
        // just the display date is taken from `dpEndDateISO`.
        mIsFreeTrial.set(
            "TRIAL" == passportData.status ||
                    "TRIAL_CANCELLED" == passportData.status
        )
        if (mIsFreeTrial.get()) {
            val freeTrialDuration = passportData.freeTrialDuration
            if (freeTrialDuration != null) {
                freeTrialEndDateIso = freeTrialDuration.endDate
                mFreeTrialEndDate.set(formatISO(freeTrialDuration.endDate))
            } else {
                mFreeTrialEndDate.set(formatISO(passportData.dpEndDateISO))
            }
            mIsFreeTrialActive.set("TRIAL" == passportData.status)
            // Uses the long "EEE dd MMM yyyy" format, unlike the other dates in this class.
            mFreeTrialPaymentStart.set(formatFullISO(passportData.nextPaymentDate))
        }
    }

    private fun setSavingsDetails(passportData: ViewDPResponse.DeliveryPassItem) {
        // Savings count only when the rewards object exists and its shop count is non-empty.
        mHasSavings.set(!passportData.rewards?.noOfShops.isNullOrEmpty())
        if (mHasSavings.get()) {
            passportData.rewards?.apply {
                mNumberOfShoppings.set(noOfShops)
                mShopsToVoucher.set(noOfShopsForReward)
                mAmountSaved.set(Utils.addPoundIfNecessary(fullSavings))
                // The label is needed because the rewards object has its own `rewardValue`, which
                // would otherwise shadow this class's property.
                this@DPViewModel.rewardValue = rewardValue
                mCostPresentTerm.set(costPresentTerm)
            }
        }
        // Set whether or not there are savings.
        status = passportData.status
    }

    private fun setRecurringSlotText() {
        if (mIsDeliveryPassBlocked.get()) {
            // When passes are blocked, two HTML texts from shared preferences are joined with a
            // blank line between them. The `+` operations turn the result into a plain `String`,
            // so their span styling is dropped.
            mRecurringSlotText.set(
                HtmlCompat.fromHtml(
                    SharedPreferencesUtil.getSlotUnavailabletext(
                        context
                    ), HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString() + System.lineSeparator() + System.lineSeparator() + HtmlCompat.fromHtml(
                    SharedPreferencesUtil.getSlotUnavailableAsterisksText(context),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            )
        } else {
            // Otherwise the resource HTML is kept as a `Spanned`, so its styling survives.
            mRecurringSlotText.set(
                HtmlCompat.fromHtml(
                    context.getString(R.string.dp_recurring_slot),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            )
        }
    }

    private fun setNextPayement(passportData: ViewDPResponse.DeliveryPassItem) {
        // `&&` binds tighter than `||`. So this is (trial and trial active) or (installment pass
        // and installment active). In either case the next payment date is shown; in all other
        // cases the renewal date is used.
        val showNextPayment =
            mIsFreeTrial.get() && mIsFreeTrialActive.get() || (mIsInstallmentDP) && mIsInstallmentActive.get()
        if (showNextPayment)
            mNextPayment.set(formatISO(passportData.nextPaymentDate))
        else
            mNextPayment.set(formatISO(passportData.renewalDate))
    }

    /**
     * Falls back to the "unavailable" text when the nickname is null or empty.
     */
    private fun updateCardDetails(context: Context) {
        val unavailable = context.getString(R.string.unavailable)
        mCardDetails.set(
            if (!mCreditCardNickname.isNullOrEmpty()) mCreditCardNickname else unavailable
        )
    }

    /**
     * Holds the raw ISO trial end date, set only by `setFreeTrialDetails`.
     */
    var freeTrialEndDateIso: String? = null

    /**
     * Converts the ISO text to milliseconds through `Utils` and prints it in dd-MMM-yyyy form in
     * the UK time zone.
     */
    private fun formatISO(dateISO: String?): String {
        val timeInMillis = Utils.getTimeInMillisFromIso(dateISO)
        return mInputFormatter.format(Date(timeInMillis))
    }

    /**
     * Same conversion as `formatISO`, printed as day name, day, month and year.
     */
    fun formatFullISO(dateISO: String?): String {
        val timeInMillis = Utils.getTimeInMillisFromIso(dateISO)
        return mFullDateFormat.format(Date(timeInMillis))
    }

    companion object {
        private const val TAG = "DPViewModel"
        private const val EDIT_DP: String = "editdp"
        private const val HIDDEN_DIGITS_STARS:String = "**** **** **** "
        /**
         * Marks a failure that was already handled. `newUpdateDP` raises it after posting the 3DS
         * event, and both error handlers skip logging or the error dialog when they see it.
         */
        private const val API_ERROR_VALUE: Int = -2

        /**
         * The greedy pattern removes everything from the first "(£" to the last ")". For example,
         * "Anytime Pass (£60)" becomes "Anytime Pass". A null name gives "".
         */
        fun stripPriceFromName(name: String?): String {
            return name?.replace("\\(£.*\\)".toRegex(), "")?.trim { it <= ' ' } ?: ""
        }

        // Lazily taken from the shared Authentication instance on first read.
        private var authentication: Authentication? = null
            get() {
                // Assigning the property here goes through its default setter, so the instance is
                // fetched only while the backing field is null.
                if (field == null) {
                    authentication = Authentication.getInstance() as Authentication
                }
                return field
            }

    }

    /**
     * A card change that sends only the card id, with no encryption. It does nothing when the card
     * or its id is null, and it never changes `mIsLoading`.
     */
    fun updateDP(selectedCard: PaymentDetailsResponse.PaymentCards?) {
        if (selectedCard != null && selectedCard.cardId != null) {
            AsdaServiceFactory.get().editDP(
                orderId, mIsAutoRenewActive.get(), Authentication.getInstance().getCsrfToken(), selectedCard.cardId,
                object : NetworkCallback<EditDpResponse>() {
                    override fun onSuccess(data: EditDpResponse) {
                        reloadDPDetails.postValue(OneTimeLiveDataEvent(true))
                    }

                    override fun onFailure(code: Int?, t: EditDpResponse) {
                        reloadDPDetails.postValue(OneTimeLiveDataEvent(false))
                    }
                })
        }
    }

    /**
     * The card id is passed as the JWT card nickname, with an empty order id and the "editdp"
     * modify type. Success and failure both end in `newUpdateDP` with no `paRes`, so the edit
     * always goes ahead. A JWT failure only changes whether a log line is written.
     */
    fun dataCollection(paymentCard: PaymentCards, cardNumber: String?, cvv: String?) {
        // Collects device data via the 3DS SDK before the pass is updated.
        mIsLoading.set(true)

        safeAdd(
            createJwt(
                paymentCard.cardId, paymentCard.paymentToken, "", EDIT_DP
            ).subscribe(
                Consumer { createJwtResponse ->
                    doCollectData(
                        createJwtResponse,
                        paymentCard,
                        cardNumber,
                        cvv
                    )
                },
                Consumer { throwable ->
                    if (throwable is RxFailure) {
                        val res = throwable.integer
                        if (res == null || res !=  API_ERROR_VALUE) {
                            Log.i(TAG, "CreateJwt API failed. " + throwable.integer)
                        }
                    }
                    newUpdateDP(paymentCard, cardNumber, cvv, null)
                }
            )
        )

    }

    public  fun doCollectData(
        createJwtResponse: CreateJwtResponse,
        paymentCard: PaymentCards,
        cardNumber: String?,
        cvv: String?
    ) {
        // Device data collection is started only when every 3DS check passes. `newUpdateDP` runs
        // as soon as `collectData` returns, in both branches.
        if (isValidForCollectData(createJwtResponse, paymentCard, context)) {
            ThreeDS().collectData(
                createJwtResponse.getJwt()!!, Utils.isDebug(),
                CardinalInitCallbackImpl()
            )
            newUpdateDP(paymentCard, cardNumber, cvv, null)
        } else {
            newUpdateDP(paymentCard, cardNumber, cvv, null)
        }
    }

    public  fun isValidForCollectData(
        createJwtResponse: CreateJwtResponse?,
        paymentCard: PaymentCards,
        context: Context?
    ): Boolean {
        // All four checks must be true: a non-empty JWT, 3DS 2.x enabled for the card brand, and
        // both DP feature flags. A null response or a null context makes the result false.
        return (!createJwtResponse?.getJwt().isNullOrEmpty()
                && Utils.isThreeDs2XEnabled(
            context,
            paymentCard.cardBrand
        ) && isThreedsEnabledForDp(context))
                && isThreedsEnabledForEditDp(context)

    }

    /**
     * A null context gives false instead of reading the flag.
     */
    public fun isThreedsEnabledForDp(context: Context?): Boolean {
        return context?.let { FeatureSettings.isThreedsEnabledForDp(it) } ?: false
    }

    public fun isThreedsEnabledForEditDp(context: Context?): Boolean {
        return context?.let { FeatureSettings.isThreedsEnabledForEditDp(it) } ?: false
    }

    /**
     * `paRes` is sent to the edit call as it is given. The other callers in this class always pass
     * null.
     */
    fun newUpdateDP(selectedCard: PaymentCards?, cardNumber: String?, cvv: String?, paRes: String?) {
        mIsLoading.set(true)

        if (selectedCard != null && selectedCard.cardId != null) {
            val ccService = getEncryptCreditCardService(context)

            // The `!!` throws if no encryption service is returned. If a CVV is given, only the
            // CVV is encrypted; otherwise the card number is, and `!!` throws when it is null. The
            // single encrypted result supplies every encrypted field of the edit call.
            safeAdd(ccService!!
                .flatMap({ ccService: EncryptCreditCardService ->
                    if (!cvv.isNullOrEmpty()) {
                        return@flatMap ccService.rxEncryptCvv(cvv)
                    }
                    ccService.rxEncryptCc(cardNumber!!)
                })
                .flatMap({ encryptedCc: EncryptCreditCardService.EncryptedCc ->
                    if (ThreeDsUtils.isCardinalInitSuccess()) {
                        deviceChannel = "SDK"
                    }
                    // Missing address parts are sent as empty strings.
                    val postalCode =
                        selectedCard.address?.postalCode ?: ""
                    val city =
                        selectedCard.address?.city ?: ""
                    val addressLine1 =
                        selectedCard.address?.line1 ?: ""
                    val addressLine2 =
                        selectedCard.address?.line2 ?: ""
                    AsdaServiceFactory.get().rxEditDeliveryPass(
                        orderId, mIsAutoRenewActive.get(),
                        Authentication.getInstance().getCsrfToken(),
                        selectedCard.cardId,
                        encryptedCc.getEncryptedCc(),
                        encryptedCc.getEncryptedCvv(),
                        encryptedCc.getKeyId(),
                        encryptedCc.getPhase(),
                        encryptedCc.getIntegrityCheck(),
                        deviceChannel,
                        paRes,
                        selectedCard.paymentToken,
                        selectedCard.nameOnCard,
                        selectedCard.cardBrand,
                        selectedCard.expiryDate,
                        addressLine1,
                        addressLine2,
                        postalCode,
                        city
                    )
                })
                .onErrorResumeNext { throwable: Throwable ->
                    if (throwable is RxFailure) {
                        // A 3DS-required response is tracked only when a cart exists. It is then
                        // posted to the screen, and the error is replaced with the handled-failure
                        // code so that no error dialog appears.
                        val editDpResponse = throwable.asdaResponse as EditDpResponse?
                        if (editDpResponse != null && editDpResponse.threeDsData?.threeDsAuthRequired == true) {
                            if (CartManager.get(context) != null) {
                                ThreeDsUtils.trackThreeDSEvent(
                                    editDpResponse, context.getString(R.string.editdp_page_name),
                                    "", Authentication.getInstance().getUserViewResponse().profileId!!,
                                    CartManager.get(context).getCart()!!
                                )
                            }
                            performSecureAuthEditDP.postValue(
                                OneTimeLiveDataEvent(
                                    PerformSecureAuthEditDP(
                                        editDpResponse, selectedCard, cardNumber, cvv
                                    )
                                )
                            )
                            return@onErrorResumeNext io.reactivex.Observable.error(RxFailure(API_ERROR_VALUE, null))
                        }
                    }
                    // Every other error reaches the subscriber unchanged.
                    io.reactivex.Observable.error(throwable)
                }
                .subscribe(
                    Consumer { editDpResponse: EditDpResponse? ->
                        mIsLoading.set(false)
                        reloadDPDetails.postValue(OneTimeLiveDataEvent(true))
                    },
                    Consumer { throwable: Throwable ->
                        mIsLoading.set(false)
                        // An error dialog appears only for an `RxFailure` whose code is null or
                        // not the handled-failure code. Any other kind of throwable just clears
                        // the loading flag.
                        if (throwable is RxFailure) {
                            val res = throwable.integer
                            if (res == null || res !=  API_ERROR_VALUE) {
                                AsdaDialogHelper.displayErrorDialog(
                                    throwable.asdaResponse,
                                    throwable.integer, context, "Delivery Pass Details"
                                )
                            }
                        }
                    }
                )
            )
        }
    }

    /**
     * Builds the request: payment nickname and token, order id, modify type and CSRF token.
     * `singleOrError` fails if the converted stream emits no item or more than one.
     */
    fun createJwt(cardNickName: String?, paymentToken: String?, orderId: String, editDp: String): Single<CreateJwtResponse> {
        val payment: CreateJwtRequest.Payment = CreateJwtRequest.Payment()
        payment.setCardNickName(cardNickName)
        payment.setPaymentToken(paymentToken)
        val payload: CreateJwtRequest.Payload = CreateJwtRequest.Payload()
        payload.setPayment(payment)
        payload.setOrderId(orderId)
        payload.setModifyType(editDp)
        payload.setToken(Authentication.getInstance().getCsrfToken())
        val createJwtRequest: CreateJwtRequest = CreateJwtRequest(payload)

        return asdaService.rxCreateJwt(createJwtRequest).toObservable().singleOrError()
    }

    /**
     * Runs only after `init` has marked an active pass, and only when a profile with an id exists.
     * Results are handled on the main thread, and errors are only logged.
     */
    public fun loadCardData() {
        if (mHasActiveDP.get()) { //load the card data
            val profileResponse = SingleProfile.getProfileResponse()
            if (profileResponse != null) {
                val profileId = profileResponse.getProfileId()
                if (profileId != null) {
                    val paymentCardsViewModel = PaymentCardsViewModel(SingleProfile.getService())
                    safeAdd(
                        paymentCardsViewModel.getPaymentCardsBasic(profileId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { paymentDetailsResponse: PaymentDetailsResponse? -> updateDPModel(paymentDetailsResponse) },
                                { throwable: Throwable? -> Log.w(TAG, "Error getting credit card data") })
                    )
                }
            }
        }
    }

    /**
     * Only the first card is read. A null or empty list leaves the expiry flags and
     * `mCreditCardId` unchanged.
     */
    private fun updateDPModel(paymentDetailsResponse: PaymentDetailsResponse?) {
        if (paymentDetailsResponse != null && (paymentDetailsResponse.cards != null) && !paymentDetailsResponse.cards!!.isEmpty()) {
            val pmd: PaymentCards = paymentDetailsResponse.cards!![0]
            mCardExpired.set(pmd.expired)
            mCardExpiring.set(pmd.aboutToExpire)
            mCreditCardId = pmd.cardId
        }
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
    }

    /**
     * Runs after the property initializers above, so `mInputFormatter` already exists and
     * `mFullDateFormat` gets its required value here.
     */
    init {
        mInputFormatter.setTimeZone(Utils.UK.TIME_ZONE)
        mFullDateFormat = SimpleDateFormat("EEE dd MMM yyyy", Locale.UK)
        mFullDateFormat.setTimeZone(Utils.UK.TIME_ZONE)

        var authorOffer: Array<UserViewResponse.PromotionalOffers>? = null
        val authentication: Authentication? = Companion.authentication
        if (authentication != null) {
            authorOffer = authentication.getDeliveryPassOffers()
        }
        // Only the first offer is used, and only when it has a non-empty sku.
        if (authorOffer != null && authorOffer.size > 0 && authorOffer[0] != null && !authorOffer[0]!!.sku.isNullOrEmpty()) {
            val html: Spanned = HtmlCompat.fromHtml(
                AsdaApplication.getComponent().getApplicationContext().getString(
                    R.string.dp_special_offer_promo,
                    authorOffer[0]!!.name, Utils.addPoundIfNecessary(authorOffer[0]!!.promoPrice),
                    Utils.addPoundIfNecessary(authorOffer[0]!!.originalPrice)
                ), HtmlCompat.FROM_HTML_MODE_LEGACY
            )

            val sb: SpannableString = SpannableString(html)
            // Strikes through from just after the last '£' to the end, so text ending "£5 was £10"
            // has only "10" struck. If there is no '£', `lastIndexOf` gives -1 and the whole text
            // is struck.
            sb.setSpan(
                StrikethroughSpan(),
                html.toString().lastIndexOf('£') + 1,
                html.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            mSpecialOfferName.set(sb)

            // Set to a fixed string whatever the offer contains.
            mSpecialOfferMinSpend.set("£40")
            mSpecialOfferEnd.set(formatISO(authorOffer[0]!!.promoEndDate))
        }
    }
}

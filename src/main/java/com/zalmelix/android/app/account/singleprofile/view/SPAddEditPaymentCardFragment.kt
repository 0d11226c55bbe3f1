/*
 * Builds and runs a screen for adding a payment card or editing a stored one. It validates the
 * entered number, expiry and billing address, then saves the card through one of three routes: a
 * one-time card for the current checkout cart, a profile card update, or an encrypted profile card
 * add. onCreateView wires the views through setupView, then fills them through fillContent, then
 * starts live validation in combineLatestEvents, in that order. The live validation stream records
 * the spinner positions and sets the shared hasError flag, and saveCard checks that flag before
 * anything is sent. Results go back to the host through three optional listeners.
 */
package com.zalmelix.android.app.account.singleprofile.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.FloatLabel
import com.zalmelix.android.base.core.view.GroupFourDigitsEditText
import com.zalmelix.android.base.core.view.fragments.BaseEditFragment
import com.zalmelix.android.base.core.view.fragments.getASDAFragmentTransaction
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.repository.CheckoutRepository
import com.zalmelix.android.payment.paymentcards.PaymentHelper
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.AddCardResponse
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.AddressBookResponse.Address
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.CreditCard
import com.zalmelix.android.restapi.service.data.CreditCardsListResponse.CreditCardType
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse.AddressSuggestion
import com.zalmelix.android.restapi.service.data.checkout.AddCreditCardRequest
import com.zalmelix.android.restapi.service.data.checkout.BillingAddress
import com.zalmelix.android.restapi.service.data.checkout.CardData
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.Payment
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.features.account.datasource.UserAccountDetails
import com.zalmelix.android.singleprofile.features.account.view.BaseAddEditAddressFragment
import com.zalmelix.android.singleprofile.features.account.view.SPCheckPostCodeDialogFragment
import com.zalmelix.android.singleprofile.interfaces.AddressBookChangedListener
import com.zalmelix.android.singleprofile.interfaces.PostcodeCheckListener
import com.zalmelix.android.singleprofile.model.AddressErrorState
import com.zalmelix.android.singleprofile.model.AddressLoadedState
import com.zalmelix.android.singleprofile.model.AddressLoading
import com.zalmelix.android.singleprofile.model.CreateCardInitializationHolder
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel
import com.zalmelix.android.singleprofile.viewmodel.PaymentCardsViewModel
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.Permissions
import com.zalmelix.android.utils.view.ViewUtil
import com.zalmelix.android.utils.view.ViewUtils
import com.jakewharton.rxbinding2.widget.RxAdapterView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.card.payment.CardIOActivity
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.subscribers.DefaultSubscriber
import io.reactivex.subscribers.DisposableSubscriber

import java.text.DecimalFormat
import java.text.ParseException
import java.util.ArrayList
import java.util.Calendar

import pangea.getEncryptCreditCardService

/**
 * Also acts as the postcode-check callback and the address-book callback, so that a newly created
 * billing address flows back into the address spinner.
 */
class SPAddEditPaymentCardFragment : BaseEditFragment(), PostcodeCheckListener, AddressBookChangedListener {

    /**
     * Created only in loadBillingAddresses, and only when a profile id is present.
     */
    private var addressViewModel: AddressViewModel? = null
    /**
     * Created in onCreateView after the views are set up. It is read only from save callbacks and
     * event logging, which run later.
     */
    private var paymentCardsViewModel: PaymentCardsViewModel? = null

    val PURCHASE_TYPE_DP = "dppurchase"
    val PURCHASE_TYPE_BASKET = "basket"
    /**
     * Reported to OnSaveStateChange when the user leaves through the menu or back button;
     * successful saves report 1 instead.
     */
    val CODE_NO_CHANGE = -1
    val PURCHASE_TYPE_DP_RENEW = "dprenew"
    /**
     * Dialog id that showDialog maps to the postcode check dialog; any other id goes to the base
     * class.
     */
    internal val DIALOG_CHECK_POSTCODE = 1
    /**
     * Request code for the card scanner activity; onActivityResult reads scan data only under this
     * code.
     */
    val SCAN_REQUEST_CODE = 1001
    private val SCREEN_NAME = "Payment : Add Card"
    /**
     * Number of years listed in the expiry year spinner when it starts from the current year.
     */
    private val NUMBER_OF_YEARS = 15

    internal lateinit var mAddressSpinner: Spinner
    private lateinit var mAddressText: FloatLabel
    private lateinit var mAddressesLoadingView: View
    private lateinit var mCardHolderName: EditText
    private lateinit var mCardHolderNameText: FloatLabel
    private lateinit var mCardNumber: GroupFourDigitsEditText
    private lateinit var mCardNumberText: FloatLabel
    private lateinit var mExpiryDateText: FloatLabel
    private lateinit var mExpiryMonthSpinner: Spinner
    private lateinit var mExpiryYearSpinner: Spinner
    private lateinit var mSingleUseSave: Button
    private lateinit var mCardIcon: ImageView
    /**
     * Text changes of the card number field, keeping only the latest value under backpressure.
     * fillContent subscribes to it to update the brand icon, and combineLatestEvents subscribes to
     * it for validation.
     */
    private lateinit var mCardNumberObservable: Flowable<CharSequence>
    private lateinit var mExpiryYearSpinnerObservable: Flowable<Int>
    private lateinit var mExpiryMonthSpinnerObservable: Flowable<Int>
    /**
     * When true, the extra button is shown and saves through the checkout route, addCXOCard,
     * instead of the profile route.
     */
    private var mSingleUseEnabled: Boolean = false
    private var mCardHolderEditableNameText: Editable? = null
    /**
     * Chooses add mode or edit mode. In edit mode the number field is disabled and mCreditCard
     * supplies the stored values.
     */
    private var mIsAdding: Boolean = false
    /**
     * The card being edited; it is null when a new card is being added.
     */
    private var mCreditCard: PaymentCards? = null
    private var mListener: OnCardAddedListener? = null
    private var mOnSaveStateChange: OnSaveStateChange? = null
    /**
     * Set to true by any failed check in the validation stream or in createBaseCreditCard. It
     * returns to false only when the whole form validates. While it is true, saveCard does
     * nothing.
     */
    private var hasError = false
    /**
     * Set once a scan result has been applied; reported in the analytics event as cardScanned.
     */
    private var mCardDataScanned = false

    /**
     * Month spinner positions run from 0 to 11, so the one-based month is position plus one. For
     * example, position 0 gives month 1.
     */
    private fun getSelectedMonth(): Int {
        return mExpiryMonthSpinner.getSelectedItemPosition() + 1
    }

    /**
     * Listener told after a profile save succeeds, with the response, the purchase flag and the
     * raw card number.
     */
    fun setOnCardAddedListener(cardListener: OnCardAddedListener?) {
        this.mListener = cardListener
    }

    private var mCXOListener: OnCXOCardAddedListener? = null

    fun setOnCXOCardAddedListener(cardListener: OnCXOCardAddedListener?) {
        this.mCXOListener = cardListener
    }

    /**
     * Called after a checkout card is added, with the checkout response and the first payment
     * detail's display name. The encrypted add path also calls it, with a null response and the
     * new card id.
     */
    interface OnCXOCardAddedListener {
        fun onCXOCardAdded(checkoutResponse: CheckoutResponse?, cardNickName:String?)
    }

    fun setOnSaveStateChange(onSaveStateChange: OnSaveStateChange) {
        this.mOnSaveStateChange = onSaveStateChange
    }

    /**
     * Restores state from arguments or a saved bundle. A missing flag defaults to true, so a
     * bundle without flags means add mode with the single-use button shown.
     */
    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        if (bundle != null) {

            mSingleUseEnabled = bundle.getBoolean(KEY_ENABLE_SINGLE_USE, true)
            mIsAdding = bundle.getBoolean(KEY_IS_ADDING, true)
            mCreditCard = bundle.getParcelable(KEY_CREDIT_CARD)
            mPurchaseType = bundle.getString(KEY_PURCHASE_TYPE)
            // These hold spinner positions rather than month and year values;
            // initExpiryDateSpinners re-selects them. newInstance stores -1, which means no stored
            // position.
            mCurrentExpiryMonth = bundle.getInt(KEY_EXPIRY_MONTH)
            mCurrentExpiryYear = bundle.getInt(KEY_EXPIRY_YEAR)
        }
    }

    /**
     * Saves the same keys that loadBundleData reads. This includes the latest spinner positions
     * that the validation stream wrote into mCurrentExpiryMonth and mCurrentExpiryYear.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Utils.informAboutTooLargePayload(outState, "SPAddEditPaymentCardFragment")
        outState.putBoolean(KEY_ENABLE_SINGLE_USE, mSingleUseEnabled)
        outState.putParcelable(KEY_CREDIT_CARD, mCreditCard)
        outState.putBoolean(KEY_IS_ADDING, mIsAdding)
        outState.putString(KEY_PURCHASE_TYPE, mPurchaseType)
        outState.putInt(KEY_EXPIRY_YEAR, mCurrentExpiryYear)
        outState.putInt(KEY_EXPIRY_MONTH, mCurrentExpiryMonth)
    }

    interface OnCardAddedListener {
        fun onCardAdded(creditCardResponse: AsdaResponse, isSingleUser: Boolean, cardNumber: String?)
    }

    interface OnSaveStateChange {
        fun onChange(codeChange: Int)
    }

    /**
     * Leaving through a menu item tells the save-state listener that nothing changed before the
     * base class handles the item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (mOnSaveStateChange != null) {
            mOnSaveStateChange!!.onChange(CODE_NO_CHANGE)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back navigation reports no change in the same way, then defers to the base class for the
     * actual handling.
     */
    override fun onBackPressed(): Boolean {
        if (mOnSaveStateChange != null) {
            mOnSaveStateChange!!.onChange(CODE_NO_CHANGE)
        }
        return super.onBackPressed()
    }

    /**
     * Inflates the layout and runs setupView, then fillContent, then combineLatestEvents through
     * setupAddEditCard, all before the view is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutParams = inflater.inflate(R.layout.account_edit_payment_card, container, false)
        setupAddEditCard(layoutParams)
        paymentCardsViewModel = PaymentCardsViewModel(SingleProfileImpl.get())
        return layoutParams

    }

    /**
     * Binds every view, attaches each floating label to its field, sets up the single-use button
     * when enabled, and sets up the link texts. It then builds the three input flows that
     * validation combines. The flows must exist before fillContent and combineLatestEvents
     * subscribe to them.
     */
    private fun setupView(view: View) {
        mCardHolderName = view.findViewById(R.id.name_value)
        mCardHolderNameText = view.findViewById(R.id.name_value_text)
        mCardHolderNameText.attach(mCardHolderName)
        mCardNumber = view.findViewById(R.id.card_number_value)
        mCardNumber.setDontGroupAfterDigitsCount(16)
        mCardIcon = view.findViewById(R.id.card_icon)
        mCardNumberText = view.findViewById(R.id.card_number_text)
        mCardNumberText.attach(mCardNumber)
        mExpiryDateText = view.findViewById(R.id.expiry_date_text)
        mExpiryDateText.show()
        mExpiryMonthSpinner = view.findViewById(R.id.expiry_date_month_spinner)
        mExpiryMonthSpinner.setContentDescription(view.getContext().getString(R.string.expiry_date_month))
        mExpiryYearSpinner = view.findViewById(R.id.expiry_date_year_spinner)
        mExpiryYearSpinner.setContentDescription(view.getContext().getString(R.string.expiry_date_year))
        mAddressText = view.findViewById(R.id.address_text)
        mAddressesLoadingView = view.findViewById(R.id.billing_address_loading)
        mAddressSpinner = view.findViewById(R.id.address_spinner)
        mAddressSpinner.setContentDescription(view.getContext().getString(R.string.billing_address_description))
        mSingleUseSave = view.findViewById(R.id.save_use_once)
        if (mSingleUseEnabled) {
            mSingleUseSave.setVisibility(View.VISIBLE)
            mSingleUseSave.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The single-use button saves with isContinuePayment true, which routes to
                    // addCXOCard, the one-time checkout card path.
                    saveCard(true)
                }
            })

        } else {
            mSingleUseSave.setVisibility(View.GONE)
        }
        // Hides the keyboard on Next or Done. Returning false leaves the default editor action in
        // place.
        mCardHolderName.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                ViewUtil.hideKeyboard(v)
            }
            return@OnEditorActionListener false
        })

        // Open secure card pages
        val mastercardLinkText = view.findViewById<TextView>(R.id.mastercard_link_text)
        // Each of the three link texts opens an external information page through openWebPage,
        // tagged with this screen's name for tracking.
        mastercardLinkText.setOnClickListener {
            com.zalmelix.android.base.core.view.ViewUtil.openWebPage(
                "http://www.mastercard.co.uk/securecode.html",
                activity as Context?,
                SCREEN_NAME
            )
        }
        val visaLinkText = view.findViewById<TextView>(R.id.visa_link_text)
        visaLinkText.setOnClickListener {
            com.zalmelix.android.base.core.view.ViewUtil.openWebPage(
                "https://www.visaeurope.com/making-payments/verified-by-visa/",
                activity as Context?,
                SCREEN_NAME
            )
        }
        val amexLinkText = view.findViewById<TextView>(R.id.amex_link_text)
        amexLinkText.setOnClickListener {
            com.zalmelix.android.base.core.view.ViewUtil.openWebPage(
                "https://www.americanexpress.com/uk/content/safekey-information.html",
                activity as Context?,
                SCREEN_NAME
            )
        }

        // RxTextView emits the current text when subscribed, so validation sees the field's
        // starting value without any typing.
        mCardNumberObservable = RxTextView.textChanges(mCardNumber).toFlowable(BackpressureStrategy.LATEST)
        // itemSelections emits the spinner's current position as soon as it is subscribed, and the
        // spinner reports that selection again when it is first laid out. The skip drops both
        // emissions so the initial selection does not trigger expiry errors.
        mExpiryMonthSpinnerObservable =
            observeStartMonthSpinner(mExpiryMonthSpinner).skip(2).toFlowable(BackpressureStrategy.LATEST)
        mExpiryYearSpinnerObservable =
            observeStartYearSpinner(mExpiryYearSpinner).skip(2).toFlowable(BackpressureStrategy.LATEST)

        setupCardScanButton(view)
        setupSaveButton(view, R.id.save_button)
        styleHeaderText(view)
    }

    /**
     * The scan button starts the scanner directly when the camera permission is already granted.
     * Otherwise, if the fragment is attached, it asks for the permission with request code 201,
     * and onRequestPermissionsResult continues from there.
     */
    private fun setupCardScanButton(view: View) {
        (ViewUtil.findViewById(view, R.id.scan_button) as TextView).setOnClickListener(View.OnClickListener {
            if (getContext() == null) {
                return@OnClickListener
            }
            val context = requireContext()
            if (Permissions.isCameraPermissionGranted(context)) {
                startCardIOActivity()
            } else if (isAdded) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 201)
            }
        })
    }

    /**
     * Opens the card.io scanner with expiry required and scanned, and with its confirmation
     * screen, manual entry and logo turned off. The result comes back to onActivityResult under
     * SCAN_REQUEST_CODE.
     */
    private fun startCardIOActivity() {
        val intent = Intent(activity as Context?, CardIOActivity::class.java)
        intent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
        intent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true)
        intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true)
        intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
        intent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
        intent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true)
        startActivityForResult(intent, SCAN_REQUEST_CODE)
    }

    /**
     * Styles the first 13 characters of the header with a 1.43x size, a colour and a font. The
     * header text must already be a Spannable for the cast to work. The colour is skipped when no
     * context is available.
     */
    private fun styleHeaderText(view: View) {
        val headerText = ViewUtil.findViewById(view, R.id.header_text) as TextView
        val string = headerText.text as Spannable
        string.setSpan(RelativeSizeSpan(1.43f), 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val context = context
        if (context != null) {
            string.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.asda_dark_green)), 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        ViewUtils.applyAsdaFont(headerText,0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Starts loading billing addresses. In edit mode it fills the name, the masked number (with
     * letters allowed and the field disabled) and the expiry from the stored card. In add mode it
     * builds fresh expiry spinners that start at the current year.
     */
    private fun fillContent() {

        loadBillingAddresses()
         if(!mIsAdding) {
             mCardHolderName.setText(mCreditCard?.nameOnCard)
             mCardNumber.enableLetterSupport(true)
             mCardNumber.setText(mCreditCard?.card)
             mCardNumber.setEnabled(false)
             setExpiryDate(mCreditCard?.expiryDate)
         }
         else{
             val initialStartYear = -1
             val initialNumberOfYears = NUMBER_OF_YEARS
             initExpiryDateSpinners(initialStartYear, initialNumberOfYears)
         }
        // Keeps the brand icon in step with the number field as the user types.
        mCardNumberObservable.subscribe(object : DefaultSubscriber<CharSequence>() {
            public override fun onComplete() {
                Log.d(TAG, "Card Number Observable onComplete")
            }

            public override fun onError(t: Throwable) {
                Log.d(TAG, "Card Number Observable onError" + t.message)
            }

            override fun onNext(cardValidObject: CharSequence) {
                Log.d(TAG, "Card Number Observable OnNext")
                val cardType: CreditCardType
                // A masked number that starts with x or * cannot be read for a brand, so the
                // stored card type is used. Otherwise the brand is detected from the digits after
                // all whitespace is removed.
                if (cardValidObject.toString().startsWith("x") || cardValidObject.toString().startsWith("*")) {
                    val paymentHelper = PaymentHelper()
                    cardType = paymentHelper.getCardTypeFromString(mCreditCard?.creditCardType)
                } else {
                    val helper = PaymentHelper()
                    cardType = helper.getCardType(cardValidObject.toString().replace("\\s".toRegex(), ""))
                }
                mCardIcon.setImageResource(cardType.cardIcon)
                mCardIcon.contentDescription = cardType.cardtype ?: ""
            }
        })
    }

    /**
     * Rebuilds both spinner adapters; a beginYear of -1 means the current UK year. Saved positions
     * are restored only when they are not -1 and are smaller than the spinner's item count. For
     * example, a saved year position of 20 in a 15-year list is ignored.
     */
    private fun initExpiryDateSpinners(beginYear: Int, numberOfYears: Int) {
        val now = Utils.currentTimeInUK
        mExpiryYearSpinner.setAdapter(createYearSpinnerAdapter(if (beginYear > -1) beginYear else now.get(Calendar.YEAR), numberOfYears))
        mExpiryMonthSpinner.setAdapter(createMonthSpinnerAdapter(getActivity()))

        if (mCurrentExpiryMonth != -1) {
            if (mCurrentExpiryMonth < mExpiryMonthSpinner.getCount()) {
                mExpiryMonthSpinner.setSelection(mCurrentExpiryMonth)
            }

        }

        if (mCurrentExpiryYear != -1) {
            if (mCurrentExpiryYear < mExpiryYearSpinner.getCount()) {
                mExpiryYearSpinner.setSelection(mCurrentExpiryYear)
            }

        }
    }

    /**
     * Sizes and selects the expiry spinners from the stored expiry string. For a card that is not
     * flagged expired and expires two years from now, the list starts at the current year with 15
     * entries, and position 2 is selected. Saved positions, when present, take priority over the
     * stored date.
     */
    private fun setExpiryDate(expiryDate: String?) {
        val currentYear = Utils.currentTimeInUK.get(Calendar.YEAR)

        try {
            val creditCardExpirationDate = Utils.parseCreditCardDate(expiryDate)
            var beginYear = 0
            var numberOfYears = 0

            if (currentYear > creditCardExpirationDate!!.year) {
                beginYear = currentYear - creditCardExpirationDate.year - 1
                numberOfYears = currentYear + NUMBER_OF_YEARS - creditCardExpirationDate.year
            } else {
                beginYear = creditCardExpirationDate.year - currentYear
                numberOfYears = NUMBER_OF_YEARS
            }
            // Only a card flagged as expired starts the year list at its own expiry year. Every
            // other card starts at the current year.
            val expiredCardYear = if (mCreditCard?.expired == true) creditCardExpirationDate.year else -1
            initExpiryDateSpinners(expiredCardYear, numberOfYears)
            // populate expiry month spinner
            if (mCurrentExpiryMonth == -1) {
                mExpiryMonthSpinner.setSelection(creditCardExpirationDate.month - 1)
            }

            // The range check stops setSelection on a position the adapter does not have.
            if (mCurrentExpiryYear == -1 && beginYear < mExpiryYearSpinner.getCount()) {
                mExpiryYearSpinner.setSelection(beginYear)
            }


        } catch (e: ParseException) {
            // On a parse failure the spinners are left as they were, with no error shown to the
            // user.
            Log.e(TAG, "Error parsing card expiry date")
        }

    }

    /**
     * Fills consecutive years starting at beginYear. For example, beginYear Y with 15 years gives
     * Y through Y+14, so position n holds year Y+n. Returns null when the fragment has no
     * activity.
     */
    private fun createYearSpinnerAdapter(beginYear: Int, numberOfYears: Int): ArrayAdapter<Int>? {
        val years = arrayOfNulls<Int>(numberOfYears)
        var currentYear = beginYear
        for (i in years.indices) {
            years[i] = currentYear++
        }
        val context = getActivity()
        val adapter = if ((context == null)) null else ArrayAdapter<Int>(context, android.R.layout.simple_spinner_item, years)
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        return adapter
    }

    /**
     * The main save button uses the profile route; only the single-use button passes true.
     */
    override fun onSaveButtonClick() {
        saveCard(false)
    }

    /**
     * Do validations and attempt to save entered card
     *
     * @param isContinuePayment whether used in payment or not
     */
    private fun saveCard(isContinuePayment: Boolean) {
        // Does nothing while validation has flagged an error. A blank name shows an error. If
        // nothing changed, it closes the screen, except in add mode with an empty number, where it
        // shows an error instead. Otherwise it goes on to verifyAndCommitCard.
        if (!hasError) {
            if (mCardHolderName.getText()?.toString().isNullOrBlank()) {
                displayErrorMessage(mCardHolderName, mCardHolderNameText, R.string.enter_cardholder_name, true)
            } else if (!wereFieldsChanged() || hasError) {
                //If not adding, its allowed to skip this step
                if (mIsAdding && TextUtils.isEmpty(mCardNumber.rawNumberString)) {
                    displayErrorMessage(mCardNumber, mCardNumberText, R.string.error_no_card_number, true)
                } else
                    pop()
            } else {
                verifyAndCommitCard(isContinuePayment)
            }
        }
    }
    private var mPurchaseType: String? = null
    /**
     * In add mode the form counts as unchanged only when the number is empty, neither expiry
     * spinner has a selection, and the address spinner is at position 0. In edit mode it counts as
     * changed when the name, the expiry or the billing address text differs from the stored card.
     */
    override fun wereFieldsChanged(): Boolean {
        var hasChanged = false
        if (mIsAdding) {
            val initialCardNumber = mCardNumber.getText().toString().trim { it <= ' ' }

            if (TextUtils.isEmpty(initialCardNumber)
                && mExpiryMonthSpinner.getSelectedItemPosition() <= -1 && mExpiryYearSpinner.getSelectedItemPosition() <= -1
                && mAddressSpinner.selectedItemPosition == 0
            ) {
                hasChanged = false
            } else {
                hasChanged = true
            }
        } else {
            val modifiedCardHolderNameText = mCardHolderName.getText().toString().trim { it <= ' ' }
            val expiryYearSelected = mExpiryYearSpinner.getSelectedItem() != null

            // Each part of the check guards its own nulls. The expiry is compared only when a year
            // is selected, and the address only when both the selection and the stored billing
            // address exist.
            if (modifiedCardHolderNameText != mCreditCard!!.cardHolderName
                || expiryYearSelected && isDifferentDate(
                    mCreditCard!!.expirationDate,
                    getSelectedMonth(),
                    mExpiryYearSpinner.getSelectedItem() as Int
                )
                || mAddressSpinner.getSelectedItem() != null
                && mCreditCard!!.billingAddress != null
                && mAddressSpinner.getSelectedItem().toString() != mCreditCard!!.billingAddress!!.toString()
            ) {
                hasChanged = true
            } else {
                hasChanged = false
            }
        }
        return hasChanged
    }

    /**
     * Returns false only when the date parses and both its month and its year equal the compared
     * values. A null date, a parse failure or any mismatch counts as different.
     */
    private fun isDifferentDate(date: String?, comparingMonth: Int, comparingYear: Int): Boolean {

        try {
            val currentDate = Utils.parseCreditCardDate(date)
            if (currentDate != null) {
                val month = currentDate.month
                if (month != null && month == comparingMonth) {
                    //Check the year
                    val year = currentDate.year
                    if (year != null && year == comparingYear) {
                        return false
                    }
                }
            }

        } catch (e: ParseException) {
            Log.d(TAG, "parse error", e)
        }

        return true
    }

    /**
     * Does nothing without a profile id. Otherwise it follows the address state stream on the main
     * thread. Loading disables the spinner. An error or an empty list fills the spinner with just
     * the add-new entry. A loaded list fills it with the addresses.
     */
    private fun loadBillingAddresses() {
        var profileId = SingleProfile.getProfileResponse()?.profileId.orEmpty()

        if (profileId.isNotEmpty()) {
            addressViewModel = AddressViewModel(SingleProfileImpl.get())
            var addressUiState = addressViewModel?.getDisplayableAddressState(profileId)

            // The subscription is handed to safeAdd together with the fragment's other
            // subscriptions.
            safeAdd(addressUiState?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
                when (it) {
                    AddressLoading -> {
                        mAddressSpinner.setEnabled(false)
                    }
                    is AddressErrorState -> {
                        mAddressSpinner.setEnabled(true)
                        populateAddresses(arrayOf())
                    }
                    is AddressLoadedState -> {
                        mAddressSpinner.setEnabled(true)
                        var addressResponse = it.addressResponse
                        if (addressResponse.addresses?.isNotEmpty() == true) {
                            populateAddresses(addressResponse.addresses)
                        } else {
                            populateAddresses(arrayOf())
                        }
                    }
                    else -> {}
                }
            })
        }
    }

    /**
     * Builds the spinner items from the addresses followed by an add-new entry. With no addresses,
     * a blank Address is put at index 0, so the list becomes [blank, add-new] and the add-new
     * entry is never the default selection.
     */
    private fun populateAddresses(addresses: Array<Address>) {

        val addressAsListSpinner = ArrayList<Address>()

        val address = AddressBookResponse.Address()
        address.line1 = resources.getString(R.string.add_new_address)
        addressAsListSpinner.addAll(addresses)
        addressAsListSpinner.add(address)

        val addressListSize = addressAsListSpinner.size
        if (addressListSize == 1) {
            addressAsListSpinner.add(0, Address())
        }

        val adapter = if (getActivity() == null) null else ArrayAdapter<AddressBookResponse.Address>(
            getActivity()!!, android.R.layout.simple_spinner_item, addressAsListSpinner
        )
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mAddressSpinner.setAdapter(adapter)
        mAddressSpinner.setVisibility(View.VISIBLE)
        mAddressesLoadingView.setVisibility(View.GONE)
        mAddressText.show()


        // In edit mode it selects the address whose id matches the stored card's address. If none
        // matches, the selection is left unchanged. In add mode it selects position 0.
        if (!mIsAdding && mCreditCard?.address != null) {
            for (i in addresses.indices) {
                val create = addresses[i].addressId
                val createCreditCard = mCreditCard?.address?.addressId
                val idsAreEqual = Utils.equals(create, createCreditCard)
                if (idsAreEqual) {
                    mAddressSpinner.setSelection(i)
                    val context = getContext()
                    if (context != null) {
                        mAddressSpinner.setContentDescription(context.getString(R.string.billing_address) + ", " + addresses[i])
                    }
                    break
                }
            }
        } else {
            mAddressSpinner.setSelection(0)
            if (addresses.isNotEmpty()) {
                val context = getContext()
                if (context != null) {
                    mAddressSpinner.setContentDescription(context.getString(R.string.billing_address) + ", " + addresses[0])
                }
            }
        }

        mAddressSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

            override fun onNothingSelected(parentView: AdapterView<*>) {}

            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
                // Picking the last item opens the postcode check dialog, so that a new address can
                // be created. Position 0 is excluded from this, and no other position triggers
                // anything besides a content-description update.
                if (position != 0 && position == adapter!!.count - 1) {
                    val postCodeCheckDialogFragment = SPCheckPostCodeDialogFragment.newInstance()
                    postCodeCheckDialogFragment.setPostcodeCheckedListener(this@SPAddEditPaymentCardFragment,SCREEN_NAME)
                    showDialog(DIALOG_CHECK_POSTCODE)
                } else if (position != 0) {
                    val context = getContext()
                    if (context != null) {
                        mAddressSpinner.setContentDescription(context.getString(R.string.billing_address) + ", " + addresses[position - 1])
                    }

                }
            }
        })
    }

    /**
     * Removes any earlier fragment tagged dialog and records the change on the back stack before
     * showing the postcode dialog under that same tag. That way only one such dialog is present at
     * a time.
     */
    override fun showDialog(dialogId: Int) {
        val fragmentManager = if(getActivity() != null && getActivity()!!.supportFragmentManager != null) getASDAFragmentTransaction(getActivity()!!.supportFragmentManager) else null

        val previousDialog = getActivity()?.supportFragmentManager?.findFragmentByTag("dialog")
        if (previousDialog != null && fragmentManager != null) {
            fragmentManager.remove(previousDialog)
        }
        fragmentManager?.addToBackStack(null)
        if (dialogId == DIALOG_CHECK_POSTCODE) {
            val checkPostCodeDialogFragment = SPCheckPostCodeDialogFragment.newInstance()
            checkPostCodeDialogFragment.setPostcodeCheckedListener(this@SPAddEditPaymentCardFragment,SCREEN_NAME)
            if (fragmentManager != null) {
                checkPostCodeDialogFragment.show(fragmentManager, "dialog")
            }
        } else {
            super.showDialog(dialogId)
        }
    }

    /**
     * Clears the old error labels first, so that labels from a previous attempt do not stay on
     * screen after a successful save. Nothing is saved when the fragment has no context.
     */
    private fun verifyAndCommitCard(isContinuePayment: Boolean) {
        val labels = arrayOf(mCardHolderNameText, mExpiryDateText, mCardNumberText)
        clearErrorLabels(*labels)

        if (getContext() != null) {
            if(isContinuePayment){
                addCXOCard()
            }
            else{
                addCard(false, mIsAdding)
            }

        }
    }

    /**
     * Button select Validations
     */

    fun observeStartMonthSpinner(mExpiryMonthSpinner: Spinner): Observable<Int> {
        // RxBinding reports the selected position, or AdapterView.INVALID_POSITION (-1) when
        // nothing is selected. The -1 checks in validation depend on this.
        return RxAdapterView.itemSelections(mExpiryMonthSpinner)
    }

    fun observeStartYearSpinner(mExpiryYearSpinner: Spinner): Observable<Int> {
        return RxAdapterView.itemSelections(mExpiryYearSpinner)
    }

    /**
     * Checks the length against the detected brand name, ignoring spaces. Each named brand allows
     * either fixed lengths or a range. For example, the brand checked with 15 accepts only 15
     * digits, and the range branch accepts 13 to 19. An unrecognised brand name returns false.
     */
    fun isValidCardType(cardNumber: String?): Boolean {
        if (cardNumber == null) {
            return false
        }
        val trimmedNumber = cardNumber.replace(" ", "")
        val cardType = PaymentHelper().getCardType(trimmedNumber)
        val cardTypeName = cardType.cardtype
        if ("Visa".equals(cardTypeName!!, ignoreCase = true)) {
            return trimmedNumber.length == 13 || trimmedNumber.length == 16 || trimmedNumber.length == 19
        } else if ("MasterCard".equals(cardTypeName, ignoreCase = true)) {
            return trimmedNumber.length == 16
        } else if ("ASDA Money Credit".equals(cardTypeName, ignoreCase = true)) {
            return trimmedNumber.length == 16
        } else if ("Maestro".equals(cardTypeName, ignoreCase = true)) {
            return trimmedNumber.length >= 13 && trimmedNumber.length <= 19
        } else if ("Delta".equals(cardTypeName, ignoreCase = true)) {
            return trimmedNumber.length == 16
        } else if ("Visa Electron".equals(cardTypeName, ignoreCase = true)) {
            return trimmedNumber.length == 16
        } else if ("AMEX".equals(cardTypeName, ignoreCase = true)) {
            return if (trimmedNumber.length != 15) {
                false
            } else true
        }
        return false
    }

    /**
     * Runs the Luhn checksum on the number with spaces removed; fewer than 13 characters fails at
     * once.
     */
    fun isValidCardNumber(cardNumber: String?): Boolean {
        if (cardNumber == null) {
            return false
        }
        val trimmedNumber = cardNumber.replace(" ", "")
        if (trimmedNumber.length < 13) {
            return false
        }
        val digits = IntArray(trimmedNumber.length)
        try {
            for (i in digits.indices) {
                digits[i] = Character.digit(trimmedNumber[i], 10)
            }
        } catch (exception: NumberFormatException) {
            return false
        }

        // From the right, every second digit is doubled, and 9 is subtracted when the result
        // exceeds 9. For example, 4111111111111111 gives eight undoubled 1s (8), seven doubled 1s
        // (14) and a doubled 4 (8), for a total of 30. Because 30 is divisible by 10, the number
        // passes.
        var sum = 0
        for (i in digits.indices) {
            var digit = digits[digits.size - i - 1]
            if (i % 2 == 1) digit *= 2
            if (digit > 9) digit -= 9
            sum += digit
        }
        return sum % 10 == 0
    }


    /**
     * Validates the number and the expiry together each time any of the three flows emits. The
     * combine waits until all three flows have emitted, so nothing is checked until both spinners
     * have gone past their two skipped emissions.
     */
    private fun combineLatestEvents() {
        // Acts on the combined result. A valid form clears the three error labels and resets
        // hasError, and an invalid one sets hasError. It is registered through safeAdd.
        val subscription = object : DisposableSubscriber<Boolean>() {
            override fun onComplete() {
                Log.e(TAG, " Form onComplete");
            }

            public override fun onError(t:Throwable){
                Log.e(TAG, "Form has Errors" , t);
            }

            public override fun onNext(formValid: Boolean) {
                if (formValid) {
                    clearErrorLabels(mCardHolderNameText, mExpiryDateText, mCardNumberText);
                    hasError = false
                    Log.e(TAG, "Form is " + formValid);
                } else {
                    Log.e(TAG, "Form Valid " + formValid);
                    hasError = true
                }
            }


        }

        //Check Errors for card data.
        Flowable.combineLatest(
            mCardNumberObservable,
            mExpiryMonthSpinnerObservable,
            mExpiryYearSpinnerObservable,
            Function3<CharSequence, Int, Int, Boolean> { cardValidObject, mExpiryMonth, mExpiryYear ->
                mCurrentExpiryYear =mExpiryYear
                // The positions are stored here so that onSaveInstanceState saves them and
                // initExpiryDateSpinners can re-select them later. In edit mode the number is
                // masked, so it only has to be non-empty. In add mode it must also pass the Luhn
                // check and the brand length check.
                mCurrentExpiryMonth = mExpiryMonth
                var isCardValid: Boolean
                if (mIsAdding) {
                    isCardValid = !cardValidObject.isEmpty() &&
                            isValidCardNumber(cardValidObject.toString()) &&
                            isValidCardType(cardValidObject.toString())

                } else {
                    isCardValid = !cardValidObject.isEmpty()
                }


                if (!isCardValid) {
                    //Send a message to showcase that the card entered was invalid
                    this@SPAddEditPaymentCardFragment.displayErrorMessage(mCardNumber, mCardNumberText, R.string.error_invalid_card_number, true)
                    hasError = true
                }

                //Check the Month
                var isMonthValid = mExpiryMonth != -1

                // A month position of -1 means nothing is selected. Each failed check shows its
                // error and sets hasError without stopping the remaining checks.
                if (!isMonthValid) {
                    displayErrorMessage(mExpiryMonthSpinner, mExpiryDateText, R.string.error_expiry_date, true)
                    hasError = true
                }
                //Check the year
                if (mExpiryYear == 0) {
                    // Year position 0 is the first year listed, so the month position is also
                    // compared with Utils.getCurrentMonth() there.
                    isMonthValid = Utils.getCurrentMonth() <= mExpiryMonth
                    if (!isMonthValid) {
                        displayErrorMessage(mExpiryMonthSpinner, mExpiryDateText, R.string.error_expiry_date, true)
                        hasError = true
                    }
                }

                // A year position of -1 means no year is selected. The form counts as valid only
                // when the card, the month and the year checks all pass.
                var isYearValid = mExpiryYear != -1

                if (!isYearValid) {
                    displayErrorMessage(mExpiryYearSpinner, mExpiryDateText, R.string.error_expiry_date, true)
                    hasError = true
                }
                isCardValid && isMonthValid && isYearValid

            }).subscribe(subscription)

        safeAdd(subscription)
    }

    /**
     * Turns the form into a PaymentCards object through PaymentCardsViewModel.createCreditCard. It
     * returns null when there is an error or when the selected address item is not an Address, and
     * the callers then send nothing. The expiry string keeps only the last two characters of a
     * four-digit year; any other year is used as is.
     */
    private fun createBaseCreditCard(editCreditCard: PaymentCards?): PaymentCards? {
        val cardNumber = mCardNumber.rawNumberString
        val cardHolderName = mCardHolderName.editableText.toString().trim { it <= ' ' }

        var address: Address? = null
        if (mAddressSpinner.getSelectedItem() is Address) {
            address = mAddressSpinner.getSelectedItem() as Address
        }

        val paymentHelper = PaymentHelper()
        val cardType = paymentHelper.getCardType(cardNumber)

        if (!hasError) {
            val isMonthSelected = if (mExpiryMonthSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) true else false
            val isYearSelected = if (mExpiryYearSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION) true else false


            if (!isMonthSelected || !isYearSelected) {
                displayErrorMessage(mExpiryMonthSpinner, mExpiryDateText, R.string.error_expiry_date, true)
                hasError = true
            }
        }

        // When there is an error, the month and year become 0. The result is null anyway, because
        // creditCard is built only when hasError is false.
        val month = if (hasError) 0 else mExpiryMonthSpinner.getSelectedItemPosition() + 1
        val year = (if (hasError) 0 else mExpiryYearSpinner.getSelectedItem() ?: -1) as Int

        if (address == null) {
            return null
        }

        var creditCard: PaymentCards? = null
        if (!hasError) {
            // A four-digit year is cut to its last two characters before it is formatted into
            // credit_expiration_base.
            val expiryYear = if (year.toString().length == 4) year.toString().substring(2) else year.toString()
            val renewalExpiryDate = getString(R.string.credit_expiration_base, month.toString(), expiryYear)
            val cardCreateHolderData = CreateCardInitializationHolder()
            cardCreateHolderData.cardNumber = cardNumber
            cardCreateHolderData.cardHolderName = cardHolderName
            cardCreateHolderData.billingAddressId = address.addressId ?: ""
            cardCreateHolderData.expiryMonth = month
            cardCreateHolderData.expiryYear = year
            cardCreateHolderData.expiryDate = renewalExpiryDate
            cardCreateHolderData.cardBrand = cardType.name
            cardCreateHolderData.isMainCard = true
            cardCreateHolderData.editCard = editCreditCard

            creditCard = PaymentCardsViewModel.createCreditCard(cardCreateHolderData)
        } else
            creditCard = null

        return creditCard
    }

    /**
     * Adds a one-time card to the current checkout cart. It builds the card, checks the expiry,
     * encrypts the number, copies the encrypted fields onto the card, then posts the request with
     * the cart id. On success it notifies the checkout listener, logs the card type and reports
     * state change 1.
     */
    private fun addCXOCard() {
        val expiringCard = createBaseCreditCard(mCreditCard)
        val progressDialog = CustomProgressDialog.create(getContext())
        val now = Utils.currentTimeInUK

        if (expiringCard != null) {
            // The expiry is valid when the year is later than the current one, or when it is the
            // current year and the month is not earlier. For example, in the current year with
            // Calendar.MONTH 5 (month 6), expiry month 5 is rejected and expiry month 6 is
            // accepted.
            val isExpiryYearValid = expiringCard.expiryYear >= now.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based while the card's expiry month is one-based
            val isExpiryDateValid =
                if (isExpiryYearValid) expiringCard.expiryYear != now.get(Calendar.YEAR) || expiringCard.expiryMonth >= now.get(
                    Calendar.MONTH
                ) + 1 else false


            if (isExpiryDateValid) {

                //do encrypt with card details
                var encryptCreditCardService = getEncryptCreditCardService(getContext())


                // The whole chain is null-safe, so if the encryption service or a request
                // observable is null, nothing is sent.
                safeAdd(encryptCreditCardService
                    ?.flatMap { service -> service.rxEncryptCc(expiringCard.card) }
                    ?.doOnNext { response ->
                        expiringCard.card = response.encryptedCc
                        expiringCard.integrityCheck = response.integrityCheck
                        expiringCard.ppEncryptedCC = response.encryptedCc
                        expiringCard.ppIntegrityCheck = response.integrityCheck
                        expiringCard.keyId = response.keyId
                        expiringCard.phase = response.phase
                        expiringCard.isDefault = false
                        expiringCard.encryptedCvv = response.encryptedCvv
                        expiringCard.ppEncryptedCvv = response.encryptedCvv
                    }
                    ?.flatMap {
                        // The request is built from the card after the doOnNext step, so it
                        // carries the encrypted fields.
                        CheckoutRepository().addOneTimeUseCard(
                            CartManager.getInstance().cartId,
                            createCXOCardRequest(expiringCard)
                        )?.toObservable()
                    }
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(
                        {
                            try {
                                progressDialog.dismiss()
                            } catch (ignored: Exception) {

                            }
                           // Both values come from the first payment detail. The card type event
                           // is logged only when that first entry has a card type.
                           mCXOListener?.onCXOCardAdded(it,it?.data?.purchaseOrder?.paymentDetails?.get(0)?.cardDisplayName)
                            it?.data?.purchaseOrder?.paymentDetails?.get(0)?.cardType?.let {
                                paymentCardsViewModel?.addPaymentCardEvent(
                                    it,
                                    false.toString())
                            }
                            if (mOnSaveStateChange != null) {
                                mOnSaveStateChange!!.onChange(1)
                            }

                        },
                        {
                            try {
                                progressDialog.dismiss()
                            } catch (ignored: Exception) {
                            }

                            // A service failure shows its own response dialog and stops there. Any
                            // other error shows a plain alert with the error message, and any
                            // exception from showing that alert is only logged.
                            if (it is RxFailure) {
                                AsdaDialogHelper.displayErrorDialog(it.asdaResponse, it.integer, getContext(), SCREEN_NAME)
                                return@subscribe
                            }
                            try {
                                DialogFactory.createAlertDialog(null, it.message, getContext(), SCREEN_NAME).show()
                            } catch (tr: Throwable) {
                                Log.w(TAG, tr)
                            }
                        })
                )
                // observeOn posts the callbacks to the main thread, so the dismiss calls in them
                // run after this show.
                progressDialog.show()
            } else {
                displayErrorMessage(mExpiryMonthSpinner, mExpiryDateText, R.string.add_card_error_expired, true)
            }
        }
    }
    /**
     * Maps the card onto the checkout request. The expiry month is formatted to two digits, so 3
     * becomes 03 and 11 stays 11. A missing issue number becomes 0.
     */
    private fun createCXOCardRequest(
        creditCard: PaymentCards
    ): AddCreditCardRequest {
        val df = DecimalFormat("00")
        val month = df.format(creditCard.expiryMonth)
        val issueNumber = creditCard.issueNumber ?: "0"

        val payment = Payment(
            creditCard.startMonth.toString(),
            creditCard.startYear.toString(),
            issueNumber,
            creditCard.nameOnCard,
            creditCard.creditCardType,
            month,
            creditCard.expiryYear.toString(),
            creditCard.last4Digits,
            creditCard.ppEncryptedCC,
            creditCard.encryptedCvv,
            creditCard.integrityCheck,
            creditCard.keyId,
            creditCard.phase
        )

        // Reads the billing address from the current spinner selection; createBaseCreditCard has
        // already returned null unless that selection is an Address.
        val address: Address = mAddressSpinner.getSelectedItem() as Address

        val billingAdd = BillingAddress(
            address.line1,
            address.line2,
            address.postalCode,
            address.city,
            address.county,
            address.country
        )
        val cardData = CardData(billingAdd, payment)
        return AddCreditCardRequest(cardData)
    }

    /**
     * Saves the card to the profile. In this file it is called only with isPurchase false and
     * isAdd equal to mIsAdding. It needs a card, a valid expiry, a profile response and a profile
     * id; if any of the last three is missing, nothing happens and no message is shown.
     */
    private fun addCard(isPurchase: Boolean, isAdd: Boolean) {
        val activity = getActivity()
        val creditCard = createBaseCreditCard(if (mIsAdding) null else mCreditCard)
        if (creditCard != null) {
            val now = Utils.currentTimeInUK
            val isExpiryYearValid = creditCard.expiryYear >= now.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based while the card's expiry month is one-based
            val isExpiryDateValid =
                if (isExpiryYearValid) creditCard.expiryYear != now.get(Calendar.YEAR) || creditCard.expiryMonth >= now.get(Calendar.MONTH) + 1 else false

            if (isExpiryDateValid) {
                val profileResponse = SingleProfile.getProfileResponse()

                val profileId = SingleProfile.getProfileResponse()?.profileId

                if (profileResponse != null && profileId != null) {

                    val progressDialog = CustomProgressDialog.create(activity as Context?)
                    progressDialog.setCancelable(false)
                    progressDialog.setMessage(resources.getString(R.string.adding_card))
                    progressDialog.setIndeterminate(true)
                    val profileIdPaymentCard = SingleProfile.getProfileResponse()?.profileId

                    // Wraps the single card in a PaymentDetailsResponse, which is the body both
                    // profile endpoints accept.
                    val paymentDetailsResponse = PaymentDetailsResponse()
                    paymentDetailsResponse.profileId = profileIdPaymentCard
                    paymentDetailsResponse.cards = arrayOfNulls(1)
                    paymentDetailsResponse.cards!![0] = creditCard

                    // Editing skips the encryption step and sends the card as built by
                    // createBaseCreditCard to updateCreditCards. Success shows a toast, closes the
                    // screen, notifies mListener and reports change 1. Failure shows an error
                    // dialog.
                    if (!isAdd) {

                        //Replace Card

                        safeAdd(paymentCardsViewModel?.updateCreditCards(paymentDetailsResponse)
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe(
                                {
                                    try {
                                        progressDialog.dismiss()
                                    } catch (ignored: Exception) {
                                    }

                                    if (it.isSuccess()) {
                                        Toast.makeText(activity as Context?, R.string.card_added, Toast.LENGTH_SHORT).show()
                                        trackCardEvent(false)
                                        pop()

                                        if (mListener != null) {
                                            mListener!!.onCardAdded(
                                                it,
                                                isPurchase,
                                                mCardNumber.rawNumberString
                                            )
                                        }

                                        if (mOnSaveStateChange != null) {
                                            mOnSaveStateChange!!.onChange(1)
                                        }
                                    } else {

                                        if (activity != null) {

                                            DialogHelper.displayErrorDialog(R.string.failed_to_verify_card, activity, SCREEN_NAME)
                                        }
                                    }
                                },
                                {
                                    try {
                                        progressDialog.dismiss()
                                    } catch (ignored: Exception) {
                                    }

                                    if (it is RxFailure) {
                                        AsdaDialogHelper.displayErrorDialog(
                                            it.asdaResponse,
                                            it.integer,
                                            activity as Context?,
                                            SCREEN_NAME
                                        )
                                        return@subscribe
                                    }
                                    try {
                                        DialogFactory.createAlertDialog(null, it.message, getContext(), SCREEN_NAME)
                                            .show()
                                    } catch (tr: Throwable) {
                                        Log.w(TAG, tr)
                                    }
                                })
                        )

                    } else {

                        // In add mode the number is encrypted first. The encrypted fields replace
                        // the plain ones on the same object that paymentDetailsResponse holds, so
                        // the add request carries them.
                        var encryptCreditCardService = getEncryptCreditCardService(activity as Context?)

                        safeAdd(encryptCreditCardService
                                    ?.flatMap { service -> service.rxEncryptCc(creditCard.card) }
                                    ?.doOnNext { it ->
                                        creditCard.card = it.encryptedCc
                                        creditCard.integrityCheck = it.integrityCheck
                                        creditCard.ppEncryptedCC = it.encryptedCc
                                        creditCard.ppIntegrityCheck = it.integrityCheck
                                        creditCard.keyId = it.keyId
                                        creditCard.phase = it.phase
                                        // The new card is marked as the default unless the save is
                                        // a purchase.
                                        creditCard.isDefault = !isPurchase
                                        creditCard.encryptedCvv = it.encryptedCvv
                                        creditCard.ppEncryptedCvv = it.encryptedCvv

                                    }
                                    ?.flatMap {

                                        var responseObservable: Observable<out AsdaResponse?>? = null
                                        // A purchase goes through pangeaAddCreditCard, using a
                                        // separately built CreditCard with an empty CVV and the
                                        // encrypted values attached. Any other save goes through
                                        // addCreditCards.
                                        if (isPurchase) {
                                            val paymentHelper = PaymentHelper()
                                            val cardType = paymentHelper.getCardTypeFromString(
                                                creditCard.cardBrand
                                            )
                                            val card = CreditCard.create(
                                                cardType,
                                                creditCard.card,
                                                creditCard.nameOnCard,
                                                creditCard.billingAddressId,
                                                creditCard.expiryMonth,
                                                creditCard.expiryYear,
                                                "" // Cvv is empty here
                                            )

                                        var loginResponse = SingleProfile.loginResponse
                                        var authentication = SingleProfile.getAuthentication()

                                        card.keyId = it.keyId
                                        card.ppEncryptedCC = it.encryptedCc
                                        card.ppEncryptedCvv = it.encryptedCvv

                                        card.ppIntegrityCheck = it.integrityCheck
                                        card.phase = it.phase
                                        card.billingAddressId = creditCard.address?.addressId

                                            responseObservable = SingleProfile.asdaService.pangeaAddCreditCard(
                                                card,
                                                loginResponse,
                                                authentication.token,
                                                isPurchase,
                                                mPurchaseType ?: "",
                                                false
                                            )

                                        } else {
                                            responseObservable = paymentCardsViewModel?.addCreditCards(paymentDetailsResponse)
                                        }
                                        responseObservable

                                    }
                                    ?.observeOn(AndroidSchedulers.mainThread())
                                    ?.subscribe(
                                        { res: AsdaResponse? ->
                                    try {
                                        progressDialog.dismiss()
                                    } catch (ignored: Exception) {
                                    }

                                            // AddCardResponse reports success through statusCode
                                            // 0. Every other response uses isSuccess, and a null
                                            // response counts as failure.
                                            var isSuccessStatus = if (res is AddCardResponse) {
                                                "0" == res.statusCode
                                            } else res?.isSuccess().orFalse()

                                    if (isSuccessStatus) {
                                        Toast.makeText(
                                            activity as Context?,
                                            R.string.card_added,
                                            Toast.LENGTH_SHORT
                                        ).show()

                                        trackCardEvent(false)

                                            // Only the profile add response carries the new card
                                            // list. The checkout listener and the card event both
                                            // read its first card.
                                            if (res is PaymentDetailsResponse) {

                                                if (mCXOListener != null) {
                                                    val cardId = res.cards?.get(0)?.cardId
                                                    mCXOListener!!.onCXOCardAdded(null, cardId)
                                                }
                                                val cardType = res.cards?.get(0)?.cardBrand
                                                if (cardType != null) {
                                                    paymentCardsViewModel?.addPaymentCardEvent(
                                                        cardType,
                                                        (!isPurchase).toString()
                                                    )
                                                }
                                            }

                                            // The screen is closed before the listeners are
                                            // notified, so they run after this fragment has been
                                            // popped.
                                            pop()

                                            if (res != null && mListener != null) {
                                                mListener!!.onCardAdded(
                                                    res,
                                                    isPurchase,
                                                    mCardNumber.rawNumberString
                                                )
                                            }

                                            if (mOnSaveStateChange != null) {
                                                mOnSaveStateChange!!.onChange(1)
                                            }


                                        } else {
                                            BaseAsdaDialogHelper.displayErrorDialog(res, -1, activity!!, SCREEN_NAME)
                                        }

                                    },
                                    {
                                        try {
                                            progressDialog.dismiss()
                                        } catch (ignored: Exception) {
                                        }

                                        if (it is RxFailure) {
                                            AsdaDialogHelper.displayErrorDialog(
                                                it.asdaResponse,
                                                it.integer,
                                                activity as Context?,
                                                SCREEN_NAME
                                            )
                                            return@subscribe
                                        }
                                        try {
                                            DialogFactory.createAlertDialog(null, it.message, getContext(), SCREEN_NAME)
                                                .show()

                                        } catch (tr: Throwable) {
                                            Log.w(TAG, tr)
                                        }
                                    })
                        )

                        // The progress dialog is shown only on the add path. On the edit path it
                        // is created and later dismissed but never shown here.
                        progressDialog.show()
                    }
                }
            } else {
                displayErrorMessage(mExpiryMonthSpinner, mExpiryDateText, R.string.add_card_error_expired, true)
            }
        }

    }

    /**
     * Logs whether the card was edited and whether its data came from the scanner.
     */
    private fun trackCardEvent(editedCard: Boolean) {
        Tracker.get().trackEvent(AsdaEngineeringAnalyticsEvent("addEditPaymentCard").putBoolean("cardEdited", editedCard).putBoolean("cardScanned", mCardDataScanned))
    }

    /**
     * Sets the error on the label. When focus is requested, it also focuses the field and scrolls
     * the root view to leave an 80-pixel margin above the field.
     */
    private fun displayErrorMessage(toRequestFocus: View?, errorLabel: FloatLabel, errorMsgId: Int, requestFocus: Boolean) {
        errorLabel.setError(errorMsgId)
        if (requestFocus) {
            toRequestFocus?.requestFocus()
            if (toRequestFocus != null) {
                getView()?.scrollTo(toRequestFocus.left, toRequestFocus.top - 80)
            }
        }
    }

    private fun clearErrorLabels(vararg labels: FloatLabel?) {
        for (label in labels) {
            label?.clearError()
        }
    }

    /**
     * Only the first grant result is checked. A grant opens the scanner, and anything else shows a
     * camera-permission message when a context exists.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCardIOActivity()
        } else {
            val context = getContext()
            if (context != null) {
                AlertDialog.Builder(context).setMessage(R.string.no_permission_for_camera)
                    .setPositiveButton(R.string.ok_uppercase, null).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == SCAN_REQUEST_CODE && data != null) {
            val scanResult = data.getParcelableExtra<io.card.payment.CreditCard>(CardIOActivity.EXTRA_SCAN_RESULT)
            populateScannedCardFields(scanResult)
        }
    }

    /**
     * Applies a scan result. The number is written only in add mode, because the field is disabled
     * when editing. A valid expiry rebuilds the spinners from the current year and selects month
     * minus one and year minus the current year. For example, an expiry three years ahead selects
     * position 3.
     */
    private fun populateScannedCardFields(scanResult: io.card.payment.CreditCard?) {
        if (scanResult != null) {
            if (mIsAdding) {
                mCardNumber.setText(scanResult.cardNumber)
            }

            if (!TextUtils.isEmpty(scanResult.cardholderName)) {
                mCardHolderName.setText(scanResult.cardholderName)
            }

            if (scanResult.isExpiryValid) {
                val currentYear = Utils.currentTimeInUK.get(Calendar.YEAR)
                initExpiryDateSpinners(currentYear, NUMBER_OF_YEARS)
                mExpiryMonthSpinner.setSelection(scanResult.expiryMonth - 1)
                mExpiryYearSpinner.setSelection(scanResult.expiryYear - currentYear)
            } else if (scanResult.expiryMonth != 0 && scanResult.expiryYear != 0) {
                displayErrorMessage(mExpiryMonthSpinner, mExpiryDateText, R.string.add_card_error_expired, true)
            }
            mCardDataScanned = true
        }
    }

    /**
     * Month names come from R.array.months, with position i standing for month i+1. Returns null
     * when no context is given.
     */
    private fun createMonthSpinnerAdapter(context: Context?): ArrayAdapter<String>? {
        val months = resources.getStringArray(R.array.months)
        val adapter = if ((context == null)) null else ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,months)
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        return adapter
    }


        /**
         * Both hold spinner positions, written by the validation stream and restored by
         * initExpiryDateSpinners; -1 means nothing is stored.
         */
        private var mCurrentExpiryMonth: Int = 0
        private var mCurrentExpiryYear: Int = 0

    fun setupAddEditCard(view: View) {
        initView(view)
    }

    /**
     * The order matters: views must be bound before fillContent uses them, and the input flows
     * must exist before combineLatestEvents combines them.
     */
    fun initView(view: View) {
        setupView(view)
        fillContent()
        combineLatestEvents()
    }

    public override fun onStart() {
        super.onStart()

        val arguments = getArguments()

        // Missing arguments, or an add flag of false, log the edit page view; only an explicit add
        // flag logs the select page.
        if (arguments != null && arguments.getBoolean(KEY_IS_ADDING)) {
            val event = PageViewEvent("Payment Card Select", "My Account", "My Account")
            Tracker.get().trackPageView(event)
        } else {
            val event = PageViewEvent("Payment Card Edit", "My Account", "My Account")
            Tracker.get().trackPageView(event)
        }
    }

    override fun getActionBarTitle(): String {
        val arguments = getArguments()

        return if (arguments != null && arguments.getBoolean(KEY_IS_ADDING))
            getString(R.string.account_new_card)
        else
            getString(R.string.account_edit_card)
    }

    public override fun getInternalTag(): String {
        return TAG
    }

    /**
     * When a card with an address is being edited, a new default Address is seeded with the old
     * address text. The add-address screen then opens with the checked postcode and suggestions,
     * and this fragment listens for the resulting address-book change.
     */
    override fun onPostcodeCheckSuccess(
        addressSuggestions: Array<AddressSuggestion>?,
        postcode: String?
    ) {
        var address: Address? = null
        if (mCreditCard != null && mCreditCard?.address != null) {
            val oldAddress = mCreditCard?.address
            address = Address()
            address.address = oldAddress?.address
            address.isDefault = true
        }

        val addressFragment = BaseAddEditAddressFragment.getAddAddressFragment(
            postcode ?: "", true, address, addressSuggestions,
            null, null, null, false, true, AddressBookResponse.Type.ShipTo.toString(), false
        )
        addressFragment.setAddressBookChangedListener(this)

        push (addressFragment)
    }

    /**
     * Stores the new address book, refills the spinner and selects position 0. The content
     * description is updated only when that first item is a String. Any exception while doing so
     * is ignored.
     */
    override fun onAddressBookChanged(
        addressBookResponse: AddressBookResponse?,
        addedAddress: Address?
    ) {
        // Only update while the fragment is attached
        if (isAdded()) {
            UserAccountDetails.instance.setAddressBookResponse(addressBookResponse)
            addressBookResponse?.addressBook?.let { populateAddresses(it) }
            mAddressSpinner.setSelection(0)
            try {
                val adapter = mAddressSpinner.getAdapter()

                if (adapter != null) {
                    val item = adapter.getItem(0)
                    if (item != null && item is String) {
                        val context = getContext()
                        if (context != null) {
                            mAddressSpinner.setContentDescription(context.getString(R.string.billing_address) + ", " + item)
                        }
                    }
                }
            } catch (ignored: Exception) {
            }

        }
    }

    companion object {

        const val PURCHASE_TYPE_DP = "dppurchase"
        const val PURCHASE_TYPE_BASKET = "basket"

        const val TAG = "SPAddEditPaymentCard"

        /**
         * Bundle keys shared by newInstance, loadBundleData and onSaveInstanceState.
         */
        const val KEY_CREDIT_CARD = "parcelable"
        const val KEY_ENABLE_SINGLE_USE = "single_use"
        const val KEY_IS_ADDING = "adding"
        const val KEY_PURCHASE_TYPE = "purchase_type"

        const val CODE_NO_CHANGE = -1
        /**
         * Value sent to OnSaveStateChange after a successful save; the success paths pass the
         * literal 1.
         */
        const val CODE_STATE_CHANGED = 1
        const val PURCHASE_TYPE_DP_RENEW = "dprenew"

        const val KEY_EXPIRY_MONTH = "expiry_month"
        const val KEY_EXPIRY_YEAR = "expiry_year"
        const val EXPIRY_MONTH_TWO_DIGIT = "00"

        /**
         * Builds the fragment arguments. Both expiry positions are set to -1, so a new screen
         * re-selects no saved spinner positions.
         */
        fun newInstance(
            paymentCard: PaymentCards?,
            isAdding: Boolean,
            enableSingleUse: Boolean,
            purchaseType: String?
        ): SPAddEditPaymentCardFragment {
            val fragment = SPAddEditPaymentCardFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_CREDIT_CARD, paymentCard)
            bundle.putBoolean(KEY_IS_ADDING, isAdding)
            bundle.putBoolean(KEY_ENABLE_SINGLE_USE, enableSingleUse)
            bundle.putString(KEY_PURCHASE_TYPE, purchaseType)
            bundle.putInt(KEY_EXPIRY_MONTH, -1)
            bundle.putInt(KEY_EXPIRY_YEAR, -1)
            fragment.setArguments(bundle)
            return fragment
        }
    }

}

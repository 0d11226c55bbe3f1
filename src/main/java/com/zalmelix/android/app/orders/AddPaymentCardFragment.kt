/*
 * Collects a new payment card and billing address for an existing order and submits them as an
 * order modification, with 3-D Secure handling. Text-change streams from the card fields feed a
 * combineLatest pipeline that runs formValid, then a second stage that adds the address fields and
 * the source processor; both stages enable or disable the save button. Saving calls
 * addNewPaymentCardCxo, which adds the card or uses it once, may fetch a JWT, then sends the
 * modify-order request through the activity-scoped view model. When 3DS is needed,
 * threeDsDataSource stores its result in mPaRes and sets mPaResReceived, and onResume resubmits
 * with confirm3ds set.
 */
package com.zalmelix.android.app.orders

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zalmelix.android.R
import com.zalmelix.android.app.home.view.RegisterHelper
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.GroupFourDigitsEditText
import com.zalmelix.android.base.core.view.WrappedDrawable
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.payment.threeds.ThreeDsDataSource
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.restapi.service.constants.CreditCardTypeConstants
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.CXOModifyOrderRequest
import com.zalmelix.android.restapi.service.data.CreateJwtDataRequest
import com.zalmelix.android.restapi.service.data.CreateJwtPaymentDetails
import com.zalmelix.android.restapi.service.data.GenerateJwtRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtResponse
import com.zalmelix.android.restapi.service.data.ModifyOrderCXOData
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.OrderManager
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.account.datasource.UserAccountDetails
import com.zalmelix.android.singleprofile.features.account.view.BaseAddEditAddressFragment
import com.zalmelix.android.singleprofile.features.account.view.SPCheckPostCodeDialogFragment
import com.zalmelix.android.singleprofile.interfaces.AddressBookChangedListener
import com.zalmelix.android.singleprofile.interfaces.PostcodeCheckListener
import com.zalmelix.android.singleprofile.model.CreateCardInitializationHolder
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel
import com.zalmelix.android.singleprofile.viewmodel.PaymentCardsViewModel
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.Permissions
import com.zalmelix.android.utils.view.ViewUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView

import io.card.payment.CardIOActivity
import io.card.payment.CreditCard
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Function5
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.processors.PublishProcessor
import io.reactivex.subscribers.DefaultSubscriber

import java.text.ParseException
import java.util.Calendar
import java.util.Locale

/**
 * The fragment is its own PostcodeCheckListener, for the postcode dialog, and its own
 * AddressBookChangedListener, for the add-address fragment it pushes, so results from both come
 * back into the same field state.
 */
class AddPaymentCardFragment : FeaturedFragment(), PostcodeCheckListener, AddressBookChangedListener {

    /**
     * Bound in setupView. Its rawNumberString is what gets submitted and what the dialog messages
     * take their last four digits from, while its displayed text drives card-type detection and
     * the length checks in bindCreditCardIcon.
     */
    lateinit var cardNumber: GroupFourDigitsEditText
        private set

    lateinit var addressLine1: TextInputEditText
        private set
    lateinit var addressLine2: TextInputEditText
        private set

    lateinit var postcode: TextInputEditText
        private set
    lateinit var city: TextInputEditText
        private set

    /**
     * Read from the arguments in loadBundleData. It is sent with every modify-order and JWT
     * request and is used to look up click-and-collect eligibility when a result dialog closes.
     */
    var orderId: String? = null
        private set

    private lateinit var mCardHolderNameLabel: TextInputLayout

    private lateinit var mCardHolderName: TextInputEditText

    private lateinit var mCardNumberLabel: TextInputLayout

    /**
     * Nullable, so the layout may omit the scan button; the click listener is attached only when
     * it is present.
     */
    private var mScanButton: Button? = null

    private lateinit var mStartDateLabel: TextInputLayout

    internal lateinit var mStartDate: TextInputEditText

    private lateinit var mExpiryCvvContainer: View

    private lateinit var mMaestroCvvLabel: TextInputLayout

    private lateinit var mMaestroCvv: TextInputEditText

    private lateinit var mExpiryDateLabel: TextInputLayout

    internal lateinit var mExpiryDate: TextInputEditText

    private lateinit var mCardCvvLabel: TextInputLayout

    private lateinit var mCardCvv: TextInputEditText

    private lateinit var mSaveCardRadioGroup: RadioGroup

    private lateinit var mSaveCardYesRadioButton: AppCompatRadioButton

    private lateinit var mSaveCardNoRadioButton: AppCompatRadioButton

    private lateinit var mAddressSpinner: Spinner

    private lateinit var mAddressLine1Label: TextInputLayout

    private lateinit var mAddressLine2Label: TextInputLayout

    internal lateinit var mPostCodeContainer: ViewGroup

    internal lateinit var mPostcodeLabel: TextInputLayout

    private lateinit var mFindPostCode: Button

    private lateinit var mCityLabel: TextInputLayout

    internal lateinit var mChooseAddressText: TextView

    internal lateinit var mChooseAddressSpinner: Spinner

    internal lateinit var mNewAddressContainer: ViewGroup

    private lateinit var mSaveButton: Button

    private var mCancelButton: Button? = null

    /**
     * Assigned in onAttach, which runs before onCreateView, so every view-building step can rely
     * on it.
     */
    internal lateinit var mContext: Context

    private var mCardNumberObservable: Flowable<CharSequence>? = null

    private var mCardHolderNameObservable: Flowable<CharSequence>? = null

    private var mCardExpiryObservable: Flowable<CharSequence>? = null

    private var mCardCvvObservable: Flowable<CharSequence>? = null

    /**
     * Starts as a one-shot stream emitting DUMMY_DATE, so the card stage of combineLatest can fire
     * for non-Maestro cards. bindCreditCardIcon swaps in the real start-date text stream the first
     * time a Maestro number is seen.
     */
    private var mMaestroCardStartDateObservable: Flowable<CharSequence>? = null

    private var mMaestroCardCvvObservable: Flowable<CharSequence>? = null

    private var mAddress1Observable: Flowable<CharSequence>? = null

    private var mAddress2Observable: Flowable<CharSequence>? = null

    private var mPostcodeObservable: Flowable<CharSequence>? = null

    private var mCityObservable: Flowable<CharSequence>? = null

    private var mCardIcon: Drawable? = null

    private var mTitleText: String? = null

    /**
     * mAddress, mPostCode and mTownOrCity are filled from the chosen postcode suggestion in
     * fillAddressSuggestions and are passed into every ModifyOrderCXOData built on save.
     */
    private var mAddress: String? = null

    private var mAddress2: String? = null

    private var mPostCode: String? = null

    private var mTownOrCity: String? = null

    /**
     * Holds the 3DS result, either the JWT or the PaRes from threeDsLiveData, whichever was
     * assigned last. It is copied into ModifyOrderCXOData, so it reaches the confirming
     * resubmission, and callGenerateJWT checks it to tell a first pass from a later one.
     */
    private var mPaRes: String? = null

    /**
     * Taken from the checkout response that asked for 3DS, and sent back with the next
     * modify-order request.
     */
    private var mPurchaseOrderId: String? = null

    /**
     * Stays null unless the arguments carried ORDER_TOTAL, which only newInstanceCXO puts there;
     * it goes into the JWT request.
     */
    private var mOrderTotal: Double? = null

    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity and outlives this fragment's view.
     */
    private lateinit var mViewModel: AddEditPaymentCardViewModel

    /**
     * Set to true by each failed check and back to false when a stage of the combined validation
     * passes.
     */
    private var mHasError = false

    /**
     * Mirrors the save-card radio group: true only while Yes is checked. It becomes saveToProfile,
     * which picks between the add-card and the use-once request paths.
     */
    private var mYesOrNo = false

    /**
     * Set by the 3DS LiveData observer on success and consumed in onResume, which clears it before
     * resubmitting.
     */
    private var mPaResReceived = false

    /**
     * Guards the one-time rebinding of the Maestro start-date stream in bindCreditCardIcon;
     * setupView resets it for each new view.
     */
    private var mMaestroStreamsBound = false

    private val threeDsDataSource: ThreeDsDataSource

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. Both the delayed failure dialog and the delayed resubmission in
     * onResume go through it.
     */
    private val mHandler = Handler()

    // Nickname for CXO JWT
    private var mCreditCardNickName: String? = ""

    /**
     * Second-stage gate for the address check. combineLatest waits for each source to emit once,
     * and this processor only emits when position 0 of the choose-address spinner is selected, so
     * the address stage produces nothing until then. Being a PublishProcessor, it does not replay
     * earlier values to later subscribers.
     */
    var source: PublishProcessor<Boolean> = PublishProcessor.create()

    /**
     * Receives true each time bindCreditCardIcon detects a Maestro number.
     */
    var maestroSource: PublishProcessor<Boolean> = PublishProcessor.create()

    init {
        this.threeDsDataSource = ThreeDsDataSource()
    }

    /**
     * setupView must run first: combineLatestEvents dereferences the text streams with !! and
     * reads label visibility, all of which setupView creates.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.order_add_payment_card, container, false)
        setupView(view)
        combineLatestEvents(view)

        return view
    }

    /**
     * ORDER_TOTAL is read only when the key exists, because getDouble would otherwise give 0.0 and
     * turn an absent total into a zero one.
     */
    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        if (bundle != null) {
            orderId = bundle.getString(KEY_ORDER_ID)
            if (bundle.containsKey(ORDER_TOTAL))
                mOrderTotal = bundle.getDouble(ORDER_TOTAL)
        }
    }

    /**
     * The title defaults to the add-new-card string here, so a setTitleText call made before
     * attach would be overwritten.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        mContext = context
        mTitleText = context.getString(R.string.add_new_card)

        mViewModel = ViewModelProviders.of(requireActivity()).get(AddEditPaymentCardViewModel::class.java)

    }

    override fun hasActionBar(): Boolean {
        return true
    }

    /**
     * Returns the default title from onAttach or whatever setTitleText stored last.
     */
    override fun getActionBarTitle(): String? {
        return mTitleText
    }

    fun setTitleText(titleText: String?) {
        mTitleText = titleText
    }


    /**
     * Binds every view, builds the text-change streams, clears error labels, starts the
     * address-book load and wires the listeners. Each call replaces the earlier streams, so a
     * recreated view gets fresh ones.
     */
    private fun setupView(view: View) {

        mCardHolderNameLabel = ViewUtil.findViewById(view, R.id.card_holder_name_text)

        mCardHolderName = ViewUtil.findViewById(view, R.id.card_holder_name)

        mCardNumberLabel = ViewUtil.findViewById(view, R.id.card_number_text)

        cardNumber = ViewUtil.findViewById(view, R.id.card_number)

        cardNumber!!.setDontGroupAfterDigitsCount(16)

        mScanButton = ViewUtil.findViewById(view, R.id.scan_button)

        mStartDateLabel = ViewUtil.findViewById(view, R.id.start_date_text)

        mStartDate = ViewUtil.findViewById(view, R.id.start_date)

        mExpiryCvvContainer = ViewUtil.findViewById(view, R.id.expiry_cvv_container)

        mMaestroCvvLabel = ViewUtil.findViewById(view, R.id.card_cvv_maestro_text)

        mMaestroCvv = ViewUtil.findViewById(view, R.id.card_cvv_maestro)

        mExpiryDateLabel = ViewUtil.findViewById(view, R.id.expiry_date_text)

        mExpiryDate = ViewUtil.findViewById(view, R.id.expiry_date)

        mCardCvvLabel = ViewUtil.findViewById(view, R.id.card_cvv_text)

        mCardCvv = ViewUtil.findViewById(view, R.id.card_cvv)

        mSaveCardRadioGroup = ViewUtil.findViewById(view, R.id.save_card_radio_group)

        mSaveCardYesRadioButton = ViewUtil.findViewById(view, R.id.save_card_yes_button)

        mSaveCardNoRadioButton = ViewUtil.findViewById(view, R.id.save_card_no_button)

        mAddressSpinner = ViewUtil.findViewById(view, R.id.address_spinner)

        mAddressLine1Label = ViewUtil.findViewById(view, R.id.address_line1_text)

        addressLine1 = ViewUtil.findViewById(view, R.id.address_line1_value)

        mAddressLine2Label = ViewUtil.findViewById(view, R.id.address_line2_text)

        addressLine2 = ViewUtil.findViewById(view, R.id.address_line2_value)

        mPostCodeContainer = ViewUtil.findViewById(view, R.id.postcode_container)

        mPostcodeLabel = ViewUtil.findViewById(view, R.id.postcode_text)

        postcode = ViewUtil.findViewById(view, R.id.postcode_value)

        mFindPostCode = ViewUtil.findViewById<Button>(view, R.id.find_postcode)

        mCityLabel = ViewUtil.findViewById(view, R.id.city_text)

        city = ViewUtil.findViewById(view, R.id.city_value)

        mChooseAddressText = ViewUtil.findViewById(view, R.id.choose_address_text)

        mNewAddressContainer = ViewUtil.findViewById(view, R.id.new_address_container)

        mSaveButton = ViewUtil.findViewById(view, R.id.save_card)

        mCancelButton = ViewUtil.findViewById(view, R.id.cancel_card)

        mSaveButton.isEnabled = false

        mCancelButton?.setOnClickListener { view1 -> pop() }

        // With camera permission the scanner opens straight away; otherwise permission is
        // requested and onRequestPermissionsResult opens it if granted. The request is made only
        // while the fragment is added, because requestPermissions needs an attached host.
        mScanButton?.setOnClickListener {

            if (Permissions.isCameraPermissionGranted(mContext)) {
                startCardIOActivity()
            } else {
                if (isAdded) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), 201)
                }
            }
        }

        mChooseAddressSpinner = ViewUtil.findViewById(view, R.id.choose_address_spinner)

        // The blank card drawable is the icon before any digits are typed; bindCreditCardIcon
        // replaces it once a card type is detected from the number.
        mCardIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_blank)

        val icon = if (mCardIcon == null) null else WrappedDrawable(mCardIcon!!)

        icon?.setBounds(0, 0, mContext.resources.getDimensionPixelSize(R.dimen.credit_card_width), mContext.resources.getDimensionPixelSize(R.dimen.credit_card_height))

        val scanIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_scan)
        // setCompoundDrawables draws each drawable at its existing bounds, so the scan icon gets
        // its size here before it is attached.
        scanIcon?.setBounds(0, 0, mContext.resources.getDimensionPixelSize(R.dimen.camera_icon_width), mContext.resources.getDimensionPixelSize(R.dimen.camera_icon_height))

        cardNumber!!.setCompoundDrawables(mCardIcon, null, scanIcon, null)

        // compoundDrawablePadding is in pixels, so this gap does not scale with screen density.
        cardNumber!!.compoundDrawablePadding = 16

        // RxTextView emits the field's current text on subscribe, so skip(1) drops that first
        // value and only real edits count. The CVV streams skip three emissions, so the first
        // edits typed there do not reach the validation below.
        mCardNumberObservable = RxTextView.textChanges(cardNumber!!).skip(1).toFlowable(BackpressureStrategy.LATEST)

        // Without skip, this stream emits the current, usually empty, name when subscribed, which
        // gives combineLatest its first name value at once.
        mCardHolderNameObservable = RxTextView.textChanges(mCardHolderName).toFlowable(BackpressureStrategy.LATEST)

        mCardExpiryObservable = RxTextView.textChanges(mExpiryDate).skip(1).toFlowable(BackpressureStrategy.LATEST)

        mCardCvvObservable = RxTextView.textChanges(mCardCvv).skip(3).toFlowable(BackpressureStrategy.LATEST)

        // Placeholder start date until a Maestro card is entered
        mMaestroCardStartDateObservable = Flowable.fromCallable { DUMMY_DATE }
        // A new view starts with only the placeholder start-date stream, so the real one must be
        // bound again when a Maestro number appears.
        mMaestroStreamsBound = false

        mMaestroCardCvvObservable = RxTextView.textChanges(mMaestroCvv).skip(3).toFlowable(BackpressureStrategy.LATEST)

        mAddress1Observable = RxTextView.textChanges(addressLine1).skip(1).toFlowable(BackpressureStrategy.LATEST)

        mAddress2Observable = RxTextView.textChanges(addressLine2).skip(1).toFlowable(BackpressureStrategy.LATEST)

        mPostcodeObservable = RxTextView.textChanges(postcode).skip(1).toFlowable(BackpressureStrategy.LATEST)

        mCityObservable = RxTextView.textChanges(city).skip(1).toFlowable(BackpressureStrategy.LATEST)


        // Error labels are cleared based on the layout's visibility at inflation time: the address
        // labels only if the new-address block is shown, and the start-date and Maestro CVV labels
        // in place of the standard CVV label when the start date is visible.
        if (mNewAddressContainer.visibility == View.VISIBLE) {
            if (mStartDate.visibility == View.VISIBLE)
                clearErrorLabels(mCardHolderNameLabel, mCardNumberLabel, mStartDateLabel, mExpiryDateLabel, mMaestroCvvLabel, mAddressLine1Label, mAddressLine2Label, mPostcodeLabel, mCityLabel)
            else
                clearErrorLabels(mCardHolderNameLabel, mCardNumberLabel, mExpiryDateLabel, mCardCvvLabel, mAddressLine1Label, mAddressLine2Label, mPostcodeLabel, mCityLabel)
        } else {
            if (mStartDate.visibility == View.VISIBLE)
                clearErrorLabels(mCardHolderNameLabel, mCardNumberLabel, mStartDateLabel, mExpiryDateLabel, mMaestroCvvLabel)
            else
                clearErrorLabels(mCardHolderNameLabel, mCardNumberLabel, mExpiryDateLabel, mCardCvvLabel)
        }

        // The address book loads asynchronously; its result fills the saved-address spinner
        // through populateAddresses.
        loadBillingAddresses()

        mCardNumberObservable!!.subscribe(object : DefaultSubscriber<CharSequence>() {
            override fun onNext(charSequence: CharSequence?) {
                Log.d(TAG, "Card Number Observable OnNext")

                mCardNumberLabel.isHintEnabled = false

                // Whitespace is stripped before type detection, while bindCreditCardIcon still
                // gets the displayed text for its length checks.
                val strippedCardNumber = charSequence.toString().replace("\\s".toRegex(), "")

                bindCreditCardIcon(charSequence, strippedCardNumber, view)

            }

            override fun onError(t: Throwable) {
                Log.d(TAG, "Card Number Observable onError" + t.message)
            }

            override fun onComplete() {
                Log.d(TAG, "Card Number Observable onComplete")
            }
        })

        mCardExpiryObservable!!.subscribe(object : DefaultSubscriber<CharSequence>() {
            // Length of the previous value, so the handler can tell typing from deleting.
            private var lastLength = 0

            override fun onNext(charSequence: CharSequence?) {
                if (charSequence != null) {
                    val previousLength = lastLength
                    lastLength = charSequence.length
                    // This appends the separator after two typed characters, e.g. "08" becomes
                    // "08/" with the cursor at position 3. It is skipped when the text got shorter,
                    // so a backspace over "08/" does not re-add the slash at once.
                    if (charSequence.length == 2 && previousLength < 2 && charSequence.get(0) != '/' && charSequence.get(1) != '/') {
                        mExpiryDate.setText(charSequence.toString() + "/")
                        mExpiryDate.setSelection(charSequence.toString().length + 1)
                    }

                    // A lone separator is cleared, so the field never starts with "/".
                    if (charSequence.length == 1 && charSequence.get(0) == '/') {
                        mExpiryDate.setText("")
                        mExpiryDate.setSelection(0)
                    }

                    // Five characters is a complete MM/YY value, e.g. "08/27", so focus moves on
                    // to whichever CVV field is visible, the Maestro one or the standard one.
                    if (charSequence.length == 5) {
                        if (mMaestroCvvLabel.visibility == View.VISIBLE)
                            mMaestroCvv.requestFocus()
                        else
                            mCardCvv.requestFocus()
                    }
                }
            }

            override fun onError(t: Throwable) {
                Log.d(TAG, "Expiry date Observable onError" + t.message)
            }

            override fun onComplete() {
                Log.d(TAG, "Expiry date Observable onComplete")
            }
        })

        mPostcodeObservable!!.subscribe(object : DefaultSubscriber<CharSequence>() {
            override fun onNext(charSequence: CharSequence?) {
                // Any edit clears the postcode error, including one set by a failed lookup.
                clearErrorLabels(mPostcodeLabel)
                charSequence?.let { charSequence ->
                    if (charSequence.length in 6..8) {
                        mFindPostCode.isEnabled = true
                        mFindPostCode.setBackgroundColor(ContextCompat.getColor(mContext, R.color.asda_green))
                        mFindPostCode.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                        mFindPostCode.setOnClickListener { view1 ->
                            ViewUtil.hideKeyboard(mFindPostCode)
                            // The postcode dialog opens before the lookup starts; the result is
                            // delivered on the main thread to a PostcodeCheckObserver given this
                            // fragment and the root view.
                            showDialog(DIALOG_CHECK_POSTCODE)

                            AddressViewModel(SingleProfile.getService())
                                    .getSuggestAddressState(charSequence.toString())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe( PostcodeCheckObserver(this@AddPaymentCardFragment,view))

                        }
                    } else {
                        mFindPostCode.isEnabled = false
                    }
                }
            }

            override fun onError(t: Throwable) {
                Log.d(TAG, "Post Code Observable onError" + t.message)
            }

            override fun onComplete() {
                Log.d(TAG, "Post Code Observable onComplete")
            }
        })


        // Checked before the listener below is attached, so this initial state does not pass
        // through it; mYesOrNo already defaults to false to match No.
        mSaveCardNoRadioButton.isChecked = true

        mSaveCardRadioGroup.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.save_card_yes_button -> mYesOrNo = true

                R.id.save_card_no_button -> mYesOrNo = false

                else -> mYesOrNo = false
            }
        }

        // The first submission always goes out with confirm3ds false and type
        // MODIFY_ORDER_CXO_ID1; only onResume sends the ID2 confirmation.
        mSaveButton.setOnClickListener { addNewPaymentCardCxo(it, false, "MODIFY_ORDER_CXO_ID1") }

    }

    /**
     * Builds the card and order-change data from the form and sends it. For type ID1 it first adds
     * the card to the profile or uses it once, may fetch a JWT, and only then modifies the order;
     * for any other type it modifies the order straight away. Any exception thrown while building,
     * for example from parsing the expiry, dismisses the authorising dialog and shows a generic
     * error dialog.
     */
    @SuppressLint("CheckResult")
    private fun addNewPaymentCardCxo(view: View?, confirm3ds: Boolean, type: String) {

        showDialog(DIALOG_AUTHORISING)

        try {

            val creditCardExpMonth: Int
            val creditCardExpYear: Int

            // Parses "MM/YY" by position: "08/27" gives month 8 and year 2027. Shorter text gives
            // -1 for both, and non-digit characters make parseInt throw into the catch block
            // below.
            if (mExpiryDate.text.toString().length >= 5) {
                creditCardExpMonth = Integer.parseInt(mExpiryDate.text.toString().substring(0, 2))
                creditCardExpYear = Integer.parseInt("20" + mExpiryDate.text.toString().substring(3, 5))
            } else {
                creditCardExpMonth = -1
                creditCardExpYear = -1
            }

            val cardBrand = Utils.getCardType(cardNumber?.text.toString()).name

            val useOneTimeCard: Boolean
            val addressId: String?

            if ("new" == getAddressOperation()) {
                addressId = null
                useOneTimeCard = true
            } else if (mChooseAddressSpinner.visibility != View.VISIBLE) {
                addressId = addressIdFromSelectedAddress
                useOneTimeCard = false
            } else {
                addressId = null
                useOneTimeCard = true
            }

            val initializationHolder = CreateCardInitializationHolder()
            initializationHolder.cardNumber = cardNumber?.rawNumberString ?: ""
            initializationHolder.cardHolderName = mCardHolderName?.text.toString()
            initializationHolder.billingAddressId = addressId
            initializationHolder.expiryMonth = creditCardExpMonth
            initializationHolder.expiryYear = creditCardExpYear
            initializationHolder.expiryDate = mExpiryDate?.text.toString()
            initializationHolder.cardBrand = cardBrand
            initializationHolder.isMainCard = true
            initializationHolder.editCard = null

            val card = PaymentCardsViewModel.createCreditCard(initializationHolder)
            // The CVV is read from whichever field is visible, so a Maestro card uses its own CVV
            // input.
            val cvv = if (mMaestroCvvLabel.visibility == View.VISIBLE) mMaestroCvv.text.toString() else mCardCvv.text.toString()

            var saveToProfile = false

            if (mYesOrNo)
                saveToProfile = true

            // mPaRes and mPurchaseOrderId are copied in here, so the ID2 resubmission carries the
            // 3DS result and purchase order id stored by the earlier response.
            var modifyOrderCXOData = ModifyOrderCXOData(card, cvv, useOneTimeCard, saveToProfile, orderId, mPurchaseOrderId, mAddress, mAddress2, mPostCode, mTownOrCity, addressId, Authentication.getInstance().getCsrfToken(), mPaRes, mOrderTotal, mContext, mCreditCardNickName, "MODIFY_ORDER_ADD_CARD", type)

            if ("MODIFY_ORDER_CXO_ID1" == type) {
                if (modifyOrderCXOData.saveToProfile) {
                    // Adding to the profile comes first; its response is needed by callGenerateJWT
                    // to find the new card's id for the JWT request.
                    val singleModifyCard = mViewModel.addCardModifyOrderCXO(modifyOrderCXOData)?.singleOrError()

                    // If 3DS 2.x is not enabled for the brand, an RxFailure with code 22 routes
                    // straight to the error branch. That branch, like any failure of the add-card
                    // or JWT call, still sends the modify-order request, only without a JWT.
                    safeAdd(singleModifyCard?.flatMap { res -> if (Utils.isThreeDs2XEnabled(mContext, cardBrand)) callGenerateJWT(res, modifyOrderCXOData) else Single.error(RxFailure(22, null)) }
                            ?.subscribe({ response -> handleGenerateJwtSuccess(response, cardBrand, modifyOrderCXOData, view, confirm3ds) }) { e ->
                                callModifyOrderCXO(mViewModel.getModifyOrderRequest(modifyOrderCXOData), view, confirm3ds)
                            })
                } else {
                    // A card that is not saved skips the profile step; the view model's single
                    // result goes to handleGenerateJwtSuccess, and any error falls back to a
                    // direct modify-order call.
                    val single = mViewModel.useOnceCardModifyOrderCXO(modifyOrderCXOData, cardBrand)?.singleOrError()

                    safeAdd(single?.subscribe({ response -> handleGenerateJwtSuccess(response, cardBrand, modifyOrderCXOData, view, confirm3ds) }) { e -> callModifyOrderCXO(mViewModel.getModifyOrderRequest(modifyOrderCXOData), view, confirm3ds) })
                }
            } else {
                // This branch runs for the ID2 confirmation, sending the stored 3DS result with
                // the order change.
                callModifyOrderCXO(mViewModel.getModifyOrderRequest(modifyOrderCXOData), view, confirm3ds)
            }
        } catch (ex: Exception) {
            try {
                dismissDialog(DIALOG_AUTHORISING, true)
            } catch (ex1: Exception) {

            }

            BaseAsdaDialogHelper.displayErrorDialog(null, -1, activity, SCREEN_NAME)
        }

    }

    /**
     * Reduces the request stream to a single value, an error if it is empty or has more than one
     * item, and chains the modify-order call on it. The returned Disposable is not kept, which is
     * what the lint suppression covers.
     */
    @SuppressLint("CheckResult")
    private fun callModifyOrderCXO(flowableModifyOrderRequest: Observable<CXOModifyOrderRequest>, view: View?, confirm3ds: Boolean) {
        flowableModifyOrderRequest.singleOrError().flatMap { request -> mViewModel.modifyOrderCXO(orderId, confirm3ds, request) }.subscribe(getModifyOrderObserver(view))
    }

    /**
     * Handles the modify-order result. A response that needs 3DS starts the check and waits for
     * its outcome, a response that does not shows the success dialog, and an error shows the error
     * or failed dialog.
     */
    private fun getModifyOrderObserver(view: View?): ResourceSingleObserver<CheckoutResponse> {
        return object : ResourceSingleObserver<CheckoutResponse>() {
            override fun onSuccess(checkoutResponse: CheckoutResponse) {

                if (mViewModel.paymentHelper.is3DSRequired(checkoutResponse)) {

                    dismissDialog(DIALOG_AUTHORISING, true)

                    // 3DS only starts when the response carries a purchase order with payment
                    // details and verification data; otherwise only the LiveData observer below is
                    // registered.
                    if (checkoutResponse.data?.purchaseOrder != null && checkoutResponse.data?.purchaseOrder?.paymentDetails != null && checkoutResponse.data?.purchaseOrder?.threeDsVerification != null) {

                        val cartManager = CartManager.getInstance()
                        // The tracking event needs an order id and profile id in the shared
                        // CartManager, and is sent only when the verification version is one the
                        // SDK handles.
                        if (cartManager.orderId != null && cartManager.authentication!!.getSingleProfileId() != null) {
                            if (threeDsDataSource.isThreeDsSDKVersion(checkoutResponse.data!!.purchaseOrder!!.threeDsVerification!!.version))
                                ThreeDsUtils.trackThreeDSEventCXO(checkoutResponse.data!!.purchaseOrder!!.threeDsVerification!!.version, TAG, cartManager.orderId!!, cartManager.authentication!!.getSingleProfileId()!!, cartManager.cartId, checkoutResponse.data?.purchaseOrder?.threeDsVerification?.enrolled, checkoutResponse.data?.purchaseOrder?.threeDsVerification?.paResStatus)
                        }

                        mPurchaseOrderId = checkoutResponse.data?.purchaseOrder?.purchaseOrderId
                        // The card brand comes from the first payment detail and decides whether
                        // the 3DS 2.x flow is used.
                        val cardBrand = checkoutResponse.data!!.purchaseOrder!!.paymentDetails!![0].cardType

                        threeDsDataSource.doThreeDsSecureCXOCheckout(mContext, checkoutResponse.data?.purchaseOrder?.threeDsVerification, cardBrand!!, Utils.isThreeDs2XEnabled(mContext, cardBrand))
                    }

                    // Any earlier observer is removed first, so only one reacts to later
                    // threeDsLiveData values.
                    threeDsDataSource.threeDsLiveData.removeObservers(viewLifecycleOwner)
                    // Bound to viewLifecycleOwner, so results arrive only while the view exists
                    // and stop when it is destroyed.
                    threeDsDataSource.threeDsLiveData.observe(viewLifecycleOwner, Observer { threeDsResponse ->
                        if (AsdaServiceSettingsConstants.debug)
                            Log.i(TAG, "Modify Order CXO()" + threeDsResponse.status)

                        if (threeDsResponse.status == mContext.getString(R.string.threeDsSuccess)) {

                            // If both a JWT and a PaRes arrive, the PaRes is assigned last and is
                            // the one that gets sent.
                            if (threeDsResponse.jwt != null && !TextUtils.isEmpty(threeDsResponse.jwt)) {
                                mPaRes = threeDsResponse.jwt
                            }

                            if (threeDsResponse.paRes != null && !TextUtils.isEmpty(threeDsResponse.paRes)) {
                                showDialog(DIALOG_AUTHORISING)

                                if (AsdaServiceSettingsConstants.debug)
                                    Log.i(TAG, "Add payment card PaRes received")

                                mPaRes = threeDsResponse.paRes
                            }

                            // Nothing is submitted here; the flag makes the next onResume resubmit
                            // with confirm3ds true.
                            mPaResReceived = true


                        } else if (threeDsResponse.status == mContext.getString(R.string.threeDsFailed)) {
                            if (AsdaServiceSettingsConstants.debug && threeDsResponse.errorNumber != null && threeDsResponse.errorDescription != null)
                                Log.i(TAG, "ErrorNumber: " + threeDsResponse.errorNumber + " errorDescription: " + threeDsResponse.errorDescription)

                            // The failed dialog is posted after DELAY_SECONDS milliseconds with
                            // the keyboard hidden.
                            mHandler.postDelayed({
                                if (view != null) ViewUtil.hideKeyboard(view)
                                showDialog(DIALOG_AUTHORISING_FAILED)
                            }, DELAY_SECONDS.toLong())

                            // An error response with a first error message is shown at once
                            // through the error dialog helper with code 1000; otherwise the failed
                            // dialog is shown.
                            if (threeDsResponse.errorResponse != null && threeDsResponse.errorResponse?.firstErrorMessage != null)
                                AsdaDialogHelper.displayErrorDialog(threeDsResponse.errorResponse, 1000, mContext, SCREEN_NAME)
                            else
                                showDialog(DIALOG_AUTHORISING_FAILED)
                        }
                    })

                } else {

                    // Without 3DS the change is complete. Dialog calls are wrapped because they
                    // can throw if the fragment has lost its host by the time the result arrives.
                    try {
                        dismissDialog(DIALOG_AUTHORISING, true)
                        showDialog(DIALOG_AUTHORISING_SUCCESS)
                    } catch (ex: Exception) {

                    }

                }
            }

            override fun onError(throwable: Throwable) {
                // Disposes this observer first, so it handles no further events.
                dispose()

                try {
                    dismissDialog(DIALOG_AUTHORISING, true)
                } catch (ex: Exception) {
                }

                if (throwable is RxFailure) {
                    val rxFailure = throwable
                    // Code -2 shows nothing; any other code, or no code, shows the server response
                    // through the error dialog helper.
                    if (rxFailure.integer == null || rxFailure.integer != -2)
                        AsdaDialogHelper.displayErrorDialog(rxFailure.asdaResponse, rxFailure.integer, activity, SCREEN_NAME)
                } else {
                    // A CompositeException is unwrapped two cause levels deep; if an RxFailure is
                    // found there, the method returns after the same -2 check and never shows the
                    // generic failed dialog.
                    if (throwable is CompositeException && throwable.cause?.cause is RxFailure) {
                        val rxFailure = throwable.cause?.cause as RxFailure?
                        if (rxFailure != null && (rxFailure.integer == null || rxFailure.integer != -2))
                            AsdaDialogHelper.displayErrorDialog(rxFailure.asdaResponse, rxFailure.integer, activity, SCREEN_NAME)
                        return
                    }

                    try {
                        showDialog(DIALOG_AUTHORISING_FAILED)
                    } catch (ex: Exception) {

                    }
                }
            }
        }
    }

    /**
     * The card id becomes the nickname only on a first pass, when modifyOrderCXOData has no PaRes
     * yet; otherwise it stays at its initial value. The chosen value is written both to the field
     * and to the data object, so later modify-order requests built from that data carry it.
     */
    @SuppressLint("CheckResult")
    private fun callGenerateJWT(creditCardResponse: PaymentDetailsResponse?, modifyOrderCXOData: ModifyOrderCXOData): Single<GenerateJwtResponse>? {
        var cardNickName: String? = ""

        if (TextUtils.isEmpty(modifyOrderCXOData.paRes)) {
            if (creditCardResponse != null && creditCardResponse.cards != null) {
                // getCardIndex picks which card in the add-card response matches the card just
                // submitted; that card's cardId is taken.
                cardNickName = creditCardResponse.cards?.get(mViewModel.paymentHelper.getCardIndex(modifyOrderCXOData.paymentCard, creditCardResponse))?.cardId
            }
        }

        mCreditCardNickName = cardNickName
        modifyOrderCXOData.creditCardNickName = cardNickName

        val paymentDetails = CreateJwtPaymentDetails()
        paymentDetails.creditCardNickName = cardNickName
        // The JWT request carries only the order id, the order total from the arguments, and the
        // nickname.
        val request = GenerateJwtRequest(CreateJwtDataRequest(modifyOrderCXOData.orderId, modifyOrderCXOData.orderTotal, paymentDetails))

        return mViewModel.generateJwtCXO(request)
    }

    /**
     * Moves on to the modify-order call once 3DS setup has run. Old observers are removed first so
     * that one JWT response leads to one modify-order call per LiveData value.
     */
    private fun handleGenerateJwtSuccess(generateJwtResponse: GenerateJwtResponse?, cardBrand: String, modifyOrderCXOData: ModifyOrderCXOData, view: View?, confirm3ds: Boolean) {
        threeDsDataSource.initCardinalLiveData.removeObservers(viewLifecycleOwner)
        if (Utils.isThreeDs2XEnabled(mContext, cardBrand) && generateJwtResponse != null && generateJwtResponse.data.jwt != null && !TextUtils.isEmpty(generateJwtResponse.data.jwt)) {

            mViewModel.sendJwtEvent(generateJwtResponse.data.jwt, "jwtReceived")

            // With a usable JWT the 3DS SDK is initialised, in development mode on dev builds, and
            // initCardinalLiveData reports when that is done.
            threeDsDataSource.initializeCardinal(generateJwtResponse.data.jwt!!, Utils.isDevBuild(), TAG)

            // The modify-order call runs on each emission whatever isSuccess says, so a failed SDK
            // setup still places the order change.
            threeDsDataSource.initCardinalLiveData.observe(viewLifecycleOwner, Observer { isSuccess -> callModifyOrderCXO(mViewModel.getModifyOrderRequest(modifyOrderCXOData), view, confirm3ds) })
        } else {
            mViewModel.sendJwtEvent(null, "jwtError")
            // With no JWT only the jwtError event is sent. The modify-order call then runs only
            // when initCardinalLiveData already holds a value, which LiveData hands to a new
            // observer, or emits one later.
            threeDsDataSource.initCardinalLiveData.observe(viewLifecycleOwner, Observer { isSuccess -> callModifyOrderCXO(mViewModel.getModifyOrderRequest(modifyOrderCXOData), view, confirm3ds) })
        }
    }

    /**
     * Builds the dialog for each id passed to the base showDialog; ids not listed here go to the
     * base class. The postcode id is intercepted earlier by the showDialog override below.
     */
    override fun onCreateDialog(type: Int): Dialog? {
        val builder: AlertDialog.Builder
        when (type) {

            DIALOG_CHECK_POSTCODE -> {
                val dialog = CustomProgressDialog.create(mContext)
                dialog.setCancelable(false)
                dialog.setMessage(getMessage(POST_CODE_LOOKUP_MESSAGE))
                dialog.isIndeterminate = true
                return dialog
            }

            DIALOG_AUTHORISING -> {
                builder = AlertDialog.Builder(mContext)
                builder.setTitle(R.string.authorising_card)
                builder.setMessage(getMessage(AUTHORISING_MESSAGE))
                builder.setCancelable(false)
                return builder.create()
            }

            DIALOG_AUTHORISING_SUCCESS -> {
                builder = AlertDialog.Builder(mContext)
                builder.setCancelable(false)
                builder.setTitle(R.string.authorising_success)
                builder.setMessage(getMessage(AUTHORISATION_SUCCESS_MESSAGE))
                // Done closes the dialog and pops two back-stack entries when more than one
                // exists, leaving the add-card screen behind.
                builder.setPositiveButton(R.string.done) { _, _ ->
                    dismissDialog(DIALOG_AUTHORISING_SUCCESS)
                    val eligibleForCNC = OrderManager.get().isEligibleForCNC(orderId)
                    val orderDetailFragment = OrderDetailsPresenter.newInstance(orderId, eligibleForCNC)
                    orderDetailFragment.setOnOrderCancelledListener { isCancelled -> if (isCancelled) orderDetailFragment.pop() }
                    if (getCurrentFragmentManager() != null && getCurrentFragmentManager()?.backStackEntryCount!! > 1) {
                        getCurrentFragmentManager()?.popBackStack()
                        getCurrentFragmentManager()?.popBackStack()
                    }
                }
                return builder.create()
            }

            DIALOG_AUTHORISING_FAILED -> {
                builder = AlertDialog.Builder(mContext)
                val title = TextView(mContext)
                title.setText(R.string.authorising_failed)
                title.textSize = 20f
                // Padding is in pixels, like the other hard-coded sizes on this screen.
                title.setPadding(55, 42, 0, 0)
                title.gravity = Gravity.LEFT
                title.setTextColor(ContextCompat.getColor(mContext, R.color.sa_savings_red))
                builder.setCustomTitle(title)
                builder.setCancelable(false)
                builder.setMessage(getMessage(AUTHORISATION_FAILED_MESSAGE))
                // Edit details only dismisses, so the user stays on the form with the values
                // already typed.
                builder.setPositiveButton(R.string.edit_details) { _, _ -> dismissDialog(DIALOG_AUTHORISING_FAILED) }
                // Close leaves the screen the same way as Done in the success dialog.
                builder.setNegativeButton(R.string.action_close) { _, _ ->
                    dismissDialog(DIALOG_AUTHORISING_FAILED)
                    val eligibleForCNC = OrderManager.get().isEligibleForCNC(orderId)
                    val orderDetailFragment = OrderDetailsPresenter.newInstance(orderId, eligibleForCNC)
                    orderDetailFragment.setOnOrderCancelledListener { isCancelled -> if (isCancelled) orderDetailFragment.pop() }
                    if (getCurrentFragmentManager() != null && getCurrentFragmentManager()?.backStackEntryCount!! > 1) {
                        getCurrentFragmentManager()?.popBackStack()
                        getCurrentFragmentManager()?.popBackStack()
                    }
                }
                return builder.create()
            }

            else -> return super.onCreateDialog(type)
        }
    }

    /**
     * Clears CVVs and expiry before leaving for the add-address screen, so card security data is
     * not kept in fields while another fragment is on top. The pushed fragment reports back
     * through onAddressBookChanged.
     */
    override fun onPostcodeCheckSuccess(addressSuggestions: Array<PostcodeCheckResponse.AddressSuggestion>?, postcode: String?) {

        mCardCvv.setText("")
        mMaestroCvv.setText("")
        mExpiryDate.setText("")

        val fragment = BaseAddEditAddressFragment.getAddAddressFragment(postcode.toString(), true, null, addressSuggestions, null, null, null, false, true, AddressBookResponse.Type.ShipTo.toString(), false)
        fragment.setAddressBookChangedListener(this)
        push(fragment as BaseFragment)
    }

    /**
     * Returns the dialog message text for the given message type.
     */
    protected fun getMessage(type: Int): String {

        // The authorising, success and failed messages each include the card's last four digits,
        // e.g. a raw number ending 1111 gives "1111". This expects rawNumberString to hold at
        // least four characters; unknown types fall back to the generic error text.
        if (type == POST_CODE_LOOKUP_MESSAGE) {
            return getString(R.string.looking_up_postcode)
        } else if (type == AUTHORISING_MESSAGE) {
            val lastFour = cardNumber!!.rawNumberString!!.substring(cardNumber!!.rawNumberString!!.length - 4)
            return getString(R.string.please_wait_while_card, lastFour)
        } else if (type == AUTHORISATION_SUCCESS_MESSAGE) {
            val lastFour = cardNumber!!.rawNumberString!!.substring(cardNumber!!.rawNumberString!!.length - 4)
            return getString(R.string.success_authorize_text, lastFour)
        } else if (type == AUTHORISATION_FAILED_MESSAGE) {
            val lastFour = cardNumber!!.rawNumberString!!.substring(cardNumber!!.rawNumberString!!.length - 4)
            return getString(R.string.authorise_failed_text, lastFour)
        }

        return getString(R.string.oops_error)
    }

    /**
     * Returns the addressId of the item selected in the saved-address spinner. The cast relies on
     * populateAddresses filling that spinner only with AddressBookResponse.Address items.
     */
    private val addressIdFromSelectedAddress: String?
        get() {
            val address = mAddressSpinner.selectedItem as AddressBookResponse.Address

            return if (address.address != null && address.address!!.contentEquals("ADD NEW ADDRESS")) {
                (mAddressSpinner.selectedItem as AddressBookResponse.Address).addressId
            } else {
                address.addressId
            }
        }

    /**
     * Applies a postcode lookup result. A non-delivery postcode shows the chooser and the server's
     * delivery message as the postcode error. A null or not-validated response with no addresses,
     * or an empty list, shows only the new-address fields with a lookup error. Anything else shows
     * the chooser filled with the returned addresses.
     */
    fun validateCheckPostCode(response: PostcodeCheckResponse?, view: View?) {
        if (RegisterHelper.dontDeliver(response)) {
            showNewAddressView(view, false)
            setPostCodeError(response?.postcodeDeliveryMessage)
        } else {
            if (response == null || !response.checkPostcodeValidation) {
                if (response?.addresses == null) {
                    showNewAddressView(view, true)
                    setPostCodeError(getString(R.string.error_postcode_lookup))
                    return
                }
                // Reached only when addresses is non-null, so the !! on the count cannot fail
                // here.
                val suggestionCount = response?.addresses?.size
                if (suggestionCount!! <= 0) {
                    showNewAddressView(view, true)
                    setPostCodeError(getString(R.string.error_postcode_lookup))
                    return
                }
            }
            showNewAddressView(view, false)
            setChooseAddressSpinner(response?.addresses)
        }
    }

    /**
     * Load billing addresses
     */
    private fun loadBillingAddresses() {
        val userAccountDetails = UserAccountDetails.instance
        // A null success result leaves the spinner unchanged; a failure shows the error code and
        // response through the error dialog helper.
        userAccountDetails.loadAddressBook(object : UserAccountDetails.AddressBookLoadListener {
            override fun onAddressBookLoadSuccess(result: AddressBookResponse?) {

                if (result != null) {
                    populateAddresses(result.addressBook)
                }
            }

            override fun onAddressBookLoadFailure(errorCode: Int?, addressBookResponse: AddressBookResponse?) {
                AsdaDialogHelper.displayErrorDialog(addressBookResponse, errorCode, mContext, SCREEN_NAME)
            }
        })
    }

    /**
     * Fills the saved-address spinner with the saved addresses plus one trailing add-new entry: 2
     * saved addresses give 3 items, and index 2 is add-new. A null list gives a spinner holding
     * only that entry.
     */
    private fun populateAddresses(addresses: Array<AddressBookResponse.Address>?) {
        val actualAddresses = addresses ?: arrayOf()

        // Create a new address list that accommodates one extra entry
        // to be used for launching the add new dress dialog fragment.
        val updatedAddresses = arrayOfNulls<AddressBookResponse.Address>(actualAddresses.size + 1)

        // Entry at the last position is represent "Add New Address"
        val addNewAddress = AddressBookResponse.Address()
        addNewAddress.address = this.resources.getString(R.string.add_new_address)
        addNewAddress.city = null
        addNewAddress.postalCode = null

        System.arraycopy(actualAddresses, 0, updatedAddresses, 0, actualAddresses.size)
        updatedAddresses[actualAddresses.size] = addNewAddress

        val adapter = ArrayAdapter(mContext, R.layout.address_simple_spinner_item, updatedAddresses)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mAddressSpinner.adapter = adapter
        mAddressSpinner.visibility = View.VISIBLE
        // Selecting index 0 picks the first saved address, or the add-new entry when there are
        // none.
        mAddressSpinner.setSelection(0)
        mAddressSpinner.onItemSelectedListener = AddressSpinnerListener(adapter, this)

    }

    /**
     * Builds the validation pipeline from the current text streams. The CVV stream is chosen by
     * the Maestro label's visibility at call time, so bindCreditCardIcon and showNewAddressView
     * call this again after that visibility or the start-date stream changes.
     */
    private fun combineLatestEvents(view: View?) {

        val getSubscriber = CombineLatestObserver()

        val cvvObservable = if (mMaestroCvvLabel.visibility == View.VISIBLE)
            mMaestroCardCvvObservable
        else
            mCardCvvObservable


        // combineLatest emits only after all five streams have emitted once: the name at once, the
        // placeholder start date at once, the number and expiry after their first edit, and the
        // CVV after its skipped changes.
        Flowable.combineLatest(mCardHolderNameObservable!!, mCardNumberObservable!!, mMaestroCardStartDateObservable!!, mCardExpiryObservable!!, cvvObservable!!,

                Function5<CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, Boolean> { cardHolderName: CharSequence, cardNumber: CharSequence, startDate: CharSequence, expiryDate: CharSequence, cvv: CharSequence ->
                    return@Function5 formValid(cardHolderName, cardNumber, startDate, expiryDate, cvv)
                }).doOnNext { z ->
            if (z) {
                // A valid card clears its error labels and enables save even before any address
                // check; the second stage below can then disable it again.
                clearErrorLabels(mCardHolderNameLabel, mCardNumberLabel, mStartDateLabel, mExpiryDateLabel, mCardCvvLabel, mMaestroCvvLabel)
                mHasError = false
                Log.d(TAG, "Form is $z")
                mSaveButton.isEnabled = true
                mSaveButton.setTextColor(ContextCompat.getColor(mContext, R.color.asda_blue))
                if (view != null)
                    ViewUtil.hideKeyboard(view)
            } else {
                Log.d(TAG, "Form Valid $z")
                mHasError = true
                mSaveButton.isEnabled = false
                mSaveButton.setTextColor(ContextCompat.getColor(mContext, R.color.grey_53))
            }
        }.flatMap { z ->
            Flowable.combineLatest(source, Flowable.just(z), mAddress1Observable!!, mAddress2Observable!!, mCityObservable!!, Function5<Boolean, Boolean, CharSequence, CharSequence, CharSequence, Boolean> { populateAddress, aBoolean, address1, address2, town ->
                var valid = true

                val address1Valid = !TextUtils.isEmpty(address1)

                if (!address1Valid) {
                    displayErrorMessage(addressLine1, mAddressLine1Label, R.string.error_invalid_address, true)
                    mHasError = true
                }

                val address2Valid = !TextUtils.isEmpty(address2)

                if (!address2Valid) {
                    displayErrorMessage(addressLine2, mAddressLine2Label, R.string.error_invalid_address, true)
                    mHasError = true
                }

                val townValid = !TextUtils.isEmpty(town)

                if (!townValid) {
                    displayErrorMessage(city, mCityLabel, R.string.register_ERROR_NO_TOWN_OR_CITY, true)
                    mHasError = true
                }

                // When source is true the card fields are re-checked from their current text, so
                // the address stage cannot pass on a card result that went stale after later
                // edits. When source is false the stage is always invalid.
                if (populateAddress) {
                    // Card validity is re-checked from the fields' current text, using whichever
                    // CVV field is visible.
                    if (!formValid(mCardHolderName.text.toString(), cardNumber!!.rawNumberString!!, mStartDate.text.toString(), mExpiryDate.text.toString(), if (mMaestroCvvLabel.visibility == View.VISIBLE) mMaestroCvv.text.toString() else mCardCvv.text.toString()))
                        valid = false

                    if (!address1Valid)
                        valid = false
                    if (!address2Valid)
                        valid = false
                    if (!townValid)
                        valid = false
                } else
                    valid = false

                valid
            })

        }.doOnNext { z ->
            if (z) {
                // A valid address stage clears the address and postcode labels and enables save;
                // an invalid one disables it even if the card stage had just enabled it.
                clearErrorLabels(mAddressLine1Label, mAddressLine2Label, mPostcodeLabel, mCityLabel)
                mHasError = false
                Log.d(TAG, "Form is $z")
                mSaveButton.isEnabled = true
                mSaveButton.setTextColor(ContextCompat.getColor(mContext, R.color.asda_blue))
                if (view != null)
                    ViewUtil.hideKeyboard(view)
            } else {
                Log.d(TAG, "Form Valid $z")
                mHasError = true
                mSaveButton.isEnabled = false
                mSaveButton.setTextColor(ContextCompat.getColor(mContext, R.color.grey_53))
            }
        }.subscribe(getSubscriber)

        // The subscriber is registered through safeAdd along with the fragment's other
        // subscriptions.
        safeAdd(getSubscriber)

    }

    /**
     * Runs every check and shows an error for each failure, so several labels can light up at
     * once. Only the holder name, number validity, start date, expiry and CSC results decide the
     * returned value; the empty-field checks only show messages.
     */
    private fun formValid(cardHolderName: CharSequence, cardNumber: CharSequence, maestroStartDate: CharSequence, expiryDate: CharSequence, cvv: CharSequence): Boolean {

        var cardHolderOK = true

        // Whitespace-only names fail, e.g. "   " trims to empty.
        if (TextUtils.isEmpty(cardHolderName) || cardHolderName.toString().trim { it <= ' ' }.isEmpty()) {
            cardHolderOK = false
            displayErrorMessage(mCardHolderName, mCardHolderNameLabel, R.string.error_no_cardholder_name, true)
            mHasError = true
        }

        if (TextUtils.isEmpty(cardNumber)) {
            displayErrorMessage(this.cardNumber, mCardNumberLabel, R.string.error_no_card_number, true)
            mHasError = true
        }

        val isGoodNumber = Utils.isValidCardNumber(cardNumber.toString())
        if (!isGoodNumber) {
            displayErrorMessage(this.cardNumber, mCardNumberLabel, R.string.error_invalid_card_number, true)
            mHasError = true
        }

        if (TextUtils.isEmpty(maestroStartDate)) {
            displayErrorMessage(mStartDate, mStartDateLabel, R.string.error_no_start_date, true)
            mHasError = true
        }

        // The placeholder value passes without parsing, so non-Maestro cards are never rejected on
        // start date.
        val isGoodStartDate = maestroStartDate == DUMMY_DATE || isValidStartDate(maestroStartDate.toString())
        if (!isGoodStartDate) {
            displayErrorMessage(mStartDate, mStartDateLabel, R.string.error_invalid_start_date, true)
            mHasError = true
        }

        if (TextUtils.isEmpty(expiryDate)) {
            displayErrorMessage(mExpiryDate, mExpiryDateLabel, R.string.error_no_expire_date, true)
            mHasError = true
        }

        val isGoodExpiryDate = isValidDate(expiryDate.toString())
        if (!isGoodExpiryDate) {
            displayErrorMessage(mExpiryDate, mExpiryDateLabel, R.string.error_invalid_expiration_date, true)
            mHasError = true
        }

        // CSC is validated against the type detected from the number, and the error goes on
        // whichever CVV field is visible.
        val isGoodCsc = Utils.validateCsc(cvv.toString(), Utils.getCardType(cardNumber.toString()).cardtype)

        if (mMaestroCvvLabel.visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(cvv)) {
                displayErrorMessage(mMaestroCvv, mMaestroCvvLabel, R.string.error_no_cvv, true)
                mHasError = true
            }
            if (!isGoodCsc) {
                displayErrorMessage(mMaestroCvv, mMaestroCvvLabel, R.string.enter_valid_csc, true)
                mHasError = true
            }
        } else {
            if (TextUtils.isEmpty(cvv)) {
                displayErrorMessage(mCardCvv, mCardCvvLabel, R.string.error_no_cvv, true)
                mHasError = true
            }
            if (!isGoodCsc) {
                displayErrorMessage(mCardCvv, mCardCvvLabel, R.string.enter_valid_csc, true)
                mHasError = true
            }
        }

        return cardHolderOK && isGoodNumber && isGoodStartDate && isGoodExpiryDate && isGoodCsc

    }

    /**
     * Accepts an expiry that parses with a month from 1 to 12 and is not before the current month.
     * With current month 6 of year Y: month 5 of Y fails, month 6 of Y passes, any month of Y+1
     * passes, and any month of Y-1 fails. Two characters or fewer, or a parse error, gives false.
     */
    protected fun isValidDate(expiryDate: String?): Boolean {
        if (expiryDate != null && expiryDate.length > 2) {
            val month: Int
            val year: Int?
            val currentYear = Utils.currentTimeInUK.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, hence the +1 to match card months 1 to 12.
            val currentMonth = Utils.currentTimeInUK.get(Calendar.MONTH) + 1
            try {
                val expiry = Utils.parseNewCreditCardDate(expiryDate)
                month = expiry.month!!
                year = expiry.year
                if (month < 1 || month > 12)
                    return false
                return if (!(year == currentYear && month < currentMonth)) currentYear <= expiry.year!! else false
            } catch (e: ParseException) {
                Log.e(TAG, "Error parsing card expiry date $expiryDate")
            }

        }

        return false
    }

    /**
     * Only the year is compared: any start year up to and including the current one passes, and
     * the month is not checked. Short or unparsable text gives false.
     */
    protected fun isValidStartDate(startDate: String?): Boolean {
        if (startDate != null && startDate.length > 2) {

            val currentYear = Utils.currentTimeInUK.get(Calendar.YEAR)
            try {
                val startDateObject = Utils.parseNewCreditCardDate(startDate)
                return currentYear >= startDateObject.year!!
            } catch (e: ParseException) {
                Log.e(TAG, "Error parsing card start date $startDate")
            }

        }

        return false
    }

    /**
     * Sets the error text and, when asked, scrolls the fragment's root view to the target's left
     * and top, which are relative to its parent; no focus is requested.
     */
    private fun displayErrorMessage(toRequestFocus: View?, errorLabel: TextInputLayout?, errorMsgId: Int, requestFocus: Boolean) {
        errorLabel?.error = getString(errorMsgId)
        if (requestFocus) {
            if (view != null && toRequestFocus != null)
                view!!.scrollTo(toRequestFocus!!.left, toRequestFocus.top)
        }
    }

    fun clearErrorLabels(vararg errorLabels: TextInputLayout) {

        for (inputLayout in errorLabels) {
            inputLayout.error = null
        }
    }

    /**
     * Takes the message text itself and puts it on the postcode label; a null argument clears the
     * label but still marks the form as having an error.
     */
    fun setPostCodeError(errorMsgId: String?) {
        mPostcodeLabel.error = errorMsgId
        mHasError = true
    }

    /**
     * Fills the suggestion chooser and selects position 1, the first suggestion. Position p above
     * 0 maps to suggestion p-1, so position 0 is the adapter's leading entry, which opens the
     * new-address fields.
     */
    fun setChooseAddressSpinner(addressSuggestions: Array<PostcodeCheckResponse.AddressSuggestion>?) {

        val adapter = RegisterHelper.createAddressSpinnerAdapter(mContext, addressSuggestions)

        mChooseAddressSpinner.adapter = adapter

        mChooseAddressSpinner.setSelection(1)

        mChooseAddressSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(arg0: AdapterView<*>?, view: View?, position: Int, id: Long) {

                mNewAddressContainer.visibility = if (position == 0) View.VISIBLE else View.GONE

                // Choosing position 0 disables save and pushes true into source, which unlocks the
                // address stage of the validation pipeline.
                if (position == 0) {
                    mSaveButton.isEnabled = false
                    mSaveButton.setTextColor(ContextCompat.getColor(mContext, R.color.grey_53))
                    source.onNext(mNewAddressContainer.visibility == View.VISIBLE)
                } else if (position - 1 >= 0 && position - 1 < addressSuggestions!!.size) {
                    fillAddressSuggestions(addressSuggestions[position - 1])
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }

    }

    /**
     * The postcode comes from the field, not from the suggestion, so it is whatever was typed for
     * the lookup.
     */
    private fun fillAddressSuggestions(addressSuggestion: PostcodeCheckResponse.AddressSuggestion) {
        mAddress = addressSuggestion.address
        mTownOrCity = addressSuggestion.town
        mPostCode = postcode.text.toString()
    }

    /**
     * The request code is not checked; this fragment only requests the camera, and a granted first
     * result opens the scanner.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCardIOActivity()
        } else {
            AlertDialog.Builder(mContext).setMessage(R.string.no_permission_for_camera)
                    .setPositiveButton(R.string.ok_uppercase, null).show()
        }
    }

    /**
     * Receives the card scan result and fills the card fields from it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for SCAN_REQUEST_CODE that carry the card.io scan extra are used.
        if (requestCode == SCAN_REQUEST_CODE && data != null) {
            val scanResult = data.getParcelableExtra<CreditCard>(CardIOActivity.EXTRA_SCAN_RESULT)
            if (scanResult != null && scanResult is CreditCard) {
                populateScannedCardFields(scanResult)
            }
        }
    }

    private fun populateScannedCardFields(scanResult: CreditCard?) {

        if (scanResult != null) {
            // Setting the number goes through the card-number stream, so the type icon and CVV
            // fields update as if the digits had been typed.
            cardNumber!!.setText(scanResult.cardNumber)

            if (!TextUtils.isEmpty(scanResult.cardholderName)) {
                mCardHolderName.setText(scanResult.cardholderName)
            }

            if (scanResult.isExpiryValid) {
                // Month 3 and a year ending 31 give "03/31". This five-character text also makes
                // the expiry subscriber move focus to the CVV field.
                val expiry = String.format(Locale.UK, "%02d/%02d", scanResult.expiryMonth, scanResult.expiryYear % 100)
                mExpiryDate.setText(expiry)

            } else if (scanResult.expiryMonth != 0 && scanResult.expiryYear != 0) {
                // An invalid expiry with both parts read is shown as expired; if either part is 0,
                // nothing is shown and the field stays untouched.
                displayErrorMessage(mExpiryDate, mExpiryDateLabel, R.string.add_card_error_expired, true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 100 ms after resuming, a received 3DS result triggers the confirming submission.
        // mPaResReceived is cleared before submitting, so later resumes do not submit again.
        mHandler.postDelayed({
            if (mPaResReceived) {
                mPaResReceived = false
                if (view != null) ViewUtil.hideKeyboard(view!!)
                // Type ID2 skips card creation and JWT and goes straight to callModifyOrderCXO
                // with confirm3ds true, carrying the stored mPaRes.
                addNewPaymentCardCxo(view, true, "MODIFY_ORDER_CXO_ID2")
            }
        }, DELAY_SECONDS.toLong())
    }

    private fun startCardIOActivity() {
        // The scan must include the expiry, skips card.io's confirmation and manual-entry screens,
        // hides its logo and keeps the app theme; the result returns through onActivityResult.
        val intent = Intent(mContext, CardIOActivity::class.java)
        intent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
        intent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true)
        intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true)
        intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
        intent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
        intent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true)
        startActivityForResult(intent, SCAN_REQUEST_CODE)

    }

    /**
     * The new-address block is shown in both cases; hasNoAddress only hides the chooser and its
     * label. The pipeline is rebuilt afterwards because the visible fields changed.
     */
    fun showNewAddressView(view: View?, hasNoAddress: Boolean) {

        if (hasNoAddress) {
            mChooseAddressText.visibility = View.GONE
            mChooseAddressSpinner.visibility = View.GONE
            mNewAddressContainer.visibility = View.VISIBLE
        } else {
            mChooseAddressText.visibility = View.VISIBLE
            mChooseAddressSpinner.visibility = View.VISIBLE
            mNewAddressContainer.visibility = View.VISIBLE
        }

        combineLatestEvents(view)
    }

    override fun showDialog(type: Int) {
        // Any fragment already tagged "dialog" is removed in the same transaction, so only one
        // such dialog is shown at a time. requireActivity throws if the fragment is detached, so
        // this must run while attached.
        val ft = activity?.supportFragmentManager?.let { BaseFragment.getASDAFragmentTransaction(it) }
        val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null && ft != null)
            ft.remove(prev)
        ft?.addToBackStack(null)

        // The postcode type uses the dialog fragment, with this fragment as listener so
        // onPostcodeCheckSuccess receives the result; other types go to the base showDialog, which
        // builds them through onCreateDialog.
        if (type == DIALOG_CHECK_POSTCODE) {
            val dialog = SPCheckPostCodeDialogFragment.newInstance()
            dialog.setPostcodeCheckedListener(this, SCREEN_NAME)
            ft?.let {
                dialog.show(it, "dialog")
            }
        } else
            super.showDialog(type)
    }

    /**
     * Returns "new" only when the new-address block is visible and the chooser sits at position 0;
     * any other state, including a selected suggestion, counts as "existing".
     */
    private fun getAddressOperation(): String {
        if (mNewAddressContainer.visibility == View.VISIBLE) {
            if (mChooseAddressSpinner.selectedItemPosition == 0) {
                return "new"
            }
        }

        return "existing"
    }

    override fun onAddressBookChanged(addressBookResponse: AddressBookResponse?, addedAddress: AddressBookResponse.Address?) {
        // Ignored once detached, so a late callback does not touch dead views. The shared
        // UserAccountDetails gets the new book, and the spinner is rebuilt and reset to the first
        // entry.
        if (isAdded) {
            UserAccountDetails.instance.setAddressBookResponse(addressBookResponse)

            if (addressBookResponse != null)
                populateAddresses(addressBookResponse.addressBook)

            mAddressSpinner.setSelection(0)
        }
    }

    /**
     * Updates the type icon, switches between the Maestro and standard date and CVV fields, and,
     * once the number reaches full length for its type, moves focus on and sets the CVV length
     * limit.
     */
    private fun bindCreditCardIcon(charSequence: CharSequence?, cardNumber: String, view: View) {

        val card = Utils.getCardType(cardNumber)

        mCardIcon = ContextCompat.getDrawable(mContext, card.cardIcon)

        if (mCardIcon != null) {
            val icon = WrappedDrawable(mCardIcon!!)
            icon.setBounds(0, 0, mContext.resources.getDimensionPixelSize(R.dimen.credit_card_width), mContext.resources.getDimensionPixelSize(R.dimen.credit_card_height))
        }

        val scanIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_scan)
        scanIcon?.setBounds(0, 0, mContext.resources.getDimensionPixelSize(R.dimen.camera_icon_width), mContext.resources.getDimensionPixelSize(R.dimen.camera_icon_height))

        this.cardNumber.setCompoundDrawables(mCardIcon, null, scanIcon, null)

        this.cardNumber.compoundDrawablePadding = 16

        if (card == CreditCardTypeConstants.maestro) {
            mStartDateLabel.visibility = View.VISIBLE

            mMaestroCvvLabel.visibility = View.VISIBLE
            mCardCvvLabel.visibility = View.GONE

            maestroSource.onNext(mMaestroCvvLabel.visibility == View.VISIBLE)

            // On the first Maestro detection for this view, the real start-date stream is assigned
            // before combineLatestEvents runs, so the rebuilt pipeline uses it and the Maestro CVV
            // stream; a DateInputSubscriber also watches that field.
            if (!mMaestroStreamsBound) {
                mMaestroStreamsBound = true

                mMaestroCardStartDateObservable = RxTextView.textChanges(mStartDate).skip(1).toFlowable(BackpressureStrategy.LATEST)

                combineLatestEvents(view)

                mMaestroCardStartDateObservable?.subscribe(DateInputSubscriber(this))
            }

        } else {

            mStartDateLabel.visibility = View.GONE

            mMaestroCvvLabel.visibility = View.GONE

            mCardCvvLabel.visibility = View.VISIBLE

        }

        charSequence?.let { charSequence ->

            card.cardtype?.let {
                when (it) {

                    "Maestro" -> {
                        // Lengths count the displayed text, including any separators the field
                        // inserts; shorter input returns early and leaves focus and CVV limits
                        // unchanged.
                        if (charSequence.length != 19) {
                            return
                        }
                        mStartDate.requestFocus()
                        mMaestroCvv.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
                    }

                    "AMEX" -> {
                        if (charSequence.length != 18) {
                            return
                        }
                        mExpiryDate.requestFocus()
                        // This card type gets a 4-digit CVV limit; the other listed types get 3.
                        mCardCvv.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
                    }

                    "Visa", "MasterCard", "ASDA Money Credit" -> {
                        if (charSequence.length != 19) {
                            return
                        }
                        mExpiryDate.requestFocus()
                        mCardCvv.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
                    }
                }
            }
        }
    }

    companion object {
        val TAG: String = "AddPaymentCardFragment"
        internal const val SCREEN_NAME = "Payment : Add Card"
        private const val KEY_ORDER_ID = "order_id"
        /**
         * Fixed placeholder that formValid accepts without parsing; it stands in for the start
         * date until a Maestro number is entered.
         */
        private const val DUMMY_DATE = "11/2017"
        /**
         * Dialog ids for showDialog and onCreateDialog. The message-type ids below share these
         * numbers but are a separate set, read only by getMessage.
         */
        internal const val DIALOG_CHECK_POSTCODE = 1
        val DIALOG_AUTHORISING = 2
        val DIALOG_AUTHORISING_SUCCESS = 3
        val DIALOG_AUTHORISING_FAILED = 4
        /**
         * Request code for the card.io scan, matched in onActivityResult.
         */
        protected val SCAN_REQUEST_CODE = 1001
        /**
         * Used as milliseconds by postDelayed, so both delays are 100 ms.
         */
        private const val DELAY_SECONDS = 100
        private const val ORDER_TOTAL = "order_total"
        val POST_CODE_LOOKUP_MESSAGE = 1
        val AUTHORISING_MESSAGE = 2
        val AUTHORISATION_SUCCESS_MESSAGE = 3
        val AUTHORISATION_FAILED_MESSAGE = 4

        /**
         * Without an order total the JWT request gets a null total.
         */
        fun newInstance(orderId: String?): AddPaymentCardFragment {
            val fragment = AddPaymentCardFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ORDER_ID, orderId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The total is put in the arguments only when non-null, which lets loadBundleData tell an
         * absent total from a real one.
         */
        fun newInstanceCXO(orderId: String?, orderTotal: Double?): AddPaymentCardFragment {
            val fragment = AddPaymentCardFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ORDER_ID, orderId)
            if (orderTotal != null) {
                bundle.putDouble(ORDER_TOTAL, orderTotal)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

}

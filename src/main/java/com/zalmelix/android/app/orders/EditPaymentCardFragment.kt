/*
 * Lets the user switch an existing order to another saved payment card, enter that card's security
 * code, and resubmit the order change. When the view is built, cards are fetched for the current
 * profile and ordered with cards already tried on the order first. Each card becomes a radio row
 * with a hidden CVV field. Checking a row sets mPaymentCard and mSelectedCardType and attaches a
 * debounced CVV check that enables Save. Save either fetches a JWT and sets up the 3DS SDK
 * (createJwtCXO) or goes straight to editPaymentCardCXO. A modify-order response that needs a 3DS
 * challenge stores the PaRes, and onResume resubmits with confirmation; progress and outcomes
 * appear as the numbered dialogs built in onCreateDialog.
 */
package com.zalmelix.android.app.orders

import android.app.Dialog
import android.content.Context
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
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.OnSingleClickListener
import com.zalmelix.android.base.core.view.WrappedDrawable
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.payment.threeds.ThreeDsDataSource
import com.zalmelix.android.payment.threeds.ThreeDsDataSource.ThreeDsResult
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.restapi.service.data.CreateJwtDataRequest
import com.zalmelix.android.restapi.service.data.CreateJwtPaymentDetails
import com.zalmelix.android.restapi.service.data.GenerateJwtRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtResponse
import com.zalmelix.android.restapi.service.data.ModifyOrderCXOData
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.viewmodel.PaymentCardsViewModel
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

/**
 * Class for edit payment method page functionality.
 */
class EditPaymentCardFragment : FeaturedFragment() {

    /**
     * Posts delayed work: the 3DS resubmission in onResume and the failed dialog after a challenge
     * error.
     */
    private val mHandler = Handler()
    /**
     * One pair per rendered card row: the inflated row layout and its radio button. The list
     * position matches the row's position in mCardsGroup and is what selectedId indexes.
     */
    private val mRadioButtons = ArrayList<Pair<LinearLayout, AppCompatRadioButton?>>()

    private lateinit var mSaveBtn: Button
    private lateinit var mCardsGroup: LinearLayout

    private lateinit var mEdtCvv: TextInputEditText
    private lateinit var mEdtCvvLabel: TextInputLayout

    /**
     * Card of the currently checked row, stored from the radio button's tag. It stays null until a
     * row is checked, and Save, the JWT request and the modify-order request all read it.
     */
    private var mPaymentCard: PaymentCards? = null
    /**
     * Ordered card list built by populateCreditCards. Radio button ids are positions in this list.
     * setupView also treats a non-null value as "cards already loaded".
     */
    private var mPaymentCards: List<PaymentCards>? = null

    /**
     * Raw cards from the last service response, reused to rebuild the rows when setupView runs
     * with mPaymentCards already set.
     */
    private var mCards: Array<PaymentCards>? = null

    private var mOrderData: WismoOrderResponse.Payload? = null
    var mOrderId: String? = null
    var mOrderTotal: Double? = null
    private var mPurchaseOrderId: String? = null

    /**
     * Text inserted into the authorising dialogs. While rows are populated it holds the last
     * rendered card's full number; on selection it becomes the formatted last-four string.
     */
    private var mCardNumber: String? = null
    /**
     * Security code accepted by the validator. It is null until a valid code is entered and is
     * reset on every new selection; editPaymentCardCXO sends nothing while it is null.
     */
    private var mCardCvv: String? = null

    private var mTitleText: String? = null

    private lateinit var mViewModel: AddEditPaymentCardViewModel
    private val threeDsDataSource = ThreeDsDataSource()

    lateinit var mContext: Context

    /**
     * Reads the arguments written by newInstanceCXO. The total is read only when its key exists,
     * so a missing total stays null instead of becoming 0.0.
     */
    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        bundle?.let {
            mOrderId = it.getString(KEY_ORDER_ID)
            mOrderData = it.getParcelable(KEY_ORDER_DATA)
            if (it.containsKey(ORDER_TOTAL)) {
                mOrderTotal = it.getDouble(ORDER_TOTAL)
            }
        }
    }

    /**
     * mContext and the view model are set here, so every method that uses them needs the fragment
     * to be attached first. The view model is obtained from the activity's provider, so it is
     * shared at activity scope.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mTitleText = context.getString(R.string.payment_method)
        mViewModel = ViewModelProviders.of(requireActivity()).get(AddEditPaymentCardViewModel::class.java)
    }

    fun setTitleText(titleText: String?) {
        mTitleText = titleText
    }

    /**
     * Yields null when there is no profile response or no profile id. In that case setupView
     * starts no request and the loading view stays visible.
     */
    private val cardsObservable: Observable<PaymentDetailsResponse>?
        get() = if (SingleProfile.getProfileResponse() != null && SingleProfile.getProfileResponse()?.profileId != null) {
            PaymentCardsViewModel(SingleProfile.getService()).getPaymentCardsBasic(SingleProfile.getProfileResponse()?.profileId!!)
        } else null

    /**
     * Card type that CVV validation and the length filter use. Each rendered row overwrites it,
     * and then the checked row sets it.
     */
    private var mSelectedCardType: String? = null

    /**
     * Position in mRadioButtons of the row that matches the order's current card, or -1 when no
     * row matches. Checking this row does not ask for a CVV.
     */
    var selectedId: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.edit_payment_method, container, false)
        setupView(view)
        wireListeners(view)
        return view
    }

    /**
     * Save starts disabled, and only a valid CVV from setupCvvObservable enables it.
     */
    private fun setupView(view: View) {
        mCardsGroup = ViewUtil.findViewById(view, R.id.group) as LinearLayout
        mSaveBtn = ViewUtil.findViewById(view, R.id.save_button) as Button
        mSaveBtn.isEnabled = false

        // On first build the cards are fetched on the io scheduler and delivered on the main
        // thread. A response with null cards leaves the loading view showing and builds no rows.
        if (mPaymentCards == null) {
            cardsObservable?.let {
                safeAdd(it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ paymentDetailsResponse ->
                        if (paymentDetailsResponse.cards != null) {
                            (ViewUtil.findViewById(view, R.id.loading) as View).visibility = View.GONE
                            mCards = paymentDetailsResponse.cards
                            populateCreditCards(paymentDetailsResponse.cards, mOrderData, view)
                            // Listeners are wired again after the rows exist, on top of the wiring
                            // done in onCreateView.
                            wireListeners(view)
                        }
                    }) { throwable ->
                        if (throwable is RxFailure) {
                            // Service failures show their own response and code. Any other error
                            // shows the generic dialog with code -1, and any exception thrown
                            // while showing it is ignored.
                            BaseAsdaDialogHelper.displayErrorDialog(throwable.asdaResponse, throwable.integer, activity, SCREEN_NAME)
                        } else {
                            try {
                                BaseAsdaDialogHelper.displayErrorDialog(null, -1, activity, SCREEN_NAME)
                            } catch (e: Exception) {
                            }
                        }
                    })
            }
        } else {
            (ViewUtil.findViewById(view, R.id.loading) as View).visibility = View.GONE
            // Rebuilds the rows from the cached response without a new request.
            populateCreditCards(mCards, mOrderData, view)
        }
    }


    /**
     * textChanges emits the current text on subscribe, and skip(3) drops that value plus the next
     * two changes. For example, when typing 123 one digit at a time, "", "1" and "12" are skipped
     * and "123" is the first value checked. Debounce means only text left unchanged for 300 ms is
     * validated.
     */
    private fun setupCvvObservable(view: View, cvvEdt: TextInputEditText, cvvLabel: TextInputLayout) {

        RxTextView.textChanges(cvvEdt)
            .skip(3)
            .debounce(300, TimeUnit.MILLISECONDS
                , AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<CharSequence>() {
                override fun onComplete() {
                    // do nothing
                }
                override fun onError(throwable: Throwable) {
                    // do nothing
                }
                override fun onNext(cvv: CharSequence) {
                    // Validation depends on mSelectedCardType, so it uses the type of the row
                    // checked last.
                    val valid = Utils.validateCsc(cvv.toString(), mSelectedCardType)
                    if (valid) {
                        mSaveBtn.isEnabled = true
                        ViewUtil.hideKeyboard(view)
                        cvvLabel.error = null
                        mCardCvv = cvv.toString()
                    } else {
                        // Any invalid code disables Save and shows the error, even if Save was
                        // enabled by an earlier valid code.
                        mSaveBtn.isEnabled = false
                        cvvLabel.error = getString(R.string.enter_valid_csc)
                        (ViewUtil.findViewById(view, R.id.edtCvv_text) as View).visibility = View.GONE
                    }
                    // The maximum length is reapplied on every validated emission: 4 digits for
                    // AMEX, 3 for every other type.
                    if ("AMEX" == mSelectedCardType) {
                        cvvEdt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
                        cvvEdt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
                    } else {
                        cvvEdt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
                    }
                }
            })

    }


    /**
     * Set when a 3DS challenge succeeds. onResume reads it and clears it before resubmitting.
     */
    private var mPaResReceived: Boolean = false

    // JWT and modify-order requests; released with the view, as their callbacks touch it.
    private val mRequests = CompositeDisposable()
    /**
     * PaRes from a successful challenge, passed into every later modify-order request.
     */
    private var mPaRes: String? = null
    private var deviceChannel: String = ""

    /**
     * Save shows the authorising dialog before branching. Only a checked card with a brand goes on
     * to a request.
     */
    private fun wireListeners(view: View) {
        mSaveBtn.setOnClickListener(object : OnSingleClickListener(this@EditPaymentCardFragment) {
            override fun onSingleClick(v: View) {
                showDialog(DIALOG_AUTHORISING)


                if (mPaymentCard != null && mPaymentCard?.cardBrand != null) {
                    // Brands with 3DS 2.x enabled first fetch a JWT and set up the SDK. Other
                    // brands go straight to the first modify-order attempt without confirmation.
                    if (Utils.isThreeDs2XEnabled(mContext, mPaymentCard?.cardBrand!!)) {
                        createJwtCXO(view)
                    } else {
                        editPaymentCardCXO(view, false, "MODIFY_ORDER_CXO_ID1")
                    }
                }
            }
        })

        (ViewUtil.findViewById(view, R.id.add_label) as View).setOnClickListener(object : OnSingleClickListener(this@EditPaymentCardFragment) {
            override fun onSingleClick(v: View) {
                // Opens the add-card screen for the same order id and total.
                push(AddPaymentCardFragment.newInstanceCXO(mOrderId, mOrderTotal))
            }
        })

        (ViewUtil.findViewById(view, R.id.cancel_button) as View).setOnClickListener { v -> pop() }
    }

    /**
     * Rebuilds the rows from scratch; both lists are cleared so repeated calls do not stack rows.
     * Rows appear in this order: a placeholder built from a "temp" nickname on the order, then
     * cards associated with the order, then the rest. For example, with order nickname "temp1" and
     * service cards A (associated), B and C, the list is [placeholder, A, B, C].
     */
    private fun populateCreditCards(paymentCards: Array<PaymentCards>?, order: WismoOrderResponse.Payload?, view: View) {
        mCardsGroup.removeAllViews()
        mRadioButtons.clear()

        val triedCards = ArrayList<PaymentCards>()
        val cards = ArrayList<PaymentCards>()


        if (!TextUtils.isEmpty(order?.payment?.orderCardNickName) && order?.payment?.orderCardNickName?.contains("temp") == true ) {
            val card = PaymentCards().apply {
                card = order?.payment?.orderCardNickName
                // The placeholder is marked expired, so if it gets a row, its radio button is
                // disabled.
                expired = true
                cardBrand = order?.payment?.cardType
            }
            triedCards.add(card)
        }
        paymentCards?.forEach { card ->
            if (card.associatedToOrder) {
                triedCards.add(card)
            } else {
                cards.add(card)
            }
        }

        triedCards.addAll(cards)
        mPaymentCards = triedCards

        // index counts only rendered rows, so it follows mRadioButtons positions. The radio id
        // uses the card's position in the full list, and the two differ once a card without a
        // number is skipped.
        var index = 0
        for (card in triedCards) {
            if (!TextUtils.isEmpty(card.creditCardNumber)) {
                val cardLabel = ViewUtil.inflate(view.context, R.layout.custom_radio_button, view as ViewGroup, false) as LinearLayout
                val radioButton = ViewUtil.findViewById(cardLabel, R.id.radio) as AppCompatRadioButton
                if (card.creditCardNumber != null) {
                    mCardNumber = card.creditCardNumber
                }

                // The listener uses this id to look up the card's type and number in
                // mPaymentCards. indexOf returns the first equal element.
                radioButton?.id = triedCards.indexOf(card)
                radioButton?.tag = card
                // Expired cards are listed but cannot be selected.
                radioButton?.isEnabled = !card.expired
                val cardType = Utils.getCardIssuer(card.creditCardType)
                mSelectedCardType = card.creditCardType
                val cardIcon = ContextCompat.getDrawable(mContext, cardType.cardIcon)
                if (cardIcon != null) {
                    val wrappedDrawable: Drawable = WrappedDrawable(cardIcon)
                    val width = mContext.resources.getDimensionPixelSize(R.dimen.credit_card_width)
                    wrappedDrawable.setBounds(0, 0, width, mContext.resources.getDimensionPixelSize(R.dimen.credit_card_height)) // Set bounds width & height
                    radioButton?.setCompoundDrawablesWithIntrinsicBounds(wrappedDrawable, null, null, null)
                }
                radioButton?.text = card.creditCardNumber
                radioButton?.compoundDrawablePadding = 24
                radioButton?.setPadding(24, 0, 0, 0)
                cardLabel.setPadding(8, 8, 8, 8)
                mRadioButtons.add(Pair(cardLabel, radioButton))
                mCardsGroup.addView(cardLabel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // Captures this row's pair so the listener can compare its position with
                // selectedId.
                val radioPair = mRadioButtons.last()

                // On check, every row is unchecked and its CVV views hidden, then this row is
                // rechecked. The uncheck calls also reach their listeners with isChecked false,
                // which does nothing.
                radioButton?.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        for (pair in mRadioButtons) {
                            pair.second?.isChecked = false
                            if (pair.first != null) {
                                (ViewUtil.findViewById(pair.first!!, R.id.edtCvv_label) as View).visibility = View.GONE
                                (ViewUtil.findViewById(pair.first!!, R.id.edtCvv_text) as View).visibility = View.GONE
                            }
                        }
                        buttonView.isChecked = true
                        mPaymentCard = radioButton.tag as PaymentCards?
                        val type = radioButton.id?.let { mPaymentCards?.get(it)?.creditCardType }
                        mSelectedCardType = type
                        // Keeps the last four characters of the number, so "4111111111111111"
                        // becomes "1111", then formats them into the card-number string.
                        mCardNumber = radioButton.id?.let { mPaymentCards?.get(it)?.creditCardNumber?.substring(mPaymentCards!![it].creditCardNumber?.length!!.minus(4))?. let { it1 -> getString(R.string.edit_payment_card_number, it1) } }

                        // A new selection cancels any earlier CVV, so Save waits for a fresh valid
                        // code.
                        mSaveBtn.isEnabled = false
                        mCardCvv = null
                        // Because both pair members are non-null here, this reduces to "this row
                        // is not selectedId". Other rows get a new CVV field, focus, keyboard and
                        // validator. The order's current row hides the keyboard and leaves Save
                        // disabled.
                        if (radioPair.first != null && radioPair.second != null && (radioPair.second == null || (mRadioButtons.indexOf(radioPair) != selectedId))) {
                            mEdtCvvLabel = ViewUtil.findViewById(radioPair.first!!, R.id.edtCvv_label) as TextInputLayout
                            mEdtCvv = ViewUtil.findViewById(radioPair.first!!, R.id.edtCvv) as TextInputEditText
                            setupCvvObservable(view, mEdtCvv, mEdtCvvLabel)
                            mEdtCvvLabel.visibility = View.VISIBLE
                            mEdtCvv.requestFocus()
                            ViewUtil.showKeyboard(mEdtCvv)
                        } else {
                            ViewUtil.hideKeyboard(view)
                            mSaveBtn.isEnabled = false
                        }
                    }
                }

                // A row matches the order when the order's card type and masked number equal the
                // card's type and last four digits. If several rows match, the last one wins.
                if (mOrderData?.payment?.cardType != null && mOrderData?.payment?.maskedCardNumber != null)
                    if ((mOrderData!!.payment!!.cardType == card.mCreditCardType) && (mOrderData!!.payment!!.maskedCardNumber == card.last4Digits)) {
                        selectedId = index
                    }

                index++
            }
        }

        // A "temp" nickname on the order forces the first row to be preselected.
        if(!TextUtils.isEmpty(mOrderData?.payment?.orderCardNickName) && mOrderData?.payment?.orderCardNickName?.contains("temp") == true ) {
            selectedId = 0
        }

        // Preselects selectedId when it is in range, otherwise the first row. Checking a row fires
        // its listener, which can show the CVV field; for example, with selectedId -1, row 0 is
        // not the order's row and shows CVV. The CVV views are hidden right after for that reason.
        if (selectedId in 0 until mRadioButtons.size && mRadioButtons[selectedId].first != null) {
            mRadioButtons[selectedId].second?.isChecked = true
            (ViewUtil.findViewById(mRadioButtons[selectedId].first!!, R.id.edtCvv_text) as View).visibility = View.GONE
            (ViewUtil.findViewById(mRadioButtons[selectedId].first!!, R.id.edtCvv_label) as View).visibility = View.GONE
            ViewUtil.hideKeyboard(view)
        } else if (mRadioButtons.isNotEmpty() && mRadioButtons[0].first != null && mRadioButtons[0].second != null) {
            mRadioButtons[0].second?.isChecked = true
            (ViewUtil.findViewById(mRadioButtons[0].first!!, R.id.edtCvv_text) as View).visibility = View.GONE
            (ViewUtil.findViewById(mRadioButtons[0].first!!, R.id.edtCvv_label) as View).visibility = View.GONE
            ViewUtil.hideKeyboard(view)
        }
        mCardsGroup.visibility = View.VISIBLE
    }

    /**
     * An expired card shows an error and sends no request. Otherwise a JWT is requested for the
     * order id and total, with the card id as nickname.
     */
    internal fun createJwtCXO(view: View) {
        if (mPaymentCard != null) {
            if (mPaymentCard?.expired == true) {
                val msg = mContext.getString(R.string.selected_card_expired)
                DialogHelper.displayErrorDialog(msg, mContext, SCREEN_NAME)
            } else {
                    val createJwtPaymentDetails = CreateJwtPaymentDetails().apply {
                    this.creditCardNickName = mPaymentCard?.cardId
                }

                val modifyOrderRequest = GenerateJwtRequest(CreateJwtDataRequest(mOrderId, mOrderTotal, createJwtPaymentDetails))

                mViewModel?.generateJwtCXO(modifyOrderRequest)?.let {
                    mRequests.add(it.subscribeWith(object : ResourceSingleObserver<GenerateJwtResponse>() {
                        override fun onSuccess(generateJwtResponse: GenerateJwtResponse) {
                            // A non-empty JWT emits jwtReceived and starts SDK setup. A null or
                            // empty JWT emits jwtError only.
                            if (generateJwtResponse.data.jwt != null && !android.text.TextUtils.isEmpty(generateJwtResponse.data.jwt)) {
                                mViewModel?.apply {
                                    sendJwtEvent(generateJwtResponse.data.jwt, "jwtReceived")
                                }

                                threeDsDataSource.initializeCardinal(generateJwtResponse.data.jwt!!, Utils.isDebug(), TAG)
                            } else {
                                mViewModel?.apply {
                                    sendJwtEvent(generateJwtResponse.data.jwt, "jwtError")
                                }
                            }
                            // Old observers are removed before a new one is added, so repeated
                            // saves do not stack modify-order calls. The first attempt runs when
                            // the setup result is emitted.
                            threeDsDataSource.initCardinalLiveData.removeObservers(viewLifecycleOwner)
                            threeDsDataSource.initCardinalLiveData.observe(viewLifecycleOwner, Observer {
                                editPaymentCardCXO(view, false, "MODIFY_ORDER_CXO_ID1")
                            })
                        }
                        override fun onError(e: Throwable) {
                            // If the JWT request fails, the first modify-order attempt still runs
                            // without SDK setup.
                            editPaymentCardCXO(view, false, "MODIFY_ORDER_CXO_ID1")
                        }
                    }))
                }
            }
        }
    }


    /**
     * Needs both a checked card and an accepted CVV, otherwise no request is sent. The first
     * attempt passes confirm3ds false with type ID1. The resubmission from onResume passes true
     * with ID2, along with the purchase order id and PaRes saved from the earlier response.
     */
    internal fun editPaymentCardCXO(view: View?, confirm3ds: Boolean, type: String) {

        showDialog(DIALOG_AUTHORISING)

        // deviceChannel is marked "SDK" once SDK setup has succeeded.
        if (ThreeDsUtils.isCardinalInitSuccess()) {
            deviceChannel = "SDK"
        }

        mPaymentCard?.let { paymentCard ->
            mCardCvv?.let { cardCVV ->
                val request = ModifyOrderCXOData(paymentCard, cardCVV, false, false,
                    mOrderId, mPurchaseOrderId, null, null, null, null,
                    null, Authentication.getInstance().getCsrfToken(), mPaRes, mOrderTotal, mContext,
                    paymentCard.cardId, "MODIFY_ORDER_EDIT_CARD", type)

                // The request is added to mRequests so onDestroyView can release it.
                mViewModel?.makeCXOModifyOrderCall(request, confirm3ds)?.subscribeWith(getModifyOrderObserver(view))?.let { mRequests.add(it) }
            }
        }
    }

    /**
     * Builds the modify-order result handler. Success without 3DS data, or with 3DS not required,
     * shows the success dialog. A required challenge is started, and its result is observed.
     */
    private fun getModifyOrderObserver(view: View?) : ResourceSingleObserver<CheckoutResponse> {
        return object : ResourceSingleObserver<CheckoutResponse>() {

            override fun onSuccess(response: CheckoutResponse) {

                if (response.data?.purchaseOrder?.threeDsVerification != null) {
                    if (mViewModel?.paymentHelper?.is3DSRequired(response) == true) {
                        val cartManager = CartManager.getInstance()
                        // The event is tracked only when the cart has an order id and a profile
                        // id, and only for SDK-handled 3DS versions.
                        if (cartManager?.orderId != null && cartManager.authentication?.getSingleProfileId() != null) {

                            if (threeDsDataSource.isThreeDsSDKVersion(response.data!!.purchaseOrder!!.threeDsVerification!!.version)) {
                                ThreeDsUtils.trackThreeDSEventCXO(response.data!!.purchaseOrder!!.threeDsVerification!!.version,
                                    TAG, cartManager.orderId, cartManager.authentication?.getSingleProfileId()!!,
                                    cartManager.cartId, response.data?.purchaseOrder?.threeDsVerification?.enrolled, response.data?.purchaseOrder?.threeDsVerification?.paResStatus)
                            }
                        }
                        // Saved for the confirmation resubmission, which sends it back.
                        mPurchaseOrderId = response.data?.purchaseOrder?.purchaseOrderId
                        // The challenge uses the card type of the first payment detail in the
                        // purchase order.
                        val cardType = response.data!!.purchaseOrder!!.paymentDetails?.get(0)?.cardType

                        threeDsDataSource.doThreeDsSecureCXOCheckout(mContext, response.data!!.purchaseOrder!!.threeDsVerification, cardType!!, Utils.isThreeDs2XEnabled(mContext, cardType))

                        threeDsDataSource.threeDsLiveData.removeObservers(viewLifecycleOwner)
                        threeDsDataSource.threeDsLiveData.observe(viewLifecycleOwner, Observer<ThreeDsResult> { result ->
                            if (AsdaServiceSettingsConstants.debug) {
                                Log.i(TAG, "Modify Order CXO" + result.status)
                            }
                            // A successful challenge stores the PaRes and sets the flag. The
                            // resubmission then happens in onResume when the screen comes back.
                            if (result.status == mContext.getString(R.string.threeDsSuccess)) {
                                if (result.paRes != null && !result.paRes.isNullOrEmpty()) {
                                    if (AsdaServiceSettingsConstants.debug) {
                                        Log.i(TAG, "Edit payment card CXO PaRes received")
                                    }
                                    mPaRes = result.paRes
                                }
                                mPaResReceived = true
                            } else if (result.status == mContext.getString(R.string.threeDsFailed)) {
                                if (AsdaServiceSettingsConstants.debug && result.errorNumber != null && result.errorDescription != null) {
                                    Log.i(TAG, "ErrorNumber: " +  result.errorNumber + " errorDescription: " +  result.errorDescription)
                                }
                                try {
                                    dismissDialog(DIALOG_AUTHORISING, true)
                                } catch (e: Exception) {
                                }
                                // The failed dialog is posted after the delay. Depending on the
                                // error response, either an error dialog or a second failed
                                // request is shown at once as well.
                                mHandler.postDelayed({
                                    if (view != null) {
                                        ViewUtil.hideKeyboard(view!!)
                                    }
                                    showDialog(DIALOG_AUTHORISING_FAILED)
                                }, DELAY_SECONDS.toLong())
                                result.errorResponse?.firstErrorMessage?.let {
                                    AsdaDialogHelper.displayErrorDialog(result.errorResponse,
                                        1000, mContext, SCREEN_NAME)
                                } ?: run {
                                    showDialog(DIALOG_AUTHORISING_FAILED)
                                }
                            }
                        })

                    } else {
                        try {
                            dismissDialog(DIALOG_AUTHORISING, true)
                            showDialog(DIALOG_AUTHORISING_SUCCESS)
                        } catch (e: Exception) {
                        }

                    }
                } else {
                    try {
                        dismissDialog(DIALOG_AUTHORISING, true)
                        showDialog(DIALOG_AUTHORISING_SUCCESS)
                    } catch (e: Exception) {
                    }
                }
            }

            /**
             * The authorising dialog is always dismissed first. A service failure with code -2
             * shows nothing more; other service failures show their own error; any other throwable
             * shows the failed dialog.
             */
            override fun onError(throwable: Throwable) {
                try {
                    dismissDialog(DIALOG_AUTHORISING, true)
                } catch (e: Exception) {
                }

                if (throwable is RxFailure) {
                    throwable.integer?.let {
                        if (it == -2) {
                            return@onError
                        }
                    }
                    AsdaDialogHelper.displayErrorDialog(throwable.asdaResponse, throwable.integer, activity, SCREEN_NAME)
                } else {
                    try {
                        showDialog(AddPaymentCardFragment.DIALOG_AUTHORISING_FAILED)
                    } catch (e: Throwable) {
                    }

                }
            }
        }
    }

    /**
     * Builds the dialog for each numbered id passed to showDialog. Messages insert mCardNumber as
     * it is when the dialog is created.
     */
    override fun onCreateDialog(dialogId: Int): Dialog? {
        val builder: AlertDialog.Builder
        when (dialogId) {
            DIALOG_AUTHORISING -> {
                builder = AlertDialog.Builder(mContext)
                builder.setTitle(R.string.authorising_card)
                builder.setMessage(getString(R.string.please_wait_while_card, mCardNumber))
                builder.setCancelable(false)

                return builder.create()
            }
            DIALOG_AUTHORISING_SUCCESS -> {
                builder = AlertDialog.Builder(mContext)
                builder.setTitle(R.string.authorising_success)

                builder.setMessage(getString(R.string.success_authorize_text, mCardNumber))
                // Done closes the dialog and leaves the screen.
                builder.setPositiveButton(R.string.done) { dialog, which ->
                    dismissDialog(DIALOG_AUTHORISING_SUCCESS)
                    pop()
                }

                return builder.create()
            }
            DIALOG_AUTHORISING_FAILED -> {
                builder = AlertDialog.Builder(mContext)

                val title = TextView(mContext)
                title.setText(R.string.authorising_failed)
                title.textSize = 20f
                title.setPadding(55, 42, 0, 0)
                title.gravity = Gravity.LEFT
                title.setTextColor(ContextCompat.getColor(mContext, R.color.sa_savings_red))
                builder.setCustomTitle(title)
                builder.setMessage(getString(R.string.authorise_failed_text, mCardNumber))

                // Edit details only closes the dialog, leaving the user on this screen to choose
                // again. Close also leaves the screen.
                builder.setPositiveButton(R.string.edit_details
                ) { dialog, which -> dismissDialog(DIALOG_AUTHORISING_FAILED) }

                builder.setNegativeButton(R.string.action_close) { dialog, which ->
                    dismissDialog(DIALOG_AUTHORISING_FAILED)
                    pop()
                }

                return builder.create()
            }
            else -> return super.onCreateDialog(dialogId)
        }
    }

    override fun onDestroyView() {
        // clear() disposes the pending requests but keeps the container usable, so a rebuilt view
        // can add new ones.
        mRequests.clear()
        super.onDestroyView()
    }

    /**
     * Runs on every resume, including the return from the 3DS challenge. After 100 ms, if a PaRes
     * arrived, the order is resubmitted with 3DS confirmation. mPaResReceived is cleared when the
     * resubmission starts, so later resumes do not send it again.
     */
    override fun onResume() {
        super.onResume()

        mHandler.postDelayed({
            if (mPaResReceived) {
                mPaResReceived = false
                if (view != null) {
                    ViewUtil.hideKeyboard(view!!)
                }
                editPaymentCardCXO(view, true, "MODIFY_ORDER_CXO_ID2")
            }
        }, DELAY_SECONDS.toLong())
    }

    override fun getActionBarTitle(): String? {
        return mTitleText
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    companion object {

        private val KEY_ORDER_ID = "order_id"
        private val KEY_ORDER_DATA = "order_data"
        private val ORDER_TOTAL = "order_total"
        private val SCREEN_NAME = "Payment Card Edit"
        val TAG = "EditPaymentCardFragment"
        /**
         * postDelayed treats this value as milliseconds, so each delay is 100 ms.
         */
        private const val DELAY_SECONDS = 100

        /**
         * Dialog ids passed to showDialog and dismissDialog and resolved in onCreateDialog.
         */
        private const val DIALOG_AUTHORISING = 1
        const val DIALOG_AUTHORISING_SUCCESS = 2
        const val DIALOG_AUTHORISING_FAILED = 4

        /**
         * A null total is not written into the bundle, so loadBundleData leaves mOrderTotal null.
         * The order data defaults to null when not given.
         */
        @JvmStatic
        fun newInstanceCXO(orderId: String?, orderTotal: Double?, order: WismoOrderResponse.Payload? = null): EditPaymentCardFragment {
            val bundle = Bundle()
            val fragment = EditPaymentCardFragment()

            bundle.putString(KEY_ORDER_ID, orderId)
            orderTotal?.let {
                bundle.putDouble(ORDER_TOTAL, it)
            }
            bundle.putParcelable(KEY_ORDER_DATA, order)
            fragment.arguments = bundle

            return fragment
        }
    }
}

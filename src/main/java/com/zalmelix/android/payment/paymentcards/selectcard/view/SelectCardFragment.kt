/*
 * Lets the user pick, add, update or delete a saved payment card, and on one screen type swaps the
 * card on an existing order, running a 3DS check when the response asks for one. Card lists,
 * errors, progress and results come from SelectCardViewModel through LiveData observers registered
 * in onViewCreated. The adapter reports taps, CVV entry and delete or update requests back through
 * SelectCardListener. On the order-edit screen type, the save button validates the CVV and may
 * fetch a JWT to initialise the 3DS SDK before it sends a first modify-order request; a
 * 3DS-required response starts the challenge, and a successful result goes out as a second,
 * confirming request on the next resume. On other screen types, the save button changes the chosen
 * card and the activity finishes with the checkout response as its result.
 */
package com.zalmelix.android.payment.paymentcards.selectcard.view

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.payment.R
import com.zalmelix.android.payment.databinding.SelectCardBinding
import com.zalmelix.android.payment.managecard.view.ManagePaymentCardFragment
import com.zalmelix.android.payment.paymentcards.PaymentCardActivity
import com.zalmelix.android.payment.paymentcards.PaymentHelper
import com.zalmelix.android.payment.paymentcards.selectcard.adapter.SelectCardAdapter
import com.zalmelix.android.payment.paymentcards.selectcard.viewmodel.SelectCardViewModel
import com.zalmelix.android.payment.paymentcards.selectcard.viewmodel.SelectCardViewModelFactory
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.payment.threeds.ThreeDsDataSource
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.ModifyOrderCXOData
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.account.datasource.UserAccountDetails

/**
 * Key of the checkout-response extra on the activity result; finish writes the same text as a
 * literal, so the two must stay equal.
 */
const val EXTRA_CHECKOUT_RESPONSE = "EXTRA_CHECKOUT_RESPONSE"

/**
 * Implements SelectCardListener so the adapter's row callbacks (CVV input, card change, update,
 * delete) drive this fragment's state.
 */
class SelectCardFragment : FeaturedFragment(),
        SelectCardAdapter.SelectCardListener {

    private lateinit var mBinding: SelectCardBinding

    internal lateinit var viewModel: SelectCardViewModel
    private var selectCardAdapter: SelectCardAdapter? = null

    /**
     * Identifier of the card shown as chosen; it may equal a card's nickName, orderCardNickName,
     * cardId, card or last4Digits, which changeCardListener compares against. It stays empty when
     * nothing could be resolved.
     */
    private var selectedCard: String = ""
    /**
     * Card name from the arguments; it stays empty when EXTRA_SELECTED_CARD is absent, and it is
     * resolved against each new card list.
     */
    private var currentSelectedCard: String = ""

    /**
     * Set in onCreateView; the adapter, dialogs and progress dialog read it, so it must be set
     * before setUpObservers runs from onViewCreated.
     */
    lateinit var safeContext: Context

    /**
     * Stays -1 until loadBundleData reads it; the value 15
     * (SCREEN_TYPE_EDIT_CREDIT_CARD_DELIVERY_ISSUE) selects the order-edit flow in every branch
     * below.
     */
    internal var screenType: Int = -1

    private var cardList: MutableList<PaymentDetailsResponse.PaymentCards> = ArrayList()
    /**
     * CVV, card and card number are set together by onCvvObserveListener and cleared together when
     * the row reports no card; getModifiedData builds each request from them.
     */
    private var mCardCvv: String = ""
    private var mPaymentCard: PaymentDetailsResponse.PaymentCards? = null
    private var mOrderId: String? = null
    private var mPurchaseOrderId: String? = null
    private var mOrderTotal: Double? = null
    /**
     * Result of a successful 3DS challenge, sent with the confirming request; only a non-empty
     * value replaces it, so an earlier value stays if a later success carries none.
     */
    private var mPaRes: String? = null
    /**
     * Set by a 3DS success and reset by callID2Service, so each success triggers at most one
     * confirming request.
     */
    private var mPaResReceived: Boolean = false
    /**
     * Last flag from onCvvObserveListener; on the edit screen, a save with no card brand opens the
     * add-card screen only when this is true.
     */
    private var newCard = false
    /**
     * One instance per fragment; its threeDsLiveData and initCardinalLiveData are observed below.
     */
    private val threeDsDataSource: ThreeDsDataSource = ThreeDsDataSource()
    private var deviceChannel = ""
    private var paymentCardActivity: PaymentCardActivity? = null
    /**
     * Created in initializeProcessBar and shared by the loader methods, so neither may run before
     * setUpObservers.
     */
    private lateinit var dialog: ProgressDialog
    /**
     * Inserted into the wait, success and failure dialog messages.
     */
    private var mCardNumber: String = ""
    private var mOrderData: WismoOrderResponse.Payload? = null

    override fun getInternalTag(): String {
        return TAG
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is PaymentCardActivity) {
            this.paymentCardActivity = activity
        }
    }


    override fun onStart() {
        super.onStart()
        // Reports the page view on every onStart call.
        pageViewEvent = PageViewEvent("Checkout : View cards", "Checkout", "Checkout")
        AsdaPaymentServiceConfig.tracker.trackPageView(pageViewEvent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // viewModel must already exist here; onAttach(Context) creates it before the view is
        // built.
        mBinding = SelectCardBinding.inflate(inflater, container, false)
        context?.let {
            safeContext = it
        }
        mBinding.model = viewModel
        mBinding.fragment = this
        // The edit screen runs the modify-order flow for the card stored by onCvvObserveListener;
        // every other screen type goes to onContinueButtonClick.
        mBinding.saveButton.setSafeOnClickListener {
            if (screenType == SCREEN_TYPE_EDIT_CREDIT_CARD_DELIVERY_ISSUE) {
                // A card with no brand, or no card at all, falls to the run block, which opens the
                // add-card screen only for a new-card row; otherwise the tap does nothing.
                mPaymentCard?.cardBrand?.let { cardBrand ->
                    if (!AsdaPaymentServiceConfig.utils.validateCsc(mCardCvv, mPaymentCard?.creditCardType)) {
                        // An invalid CVV ends the click with no dialog and no request.
                        return@setSafeOnClickListener
                    }
                    showDialog(DIALOG_KEY_WAIT)

                    // With 3DS 2.x for this brand, the request waits for the JWT and SDK set-up in
                    // setUpCardinal; otherwise the first modify-order request goes out at once.
                    if (AsdaPaymentServiceConfig.utils.isThreeDs2XEnabled(safeContext, cardBrand)) {
                        viewModel.createJwtCXO(AsdaPaymentServiceConfig.orderSummaryDataSource,
                                mPaymentCard, mOrderId, mOrderTotal)
                    } else {
                        showDialog(DIALOG_KEY_WAIT)
                        makeCXOModifyOrderCall("MODIFY_ORDER_CXO_ID1", false)
                    }
                } ?: run {
                    if (newCard)
                       launchManageCardFragment(null, true, true, "basket")
                }
            } else {
                onContinueButtonClick()
            }
        }

        return mBinding.root
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.select_card_title)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpObservers()
    }

    /**
     * Absent keys get Bundle defaults: screenType becomes 0, and mOrderTotal becomes 0.0 rather
     * than null when ORDER_TOTAL was left out. A missing card name or order id keeps the previous
     * value.
     */
    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        bundle?.let {
            screenType = it.getInt(SCREEN_TYPE)
            it.getString(EXTRA_SELECTED_CARD)?.let { cardName ->
                currentSelectedCard = cardName
            }
            it.getString(KEY_ORDER_ID)?.let { orderId -> mOrderId = orderId }
            mOrderTotal = it.getDouble(ORDER_TOTAL)
            mOrderData = it.getParcelable(KEY_ORDER_DATA)

        }
    }

    override fun onResume() {
        // Reloads the cards on every resume, then checks for a pending 3DS result; resume is the
        // only point where the confirming request is sent.
        super.onResume()
        viewModel.getCards(UserAccountDetails.instance.getUserCreditCards(), AsdaPaymentServiceConfig.paymentmanager, screenType)
        callID2Service()
    }

    /**
     * Runs 100 ms later on the main thread and reads mPaResReceived then. It clears the flag
     * before sending, so repeated resumes send ID2 only once per success, with confirm3ds true and
     * the stored mPaRes and mPurchaseOrderId.
     */
    private fun callID2Service() {
        if (this.screenType == SCREEN_TYPE_EDIT_CREDIT_CARD_DELIVERY_ISSUE) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (mPaResReceived) {
                    mPaResReceived = false
                    ViewUtil.hideKeyboard(mBinding.root)
                    showDialog(DIALOG_KEY_WAIT)
                    makeCXOModifyOrderCall("MODIFY_ORDER_CXO_ID2", true)
                }
            }, 100)
        }
    }

    private fun setUpObservers() {
        // The progress dialog and the adapter are built first because the observers below call
        // into both; every observer is tied to viewLifecycleOwner, so it stops with the view.
        initializeProcessBar()
        setUpAdapter()
        setUpShowErrorLiveData()
        setUpCardListLiveData()
        setUpShowProgressDialogLiveData()
        setUpPopScreenLiveData()
        setUpCardinal()
        setUpEditPaymentCardLiveData()
        setUpEditPaymentCardResponseLiveData()
    }

    private fun setUpAdapter() {
        selectCardAdapter = SelectCardAdapter(safeContext, this@SelectCardFragment)
        val linearLayoutManager = LinearLayoutManager(safeContext)
        mBinding.selectCardRecyclerView.layoutManager = linearLayoutManager
        mBinding.selectCardRecyclerView.adapter = selectCardAdapter
    }

    private fun setUpShowErrorLiveData() {
        // On the edit screen, errors go through the dialog-id path; on other screens any error
        // shows a generic alert whose OK finishes the activity.
        viewModel.showErrorLiveData.observe(viewLifecycleOwner, {
            if (screenType == SCREEN_TYPE_EDIT_CREDIT_CARD_DELIVERY_ISSUE) {
                editFragmentErrorHandling(it)

            } else {
                selectCardErrorHandling()
            }

        })

    }

    private fun selectCardErrorHandling() {
        // Exceptions from building or showing the alert are swallowed, so a failure leaves the
        // screen unchanged.
        try {
            val dialog = AsdaAlertDialog.newInstance("", getString(R.string.okay), getString(R.string.something_went_wrong))
            dialog.run {
                onRightButtonClick {
                    this.dismissIfSafe(safeContext)
                    if (this.activity != null) {
                        this.activity!!.finish()
                    }
                }
                this.showIfSafe(this@SelectCardFragment.parentFragmentManager, safeContext)
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Closes the wait dialog first. An RxFailure with code -2 shows nothing more, any other
     * RxFailure gets the shared error dialog, and any other throwable shows the
     * authorisation-failed dialog.
     */
    private fun editFragmentErrorHandling(it: Throwable) {
        try {
            dismissDialog(DIALOG_KEY_WAIT, true)
        } catch (e: Exception) {

        }
        if (it is RxFailure) {
            if (it.integer != NO_INTERNET_CONNECTION) {
                AsdaDialogHelper.displayErrorDialog(it.asdaResponse, it.integer, activity, SCREEN_NAME)
            }
        } else {
            try {
                showDialog(DIALOG_KEY_AUTH_FAIL)
            } catch (e: Exception) {

            }
        }
    }


    private fun setUpShowProgressDialogLiveData() {
        // Each event is a pair: first is the loader message, second shows the loader when true and
        // hides it when false.
        viewModel.showProgressDialogLiveData.observe(viewLifecycleOwner, { event ->
            if (event.second) {
                showLoaderIndicator(event.first)
            } else {
                dismissLoaderIndicator()
            }
        })

    }


    private fun setUpPopScreenLiveData() {
        // The view model's pop event ends the activity with RESULT_OK and the checkout response,
        // which may be null.
        viewModel.popScreenLiveData.observe(viewLifecycleOwner, { checkoutResponse ->
            finish(checkoutResponse)
        })
    }

    private fun setUpEditPaymentCardResponseLiveData() {
        // Handles a modify-order response: the wait dialog closes, then either a 3DS challenge
        // starts or a final success or failure dialog shows.
        viewModel.editPaymentCardResponseLiveData.observe(viewLifecycleOwner, { checkoutResponse ->
            val paymentHelper = PaymentHelper()
            dismissDialog(DIALOG_KEY_WAIT, true)
            // When 3DS is needed, the version goes with the tracking event, the purchase order id
            // is kept for the confirming request, and the challenge starts only if the first
            // payment detail has a card type.
            if (paymentHelper.is3dsRequired(checkoutResponse)) {
                var version: String? = null
                checkoutResponse?.data?.purchaseOrder?.let {
                    it.threeDsVerification?.version.let { threeDsVersion ->
                        version = threeDsVersion
                    }
                }
                paymentHelper.sendThreeDsEvent(checkoutResponse, mOrderId, threeDsDataSource.isThreeDsSDKVersion(version), TAG)
                mPurchaseOrderId = checkoutResponse.data?.purchaseOrder?.purchaseOrderId
                var cardType: String? = null
                checkoutResponse.data?.purchaseOrder?.paymentDetails?.let {
                    it[0].cardType?.let { cardTpe ->
                        cardType = cardTpe
                    }
                }
                cardType?.let {
                    threeDsDataSource.doThreeDsSecureCXOCheckout(safeContext, checkoutResponse?.data?.purchaseOrder?.threeDsVerification,
                            it, AsdaPaymentServiceConfig.utils.isThreeDs2XEnabled(safeContext, it))
                }
                // The 3DS observer is registered here, after the challenge starts, unless the
                // LiveData already has one, so a second 3DS-required response adds none.
                setUpThreeDsLiveData()

            } else {
                try {
                    // An empty or null error list means success, and any error shows the failure
                    // dialog; exceptions from showing either dialog are swallowed.
                    if (checkoutResponse.errors.isNullOrEmpty()) {
                        showDialog(DIALOG_KEY_AUTH_SUCCESS)
                    } else {
                        showDialog(DIALOG_KEY_AUTH_FAIL)
                    }
                } catch (e: Exception) {
                }

            }
        })

    }

    private fun setUpThreeDsLiveData() {
        val threeDsLiveData = threeDsDataSource.threeDsLiveData
        if (threeDsLiveData.hasObservers()) return
        // Statuses are matched against string resources, and a status that matches neither is
        // ignored. Success only records the result and sets the flag; the request itself waits for
        // callID2Service.
        threeDsLiveData.observe(viewLifecycleOwner, { threeDsResponse ->
            if (threeDsResponse.status == safeContext.getString(R.string.threeDsSuccess)) {
                threeDsResponse.paRes?.let {
                    if (!TextUtils.isEmpty(it)) {
                        mPaRes = it
                    }
                }
                mPaResReceived = true
            } else if (threeDsResponse.status == safeContext.getString(R.string.threeDsFailed)) {
                // Failure posts an authorisation-failed dialog 100 ms later, whichever branch
                // below runs.
                Handler(Looper.getMainLooper()).postDelayed({
                    ViewUtil.hideKeyboard(mBinding.root)
                    showDialog(DIALOG_KEY_AUTH_FAIL)
                }, 100)

                // If the error has a first message, the shared error dialog shows it with code
                // 1000 and the purchase order id is kept; otherwise the id is cleared before the
                // failure dialog.
                threeDsResponse.errorResponse?.let {
                    if (it.firstErrorMessage != null) {
                        AsdaDialogHelper.displayErrorDialog(threeDsResponse.errorResponse, THREEDS_FAILURE, safeContext, SCREEN_NAME)
                        return@observe
                    }
                }
                mPurchaseOrderId = null
                showDialog(DIALOG_KEY_AUTH_FAIL)
            }
        })
    }


    /**
     * Returns the response to the caller through the activity result; the activity finishes even
     * when the response is null.
     */
    private fun finish(checkoutResponse: CheckoutResponse?) {
        val intent = Intent()
        intent.putExtra("EXTRA_CHECKOUT_RESPONSE", checkoutResponse)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Builds the view model at attach time, before onCreateView binds it; if the activity or
        // its application is null, viewModel stays uninitialised.
        setUpViewModels()
    }

    private fun setUpViewModels() {
        activity?.let { activity ->
            activity.application?.let { application ->
                val factory: SelectCardViewModelFactory = SelectCardViewModelFactory(application, SingleProfile.getService())
                // Scoped to this fragment through ViewModelProvider, so the instance outlives
                // configuration changes of this fragment.
                viewModel = ViewModelProvider(this@SelectCardFragment, factory).get(SelectCardViewModel::class.java)
            }
        }
    }

    private fun setUpCardListLiveData() {
        // Resolves the argument's card in the new list; if that fails and this is not the edit
        // screen, it falls back to the view model's eligible card, while the edit screen leaves
        // selectedCard empty.
        viewModel.cardListLiveDataLiveData.observe(viewLifecycleOwner, {
            var savedCard = viewModel.getCurrentSelectedCardName(it, currentSelectedCard)
            if (TextUtils.isEmpty(savedCard) && screenType != SCREEN_TYPE_EDIT_CREDIT_CARD_DELIVERY_ISSUE) {
                savedCard = viewModel.getEligibleCardNumber(it)
            }

            selectedCard = savedCard
            cardList.clear()
            cardList = it as MutableList<PaymentDetailsResponse.PaymentCards>
            refreshAdapter()
            selectCardAdapter?.updateData(cardList, selectedCard)

        })

    }

    private fun setUpEditPaymentCardLiveData() {
        // A true event sends the first modify-order request; false is ignored.
        viewModel.editPaymentCardLiveData.observe(viewLifecycleOwner, { isValid ->
            if (isValid) {
                showDialog(DIALOG_KEY_WAIT)
                makeCXOModifyOrderCall("MODIFY_ORDER_CXO_ID1", false)
            }
        })

    }


    /**
     * Two-step chain: a non-empty JWT from createJwtCXO initialises the SDK, and its init event
     * then sends the first modify-order request whether or not init succeeded. A false result also
     * reports a callback event when an order id is known.
     */
    private fun setUpCardinal() {

        viewModel.jwtResponseLiveData.observe(viewLifecycleOwner, {
            it.data?.jwt?.let {
                if (!TextUtils.isEmpty(it)) {
                    threeDsDataSource.initializeCardinal(it, false, TAG)
                }
            }
        })

        threeDsDataSource.initCardinalLiveData.observe(viewLifecycleOwner, {
            makeCXOModifyOrderCall("MODIFY_ORDER_CXO_ID1", false)
            if (!it) {
                mOrderId?.let {
                    viewModel.cardinalInitCallBackEvent(it, TAG)
                }
            }
        })

    }

    private fun makeCXOModifyOrderCall(callId: String, confirm3ds: Boolean) {
        viewModel.editPaymentCardCXO(getModifiedData(callId), confirm3ds)
    }

    /**
     * Returns null when no card was entered or the fragment has no context, and the view model
     * receives that null. mPurchaseOrderId and mPaRes carry whatever earlier 3DS steps stored, and
     * the card's cardId is sent as the nickname.
     */
    private fun getModifiedData(callId: String): ModifyOrderCXOData? {
        var modifyOrderData: ModifyOrderCXOData? = null

        if (ThreeDsUtils.isCardinalInitSuccess()) {
            deviceChannel = "SDK"

        }
        mPaymentCard?.let { paymentCard ->
            context?.let {
                modifyOrderData = ModifyOrderCXOData(paymentCard,
                        mCardCvv,
                        addAddress = false,
                        saveToProfile = false,
                        orderId = mOrderId,
                        purchaseOrderId = mPurchaseOrderId,
                        address = null,
                        address2 = null,
                        postCode = null,
                        townOrCity = null,
                        addressId = null,
                        token = AsdaPaymentServiceConfig.authentication.getCsrfToken(),
                        paRes = mPaRes,
                        creditCardNickName = paymentCard.cardId,
                        cardOperation = "MODIFY_ORDER_EDIT_CARD",
                        modifyOrderCallType = callId,
                        orderTotal = mOrderTotal,
                        context = it)
            }
        }

        return modifyOrderData
    }

    companion object {
        const val SCREEN_TYPE = "SCREEN_TYPE"
        const val EXTRA_SELECTED_CARD = "EXTRA_SELECTED_CARD"
        const val KEY_ORDER_ID = "KEY_ORDER_ID"
        const val ORDER_TOTAL = "ORDER_TOTAL"
        const val KEY_ORDER_DATA = "KEY_ORDER_DATA"

        private const val TAG = "SELECT_CARD_FRAGMENT"
        private const val SCREEN_NAME = "SELECT CARD"

        /**
         * Screen type for editing the card on an existing order; every screenType check in this
         * class compares with it.
         */
        private const val SCREEN_TYPE_EDIT_CREDIT_CARD_DELIVERY_ISSUE = 15
        /**
         * Dialog ids passed to showDialog and dismissDialog and resolved in onCreateDialog.
         */
        private const val DIALOG_KEY_WAIT = 1
        private const val DIALOG_KEY_AUTH_SUCCESS = 2
        private const val DIALOG_KEY_AUTH_FAIL = 4
        /**
         * Request code under which this fragment is the manage card screen's target.
         */
        private const val REQUEST_CODE_MANAGE_CARD = 1
        // Result sent back by the manage card screen when the card list must be reloaded
        private const val RESULT_CODE_RELOAD_CARDS = 3
        /**
         * RxFailure code for which editFragmentErrorHandling shows no dialog.
         */
        private const val NO_INTERNET_CONNECTION = -2
        /**
         * Code passed with 3DS error responses to the shared error dialog.
         */
        private const val THREEDS_FAILURE = 1000

        /**
         * Arguments for the plain selection flow: with no order id or total, loadBundleData leaves
         * mOrderId null and reads mOrderTotal as 0.0.
         */
        fun newInstance(screenType: Int, selectedCard: String): SelectCardFragment {
            val selectCardFragment = SelectCardFragment()
            val args = Bundle()
            args.putInt(SCREEN_TYPE, screenType)
            args.putString(EXTRA_SELECTED_CARD, selectedCard)
                selectCardFragment.arguments = args
            return selectCardFragment
        }

        /**
         * Arguments for the order-edit flow; a null total is left out of the bundle rather than
         * stored.
         */
        fun newInstance(screenType: Int, orderId: String?, ordertotal: Double?, orderData: WismoOrderResponse.Payload?, selectedCard: String): SelectCardFragment {
            val selectCardFragment = SelectCardFragment()
            val args = Bundle()
            args.putInt(SCREEN_TYPE, screenType)
            args.putString(KEY_ORDER_ID, orderId)
            ordertotal?.let {
                args.putDouble(ORDER_TOTAL, it)
            }
            args.putParcelable(KEY_ORDER_DATA, orderData)
            args.putString(EXTRA_SELECTED_CARD, selectedCard)
                selectCardFragment.arguments = args

            return selectCardFragment
        }


    }

    override fun hasActionBar(): Boolean {
        return true
    }


    /**
     * Builds the dialog for each id and fills the message with mCardNumber when it is built. Done
     * on success finishes the activity, Edit details on failure only closes so the user can retry,
     * and Close also pops this screen.
     */
    override fun onCreateDialog(dialogId: Int): Dialog? {
        return when (dialogId) {
            DIALOG_KEY_WAIT -> {
                val builder = AlertDialog.Builder(safeContext)
                builder
                        .setCancelable(false)
                        .setTitle(R.string.authorising_card)
                        .setMessage(getString(R.string.please_wait_while_card, mCardNumber))
                return builder.create()
            }
            DIALOG_KEY_AUTH_SUCCESS -> {
                val builder = AlertDialog.Builder(safeContext)
                builder
                        .setCancelable(false)
                        .setTitle(R.string.authorising_success)
                        .setMessage(getString(R.string.success_authorize_text, mCardNumber))
                        .setPositiveButton(R.string.done) { dialog, which ->
                            dismissDialog(DIALOG_KEY_AUTH_SUCCESS)
                            activity?.let { activity -> activity.finish() }
                        }
                return builder.create()
            }

            DIALOG_KEY_AUTH_FAIL -> {
                val builder = AlertDialog.Builder(safeContext)
                val dialogTitle = TextView(safeContext)
                dialogTitle.setText(R.string.authorising_failed)
                dialogTitle.textSize = 20f
                // Padding values are in pixels, as setPadding takes them.
                dialogTitle.setPadding(55, 42, 0, 0)
                dialogTitle.gravity = Gravity.LEFT
                dialogTitle.setTextColor(ContextCompat.getColor(safeContext, R.color.sa_savings_red))
                builder.setCustomTitle(dialogTitle)
                builder.setMessage(getString(R.string.authorise_failed_text, mCardNumber))

                        .setPositiveButton(R.string.edit_details) { _, _ -> dismissDialog(DIALOG_KEY_AUTH_FAIL) }
                        .setNegativeButton(R.string.close_caps) { _, _ ->
                            dismissDialog(DIALOG_KEY_AUTH_FAIL)
                            pop()
                        }

                return builder.create()
            }
            else -> return super.onCreateDialog(dialogId)
        }
    }


    override fun onDeleteCardClicked(paymentCard: PaymentDetailsResponse.PaymentCards) {
        // Asks for confirmation first; confirming starts the delete and shows the loader, which
        // the view model's progress event hides.
        val dialog: DialogFragment? = AsdaAlertDialog.newInstance(getString(R.string.cancel), getString(R.string.delete), getString(R.string.message_delete_card, paymentCard.last4Digits)).apply {
            onRightButtonClick {
                this.dismissIfSafe(safeContext)
                viewModel.deleteCard(paymentCard, AsdaPaymentServiceConfig, screenType)
                showLoaderIndicator(this.getString(R.string.delete_credit_card_progress))
            }
            onLeftButtonClick {
                this.dismissIfSafe(safeContext)
            }
        }
        activity?.supportFragmentManager?.let {
            dialog?.showIfSafe(it, safeContext)

        }
    }

    override fun onUpdateCardClicked(paymentCard: PaymentDetailsResponse.PaymentCards) {
        launchManageCardFragment(paymentCard, false, false, "basket")
    }

    override fun onCvvObserveListener(cvv: CharSequence, card: PaymentDetailsResponse.PaymentCards?, newCard: Boolean) {
        // A null card clears the CVV, card and number, so a later save on the edit screen takes
        // the no-card path.
        this.newCard = newCard
        card?.let {
            ViewUtil.hideKeyboard(mBinding.root)
            mCardCvv = cvv.toString()
            this.mPaymentCard = card
            mCardNumber = card.creditCardNumber

        } ?: run {
            mCardCvv = ""
            this.mPaymentCard = null
            mCardNumber = ""
        }

    }

    override fun changeCardListener(selectedCard: PaymentDetailsResponse.PaymentCards) {
        // Only the edit screen gates the save button. It is enabled when the tapped card matches
        // selectedCard on none of five identifiers, or when the argument's card is not in the
        // list. Example: selectedCard "1234" and a tapped card with last4Digits "1234" disable it,
        // unless getCurrentSelectedCardName returns empty.
        if (screenType == SCREEN_TYPE_EDIT_CREDIT_CARD_DELIVERY_ISSUE) {
            mBinding.saveButton.isEnabled = !(this.selectedCard == selectedCard?.nickName || this.selectedCard == selectedCard?.orderCardNickName || this.selectedCard == selectedCard?.cardId
                    || this.selectedCard == selectedCard?.card || this.selectedCard == selectedCard?.last4Digits) || TextUtils.isEmpty(viewModel.getCurrentSelectedCardName(cardList, currentSelectedCard))
        }
    }

    private fun refreshAdapter() {
        // Sets the same adapter on the RecyclerView again before updateData fills it.
        mBinding.selectCardRecyclerView.adapter.apply {
            mBinding.selectCardRecyclerView.adapter = this
        }
    }

    /**
     * Shows a one-button alert on the activity's fragment manager; OK only dismisses it.
     */
    fun showErrorDialog(dialogMessage: String) {
        val dialog: DialogFragment? = AsdaAlertDialog.newInstance(null, getString(R.string.ok), dialogMessage)
        dialog?.run {
            (this as AsdaAlertDialog).onRightButtonClick {
                this.dismissIfSafe(safeContext)
            }
        }
        activity?.supportFragmentManager?.let {
            dialog?.showIfSafe(it, safeContext)
        }
    }

    private fun onContinueButtonClick() {
        // Acts on the view model's chosen card, and does nothing if there is none. cardId "-1"
        // marks the add-new-card row and opens the manage card screen, and an expired card shows
        // an error. Otherwise the card is changed by cardId, or by orderCardNickName when cardId
        // is null.
        val paymentCard = viewModel.getPaymentCardFromList(cardList)
        paymentCard?.let {
            if (it.cardId == "-1") {
                launchManageCardFragment(null, true, true, "basket")
            } else if (it.expired) {
                showErrorDialog(safeContext.getString(R.string.selected_card_expired))
            } else {
                var cardId = it.cardId ?: it.orderCardNickName
                viewModel.paymentCardEvent("changeExistingCard", it.creditCardType, "Select Card: Change Existing Card")
                viewModel.changeCreditCard(UserAccountDetails.instance.getUserCreditCards(), cardId, false, true, screenType)
            }
        }
    }

    private fun launchManageCardFragment(paymentCard: PaymentDetailsResponse.PaymentCards?, newCard: Boolean, isFromSelectCard: Boolean, origin: String) {


        // Passes the order id and total through so the manage card screen can run the same order
        // flow; the target registration routes its result to onActivityResult.
        val manageCardFragment = ManagePaymentCardFragment.newInstance(paymentCard, newCard, isFromSelectCard, origin, this.screenType, mOrderId, mOrderTotal)
        manageCardFragment.setTargetFragment(this@SelectCardFragment, REQUEST_CODE_MANAGE_CARD)
        push(manageCardFragment, true, true, null, false)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // On RESULT_OK, a card name alone reloads with that card through changeCreditCard. A
        // checkout response pops this screen and finishes the activity with it, and neither one
        // only pops. RESULT_CODE_RELOAD_CARDS refetches the list.
        if (requestCode == REQUEST_CODE_MANAGE_CARD && resultCode == Activity.RESULT_OK) {
            val checkOutResponse = data?.getParcelableExtra<CheckoutResponse>("checkoutResponse")

            val cardName = data?.getStringExtra("cardNickName")
            if (checkOutResponse == null && cardName != null) {
                viewModel.mIsLoading.set(true)
                viewModel.changeCreditCard(UserAccountDetails.instance.getUserCreditCards(), cardName, false, true, screenType)
            } else {
                pop()
                checkOutResponse?.let {
                    finish(it)
                }

            }
        } else if (requestCode == REQUEST_CODE_MANAGE_CARD && resultCode == RESULT_CODE_RELOAD_CARDS) {
            viewModel.getCards(
                    UserAccountDetails.instance.getUserCreditCards(),
                    AsdaPaymentServiceConfig.paymentmanager, screenType
            )
        }

    }


    private fun initializeProcessBar() {
        dialog = CustomProgressDialog.create(safeContext)
        // Cancelable, so the user can close the loader with back.
        dialog.setCancelable(true)
    }

    internal fun showLoaderIndicator(message: String?) {
        dialog.run {
            this.setMessage(message)
            this.showIfSafe(safeContext)
        }
    }

    private fun dismissLoaderIndicator() {
        dialog.run {
            this.dismissIfSafe(safeContext)
        }
    }

}

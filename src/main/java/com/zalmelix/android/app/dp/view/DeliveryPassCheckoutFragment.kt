/*
 * Runs the purchase of a delivery pass, from loading checkout content and choosing a payment card
 * to confirming the order and showing the result. The pass id, card nickname and pass model arrive
 * as fragment arguments and are read into fields before onCreateView, which builds an
 * activity-scoped DPCheckoutViewModel, binds it and registers observers before onViewCreated
 * triggers the first load. Three LiveData streams (initial content, checkout, confirm order) route
 * each Loading, Loaded or Error state to a handler here. Confirming may need a 3DS step through
 * ThreeDsDataSource, whose result feeds confirmOrder again. A single checkout retry on an
 * incomplete-order error also loops back into confirmOrder. On success a dialog finishes the
 * activity when dismissed.
 */
package com.zalmelix.android.app.dp.view

import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment
import com.zalmelix.android.app.checkout.SelectCardFragment
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.databinding.DeliveryPassCheckoutBinding
import com.zalmelix.android.payment.threeds.ThreeDsDataSource
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.ConfirmDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.checkout.ThreeDsVerification
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.slots.deliverypass.DPUtils
import com.zalmelix.android.slots.deliverypass.model.DeliveryPassItemModel
import com.zalmelix.android.slots.deliverypass.model.actionstates.DPCheckoutLoadContentState
import com.zalmelix.android.slots.deliverypass.model.actionstates.DPCheckoutState
import com.zalmelix.android.slots.deliverypass.model.actionstates.DPConfirmOrderState
import com.zalmelix.android.slots.deliverypass.parser.DPItemModelPriceParser
import com.zalmelix.android.slots.deliverypass.viewmodel.DPCheckoutViewModel
import com.zalmelix.android.slots.subscription.constants.SubscriptionErrorCodes
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtil

/**
 * Delivery Pass checkout fragment
 */
class DeliveryPassCheckoutFragment : FeaturedFragment() {

    companion object {
        /**
         * Packs the pass id, the optional card nickname and the pass model into the arguments that
         * loadBundleData reads back under the same keys.
         */
        fun newInstance(
            deliveryPassPromoId: String, cardNickName: String?,
            dpModel: DeliveryPassItemModel
        ): DeliveryPassCheckoutFragment {
            val args = Bundle().apply {
                putString(DP_SELECTED_ID, deliveryPassPromoId)
                putString(DP_SELECTED_CARD, cardNickName)
                // putParcelable requires DeliveryPassItemModel to be Parcelable.
                putParcelable(DP_MODEL, dpModel)
                putBoolean(EXTRA_ADD_STATE, false)
            }
            return DeliveryPassCheckoutFragment().apply {
                arguments = args
            }
        }

        /**
         * Used as the log tag and also passed to cardinalInitCallBackEvent when card setup fails.
         */
        private const val TAG: String = "DPCheckoutPresenter"

        private const val DP_SELECTED_ID: String = "DP_SELECTED_ID"
        private const val DP_SELECTED_CARD: String = "DP_SELECTED_CARD"
        private const val DP_MODEL: String = "DP_MODEL"
        /**
         * Returned by getScreenName and handed to the dialog helpers below as their screen name.
         */
        private const val SCREEN_NAME: String = "Delivery Pass Landing Page"

        private const val EXTRA_ADD_STATE = "DP_ADD_STATE"
    }

    /**
     * Copies the three arguments into fields. A null bundle leaves them null, and the !! in
     * setUpViewModel and getData would then throw, so this must have run before onCreateView.
     */
    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        bundle?.let {
            mSelectedDPId = bundle.getString(DP_SELECTED_ID)
            mDPModel = bundle.getParcelable(DP_MODEL)
            mSelectedCardNickname = bundle.getString(DP_SELECTED_CARD)
        }
    }

    /**
     * Compared with mDPModel.monthlyId in doCheckout; an equal id sends true in the auto-renew
     * position of confirmOrder.
     */
    private var mSelectedDPId: String? = null
    private var mDPModel: DeliveryPassItemModel? = null
    /**
     * The identifier sent with the order, set by setSelectedCard: a "temp" order nickname as is,
     * otherwise cardId, falling back to nickName.
     */
    private var mSelectedCardNickname: String? = null
    /**
     * Set by setSelectedCard and by the card picker. While it is null, doCheckout does nothing.
     */
    private var mSelectedCard: PaymentDetailsResponse.PaymentCards? = null

    private var mContext: AsdaAppCompatActivity? = null
    private lateinit var mBinding: DeliveryPassCheckoutBinding
    /**
     * Becomes true only when the add-card screen reports RESULT_OK; getData then pops this
     * fragment instead of loading.
     */
    private var mIsAddingCard: Boolean = false
    private lateinit var mViewModel: DPCheckoutViewModel
    /**
     * Starts true and is overwritten from every CheckoutDeliveryPassResponse this class sees, then
     * forwarded to every confirmOrder call.
     */
    private var mPassPlainCvv: Boolean = true
    /**
     * Set on the first incomplete-order retry and never cleared here, so each fragment instance
     * retries at most once.
     */
    private var mRetrying: Boolean = false

    /**
     * Created in onCreateView and read with !! only after a confirmed order without 3DS.
     */
    private var dpItemModelPriceParser: DPItemModelPriceParser? = null

    // finishes the activity once the dialog is dismissed
    private val onDismissFinishListener = DialogInterface.OnDismissListener {
        activity?.finish()
    }

    /**
     * Cached by handleInitialContentLoaded so getData can rebuild the screen without another load
     * after a card is picked.
     */
    private var mCheckoutDeliveryResponse: CheckoutDeliveryPassResponse? = null
    /**
     * Cleared when a card is chosen in SelectCardFragment; from then on getData replays the cached
     * response and keeps the chosen card instead of reloading and defaulting to the first card.
     */
    private var mLoadData = true

    override fun getScreenName(): String = SCREEN_NAME

    override fun hasActionBar(): Boolean = true

    /**
     * Tracks the order summary page view every time onStart runs.
     */
    override fun onStart() {
        super.onStart()
        Tracker.get()
            .trackPageView(
                PageViewEvent(
                    "Delivery Pass Order Summary",
                    "Delivery Pass",
                    "Delivery Pass"
                )
            )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity is not an AsdaAppCompatActivity.
        mContext = context as AsdaAppCompatActivity
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The Up arrow hides the keyboard from the security code field before popping; other items
        // return false so they are not consumed.
        if (id == android.R.id.home) {
            ViewUtil.hideKeyboard(mBinding.securityCode)
            pop()
            return true
        }
        return false
    }

    override fun getActionBarTitle(): String? {
        // Returns null until onAttach has stored the activity.
        return mContext?.getString(R.string.buy_delivery_pass_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        fragmentContainer: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model must exist before the binding variables and observers that read it.
        // setUpViewModel assigns it only when an activity is present, and otherwise the lateinit
        // access in the next call throws.
        mBinding = DeliveryPassCheckoutBinding.inflate(inflater, fragmentContainer, false)
        setUpViewModel()
        setUpBindingVariables()
        setUpObservables()
        dpItemModelPriceParser = DPItemModelPriceParser()
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only after the observers from onCreateView are registered, so the first
        // Loading state is seen.
        getData()
    }

    private fun getData() {
        // If the add-card screen reported RESULT_OK before this view was created, the fragment
        // removes itself rather than loading content.
        if (mIsAddingCard) {
            pop()
        } else {
            if (mLoadData) {
                // The free trial applies only when both the account and the chosen pass qualify;
                // an eligible account buying a pass that fails isDeliveryPassEligibleForFreeTrial
                // yields false.
                val isFreeTrial = (Authentication.getInstance() as Authentication).isDPFreeTrialEligible()
                        && DPUtils.isDeliveryPassEligibleForFreeTrial(mSelectedDPId, mDPModel)
                mViewModel.loadContentForDPId(mSelectedDPId!!, isFreeTrial)
            } else {
                // Replays the cached response. With nothing cached, no progress dismissal or card
                // update happens.
                mCheckoutDeliveryResponse?.let { response ->
                    mPassPlainCvv = response.passPlainCvv
                    dismissProgress()
                    mViewModel.setFreeTrialData(response)
                    val dpAutoRenew = response.dpAutoRenew
                    // toBoolean is true only for "true" in any case, so "TRUE" sets true and "yes"
                    // sets false; null or empty keeps the view model's current value.
                    if (!dpAutoRenew.isNullOrEmpty()) {
                        mViewModel.mIsAutoRenew.set(response.dpAutoRenew.toBoolean())
                    }
                    // Applies the card chosen in the picker. A null card falls through to
                    // openAddCard.
                    setSelectedCard(mSelectedCard)
                }
            }
        }
    }

    private fun setUpObservables() {
        // The event content is read before the isAdded check, while the confirm-order observer
        // below checks isAdded only after reading it.
        mViewModel.dpCheckoutLoadContentStateLiveData.observe(viewLifecycleOwner) { content ->
            val contentIfNotHandled = content?.getContentIfNotHandled()
            if (!isAdded) {
                return@observe
            }
            contentIfNotHandled?.let {
                when (contentIfNotHandled) {
                    is DPCheckoutLoadContentState.Loading -> showProgress(R.string.loading)
                    is DPCheckoutLoadContentState.Loaded -> handleInitialContentLoaded(
                        contentIfNotHandled
                    )
                    is DPCheckoutLoadContentState.Error -> handleInitialContentLoadError(
                        contentIfNotHandled
                    )
                }
            }
        }

        // Confirm-order states drive the main purchase path: progress, then success or 3DS
        // handling, or error dialogs and retries.
        mViewModel.dpConfirmOrderStateLiveData.observe(viewLifecycleOwner) { state ->
            state?.getContentIfNotHandled()?.let { content ->
                if (!isAdded) {
                    return@observe
                }
                when (content) {
                    is DPConfirmOrderState.Loading -> {
                        showProgress(R.string.placing_order)
                    }
                    is DPConfirmOrderState.Loaded -> {
                        handleConfirmOrderLoaded(content)
                    }
                    is DPConfirmOrderState.Error -> {
                        handleConfirmOrderError(content)
                    }
                }
            }

        }

        // Checkout states appear only after the incomplete-order retry in handleConfirmOrderError.
        mViewModel.dpCheckoutStateLiveData.observe(viewLifecycleOwner) { content ->
            val contentIfNotHandled = content?.getContentIfNotHandled()
            if (!isAdded) {
                return@observe
            }
            contentIfNotHandled?.let {
                when (contentIfNotHandled) {
                    is DPCheckoutState.Loading -> showProgress(R.string.placing_order)
                    is DPCheckoutState.Loaded -> handleCheckoutLoaded(contentIfNotHandled)
                    is DPCheckoutState.Error -> handleCheckoutError(contentIfNotHandled)
                }
            }
        }

        // A false value means card setup failed and opens the error dialog; true is ignored by
        // initCardinalCallbackHandle.
        mViewModel.initCardinalLiveData.observe(viewLifecycleOwner) {
            initCardinalCallbackHandle(it)
        }

    }

    private fun setUpBindingVariables() {
        // Layout expressions read these variables, so they are set before the view is returned.
        mBinding.model = mViewModel
        mBinding.handler = DeliveryPassCheckoutViewHandler()
        mBinding.fragment = this
    }

    private fun setUpViewModel() {
        activity?.let {
            // Scoped to the activity, so the same instance and its state outlive fragments pushed
            // on top of this one.
            mViewModel = ViewModelProvider(it).get(DPCheckoutViewModel::class.java)
            // The !! throws if loadBundleData has not supplied the pass id and model.
            mViewModel.init(mSelectedDPId!!, mDPModel!!)
        }
    }

    /**
     * Only an RxFailure whose response is a CheckoutDeliveryPassResponse gets a reaction here; for
     * it, passPlainCvv is still taken from the error response.
     */
    private fun handleInitialContentLoadError(content: DPCheckoutLoadContentState.Error) {
        (content.error as? RxFailure)?.let { failure ->
            val response = failure.asdaResponse
            val errorCode = failure.integer
            if (response is CheckoutDeliveryPassResponse) {
                mPassPlainCvv = response.passPlainCvv
                dismissProgress()
                if (!isAdded) {
                    return
                }
                // For an ineligible free trial, Continue shows progress and reloads with the id
                // and free-trial flag stored in the error state.
                if (response.hasErrorCode("ASDAGWS_TRIAL_NOT_ELIGIBLE")) {
                    DialogFactory.createAlertDialog(
                        getString(R.string.dp_freetrial_ineligible), getString(R.string.continue_button),
                        { _, _ ->
                            if (isAdded) {
                                showProgress(R.string.loading)
                                mViewModel.loadContentForDPId(
                                    content.selectedDPId!!,
                                    content.isFreeTrial
                                )
                            }
                        },
                        getString(R.string.cancel), context, SCREEN_NAME
                    ).show()
                } else {
                    // Any other error shows its dialog and leaves this screen.
                    showDialog(errorCode, response)
                    pop()
                }
            }
        }
    }

    /**
     * Without any saved card the user goes straight to adding one; otherwise the response is
     * cached and the first card becomes the selection.
     */
    private fun handleInitialContentLoaded(content: DPCheckoutLoadContentState.Loaded) {
        content.response?.let { response ->
            val cards = response.getPaymentCardsList()
            if (cards.isEmpty()) {
                openAddCard()
            } else {
                val checkoutDeliveryPassResponse = response.checkoutDeliveryPassResponse
                mCheckoutDeliveryResponse = checkoutDeliveryPassResponse
                checkoutDeliveryPassResponse?.let {
                    mPassPlainCvv = it.passPlainCvv
                    dismissProgress()
                    if (cards.isNotEmpty()) {
                        setSelectedCard(cards[0])
                    }
                    mViewModel.setFreeTrialData(it)
                    val dpAutoRenew = it.dpAutoRenew
                    if (!dpAutoRenew.isNullOrEmpty()) {
                        mViewModel.mIsAutoRenew.set(it.dpAutoRenew.toBoolean())
                    }
                }
                // Card setup results can also arrive on the loaded response's own LiveData and go
                // to the same handler as the view model's stream.
                response.initCardinalLiveData.observe(viewLifecycleOwner) {
                    initCardinalCallbackHandle(it)
                }
            }
        }
    }

    /**
     * On failure, reports through cardinalInitCallBackEvent and shows a dialog that cannot be
     * cancelled and offers three exits: OK and Go back both finish the activity, and Change card
     * opens the card picker.
     */
    private fun initCardinalCallbackHandle(callBack: Boolean) {
        if (!callBack) {
            mViewModel.cardinalInitCallBackEvent(TAG)
            mContext?.let { context ->
                val builder = AlertDialog.Builder(context)
                builder.setMessage(R.string.generic_error).setCancelable(false)
                    .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                        dialog.dismiss()
                        context.finish()
                    }.setNeutralButton(getString(R.string.go_back)) { dialog, _ ->
                        dialog.dismiss()
                        activity?.finish()
                    }.setNegativeButton(getString(R.string.change_card)) { dialog, _ ->
                        dialog.dismiss()
                        onChangeCard()
                    }
                builder.show()
            }
        }
    }

    /**
     * On Buy pass
     */
    fun doCheckout() {

        // Strips spaces and control characters, anything at or below ' ', from both ends of the
        // security code.
        val csc = mBinding.securityCode.text.toString().trim { it <= ' ' }

        mSelectedCard?.let {
            // basic client-side validation
            val isValid = Utils.validateCsc(csc, it.creditCardType)
            if (isValid) {
                // The first attempt sends no paRes, 3DS pay handle or transaction id. Auto-renew
                // is true only for the monthly pass: with monthlyId "M1" and selected id "M1" it
                // sends true, and with "A1" it sends false.
                mViewModel.confirmOrder(
                    viewLifecycleOwner,
                    mSelectedDPId!!,
                    mSelectedCardNickname!!,
                    csc,
                    null,
                    mSelectedDPId == mDPModel?.monthlyId,
                    mPassPlainCvv,
                    null,
                    null
                )

                ViewUtil.hideKeyboard(mBinding.securityCode)
            } else {
                // An invalid code only shows an error dialog and sends nothing.
                mContext?.let {
                    DialogHelper.displayErrorDialog(
                        it.getString(R.string.enter_valid_csc),
                        it,
                        SCREEN_NAME
                    )
                }
            }
        }
    }

    /**
     * Returns the binding root, so calling it before onCreateView throws for the uninitialized
     * lateinit binding.
     */
    override fun getView(): View {
        return mBinding.root
    }


    private fun setSelectedCard(paymentCard: PaymentDetailsResponse.PaymentCards?) {
        paymentCard?.let {


            // A card with no nickname, card id or order nickname counts as missing and sends the
            // user to add a card.
            if (paymentCard.nickName.isNullOrEmpty() && paymentCard.cardId.isNullOrEmpty() && paymentCard.orderCardNickName.isNullOrEmpty()) {
                openAddCard()
            } else {

                mSelectedCard = paymentCard
                // a temporary order card nickname is shown as is, otherwise the card type and number are shown
                var orderCardNickName: String? = null
                // The match ignores case: an order nickname "TempVisa" is both shown and sent as
                // is.
                if (!paymentCard.orderCardNickName.isNullOrEmpty() && paymentCard.orderCardNickName.lowercase()
                        .contains("temp")
                ) {
                    mSelectedCardNickname = paymentCard.orderCardNickName
                    orderCardNickName = paymentCard.orderCardNickName
                } else {
                    // The sent identifier prefers cardId over nickName, while the label is built
                    // from the card type and card fields.
                    mSelectedCardNickname = paymentCard.cardId ?: paymentCard.nickName
                    orderCardNickName =mContext?.getString(
                        R.string.formatted_card_nickname,
                        paymentCard.mCreditCardType, paymentCard.card
                    )

                }


                mBinding.cardNickname.text = orderCardNickName
                // Clears the security code so a code typed for the previous card is not sent with
                // this one.
                mBinding.securityCode.setText("")
            }

        } ?: run {
            openAddCard()
        }
    }

    fun openAddCard() {
        val fragment = SPAddEditPaymentCardFragment.newInstance(null, true, false, "dppurchase")
        fragment.setOnCardAddedListener(object : SPAddEditPaymentCardFragment.OnCardAddedListener {
            override fun onCardAdded(creditCardResponse: AsdaResponse, isSingleUser: Boolean, cardNumber: String?) {
                // After a card is saved, the picker opens so the new card can be chosen.
                onChangeCard()
            }
        })
        fragment.setOnSaveStateChange(object : SPAddEditPaymentCardFragment.OnSaveStateChange {
            override fun onChange(codeChange: Int) {
                // Only RESULT_OK marks the add as done; any other code leaves the flag unchanged.
                if (RESULT_OK == codeChange) {
                    mIsAddingCard = true
                }
            }
        })
        push(fragment)
    }

    /**
     * Progress is dismissed first, then nothing more happens if the fragment is detached or the
     * activity is gone.
     */
    private fun handleConfirmOrderError(content: DPConfirmOrderState.Error) {
        dismissProgress()
        if (!isAdded || mContext == null) {
            return
        }
        (content.error as? RxFailure)?.let {
            val response = it.asdaResponse
            val confirmDPResponse = (response as? ConfirmDeliveryPassResponse)
            // The first incomplete-order error resubmits through checkout with the same card,
            // code, paRes and auto-renew values; its Loaded state leads back to confirmOrder in
            // handleCheckoutLoaded. A second such error falls to the generic dialog because
            // mRetrying stays true.
            if (confirmDPResponse != null && confirmDPResponse.hasErrorCode("ASDAGWS_DP_INCOMPDPORD") && !mRetrying) {
                mRetrying = true
                mViewModel.checkout(
                    mSelectedDPId!!, content.cardNickname!!, content.csc!!,
                    content.paRes, content.autoRenew
                )
            } else if (confirmDPResponse != null && confirmDPResponse.hasErrorCode("ASDAGWS_TRIAL_NOT_ELIGIBLE")) {
                // An ineligible free trial asks the user whether to continue, checked only after
                // the retry case.
                showFreeTrialNotEligibleDialog(content)
            } else {
                // Every other failure shows the generic error dialog with the failure's integer
                // code.
                AsdaDialogHelper.displayErrorDialog(response, it.integer, mContext, SCREEN_NAME)
            }
        }
    }

    /**
     * Continue resends the order with every value kept in the error state, including the 3DS pay
     * handle and transaction id, so a verified 3DS step is not repeated.
     */
    private fun showFreeTrialNotEligibleDialog(content: DPConfirmOrderState.Error) {
        DialogFactory.createAlertDialog(
            getString(R.string.dp_freetrial_ineligible), getString(R.string.continue_button),
            { _, _ ->
                if (isAdded) {
                    showProgress(R.string.placing_order)
                    mViewModel.confirmOrder(
                        viewLifecycleOwner,
                        mSelectedDPId!!,
                        content.cardNickname!!,
                        content.csc!!,
                        content.paRes,
                        content.autoRenew,
                        mPassPlainCvv,
                        content.threedsPayHandle,
                        content.payOrderThreedsTxId
                    )
                }
            },
            getString(R.string.cancel), context, SCREEN_NAME
        ).show()
    }

    private fun handleConfirmOrderLoaded(content: DPConfirmOrderState.Loaded) {
        dismissProgress()
        val response = content.response
        if (isAdded && response != null) {
            // When 3DS is required, the attempt is tracked and the verification flow takes over;
            // the order completes later through handleThreeDsSuccess.
            if (response.threeDSAuthRequired) {
                // Logs only when the service debug flag is set.
                if (AsdaServiceSettingsConstants.debug) Log.i(TAG, "submitdp() 3DS auth needed")
                mContext?.let { context ->
                    mViewModel.trackThreeDsEvent(
                        response, context.getString(R.string.submitdp_page_name)
                    )
                    performSecureAuthenticationAndCheckoutDP(
                        response, content.cardNickname, content.csc,
                        content.paRes, content.autoRenew
                    )
                }
            } else {
                // The price comes from parsing the pass model together with the selected id;
                // mDPModel and the parser must be present or the !! throws.
                mViewModel.trackTransaction(
                    mSelectedDPId,
                    dpItemModelPriceParser!!.parse(Pair(mDPModel!!, mSelectedDPId!!)),
                    content.autoRenew
                )

                mContext?.let {
                    try {
                        // The success dialog receives the server's auto-renew value and picks its
                        // message from it. If showing it throws, the error is logged and the
                        // activity finishes directly.
                        Bundle().also { args ->
                            args.putBoolean(SuccessResultFragment.AUTO_RENEW, response.dpAutoRenew)
                        }.let { args ->
                            SuccessResultFragment().apply {
                                arguments = args
                            }
                        }.show(
                            this.parentFragmentManager,
                            "refund request dialog"
                        )
                    } catch (e: Throwable) {
                        Log.e(TAG, "Error showing success dialog", e)
                        it.finish()
                    }

                    // Runs after the dialog attempt, whether or not showing it succeeded.
                    mViewModel.trackDPCheckoutPageViewEvent(response)
                }
            }
        }
    }

    private fun handleCheckoutError(content: DPCheckoutState.Error) {
        dismissProgress()
        val response = content.response
        // Either the gateway's active-pass code or the numeric subscription-exists code, compared
        // as a string, means the user already holds a pass.
        if (response != null && (response.hasErrorCode("ASDAGWS_DP_USRHASACTIVEDP")
                    || response.hasErrorCode(SubscriptionErrorCodes.ERROR_SUBSCRIPTION_ALREADY_EXISTS.errorCode.toString()))) {
            // Shows the already-subscribed message; dismissing it finishes the activity through
            // the shared listener.
            val dialog = DialogFactory.createAlertDialog(
                getString(SubscriptionErrorCodes.ERROR_SUBSCRIPTION_ALREADY_EXISTS.customMessageResource),
                mContext, SCREEN_NAME
            )
            dialog.setOnDismissListener(onDismissFinishListener)
            dialog.show()
            Tracker.get().trackPageView(
                PageViewEvent(
                    "Delivery pass error message : Overlay",
                    "Delivery Pass", "Delivery Pass"
                )
                    .putString(
                        "errorExperienced", "delivery pass : already have active delivery pass"
                    )
            )
        } else {
            // Other errors use the generic dialog, which receives the same finishing listener.
            AsdaDialogHelper.displayErrorDialog(
                response, content.error, mContext, false, onDismissFinishListener, SCREEN_NAME
            )
            Tracker.get().trackPageView(
                PageViewEvent(
                    "Delivery pass error message : Overlay",
                    "Delivery Pass", "Delivery Pass"
                )
                    .putString(
                        "errorExperienced", if (response != null && !TextUtils.isEmpty(response.firstErrorMessage)) response.firstErrorMessage else "general error"
                    )
            )
        }
    }


    /**
     * Checkout is only started by the incomplete-order retry, so its success continues straight to
     * confirmOrder, with no 3DS pay handle or transaction id.
     */
    private fun handleCheckoutLoaded(content: DPCheckoutState.Loaded) {
        dismissProgress()
        // move to the next step
        mViewModel.confirmOrder(
            viewLifecycleOwner,
            mSelectedDPId!!,
            content.cardNickname!!,
            content.csc!!,
            content.paRes,
            content.autoRenew,
            mPassPlainCvv,
            null,
            null
        )
    }

    /**
     * Clears the security code and opens the card picker with the current nickname, pass id and a
     * free-trial flag computed as in getData.
     */
    fun onChangeCard() {
        mBinding.securityCode.text.clear()
        val isFreeTrial = (Authentication.getInstance() as Authentication).isDPFreeTrialEligible()
                && DPUtils.isDeliveryPassEligibleForFreeTrial(mSelectedDPId, mDPModel)
        val fragment = SelectCardFragment.newInstance(
            mSelectedCardNickname,
            "dppurchase", mSelectedDPId, isFreeTrial
        )
        fragment.setOnSPCardSelectedListener(object : SelectCardFragment.OnSPCardSelectedListener {
            override fun onCardSelected(creditCard: PaymentDetailsResponse.PaymentCards?, cardNumber: String, cvv: String?) {
                // Switches getData to the cached path so the chosen card survives the return to
                // this screen.
                mLoadData = false
                mSelectedCard = creditCard
                mContext?.let { context ->
                    creditCard?.let {
                        // 3DS setup starts only for a non-null card with the feature enabled; its
                        // result comes back through initCardinalLiveData.
                        if (FeatureSettings.isThreedsEnabledForDp(context)) {
                            mViewModel.initThreeDSForDP(it, isFreeTrial, mSelectedDPId!!)
                        }
                    }
                }
            }
        })
        push(fragment)
    }

    private fun performSecureAuthenticationAndCheckoutDP(
        confirmDeliveryPassResponse: ConfirmDeliveryPassResponse, cardNickName: String?,
        cvv: String?, pares: String?, activateAutoRenew: Boolean
    ) {

        mContext?.let { context ->

            val threeDsDataSource: ThreeDsDataSource = ThreeDsDataSource()
            // Carries the 3DS fields of the confirm response into the verification request.
            val threeDsVerification = ThreeDsVerification(
                confirmDeliveryPassResponse.acsUrl,
                confirmDeliveryPassResponse.stepupUrl,
                confirmDeliveryPassResponse.termUrl,
                confirmDeliveryPassResponse.PAResStatus,
                confirmDeliveryPassResponse.stepupjwt,
                confirmDeliveryPassResponse.PaReq,
                "true",
                confirmDeliveryPassResponse.threeDSTransId,
                confirmDeliveryPassResponse.enrolled,
                confirmDeliveryPassResponse.threedsversion
            )

            // Starts verification on the activity; the outcome is delivered through
            // threeDsLiveData.
            threeDsDataSource.doThreeDsSecureCXOCheckout(
                context,
                threeDsVerification,
                "",
                FeatureSettings.isThreedsEnabledForDp(context)
            )


            // listen to 3DS result.
            threeDsDataSource.threeDsLiveData.observe(context,
                { threeDsResponse ->
                    if (threeDsResponse.status == context.getString(R.string.threeDsSuccess)) {
                        handleThreeDsSuccess(
                            threeDsResponse, confirmDeliveryPassResponse, cardNickName,
                            cvv, pares, activateAutoRenew
                        )
                    } else if (threeDsResponse.status == context.getString(R.string.threeDsFailed)) {
                        handleThreeDsFailed(threeDsResponse)
                    }
                })

        }
    }

    /**
     * Chooses the message from the error fields: a server error message goes to AsdaDialogHelper
     * with code 1000, and when the error number or description is missing and there is no message,
     * the card-auth alert is shown.
     */
    private fun handleThreeDsFailed(threeDsResponse: ThreeDsDataSource.ThreeDsResult) {


        mContext?.let { context ->


            if (threeDsResponse.errorNumber != null && threeDsResponse.errorDescription != null) {

                // Shown through runOnUiThread when both an error number and a description are
                // present.
                context.runOnUiThread {
                    DialogFactory.createAlertDialog(
                        context.getString(R.string.error_card_auth), context, SCREEN_NAME
                    ).show()
                }

            }
            val errorMessage = threeDsResponse.errorResponse?.firstErrorMessage
            if (!errorMessage.isNullOrEmpty()) {

                AsdaDialogHelper.displayErrorDialog(

                    threeDsResponse.errorResponse, 1000, context, SCREEN_NAME
                )

            } else if (threeDsResponse.errorNumber == null || threeDsResponse.errorDescription == null) {

                DialogFactory.createAlertDialog(
                    context.getString(R.string.error_card_auth), context, SCREEN_NAME
                ).show()
            } else {
                // The card-auth alert was already shown above.
            }

        }

    }

    private fun handleThreeDsSuccess(
        threeDsResponse: ThreeDsDataSource.ThreeDsResult,
        confirmDeliveryPassResponse: ConfirmDeliveryPassResponse, cardNickName: String?,
        cvv: String?, pares: String?, activateAutoRenew: Boolean
    ) {
        // Each non-empty token, the jwt or the paRes, is sent in the paRes position of
        // confirmOrder with the 3DS pay handle and transaction id from the original confirm
        // response.
        val jwt = threeDsResponse.jwt
        if (!jwt.isNullOrEmpty()) {
            // The jwt path is posted to the UI thread before calling the view model.
            mContext?.runOnUiThread {
                mViewModel.confirmOrder(
                    viewLifecycleOwner, mSelectedDPId!!, cardNickName!!, cvv!!, threeDsResponse.jwt,
                    activateAutoRenew, mPassPlainCvv, confirmDeliveryPassResponse.threedsPayHandle,
                    confirmDeliveryPassResponse.payOrderThreedsTxId
                )
            }
        }
        val threeDsPaRes = threeDsResponse.paRes
        if (!threeDsPaRes.isNullOrEmpty()) {
            mViewModel.confirmOrder(
                viewLifecycleOwner, mSelectedDPId!!, cardNickName!!, cvv!!, threeDsResponse.paRes,
                activateAutoRenew, mPassPlainCvv, confirmDeliveryPassResponse.threedsPayHandle,
                confirmDeliveryPassResponse.payOrderThreedsTxId
            )
        }
    }

    /**
     * Confirmation dialog shown after a purchase without 3DS. It cannot be cancelled, and its only
     * button dismisses it while allowing state loss.
     */
    class SuccessResultFragment : DialogFragment() {
        companion object {
            /**
             * Key written by handleConfirmOrderLoaded; a missing value reads as false and selects
             * the plain success message.
             */
            internal val AUTO_RENEW = "auto_renew"
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return AlertDialog.Builder(requireActivity())
                .setMessage(
                    if (arguments?.getBoolean(AUTO_RENEW, false) == true) R.string.dp_buy_success_auto_renew
                    else R.string.dp_buy_success
                )
                .setCancelable(false)
                .setPositiveButton(R.string.cheers) { _, _ -> dismissAllowingStateLoss() }
                .create()
        }

        /**
         * Any dismissal finishes the host activity, so a completed purchase always closes the
         * checkout screen.
         */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            activity?.finish()
        }
    }
}

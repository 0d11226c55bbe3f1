/*
 * Shows the user's active delivery pass and lets them switch auto-renew, cancel the pass, or add a
 * card and pass a 3DS check. Server calls run in ActiveDPViewModel, and the fragment reacts to its
 * one-shot LiveData events. onAttach builds the warning-dialog listeners and initializes the view
 * model, onViewCreated attaches the observers, and onResume asks for the active subscription. A
 * loaded response either resets the screen to the no-pass state or binds the first promotion,
 * after which the switch's listener raises a confirmation dialog that calls toggleAutoRenew. Card
 * changes go through ThreeDsDataSource, whose single result LiveData is re-observed for each flow
 * and ends in newUpdateDP or in error dialogs.
 */
package com.zalmelix.android.app.dp.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import com.zalmelix.android.R
import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment
import com.zalmelix.android.app.account.view.AccountFragment
import com.zalmelix.android.app.account.view.BaseAccountActivity
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.showAlertDialog
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.databinding.DpDetailsBinding
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.payment.threeds.ThreeDsDataSource
import com.zalmelix.android.restapi.exception.GenericRxFailure
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.EditDpResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.ViewDPResponse
import com.zalmelix.android.restapi.service.data.ViewDPResponse.DeliveryPassItem
import com.zalmelix.android.restapi.service.data.checkout.ThreeDsVerification
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.singleprofile.features.account.view.isValidCardAdded
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.deliverypass.model.actionstates.ActiveDPState
import com.zalmelix.android.slots.deliverypass.model.actionstates.CancelDPState
import com.zalmelix.android.slots.deliverypass.model.actionstates.DPToggleAutoRenewState
import com.zalmelix.android.slots.deliverypass.viewmodel.ActiveDPViewModel
import com.zalmelix.android.utils.Utils

class ActiveDPFragment : FeaturedFragment() {
    companion object {
        /**
         * Compared with the code sent by the add-card screen's save-state callback; when it
         * matches, the auto-renew switch is unchecked again.
         */
        private const val CODE_NO_CHANGE = -1
        /**
         * Dialog ids handled in onCreateDialog next to the public ids 2 to 4, so all five values
         * must stay distinct.
         */
        private const val DIALOG_TOGGLE_AUTO_RENEW_ENABLE = 6
        private const val DIALOG_TOGGLE_AUTO_RENEW_DISABLE = 7
        private const val DELAY_SECONDS = 50
        const val TAG = "DPDetailsFragment"
        const val SCREEN_NAME = "Delivery Pass Details"
        const val DIALOG_VOUCHER_INFO = 2
        const val DIALOG_AUTO_RENEW_INFO = 3
        const val DIALOG_CANCEL_DP = 4
        /**
         * Compared as the string "403" with the first error's code, which sends the load error to
         * the no-pass state instead of an error dialog.
         */
        private const val NO_ACTIVE_DP_ERROR_CODE = 403
        /**
         * Matched exactly against the pass status in getPurchaseType.
         */
        private const val STATUS_RENEW_PENDING = "RENEW_PENDING"
        private const val STATUS_TRIAL_RENEW_PENDING = "TRIAL_RENEW_PENDING"
    }

    /**
     * The no-card warning dialog from openWarningDialog. It stays null until that dialog is first
     * shown, and both listeners below dismiss it.
     */
    private var mOpenWarningDialog: Dialog? = null
    /**
     * Maps view ids in the dp_renew_no_card layout to their click handlers. It is filled in
     * setUpListeners and handed to displayCustomDialog.
     */
    private var mOpenWarningListener: MutableMap<Int, View.OnClickListener>? = null
    /**
     * First promotion of the last successful load. It is cleared at the start of each load result
     * and in handleNoActiveDP, and it is read by the cancel dialog's message.
     */
    private var mActiveDP: DeliveryPassItem? = null

    internal lateinit var mBinding: DpDetailsBinding
    /**
     * Set by getPurchaseType each time a pass is bound and passed to the add-card screen. It stays
     * null until a pass has loaded.
     */
    var purchaseType: String? = null
        private set

    /**
     * A single instance serves both the edit-DP and the challenge 3DS paths, so they share one
     * threeDsLiveData.
     */
    private val threeDsDataSource = ThreeDsDataSource()
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment. It only
     * posts the delayed card-auth alert.
     */
    private val mHandler = Handler()
    private val activeDpViewModel by viewModels<ActiveDPViewModel>()

    /**
     * Close button of the no-card warning. It dismisses the dialog and sets the switch back to
     * off, and any exception is logged, not rethrown.
     */
    private val mCloseListener = View.OnClickListener {
        try {
            mOpenWarningDialog?.dismiss()
            mBinding.toggleAutoRenew.isChecked = false
        } catch (e: Exception) {
            Log.w(TAG, Log.getStackTraceString(e))
        }
    }

    /**
     * Compared with GenericRxFailure.integer to show the authorising-failed dialog instead of the
     * generic error dialog.
     */
    private val AMEX_CARD_ERROR_CODE = 559

    /**
     * Add-card button of the no-card warning. It dismisses the warning and pushes the card screen
     * with the current purchaseType.
     */
    private val mAddCardListener = View.OnClickListener {
        try {
            mOpenWarningDialog?.dismiss()
        } catch (e: Exception) {
            Log.w(TAG, Log.getStackTraceString(e))
        }
        val addEditPaymentFragment =
            SPAddEditPaymentCardFragment.newInstance(null, true, false, purchaseType)
        addEditPaymentFragment.setOnCardAddedListener(object :
            SPAddEditPaymentCardFragment.OnCardAddedListener {
            override fun onCardAdded(
                creditCardResponse: AsdaResponse,
                isSingleUser: Boolean,
                cardNumber: String?
            ) {
                // isValidCC has already checked that the list is non-empty and the first cardId is
                // set, so the cast and the [0] below hold.
                if (isValidCC(creditCardResponse)) {
                    activeDpViewModel.dataCollection(
                        (creditCardResponse as PaymentDetailsResponse).cards!![0],
                        cardNumber,
                        ""
                    )
                }
            }
        })

        addEditPaymentFragment.setOnSaveStateChange(object :
            SPAddEditPaymentCardFragment.OnSaveStateChange {
            override fun onChange(codeChange: Int) {
                if (CODE_NO_CHANGE == codeChange)
                    mBinding.toggleAutoRenew.isChecked = false
            }
        })
        push(addEditPaymentFragment)
        // onResume reloads only while enteredCvv is null or empty, so clearing it here lets the
        // next resume reload the pass.
        activeDpViewModel.enteredCvv = null
    }

    /**
     * onAttach runs before onCreateView. The listener map therefore exists before any warning
     * dialog, and the view model is initialized before the observers attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        setUpListeners()
        setUpViewModels()
    }

    private fun setUpListeners() {
        mOpenWarningListener = LinkedHashMap()
        mOpenWarningListener!![R.id.close] = mCloseListener
        mOpenWarningListener!![R.id.add_card] = mAddCardListener
    }

    private fun setUpViewModels() {
        activeDpViewModel.initialize()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so this must run after the view exists. A
     * recreated view registers the observers again.
     */
    private fun setUpObservers() {
        setUpActiveSubscriptionObserver()
        setUpAutoRenewToggleObserver()
        setUpReloadDataObserver()
        setUpPerformAuthEditDpObserver()
        setUpIsCardChangeInProgressObserver()
        setUpShowErrorLiveData()
        setUpCancelDPLiveData()
        setUpShowDismissLoadingLiveData()
        initCardinalSDKObserver()
        setCardinalChallengeObserver()
    }

    private fun setUpShowDismissLoadingLiveData() {
        // getContentIfNotHandled yields each event once; only a false value dismisses the
        // progress, while true or an already handled event is ignored.
        activeDpViewModel.getShowDismissProgressLiveData().observe(viewLifecycleOwner) {
            if (it.getContentIfNotHandled() == false) {
                dismissProgress()
            }
        }
    }

    private fun setUpCancelDPLiveData() {
        activeDpViewModel.getCancelDPLiveData().observe(
            viewLifecycleOwner, { event ->
                val state = event.getContentIfNotHandled()
                // Here the event is consumed before the visibility check, so an event that arrives
                // while the fragment is hidden or detached is dropped.
                if (isAdded && isVisible) {
                    state?.let {
                        when (it) {
                            is CancelDPState.Loading -> activeDpViewModel.mIsLoading.set(true)

                            is CancelDPState.Loaded -> {
                                activeDpViewModel.mIsLoading.set(false)
                                loadDataFromActiveDP()
                            }

                            is CancelDPState.Error -> {
                                // A null or non-numeric error code becomes 0 through orZero; for
                                // example, "abc" gives RxFailure(0, error).
                                showDialog(
                                    RxFailure(
                                        it.error.errorCode?.toIntOrNull().orZero(), it.error
                                    )
                                )
                            }
                        }
                    }
                }
            })
    }

    private fun setUpShowErrorLiveData() {
        activeDpViewModel.getShowErrorLiveData().observe(
            viewLifecycleOwner, { errorThrowable ->
                errorThrowable.getContentIfNotHandled()?.let {
                    // Returns only from the let block, so an error event that arrives while the
                    // fragment is detached is consumed but shown nowhere.
                    if (!isAdded) return@let

                    when {
                        // Example: a GenericRxFailure with integer 559 gets the single-button
                        // authorising-failed dialog; 558 or any other failure type goes to
                        // showDialog.
                        it is GenericRxFailure && it.integer == AMEX_CARD_ERROR_CODE -> {
                            this@ActiveDPFragment.context?.run {
                                val okButtonText = getString(R.string.ok)
                                val titleText = getString(R.string.authorising_failed)
                                val bodyText = getString(R.string.authorising_failed_description)
                                val dialog =
                                    AsdaAlertDialog.newInstance(
                                        okButtonText,
                                        titleText,
                                        bodyText,
                                        true
                                    )
                                dialog.onLeftButtonClick {
                                    // The left button dismisses the dialog against the fragment's
                                    // current context.
                                    dialog.dismissIfSafe(this@ActiveDPFragment.context)
                                }
                                (activity)?.let { activity ->
                                    dialog.showIfSafe(
                                        fragmentManager = activity.supportFragmentManager,
                                        context = activity
                                    )
                                }
                            }
                        }
                        else -> {
                            showDialog(it)
                        }
                    }
                }
            })
    }

    private fun setUpIsCardChangeInProgressObserver() {
        activeDpViewModel.isCardChangeInProgressLiveData().observe(
            viewLifecycleOwner, { event ->
                event.getContentIfNotHandled()?.let {
                    // The Boolean event drives the shared loading flag directly.
                    activeDpViewModel.mIsLoading.set(it)
                }
            })
    }

    private fun setUpPerformAuthEditDpObserver() {
        activeDpViewModel.getPerformSecureAuthEditDPLiveData().observe(
            viewLifecycleOwner, { event ->
                event.getContentIfNotHandled()?.let {
                    // The event bundles the edit response, the chosen card, its number and the
                    // CVV, which the 3DS step then carries through to newUpdateDP.
                    performSecureAuthenticationAndEditDP(
                        it.editDpResponse,
                        it.paymentCards,
                        it.cardNumber,
                        it.cvv
                    )
                }
            })
    }

    private fun setUpReloadDataObserver() {
        activeDpViewModel.getReloadDPDetailsLiveData().observe(
            viewLifecycleOwner, { event ->
                if (isAdded && isVisible) {
                    // Unlike the cancel observer, this one consumes the event only while added and
                    // visible, so an event that arrives while hidden stays unhandled.
                    event.getContentIfNotHandled()?.let { reloadData ->
                        if (reloadData) {
                            loadDataFromActiveDP()
                        } else {
                            // A false event means card authorisation failed, so the card-auth
                            // alert is shown instead of a reload.
                            DialogFactory.createAlertDialog(
                                context?.getString(R.string.error_card_auth),
                                context,
                                SCREEN_NAME
                            ).show()
                        }
                    }
                }
            })
    }

    private fun setUpAutoRenewToggleObserver() {
        activeDpViewModel.getToggleAutoRenewLiveData().observe(
            viewLifecycleOwner, { event ->
                if (isAdded && isVisible) {
                    event.getContentIfNotHandled()?.let {
                        handleToggleDPResponse(it)
                    }
                }
            })
    }

    private fun initCardinalSDKObserver() {
        activeDpViewModel.getInitCardinalSDKLiveData().observe(viewLifecycleOwner, {
            // peekContent reads the value without marking it handled, so the SDK is set up again
            // each time this observer fires, including redelivery to a new view.
            threeDsDataSource.initializeCardinal(
                it.peekContent(),
                Utils.isDevBuild(),
                TAG
            )
        })
    }

    private fun setCardinalChallengeObserver() {
        activeDpViewModel.getShowCardinalChallengeUILiveData().observe(viewLifecycleOwner) {
            // it is a pair: first holds the response whose partial payment data fills the
            // verification, and second is the card later passed to the update.
            val subscriptionUpdatePaymentData =
                it.first.subscriptionUpdatePaymentData?.partialPaymentResponse
            val verification = ThreeDsVerification(
                subscriptionUpdatePaymentData?.acsUrl,
                subscriptionUpdatePaymentData?.stepupUrl,
                "",
                subscriptionUpdatePaymentData?.paresStatus,
                subscriptionUpdatePaymentData?.stepupJwt,
                subscriptionUpdatePaymentData?.pareq,
                "true",
                subscriptionUpdatePaymentData?.payOrderThreedsTxId,
                subscriptionUpdatePaymentData?.enrolled,
                subscriptionUpdatePaymentData?.threedsVersion
            )
            // This path passes only the edit-DP 3DS flag, while
            // performSecureAuthenticationAndEditDP requires both the DP flag and the edit-DP flag.
            threeDsDataSource.doThreeDsSecureCXOCheckout(
                requireActivity(),
                verification,
                "",
                FeatureSettings.isThreedsEnabledForEditDp(requireContext())
            )
            // Registered on each challenge emission in place of the previous one, this observer
            // copies the 3DS pay handle, transaction id and PaRes into the view model before
            // handleThreeDsSuccess runs, so the update call that follows can read them.
            threeDsDataSource.threeDsLiveData.removeObservers(viewLifecycleOwner)
            threeDsDataSource.threeDsLiveData.observe(viewLifecycleOwner) { threeDsResponse ->
                if (threeDsResponse.status == context?.getString(R.string.threeDsSuccess)) {
                    activeDpViewModel.threeDsPayHandle =
                        subscriptionUpdatePaymentData?.threedsPayHandle
                    activeDpViewModel.payOrderThreeDsTxId =
                        subscriptionUpdatePaymentData?.payOrderThreedsTxId
                    activeDpViewModel.pares = threeDsResponse.paRes
                    handleThreeDsSuccess(
                        threeDsResponse,
                        it.second,
                        it.second?.cardNumber,
                        activeDpViewModel.enteredCvv
                    )
                } else if (threeDsResponse.status == context?.getString(R.string.threeDsFailed)) {
                    // Statuses other than the success and failed strings are ignored.
                    handleThreeDsFailed(threeDsResponse)
                }
            }
        }
    }

    private fun setUpActiveSubscriptionObserver() {
        activeDpViewModel.getActiveSubscriptionLiveData().observe(
            viewLifecycleOwner, { event ->
                event.getContentIfNotHandled()?.let {
                    if (isAdded && isVisible) {
                        // Loading sets the spinner on, Loaded binds the response, and Error
                        // chooses between the no-pass state and an error dialog.
                        when (it) {
                            is ActiveDPState.Loading -> activeDpViewModel.mIsLoading.set(true)
                            is ActiveDPState.Loaded -> handleActiveDPSuccess(
                                it.response, it.validateToggleDP
                            )

                            is ActiveDPState.Error -> {
                                val failure =
                                    RxFailure(it.error.errorCode?.toIntOrNull().orZero(), it.error)
                                // The dialog's code comes from error.errorCode, but the no-pass
                                // test reads firstError.errorCode. A first error with code "403"
                                // gives the no-pass state and is not logged.
                                if (it.error.firstError.errorCode == NO_ACTIVE_DP_ERROR_CODE.toString()) {
                                    handleNoActiveDP()
                                } else {
                                    // Every other load error is logged before it is shown.
                                    AsdaBaseCoreConfig.asdaLogger.log(error = IAsdaLogger.AsdaError(exception = failure))
                                    showDialog(failure)
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Result of toggleAutoRenew; each branch sets the loading flag itself.
     */
    private fun handleToggleDPResponse(it: DPToggleAutoRenewState) {
        when (it) {
            is DPToggleAutoRenewState.Loading -> {
                activeDpViewModel.mIsLoading.set(true)
            }

            is DPToggleAutoRenewState.Loaded -> {
                activeDpViewModel.mIsLoading.set(false)
                // Reloads with validateToggleDP true, so handleActiveDPExists runs validateDP and
                // may open the no-card warning.
                loadDataFromActiveDP(true)

                activeDpViewModel.updateBootStrapSingleProfileResponse()
            }

            is DPToggleAutoRenewState.Error -> {
                activeDpViewModel.mIsLoading.set(false)
                val error = it.error
                // An error that is not an RxFailure shows no dialog but still reverts the switch
                // and reloads.
                if (error is RxFailure) {
                    AsdaDialogHelper.displayErrorDialog(
                        error.asdaResponse,
                        error.integer,
                        context,
                        "Delivery Pass Order Summary"
                    )
                }
                // On failure the switch reverts to the unchanged auto-renew state and the pass is
                // reloaded.
                mBinding.toggleAutoRenew.isChecked = activeDpViewModel.mIsAutoRenewActive.get()
                loadDataFromActiveDP()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The layout reads the view model, a new ActiveDPViewHandler and this fragment through its
        // binding variables.
        mBinding = DpDetailsBinding.inflate(inflater, container, false)
        mBinding.model = activeDpViewModel
        mBinding.handler = ActiveDPViewHandler()
        mBinding.fragment = this
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpObservers()
    }

    override fun onResume() {
        super.onResume()
        // While a CVV is held in the view model, the resume does not reload and the current data
        // stays on screen.
        if (activeDpViewModel.enteredCvv.isNullOrEmpty()) {
            loadDataFromActiveDP()
        }
    }

    private fun bindViewFromModel() {
        mBinding.model = activeDpViewModel
        // Each bind replaces the earlier listener, so only one listener acts on the switch.
        mBinding.toggleAutoRenew.setOnCheckedChangeListener { _, isChecked ->
            // Only ask for confirmation when the switch differs from the stored auto-renew state
            if (activeDpViewModel.mIsAutoRenewActive.get() != isChecked) {
                showWarningPopUpBeforeEditingDP(isChecked)
            }
        }
    }

    private fun showWarningPopUpBeforeEditingDP(isChecked: Boolean) {
        // Without a context no dialog opens, and the switch keeps its new position.
        context?.let {
            if (isChecked)
                showDialog(DIALOG_TOGGLE_AUTO_RENEW_ENABLE)
            else {
                showDialog(DIALOG_TOGGLE_AUTO_RENEW_DISABLE)
            }
        }
    }

    private fun openWarningDialog() {
        context?.let {
            // The returned dialog is kept so that both warning listeners can dismiss it.
            mOpenWarningDialog = AsdaDialogHelper.displayCustomDialog(
                R.layout.dp_renew_no_card, mOpenWarningListener, null, false, it
            )
        }
    }

    /**
     * The result comes back through the active-subscription observer, which calls
     * handleActiveDPSuccess or handles the error.
     */
    private fun loadDataFromActiveDP(validateToggleDP: Boolean = false) {
        activeDpViewModel.mIsLoading.set(true)
        activeDpViewModel.getActiveSubscription(validateToggleDP)
    }

    private fun handleActiveDPSuccess(
        data: ViewDPResponse?, validateToggleDP: Boolean = false
    ) {
        if (!isAdded) {
            return
        }

        // Cleared first so a response without promotions leaves no stale pass behind.
        mActiveDP = null
        // A null response and an empty promotion list both lead to the no-pass state.
        if (data?.activeDpPromotions.isNullOrEmpty()) {
            handleNoActiveDP()
        } else {
            handleActiveDPExists(data, validateToggleDP)
        }
    }

    private fun handleActiveDPExists(data: ViewDPResponse?, validateToggleDP: Boolean = false) {
        // This guard repeats the caller's check, so a direct call with empty data does nothing.
        if (data?.activeDpPromotions.isNullOrEmpty()) {
            return
        }
        // Only the first promotion is used, and any further ones are ignored.
        data?.activeDpPromotions?.get(0)?.let {
            mActiveDP = it
            // The pass is also stored in the shared slots config, and handleNoActiveDP clears it
            // there.
            AsdaSlotsConfig.activeDeliveryPass = it
            activeDpViewModel.initDPData(it)
            purchaseType = getPurchaseType(it)
            // Binding follows initDPData so that mIsAutoRenewActive already holds the new pass's
            // state when the switch listener compares against it.
            bindViewFromModel()
            activeDpViewModel.loadRecurringSlots()
            activeDpViewModel.loadCardData()
            if (validateToggleDP) {
                validateDP(true, data)
            }
        }
    }

    private fun handleNoActiveDP() {
        mActiveDP = null
        AsdaSlotsConfig.activeDeliveryPass = null
        activeDpViewModel.mIsLoading.set(false)
        activeDpViewModel.resetToNoActiveDP()
        // Without a context the title stays as resetToNoActiveDP left it.
        context?.let { context ->

            activeDpViewModel.mIsDeliveryPassBlocked.set(FeatureSettings.isDeliveryPassBlocked(context))
            val dpTitleText = SharedPreferencesUtil.getDeliveryPassUnavailableText(context) ?: ""
            val slotTextWithoutDp =
                SharedPreferencesUtil.getSlotUnavailableTextWithoutDp(context) ?: ""
            // When blocked, the title joins the two stored HTML texts as plain text with two line
            // separators between them; a missing preference becomes an empty string.
            if (activeDpViewModel.mIsDeliveryPassBlocked.get()) {
                activeDpViewModel.mActiveDPTitletext.set(
                    "${HtmlCompat.fromHtml(
                        dpTitleText, HtmlCompat.FROM_HTML_MODE_LEGACY
                    )}${System.lineSeparator()}${System.lineSeparator()}${
                        HtmlCompat.fromHtml(
                            slotTextWithoutDp, HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    }"
                )
            } else {
                activeDpViewModel.mActiveDPTitletext.set(context.getString(R.string.asda_perks_pass))
            }
        }
    }

    // Pending renewals are treated as a renew purchase, everything else as a new purchase
    private fun getPurchaseType(deliveryPassItem: DeliveryPassItem): String {
        // Example: "TRIAL_RENEW_PENDING" gives "dprenew", while any other status, including null,
        // gives "dppurchase".
        return if (STATUS_RENEW_PENDING == deliveryPassItem.status || STATUS_TRIAL_RENEW_PENDING == deliveryPassItem.status) "dprenew" else "dppurchase"
    }

    /**
     * Only a true isChecked does anything. The warning opens when isValidCardAdded() is false and
     * the pass holds no complete card details.
     */
    private fun validateDP(isChecked: Boolean, data: ViewDPResponse?) {
        if (isChecked) {
            if (!isValidCardAdded() && !isCardDetailsPresent(data)) {
                openWarningDialog()
            }
        }
    }

    private fun isCardDetailsPresent(data: ViewDPResponse?): Boolean {
        // True only when the list is non-empty and its first item has both a card type and a card
        // number. Short-circuiting makes the !! reachable only after the null or empty check.
        return !(data?.activeDpPromotions.isNullOrEmpty() || data?.activeDpPromotions!![0].dpCardType.isNullOrEmpty() || data.activeDpPromotions!![0].dpCardNumber.isNullOrEmpty())
    }

    override fun hasActionBar(): Boolean {
        // The action bar shows inside these host activities, or when the fragment sits under
        // AccountFragment.
        return this.activity is AsdaActivity || this.activity is DeliveryPassPurchaseActivity || this.activity is BaseAccountActivity || this.parentFragment is AccountFragment
    }

    override fun getActionBarTitle(): String? {
        // No activity gives "", an activity without a context gives null, and otherwise the pass
        // title string is returned.
        return if (this.activity == null) "" else if (this.context == null) null else this.getString(
            R.string.asda_perks_pass
        )
    }

    override fun getInternalTag(): String {
        return TAG
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home pops this fragment; other items return false so they are not consumed.
        return if (item.itemId == android.R.id.home) {
            pop()
            true
        } else false
    }

    override fun onCreateDialog(dialog: Int): Dialog? {
        activity?.let { activity ->
            when (dialog) {
                // The voucher text includes the reward value, with a pound sign added by
                // addPoundIfNecessary.
                DIALOG_VOUCHER_INFO -> return AlertDialog.Builder(activity).setMessage(
                    getString(
                        R.string.dp_voucher_info,
                        Utils.addPoundIfNecessary(activeDpViewModel.getRewardValue())
                    )
                ).setPositiveButton(R.string.ok_uppercase, null).create()

                DIALOG_AUTO_RENEW_INFO -> return AlertDialog.Builder(activity).setMessage(R.string.dp_autorenew_info)
                    .setPositiveButton(R.string.ok_uppercase, null).create()

                // The labels sit on swapped buttons: "No" is the positive button and does nothing,
                // while "Yes" is the negative button and calls cancelDP.
                DIALOG_CANCEL_DP -> return AlertDialog.Builder(activity).setTitle(R.string.are_you_sure)
                    .setMessage(activeDpViewModel.getCancellationPopUpMessage(mActiveDP))
                    .setPositiveButton(R.string.no, null)
                    .setNegativeButton(R.string.yes) { _, _ -> cancelDP() }.create()

                // Cancel calls toggle(), which fires the switch listener again. With stored false,
                // checking gives dialog 6, and cancel flips the switch back to false, which
                // matches, so no second dialog opens.
                DIALOG_TOGGLE_AUTO_RENEW_ENABLE -> {
                    this.showAlertDialog(
                        getString(R.string.dp_auto_renew_to_be_enabled),
                        getString(R.string.dp_dialog_continue),
                        getString(R.string.dp_dialog_cancel),
                        { activeDpViewModel.toggleAutoRenew(true) },
                        { mBinding.toggleAutoRenew.toggle() },
                        false)
                }
                // The disable text includes the auto-renew end date. As with enable, these two
                // branches show their dialog directly and fall through to super.
                DIALOG_TOGGLE_AUTO_RENEW_DISABLE -> {
                    this.showAlertDialog(
                        getString(
                            R.string.dp_auto_renew_to_be_disabled,
                            activeDpViewModel.getAutoRenewEndDate()
                        ),
                        getString(R.string.dp_dialog_continue),
                        getString(R.string.dp_dialog_cancel),
                        { activeDpViewModel.toggleAutoRenew(false) },
                        { mBinding.toggleAutoRenew.toggle() },
                        false)
                }
            }
        }
        return super.onCreateDialog(dialog)
    }

    private fun cancelDP() {
        // Returns early when the fragment has no context, so no cancel request is sent.
        context ?: return
        activeDpViewModel.cancelSubscription()
    }

    /**
     * Example: a PaymentDetailsResponse whose first card has cardId "" gives false, and any other
     * response type also gives false.
     */
    internal fun isValidCC(creditCardResponse: AsdaResponse?): Boolean {
        var validCC = false
        if (creditCardResponse is PaymentDetailsResponse) {
            validCC = creditCardResponse.cards.isNullOrEmpty().not()
                    && creditCardResponse.cards?.get(0)?.cardId.isNullOrEmpty().not()

        }
        return validCC
    }

    private fun performSecureAuthenticationAndEditDP(
        editDpResponse: EditDpResponse,
        paymentCard: PaymentDetailsResponse.PaymentCards?,
        cardNumber: String?,
        cvv: String?
    ) {
        // The 3DS check here is on only when both the DP flag and the edit-DP flag are on.
        context?.let { context ->
            threeDsDataSource.doThreeDsSecureCheckout(
                context, editDpResponse, "", FeatureSettings.isThreedsEnabledForDp(context)
                        && FeatureSettings.isThreedsEnabledForEditDp(context)
            )
            // Removing observers first keeps one observer per flow; since the LiveData is shared,
            // this also drops the observer set by the challenge path.
            threeDsDataSource.threeDsLiveData.removeObservers(viewLifecycleOwner)
            threeDsDataSource.threeDsLiveData.observe(viewLifecycleOwner) {
                if (AsdaServiceSettingsConstants.debug) {
                    Log.i(TAG, "editdp()${it.status}")
                }
                handleThreeDsResponse(it, paymentCard, cardNumber, cvv)
            }
        }
    }

    private fun handleThreeDsResponse(
        threeDsResponse: ThreeDsDataSource.ThreeDsResult?,
        paymentCard: PaymentDetailsResponse.PaymentCards?,
        cardNumber: String?,
        cvv: String?
    ) {

        // A null result is ignored, as is any status other than the success and failed strings.
        threeDsResponse?.let { response ->

            if (response.status == context?.getString(R.string.threeDsSuccess)) {
                handleThreeDsSuccess(response, paymentCard, cardNumber, cvv)
            } else if (response.status == context?.getString(R.string.threeDsFailed)) {
                context?.let { handleThreeDsFailed(response) }
            }
        }
    }

    private fun handleThreeDsSuccess(
        threeDsResult: ThreeDsDataSource.ThreeDsResult,
        paymentCard: PaymentDetailsResponse.PaymentCards?,
        cardNumber: String?,
        cvv: String?
    ) {

        // The JWT and the PaRes are each checked, so a result carrying both calls newUpdateDP
        // twice, once with each token.
        if (!threeDsResult.jwt.isNullOrEmpty()) {
            activeDpViewModel.newUpdateDP(paymentCard, cardNumber, cvv, threeDsResult.jwt)
        }

        if (!threeDsResult.paRes.isNullOrEmpty()) {
            activeDpViewModel.newUpdateDP(paymentCard, cardNumber, cvv, threeDsResult.paRes)
        }
    }

    private fun handleThreeDsFailed(threeDsResult: ThreeDsDataSource.ThreeDsResult) {
        // The spinner stops before any alert below is shown.
        activeDpViewModel.mIsLoading.set(false)

        if (threeDsResult.errorNumber != null && threeDsResult.errorDescription != null) {
            // DELAY_SECONDS is passed to postDelayed as milliseconds, so with a value of 50 this
            // alert shows after about 50 ms, not 50 s. The card-auth alert below is then not
            // shown again.
            mHandler.postDelayed({

                DialogFactory.createAlertDialog(
                    context?.getString(R.string.error_card_auth),
                    context,
                    SCREEN_NAME
                ).show()
            }, DELAY_SECONDS.toLong())
        }
        // A server error with a message goes to the generic error dialog with the fixed code 1000.
        // Otherwise the card-auth alert is shown, unless it was posted above.
        if (threeDsResult.errorResponse?.firstErrorMessage != null) {
            AsdaDialogHelper.displayErrorDialog(
                threeDsResult.errorResponse,
                1000,
                context,
                SCREEN_NAME
            )
        } else if (threeDsResult.errorNumber == null || threeDsResult.errorDescription == null) {
            DialogFactory.createAlertDialog(
                context?.getString(R.string.error_card_auth), context, SCREEN_NAME
            ).show()
        }
    }
}

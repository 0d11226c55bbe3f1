/*
 * Shows the user's active delivery pass, and lets them turn auto-renew on or off, cancel the pass,
 * or add a card that is checked by 3-D Secure before the pass is edited. onAttach builds the
 * no-card dialog listeners and the view model, onCreateView binds the layout, onViewCreated
 * registers observers, and each onResume calls loadDataFromActiveDP. That call fills the view
 * model, sets the switch listener, and loads recurring slots and card data. Changing the switch
 * opens a confirmation dialog whose confirm step calls toggleAutoRenew. The result returns through
 * toggleAutoRenewLiveData, and after a successful toggle a reload checks for a card. A card added
 * from the no-card dialog goes through dataCollection, then a 3-D Secure request event, then
 * newUpdateDP.
 */
package com.zalmelix.android.app.dp.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalmelix.android.R
import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment
import com.zalmelix.android.app.account.view.AccountFragment
import com.zalmelix.android.app.account.view.BaseAccountActivity
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.slots.recurringslot.repository.SlotSubscriptionRepository
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.showAlertDialog
import com.zalmelix.android.databinding.DpDetailsBinding
import com.zalmelix.android.payment.threeds.ThreeDsDataSource
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.EditDpResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards
import com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse
import com.zalmelix.android.restapi.service.data.ViewDPResponse
import com.zalmelix.android.restapi.service.data.ViewDPResponse.DeliveryPassItem
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.account.view.isValidCardAdded
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.OneTimeLiveDataEvent
import com.zalmelix.android.slots.deliverypass.model.PerformSecureAuthEditDP
import com.zalmelix.android.slots.deliverypass.model.actionstates.DPToggleAutoRenewState
import com.zalmelix.android.slots.deliverypass.viewmodel.DPViewModel
import com.zalmelix.android.slots.subscription.datasource.SubscriptionRepo
import com.zalmelix.android.slots.subscription.model.cancelsubscription.CancelSubscriptionResponse
import com.zalmelix.android.slots.subscriptionparser.SubscriptionParser
import com.zalmelix.android.utils.Utils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * dpDetailsViewModel is lateinit and is read in onCreateView, so onAttach must run before any view
 * is created.
 */
class DPDetailsFragment : FeaturedFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this) and created in setUpViewModels.
     * Every observer, dialog and listener in the class reads or changes its observable fields.
     */
    private lateinit var dpDetailsViewModel: DPViewModel
    /**
     * Assigned in onCreateView. The listeners and dialog callbacks read it, so touching it before
     * the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: DpDetailsBinding

    /**
     * The no-card warning most recently opened by openWarningDialog, or null if none has been
     * opened. Both warning listeners dismiss it.
     */
    private var mOpenWarningDialog: Dialog? = null
    /**
     * Maps view ids inside the dp_renew_no_card layout to their click handlers, and is handed to
     * displayCustomDialog. It is rebuilt on every attach.
     */
    private var mOpenWarningListener: MutableMap<Int, View.OnClickListener>? = null
    /**
     * The first entry of activeDpPromotions from the last successful load. It is null when there
     * is no pass, and cancellationMessage reads its cancellation and refund types.
     */
    private var mActiveDP: DeliveryPassItem? = null

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment. It is
     * used only to post the delayed 3-D Secure failure dialog.
     */
    private val mHandler = Handler()
    /**
     * Created once per attach, so every 3-D Secure check in this fragment shares one
     * threeDsLiveData.
     */
    private lateinit var threeDsDataSource: ThreeDsDataSource
    /**
     * Set on each successful load to "dprenew" or "dppurchase" by getPurchaseType, and null before
     * the first load. It is passed to the card form opened from the no-card warning.
     */
    var purchaseType: String? = null
        private set

    /**
     * Closes the no-card warning and sets the switch back to off. The switch listener from
     * bindViewFromModel then sees a value equal to mIsAutoRenewActive, when that is false, and
     * opens no new dialog.
     */
    private val mCloseListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Any exception from dismissing or from the binding is logged under TAG instead of
            // being thrown from the click.
            try {
                mOpenWarningDialog?.dismiss()
                mBinding.toggleAutoRenew.isChecked = false
            } catch (e: Exception) {
                Log.w(TAG, Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Dismisses the warning and opens the card form. Only a card the form reports as valid moves
     * on to the edit flow.
     */
    private val mAddCardListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            try {
                mOpenWarningDialog?.dismiss()
            } catch (e: Exception) {
                Log.w(TAG, Log.getStackTraceString(e))
            }
            val addFragment =
                SPAddEditPaymentCardFragment.newInstance(null, true, false, purchaseType)
            // The callback passes the first returned card, the entered number and an empty third
            // argument to dataCollection. The view model later answers on
            // performSecureAuthEditDPLiveData, which starts 3-D Secure.
            addFragment.setOnCardAddedListener(object :
                SPAddEditPaymentCardFragment.OnCardAddedListener {
                override fun onCardAdded(
                    creditCardResponse: AsdaResponse,
                    isSingleUser: Boolean,
                    cardNumber: String?
                ) {
                    if (isValidCC(creditCardResponse)) {
                        // isValidCC has already checked the type, a non-empty card list and a
                        // non-empty first card id, so the cast and the !! below rely on that
                        // check.
                        dpDetailsViewModel.dataCollection(
                            (creditCardResponse as PaymentDetailsResponse).cards!![0], cardNumber,
                            ""
                        )
                    }
                }
            })
            // A code equal to CODE_NO_CHANGE (-1) means the form saved nothing, so the switch goes
            // back to off to match the missing card.
            addFragment.setOnSaveStateChange(object :
                SPAddEditPaymentCardFragment.OnSaveStateChange {
                override fun onChange(codeChange: Int) {
                    if (CODE_NO_CHANGE == codeChange)
                        mBinding.toggleAutoRenew.isChecked = false
                }
            })
            push(addFragment)
        }
    }

    /**
     * Listeners and view model are prepared here, before onCreateView binds dpDetailsViewModel
     * into the layout.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        setUpListeners()
        setUpViewModels()
    }

    private fun setUpListeners() {
        mOpenWarningListener = LinkedHashMap()
        mOpenWarningListener?.put(R.id.close, mCloseListener)
        mOpenWarningListener?.put(R.id.add_card, mAddCardListener)
    }

    private fun setUpViewModels() {
        threeDsDataSource = ThreeDsDataSource()
        // initialize() runs on every attach, even when ViewModelProvider returns a view model kept
        // from an earlier instance of this fragment.
        dpDetailsViewModel = ViewModelProvider(this).get(DPViewModel::class.java)
        dpDetailsViewModel.initialize()
    }

    /**
     * Observers use viewLifecycleOwner, so they are removed when the view is destroyed and added
     * again with each new view. Each event's content is read through getContentIfNotHandled, and
     * nothing runs when that returns null.
     */
    private fun setUpObservers() {
        dpDetailsViewModel.toggleAutoRenewLiveData.observe(
            viewLifecycleOwner,
            object : Observer<OneTimeLiveDataEvent<DPToggleAutoRenewState>> {
                override fun onChanged(dpToggleAutoRenewStateEvent: OneTimeLiveDataEvent<DPToggleAutoRenewState>) {
                    // Toggle results are read only while the fragment is added and visible. The
                    // same check guards the reload observer below.
                    if (isAdded && isVisible) {
                        dpToggleAutoRenewStateEvent.getContentIfNotHandled()
                            ?.let { handleToggleDPResponse(it) }
                    }
                }
            })

        dpDetailsViewModel.reloadDPDetailsLiveData.observe(
            viewLifecycleOwner,
            object : Observer<OneTimeLiveDataEvent<Boolean>> {
                override fun onChanged(isReloadRequired: OneTimeLiveDataEvent<Boolean>) {
                    if (isAdded && isVisible) {
                        isReloadRequired.getContentIfNotHandled()?.let {
                            // true reloads the pass. false shows the card-authentication error
                            // alert.
                            if (it) {
                                loadDataFromActiveDP()
                            } else {
                                DialogFactory.createAlertDialog(context?.getString(R.string.error_card_auth), context, SCREEN_NAME).show()
                            }
                        }
                    }
                }
            })

        dpDetailsViewModel.performSecureAuthEditDPLiveData.observe(
            viewLifecycleOwner,
            object : Observer<OneTimeLiveDataEvent<PerformSecureAuthEditDP?>> {
                override fun onChanged(performSecureAuthEditDPOneTimeLiveDataEvent: OneTimeLiveDataEvent<PerformSecureAuthEditDP?>) {
                    // Unlike the two observers above, this one starts 3-D Secure without checking
                    // that the fragment is visible.
                    performSecureAuthEditDPOneTimeLiveDataEvent.getContentIfNotHandled()
                        ?.let {
                            performSecureAuthenticationAndEditDP(
                                it.editDpResponse,
                                it.paymentCards,
                                it.cardNumber,
                                it.cvv
                            )
                        }
                }
            })

        dpDetailsViewModel.isCardChangeInProgressLiveData.observe(
            viewLifecycleOwner,
            object : Observer<OneTimeLiveDataEvent<Boolean>> {
                override fun onChanged(showProgressBarEvent: OneTimeLiveDataEvent<Boolean>) {
                    showProgressBarEvent.getContentIfNotHandled()?.let {
                        if (it) showProgress(R.string.please_wait) else dismissProgress()
                    }
                }
            })
        dpDetailsViewModel.showErrorLiveData.observe(
            viewLifecycleOwner,
            object : Observer<OneTimeLiveDataEvent<out Throwable?>> {
                override fun onChanged(throwableOneTimeLiveDataEvent: OneTimeLiveDataEvent<out Throwable?>) {
                    // let is inline, so this return leaves onChanged when the fragment is
                    // detached.
                    throwableOneTimeLiveDataEvent.getContentIfNotHandled()?.let {
                        if (!isAdded) return
                        showDialog(it)
                    }
                }
            })
    }

    /**
     * Loading shows progress. Loaded reloads with validateToggleDP set, so a pass that needs a
     * card can open the no-card warning. Error puts the switch back to the model state and reloads
     * without that check.
     */
    private fun handleToggleDPResponse(dpToggleAutoRenewState: DPToggleAutoRenewState) {
        when (dpToggleAutoRenewState) {
            is DPToggleAutoRenewState.Loading -> showProgress(R.string.please_wait)
            is DPToggleAutoRenewState.Loaded -> {
                dismissProgress()
                loadDataFromActiveDP(validateToggleDP = true)
                dpDetailsViewModel.updateInitSessionSingleProfileResponse()
            }

            is DPToggleAutoRenewState.Error -> {
                dismissProgress()
                val error = dpToggleAutoRenewState.error
                // Only an RxFailure gets an error dialog. Any other throwable shows nothing, but
                // the switch is still reverted and the pass reloaded.
                if (error is RxFailure) {
                    val failure = error
                    AsdaDialogHelper.displayErrorDialog(
                        failure.asdaResponse, failure.integer, context,
                        "Delivery Pass Order Summary"
                    )
                }

                //needs to revert to previous state
                mBinding.toggleAutoRenew.isChecked = dpDetailsViewModel.mIsAutoRenewActive.get()
                loadDataFromActiveDP()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container, and it receives the view
        // model, a view handler and this fragment as binding variables.
        mBinding = DpDetailsBinding.inflate(inflater, container, false)
        mBinding.model = dpDetailsViewModel
        mBinding.handler = DPDetailsViewHandler()
        mBinding.fragment = this
        return mBinding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered here because viewLifecycleOwner exists only once onCreateView
        // has returned a view.
        setUpObservers()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the return from the card form pushed by the warning
        // dialog.
        loadDataFromActiveDP()
    }

    /**
     * Runs after each successful load and replaces the switch listener each time. A dialog opens
     * only when the new state differs from mIsAutoRenewActive. For example, with the model false
     * and the switch turned on, the enable dialog opens, while a revert to false opens nothing.
     */
    private fun bindViewFromModel() {
        mBinding.model = dpDetailsViewModel
        mBinding.toggleAutoRenew
            .setOnCheckedChangeListener(object :  CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(
                    compoundButton: CompoundButton,
                    checked: Boolean
                ) {
                    if (dpDetailsViewModel.mIsAutoRenewActive.get() != checked) {
                        showWarningPopUpBeforeEditingDP(checked)
                    }
                }
            })
    }

    /**
     * Both dialog ids are built in onCreateDialog. Nothing opens when the fragment has no context.
     */
    private fun showWarningPopUpBeforeEditingDP(checked: Boolean) {
        if (context != null) {
            if (checked) {
                showDialog(DIALOG_TOGGLE_AUTO_RENEW_ENABLE)
            } else {
                showDialog(DIALOG_TOGGLE_AUTO_RENEW_DISABLE)
            }
        }
    }

    private fun openWarningDialog() {
        val context = context
        if (context != null) {
            // The dialog is stored so that the close and add-card listeners can dismiss it later.
            mOpenWarningDialog = AsdaDialogHelper.displayCustomDialog(
                R.layout.dp_renew_no_card,
                mOpenWarningListener, null, false, context
            )
        }
    }

    /**
     * mIsLoading is cleared on failure, in the no-pass branch, or by the loadRecurringSlots
     * callbacks when a pass exists. The title is also set right away from the pass cached in
     * Authentication, before the network reply arrives.
     */
    private fun loadDataFromActiveDP(validateToggleDP: Boolean = false) {
        dpDetailsViewModel.mIsLoading.set(true)
        AsdaServiceFactory.get().viewUserDP(object : NetworkCallback<ViewDPResponse> {
            override fun onFailure(error: Int?, result: ViewDPResponse) {
                // On failure the previous mActiveDP and view model data stay as they were.
                if (isAdded) dpDetailsViewModel.mIsLoading.set(false)
            }

            override fun onSuccess(result: ViewDPResponse?) {
                if (!isAdded) return
                // Cleared before the response is read, so a response without promotions leaves no
                // earlier pass behind.
                mActiveDP = null
                // Only the first active promotion is used. With two promotions, the second one is
                // ignored.
                if (result?.activeDpPromotions?.isNullOrEmpty() == false) {
                    result.activeDpPromotions?.get(0)?.let {
                        mActiveDP = it
                        AsdaSlotsConfig.activeDeliveryPass = it
                        dpDetailsViewModel.initDPData(it)
                        purchaseType = getPurchaseType(it)
                        // The listener is set after initDPData, so its guard compares against the
                        // freshly loaded mIsAutoRenewActive.
                        bindViewFromModel()
                        loadRecurringSlots()
                        dpDetailsViewModel.loadCardData()

                        if (validateToggleDP)
                            // Passed as true only from a successful toggle, so ordinary loads
                            // never open the no-card warning.
                            validateDP(checked = true, result)
                    }
                } else {
                    // With no active pass, the shared config entry is cleared as well, and the
                    // view model is reset.
                    mActiveDP = null
                    AsdaSlotsConfig.activeDeliveryPass = null
                    dpDetailsViewModel.mIsLoading.set(false)
                    dpDetailsViewModel.resetToNoActiveDP()
                    context?.let {
                        dpDetailsViewModel.mIsDeliveryPassBlocked.set(
                            FeatureSettings.isDeliveryPassBlocked(
                                it
                            )
                        )
                        val deliveryPassUnavailableText =
                            SharedPreferencesUtil.getDeliveryPassUnavailableText(it)
                        val slotUnavailableTextWithoutDp =
                            SharedPreferencesUtil.getSlotUnavailableTextWithoutDp(it)
                        // A blocked pass gets two HTML texts, turned into plain text and joined by
                        // two line separators. Otherwise the standard active-pass title is used.
                        if (dpDetailsViewModel.mIsDeliveryPassBlocked.get()) {
                            dpDetailsViewModel.mActiveDPTitletext.set(
                                HtmlCompat.fromHtml(
                                    deliveryPassUnavailableText,
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                ).toString() + System.lineSeparator() + System.lineSeparator() +
                                        HtmlCompat.fromHtml(
                                            slotUnavailableTextWithoutDp,
                                            HtmlCompat.FROM_HTML_MODE_LEGACY
                                        )
                            )
                        } else
                            dpDetailsViewModel.mActiveDPTitletext.set(it.getString(R.string.active_delivery_pass))
                    }
                }
            }
        })
        // When Authentication holds no cached pass, the title keeps whatever text it had.
        val currentUser = (Authentication.getInstance() as Authentication).getActiveDeliveryPass()
        if (currentUser != null) {
            mBinding.title.text = DPViewModel.stripPriceFromName(currentUser.name)
        }
    }

    /**
     * For example, "TRIAL_RENEW_PENDING" gives "dprenew", while any other status, null included,
     * gives "dppurchase".
     */
    private fun getPurchaseType(it: DeliveryPassItem): String {
        return if (STATUS_RENEW_PENDING == it.status || STATUS_TRIAL_RENEW_PENDING == it.status)
            "dprenew"
        else
            "dppurchase"
    }

    /**
     * The warning opens only when checked is true, isValidCardAdded() is false, and the response
     * lacks the card type or the card number.
     */
    private fun validateDP(checked: Boolean, result: ViewDPResponse?) {
        if (checked) {
            if (!isValidCardAdded()) {
                if (!isCardDetailsPresent(result))
                    openWarningDialog()
            }
        }
    }

    /**
     * True only when the first promotion has a non-empty card type and a non-empty card number.
     * TextUtils.isEmpty counts null as empty.
     */
    private fun isCardDetailsPresent(result: ViewDPResponse?): Boolean {
        return if (result?.activeDpPromotions != null && (result.activeDpPromotions?.size ?: 0) > 0)
            (!TextUtils.isEmpty(result.activeDpPromotions?.get(0)?.dpCardType)
                    && !TextUtils.isEmpty(result.activeDpPromotions?.get(0)?.dpCardNumber))
        else
            false
    }

    private fun loadRecurringSlots() {
        // Migrated users are checked for subscription eligibility by profile id. Other users go
        // through the recurring-slots endpoint with the CSRF token.
        if (FeatureSettings.isSlotSubscriptionMigratedUser(requireContext())) {
            val slotSubscriptionRepository = SlotSubscriptionRepository()
            slotSubscriptionRepository.getSubscriptionEligibility(
                SingleProfile.getProfileResponse()!!.profileId!!
            )!!.subscribe(object : ResourceSingleObserver<SubscriptionEligibilityResponse>() {
                override fun onSuccess(subscriptionEligibilityResponse: SubscriptionEligibilityResponse) {
                    // mHasRecurringSlot is true only when active_subscription is exactly true.
                    // Null data or a null flag counts as false.
                    if (isAdded) {
                        dismissProgress()
                        dpDetailsViewModel.mIsLoading.set(false)
                        dpDetailsViewModel.mHasRecurringSlot.set(
                            subscriptionEligibilityResponse.data?.eligibility_info?.active_subscription == true
                        )
                    }
                }

                // Loading is cleared even when the fragment is detached, and the observer disposes
                // itself.
                override fun onError(e: Throwable) {
                    dpDetailsViewModel.mIsLoading.set(false)
                    dispose()
                }
            })
        } else {
            AsdaServiceFactory.get().viewRecurringSlots(Authentication.getInstance().getCsrfToken(),
                object : NetworkCallback<RecurringSlotsViewResponse> {
                    override fun onSuccess(result: RecurringSlotsViewResponse?) {
                        if (!isAdded) return
                        dpDetailsViewModel.mIsLoading.set(false)

                        // True only if a first slot exists, its isCancelled is exactly false (null
                        // fails), and its id is non-empty. For example, a first slot with
                        // isCancelled null gives false.
                        dpDetailsViewModel.mHasRecurringSlot.set(
                            result?.recurringSlotDetails != null &&
                                    result.recurringSlotDetails?.getOrNull(0)?.isCancelled == false &&
                                    !result.recurringSlotDetails?.getOrNull(0)?.id.isNullOrEmpty()
                        )
                    }

                    override fun onFailure(
                        error: Int?,
                        result: RecurringSlotsViewResponse
                    ) {
                        dpDetailsViewModel.mIsLoading.set(false)
                    }
                })
        }
    }

    /**
     * The action bar appears only under these three activity types or inside AccountFragment.
     */
    override fun hasActionBar(): Boolean {
        return (activity is AsdaActivity
                || activity is DeliveryPassPurchaseActivity
                || activity is BaseAccountActivity
                || parentFragment is AccountFragment)
    }

    override fun getActionBarTitle(): String? {
        // An empty title is returned while the fragment is detached.
        return if (activity != null) getString(R.string.delivery_pass) else ""
    }

    override fun getInternalTag(): String {
        return TAG
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home pops this fragment and consumes the event. Every other item is left unhandled.
        if (item.itemId == android.R.id.home) {
            pop()
            return true
        }
        return false
    }

    /**
     * The voucher, auto-renew info and cancel ids return a built dialog. The two toggle ids show a
     * dialog directly and then fall through to super.onCreateDialog, as does any call made while
     * there is no activity.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        activity?.let {
            if (id == DIALOG_VOUCHER_INFO) {
                return AlertDialog.Builder(it)
                    .setMessage(
                        getString(
                            R.string.dp_voucher_info,
                            Utils.addPoundIfNecessary(dpDetailsViewModel.rewardValue)
                        )
                    )
                    .setPositiveButton(R.string.ok, null)
                    .create()
            } else if (id == DIALOG_AUTO_RENEW_INFO) {
                return AlertDialog.Builder(it)
                    .setMessage(R.string.dp_autorenew_info)
                    .setPositiveButton(R.string.ok, null)
                    .create()
            } else if (id == DIALOG_CANCEL_DP) {
                // The positive button is "no" and does nothing. "yes" sits on the negative button
                // and runs cancelDP.
                return AlertDialog.Builder(it)
                    .setTitle(R.string.are_you_sure)
                    .setMessage(cancellationMessage)
                    .setPositiveButton(R.string.no, null)
                    .setNegativeButton(R.string.yes,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                cancelDP()
                            }
                        }).create()
            } else if (id == DIALOG_TOGGLE_AUTO_RENEW_ENABLE) {
                // Continue asks the view model to enable auto-renew for orderId. Cancel flips the
                // switch back, and because that now matches mIsAutoRenewActive, no second dialog
                // opens.
                showAlertDialog(this,
                    getString(R.string.dp_auto_renew_to_be_enabled),
                    getString(R.string.dp_dialog_continue),
                    getString(R.string.dp_dialog_cancel),
                    {
                        dpDetailsViewModel.toggleAutoRenew(
                            dpDetailsViewModel.orderId,
                            true,
                            Authentication.getInstance().getCsrfToken()
                        )
                    },
                    {
                        mBinding.toggleAutoRenew.toggle()
                    },
                    false
                )
            } else if (id == DIALOG_TOGGLE_AUTO_RENEW_DISABLE) {
                // The disable message includes the view model's autoRenewEndDate. Its buttons work
                // like those of the enable dialog, with false passed to toggleAutoRenew.
                val message = getString(
                    R.string.dp_auto_renew_to_be_disabled,
                    dpDetailsViewModel.autoRenewEndDate
                )
                showAlertDialog(this,
                    message,
                    getString(R.string.dp_dialog_continue),
                    getString(R.string.dp_dialog_cancel),
                    {
                        dpDetailsViewModel.toggleAutoRenew(
                            dpDetailsViewModel.orderId,
                            false,
                            Authentication.getInstance().getCsrfToken()
                        )
                    },
                    {
                        mBinding.toggleAutoRenew.toggle()
                    },
                    false
                )
            }
        }
        return super.onCreateDialog(id)
    }

    /**
     * A null cancellationType counts as NEXT_PAYMENT_CANCELLATION, and a null refundType as
     * NO_REFUND. For example, INSTANT_CANCELLATION with FULL_REFUND gives the end-now text plus
     * the refund text. A null type with NO_REFUND gives the lose-benefits text plus the end-on
     * text, with an empty date if mDPEndDate is null.
     */
    private val cancellationMessage: String
        get() {
            val message = StringBuilder()

            val cancellationType =
                mActiveDP?.cancellationType ?: "NEXT_PAYMENT_CANCELLATION"
            if ("INSTANT_CANCELLATION" == cancellationType) {
                message.append(getString(R.string.dp_cancel_end_now))
            } else {
                message.append(getString(R.string.dp_cancel_lose_benefits))
                    .append(
                        getString(
                            R.string.dp_cancel_end_on,
                            dpDetailsViewModel.mDPEndDate ?: ""
                        )
                    )
            }

            val refundType = mActiveDP?.refundType ?: "NO_REFUND"
            if ("FULL_REFUND" == refundType)
                message.append(getString(R.string.dp_cancel_refund))

            return message.toString()
        }

    private fun cancelDP() {
        if (context == null) return
        showProgress(R.string.please_wait)
        // The subscription API path is chosen by feature setting. Both paths dismiss progress even
        // when the fragment is detached, and reload or show an error only while it is added.
        safeAdd(
            if (AsdaSlotsConfig.featureSettingsManager
                    .isSubscriptionAPIEnabled(requireContext())
            )
                SubscriptionRepo.cancelSubscription()
                    .subscribeOn(Schedulers.io())
                    .flatMap { cancelSubscriptionResponse: CancelSubscriptionResponse ->
                        Single.just(
                            SubscriptionParser.subscriptionCancelParser.parse(
                                cancelSubscriptionResponse
                            )
                        )
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<AsdaResponse?> {
                        override fun accept(asdaResponse: AsdaResponse?) {
                            dismissProgress()
                            if (isAdded)
                                loadDataFromActiveDP()
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            dismissProgress()
                            // The throwable is parsed into an AsdaResponse, and its errorCode
                            // becomes the RxFailure code. A null or non-numeric code becomes 0
                            // through orZero.
                            val asdaResponse =
                                SubscriptionParser.subscriptionAPIThrowableParser.parse(throwable)
                            val failure = RxFailure(
                                asdaResponse.errorCode?.toIntOrNull().orZero(),
                                asdaResponse
                            )
                            if (isAdded)
                                showDialog(failure)
                        }
                    })
            else
                AsdaServiceFactory.get().cancelDP(Authentication.getInstance().getCsrfToken())
                    .subscribe(object : Consumer<AsdaResponse?> {
                        override fun accept(asdaResponse: AsdaResponse?) {
                            dismissProgress()
                            if (isAdded)
                                loadDataFromActiveDP()
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            dismissProgress()
                            if (isAdded)
                                showDialog(throwable)
                        }
                    })
        )
    }

    /**
     * For example, a PaymentDetailsResponse whose first card has a null or empty cardId gives
     * false. So does any other response type.
     */
    fun isValidCC(creditCardResponse: AsdaResponse?): Boolean {
        return creditCardResponse is PaymentDetailsResponse &&
                creditCardResponse.cards != null &&
                creditCardResponse.cards?.isNotEmpty() == true &&
                creditCardResponse.cards?.get(0)?.cardId.isNullOrEmpty().not()
    }

    private fun performSecureAuthenticationAndEditDP(
        editDpResponse: EditDpResponse,
        paymentCard: PaymentCards?,
        cardNumber: String?,
        cvv: String?
    ) {
        // The last argument is true only when both 3-D Secure feature flags are on for the pass.
        // The third argument is passed empty.
        context?.let {
            threeDsDataSource.doThreeDsSecureCheckout(
                it,
                editDpResponse,
                "",
                FeatureSettings.isThreedsEnabledForDp(it) && FeatureSettings.isThreedsEnabledForEditDp(it)
            )
            // The observer is registered with the fragment as owner on each call. Earlier
            // observers from this owner are removed first, so only one handles the result.
            threeDsDataSource.threeDsLiveData.removeObservers(this)
            // The owner is the fragment, not viewLifecycleOwner, so this observer outlives the
            // view until it is removed here or the fragment is destroyed.
            threeDsDataSource.threeDsLiveData.observe(this, Observer { threeDsResponse ->
                handleThreeDsResponse(threeDsResponse, paymentCard, cardNumber, cvv)
            })
        }
    }

    private fun handleThreeDsResponse(
        threeDsResponse: ThreeDsDataSource.ThreeDsResult?,
        paymentCard: PaymentCards?,
        cardNumber: String?,
        cvv: String?
    ) {
        // Status is compared with localized resource strings. Any other status, or a null result,
        // does nothing.
        threeDsResponse?.let {
            val status = it.status
            when {
                status == context?.getString(R.string.threeDsSuccess) -> {
                    handleThreeDsSuccess(it, paymentCard, cardNumber, cvv)
                }

                status == context?.getString(R.string.threeDsFailed) && context != null -> {
                    handleThreeDsFailed(it)
                }
            }
        }
    }

    private fun handleThreeDsSuccess(
        threeDsResult: ThreeDsDataSource.ThreeDsResult,
        paymentCard: PaymentCards?,
        cardNumber: String?,
        cvv: String?
    ) {
        // The jwt and the paRes are each sent as paRes. If both are non-empty, newUpdateDP runs
        // twice, first with the jwt.
        if (!threeDsResult.jwt.isNullOrEmpty()) {
            dpDetailsViewModel.newUpdateDP(
                paymentCard,
                cardNumber,
                cvv,
                paRes = threeDsResult.jwt ?: "",
            )
        }

        if (!threeDsResult.paRes.isNullOrEmpty()) {
            dpDetailsViewModel.newUpdateDP(
                paymentCard,
                cardNumber,
                cvv,
                paRes = threeDsResult.paRes ?: ""
            )
        }
    }

    /**
     * When both errorNumber and errorDescription are set, a delayed generic dialog takes the place
     * of the immediate card-auth alert below. The delay is DELAY_SECONDS, which postDelayed treats as
     * milliseconds, so 50 means 50 ms.
     */
    private fun handleThreeDsFailed(threeDsResult: ThreeDsDataSource.ThreeDsResult) {
        if (threeDsResult.errorNumber != null) {
            if (threeDsResult.errorDescription != null) {
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        DialogFactory.createAlertDialog(
                            context?.getString(R.string.error_card_auth),
                            context,
                            SCREEN_NAME
                        ).show()
                    }
                }, DELAY_SECONDS.toLong())
            }
        }

        // An errorResponse with a first message shows an error dialog with code 1000. When
        // errorNumber and errorDescription are also both set, the delayed dialog appears after it
        // too.
        if (threeDsResult.errorResponse?.firstErrorMessage != null) {
            AsdaDialogHelper.displayErrorDialog(
                threeDsResult.errorResponse,
                1000,
                context,
                SCREEN_NAME
            )
        } else if (threeDsResult.errorNumber == null || threeDsResult.errorDescription == null) {
            DialogFactory.createAlertDialog(
                context?.getString(R.string.error_card_auth),
                context,
                SCREEN_NAME
            ).show()
        }
    }

    /**
     * The dialog ids 2, 3, 4, 6 and 7 must stay distinct because onCreateDialog tells them apart
     * by value alone.
     */
    companion object {
        const val TAG: String = "DPDetailsFragment"
        const val DIALOG_CANCEL_DP: Int = 4
        const val DIALOG_VOUCHER_INFO: Int = 2
        const val DIALOG_AUTO_RENEW_INFO: Int = 3
        const val SCREEN_NAME: String = "Delivery Pass Details"

        /**
         * Compared with the code that the card form passes to onChange.
         */
        private const val CODE_NO_CHANGE = -1
        private const val DIALOG_TOGGLE_AUTO_RENEW_ENABLE = 6
        private const val DIALOG_TOGGLE_AUTO_RENEW_DISABLE = 7
        private const val STATUS_RENEW_PENDING = "RENEW_PENDING"
        private const val STATUS_TRIAL_RENEW_PENDING = "TRIAL_RENEW_PENDING"
        private const val DELAY_SECONDS = 50
    }
}

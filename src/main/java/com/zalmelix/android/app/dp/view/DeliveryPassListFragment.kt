/*
 * Shows the delivery pass plans loaded through DPListViewModel and leads a chosen plan toward
 * checkout. A row tap calls checkout, which either starts a login activity or runs
 * checkPrerequisites. After a successful login, onActivityResult reloads the list and retries with
 * the saved plan. checkPrerequisites pushes an address editor or a personal details screen when
 * that data is missing, re-enters itself from a posted onPopped callback, and finally asks the
 * view model whether a card exists. The two LiveData observers set up in onViewCreated render list
 * results and send card results to the card editor, the card picker or the checkout fragment.
 */
package com.zalmelix.android.app.dp.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.R
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment
import com.zalmelix.android.app.checkout.SelectCardFragment
import com.zalmelix.android.app.dp.view.adapters.DeliveryPassListAdapter
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ViewUtil.openWebPage
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.interfaces.IBaseFragment
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.DeliveryPassList
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.account.view.BaseAddEditAddressFragment
import com.zalmelix.android.singleprofile.features.account.view.PersonalDetailsFragment
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity
import com.zalmelix.android.slots.deliverypass.interfaces.OnDeliveryPassListLoadedListener
import com.zalmelix.android.slots.deliverypass.model.DeliveryPassItemModel
import com.zalmelix.android.slots.deliverypass.model.actionstates.CreditCardExistsActionState
import com.zalmelix.android.slots.deliverypass.model.actionstates.SubscriptionPlansState
import com.zalmelix.android.slots.deliverypass.viewmodel.DPListViewModel
import com.zalmelix.android.slots.subscription.constants.SubscriptionErrorCodes
import com.zalmelix.android.utils.view.ViewUtil

/**
 * A fragment that displays the available Delivery Passes and allows a user to select one to
 * purchase. The following are required for the purchase to be made:
 *
 * - an address
 * - the user's name
 * - a payment card
 *
 * If any of the above are missing, the user will be requested to provide them in order to continue
 * the purchase. The user will be directed to add the missing information and returned to this
 * checkout screen.
 */
class DeliveryPassListFragment: FeaturedFragment() {

    /**
     * Host activity captured in onAttach. Dialogs, string lookups and action bar changes all go
     * through it.
     */
    private var mContext: AppCompatActivity? = null
    /**
     * Cached root view. onCreateView inflates only while this is null, so later view creations
     * reuse the same view and adapter, and getView returns this field.
     */
    private var mView: View? = null
    /**
     * Assigned in setUpViewModels from onViewCreated. onStart and onResume read it, so they depend
     * on onViewCreated having run first.
     */
    private  lateinit var dpListViewModel: DPListViewModel
    /**
     * loadList reads this as a guard before loading, and handleLoadSuccess clears it. The shown
     * code never assigns a non-null value.
     */
    private var mListLoadCallback: NetworkCallback<DeliveryPassList>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not an AppCompatActivity makes this cast throw a ClassCastException.
        mContext = context as AppCompatActivity
    }

    override fun onShown() {
        super.onShown()
        // Hides the Up arrow while this list is showing. onHidden turns it back on so a fragment
        // pushed on top can show it.
        setHomeAsUp(false)
    }

    override fun onHidden() {
        super.onHidden()
        setHomeAsUp(true)
    }

    private fun setHomeAsUp(show: Boolean) {
        // Does nothing when the host has no support action bar or the fragment is detached.
        if (mContext?.supportActionBar != null) {
            mContext?.supportActionBar?.setDisplayHomeAsUpEnabled(show)
        }
    }

    override fun getActionBarTitle(): String {
        // The non-null assertion throws if the title is asked for before onAttach.
        return mContext!!.getString(R.string.delivery_pass_title)
    }

    override fun onStart() {
        super.onStart()
        // Hides Up again on every start, so returning from a pushed screen restores the state set
        // in onShown.
        setHomeAsUp(false)
        // Records a page view under SCREEN_NAME. The view model is already set because
        // onViewCreated runs before onStart.
        dpListViewModel.trackPageViewEvent(PageViewEvent(SCREEN_NAME, "Delivery Pass", "Delivery Pass"))
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflation happens only once per fragment instance. Later calls return the cached view,
        // whatever container is passed.
        if (mView == null) {
            mView = inflater.inflate(R.layout.delivery_pass_list, container, false)
            // view resolves through the overridden getView, which returns the mView just assigned,
            // so this lookup works before the framework has the view.
            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
            // Touching the lazy adapter here creates it, with its row callback bound to checkout.
            recyclerView.adapter = deliveryPassListAdapter // Adapter doesn't change. Content changes
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation. ViewModelProvider(this) returns the same view model
        // instance for this fragment, and the observers are bound to the current
        // viewLifecycleOwner.
        setUpViewModels()
        setUpObservables()
    }

    private fun setUpObservables() {
        setUpPlansObservable()
        setUpCreditCardExistsListener()
    }

    private fun setUpPlansObservable() {
        // getContentIfNotHandled hands each event out once, so re-subscribing after a view
        // recreation does not replay an old list or error dialog.
        dpListViewModel.subscriptionPlansLiveData.observe(viewLifecycleOwner, Observer { event ->
            val state = event.getContentIfNotHandled()
            state?.run {
                // The handlers touch views and show dialogs, so nothing runs once the fragment is
                // detached.
                if (!isAdded) {
                    return@run
                }
                when (state) {
                    is SubscriptionPlansState.Loading -> {
                    }
                    is SubscriptionPlansState.Loaded -> {
                        // A Loaded state can still carry server errors. Only a null or empty error
                        // list counts as success.
                        if (state.response.errors.isNullOrEmpty()) {
                            handleLoadSuccess(state.loadListener, state.response)
                        } else {
                            // Only the first error's code is used. A missing or non-numeric code
                            // becomes 0 through orZero, e.g. "abc" gives null, which gives 0.
                            handleLoadError(
                                state.response.errors?.firstOrNull()?.errorCode?.toIntOrNull().orZero(), state
                                    .response)
                        }
                    }
                    is SubscriptionPlansState.Error -> {
                        // Failures that arrive as Error use the same parsing, with the error
                        // itself passed as the dialog response.
                        handleLoadError(
                            state.error.errorCode?.toIntOrNull().orZero(), state.error)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    private fun setUpCreditCardExistsListener() {
        // Handles results of checkCreditCardExists. Loading shows the progress dialog, and both
        // Error and Loaded dismiss it.
        dpListViewModel.creditCardExistsLiveData.observe(viewLifecycleOwner, Observer { event ->
            val state = event.getContentIfNotHandled()
            state?.run {
                when (state) {
                    is CreditCardExistsActionState.Loading -> {
                       showProgress(R.string.loading)
                    }
                    is CreditCardExistsActionState.Error -> {
                        handleCreditCardExistsError(state)
                    }
                    is CreditCardExistsActionState.Loaded -> {
                        // Dismissed before the isAdded check, so the progress dialog closes even
                        // if the fragment has been detached.
                        dismissProgress()
                        if (!isAdded) {
                            return@run
                        }
                        handleCreditCardExistsSuccess(state)
                    }
                }
            }
        })
    }

    private fun handleCreditCardExistsError(creditCardExistsActionState: CreditCardExistsActionState.Error) {
        val error = creditCardExistsActionState.error
        // Only an RxFailure carries a server response for the dialog. Any other error just closes
        // the progress dialog with no message.
        if(error is RxFailure) {
            AsdaDialogHelper.displayErrorDialog(error.asdaResponse,
                90001,
                mContext,
                SCREEN_NAME)
        }
        dismissProgress()
    }

    private fun handleCreditCardExistsSuccess(creditCardExistsActionState: CreditCardExistsActionState.Loaded) {
        // Errors on the checkout response take priority over the card list.
        val checkoutDeliveryPassResponse = creditCardExistsActionState.response.checkoutDeliveryPassResponse
        if (checkoutDeliveryPassResponse?.errors != null &&
            checkoutDeliveryPassResponse.errors.isNotEmpty()
        ) {
            val firstErrorCode = checkoutDeliveryPassResponse.firstError?.errorCode?.toIntOrNull()

            // Only the payment-card-missing code leads to the card editor. Any other code,
            // including unparsable ones that become 0, shows an error dialog.
            if (SubscriptionErrorCodes.fromCode(firstErrorCode.orZero()) ==
                SubscriptionErrorCodes.ERROR_PAYMENT_CARD_MISSING
            ) {
                pushAddEditPaymentCardFragment(creditCardExistsActionState.deliveryPassPromoId,
                    creditCardExistsActionState.dpModel)
            }
            else {
                AsdaDialogHelper.displayErrorDialog(checkoutDeliveryPassResponse,
                    90001,
                    mContext,
                    SCREEN_NAME)
            }
        }
        else {
            // Only the first card is looked at. An empty list ends here with no navigation and no
            // message.
            val paymentCard = creditCardExistsActionState.response.getPaymentCardsList().firstOrNull() ?: return
            // An expired first card sends the user to the card picker with that card's nickname
            // preselected.
            if (paymentCard.expired) {
                pushSelectCardFragment(
                    defaultCardNickName = paymentCard.nickName,
                    deliveryPassPromoId = creditCardExistsActionState.deliveryPassPromoId,
                    isFreeTrial = creditCardExistsActionState.isFreeTrial)
            }
            else {
                //have card navigate to delivery pass checkout
                // Check if the card has not successfully been added to profile yet.
                if (paymentCard.orderCardNickName == null && paymentCard.nickName == null && paymentCard.cardId == null) {
                    pushAddEditPaymentCardFragment(
                        creditCardExistsActionState.deliveryPassPromoId,
                        creditCardExistsActionState.dpModel
                    )
                }
                else {
                    // A usable card goes straight to checkout. pushDeliveryPassCheckoutFragment
                    // prefers cardId and falls back to orderCardNickName.
                    pushDeliveryPassCheckoutFragment(creditCardExistsActionState.deliveryPassPromoId,
                        paymentCard,
                        creditCardExistsActionState.dpModel)
                }
            }
        }
    }

    private fun setUpViewModels() {
        // Scoping the view model to the fragment keeps it, and its LiveData, across configuration
        // changes.
        dpListViewModel = ViewModelProvider(this).get(DPListViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the plans with no listener on every resume, so the list is refreshed when the
        // user returns from pushed screens.
        loadList(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow pops this fragment. Other menu items are not handled here and return false.
        if (item.itemId == android.R.id.home) {
            pop()
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the login screen started from checkout
        if (requestCode == 7 &&
            resultCode == Activity.RESULT_OK
        ) {
            // The bundle and its keys are the ones checkout writes before starting login with
            // request code 7.
            val bundle = data?.getBundleExtra("bypass_data")
            val deliveryPassId = bundle?.getString("promoId")
            val dpModel = bundle?.getParcelable<DeliveryPassItemModel>("dpModel")
            // Reloads after login because the plans may differ for a signed-in user. The listener
            // runs only after a successful load.
            loadList(object : OnDeliveryPassListLoadedListener {
                override fun onDeliveryPassListLoaded(list: DeliveryPassList?) {
                    //Check the plans still exist. If the selected plan is still available, direct the user to checkout.
                    dpModel?.run {
                        // Tries the selected promo id, then oneTimeId, then monthlyId. Each later
                        // check runs only if the earlier one returned false, so at most one
                        // checkout starts.
                        if (!checkStillExists(deliveryPassId, list)) {
                            if (!checkStillExists(oneTimeId, list)) {
                                checkStillExists(monthlyId, list)
                            }
                        }
                    }
                }

                // return true if item is in list, otherwise false.
                private fun checkStillExists(dpId: String?, list: DeliveryPassList?): Boolean {
                    // Matches ids against dpSkuId. A null list or null promotions counts as not
                    // found.
                    val stillExists = (list?.deliveryPassPromotions?.filter { it.dpSkuId == dpId
                    }?.isNotEmpty() == true)

                    // If it exists, relaunch the payment process.
                    if (stillExists) {
                        // Checkout always gets the original deliveryPassId and dpModel, whichever
                        // id matched.
                        checkout(deliveryPassId, dpModel)
                    }

                    return stillExists
                }
            })
        }
    }

    private fun loadList(listener: OnDeliveryPassListLoadedListener?) {

        // Skipped when the fragment has no context. The result arrives through
        // subscriptionPlansLiveData, whose Loaded state hands the listener back.
        if (mListLoadCallback == null && context != null) {
            view!!.findViewById<View>(R.id.loading_view).visibility = View.VISIBLE

            dpListViewModel.getSubscriptionPlans(listener)
        }
    }

    private fun handleLoadSuccess(listener: OnDeliveryPassListLoadedListener?, data: DeliveryPassList) {
        // The list is handed to the adapter together with the three lazily built views, which are
        // created on first use here. The empty view shows when the adapter ends up with zero
        // items.
        mListLoadCallback = null
        if (isAdded) {
            view!!.findViewById<View>(R.id.loading_view).visibility = View.GONE
            deliveryPassListAdapter.updateData(data, infoBannerView, headerView, footerView)
            view!!.findViewById<TextView>(R.id.empty_view).visibility =
                if (deliveryPassListAdapter.itemCount == 0)
                    View.VISIBLE
                else
                    View.GONE
            // The listener is called only after the adapter has the new data, so a checkout it
            // starts comes after the list is refreshed.
            listener?.onDeliveryPassListLoaded(data)
        }
    }

    /**
     * Shows the empty view and an error dialog. Dismissing the dialog runs
     * mOnDismissFinishListener, which finishes the host activity and leaves this screen.
     */
    private fun handleLoadError(errorCode: Int?, data: AsdaResponse?) {
        if (isAdded) {
            view!!.findViewById<View>(R.id.loading_view).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE

            AsdaDialogHelper.displayErrorDialog(data, errorCode, mContext, false, mOnDismissFinishListener, SCREEN_NAME)
        }
    }

    /**
     * Created on first access in onCreateView. A row tap passes its promo id and model to
     * checkout.
     */
    private val deliveryPassListAdapter : DeliveryPassListAdapter by lazy {
        DeliveryPassListAdapter{
            promoId, dpModel -> checkout(promoId, dpModel)
        }
    }

    /**
     * Inflated with the recycler view as parent only for layout params. It is not attached, and it
     * needs the view, so it must not be touched before onCreateView.
     */
    private val headerView : View by lazy {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        LayoutInflater.from(mContext).inflate(R.layout.delivery_pass_list_subheader, recyclerView, false)
    }

    private val infoBannerView : View by lazy {

        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        val dpInfoBannerView = LayoutInflater.from(mContext).inflate(
                R.layout.delivery_pass_info_banner,
                recyclerView, false)
        val textView = dpInfoBannerView.findViewById<TextView>(R.id.text_info_banner)

        // The link text is added after a space, and the span covers its final characters. For
        // example, a 10-character banner text plus a 10-character link gives a length of 21 and a
        // span from 11 to 21.
        val linkText = getString(R.string.learn_more_link)
        val fullStr = getString(R.string.dp_free_trial_info_banner_text) + " " + linkText
        val spannableStr = SpannableString(fullStr)

        spannableStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                openWebPage("https://support.example/app/answers/detail_grow/a_id/2374", mContext, SCREEN_NAME)
            }

            // Draws the link white and underlined. If the fragment is detached, the colour is left
            // as is but the underline is still set.
            override fun updateDrawState(ds: TextPaint) {
                mContext?.applicationContext?.let {
                    ds.color = ContextCompat.getColor(it, R.color.white)
                }
                ds.isUnderlineText = true
            }
        }, fullStr.length - linkText.length, fullStr.length, Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableStr
        dpInfoBannerView
    }

    private val footerView : View by lazy {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)

        LayoutInflater.from(mContext).inflate(R.layout.dp_list_footer, recyclerView,
            false).apply {
            // The FAQ label comes from an HTML string resource and is rendered through
            // Html.fromHtml.
            ViewUtil.setText(R.id.faq, this, Html
                .fromHtml(mContext!!.getString(R.string.dp_footer_faq)))

            // Click listener for FAQ's
            findViewById<View>(R.id.faq).apply {
                setOnClickListener {
                    // The URL is read from shared preferences when the label is tapped, not when
                    // the footer is built.
                    openWebPage(SharedPreferencesUtil.getDPFAQUrl(mContext),
                        mContext, SCREEN_NAME)
                }
            }

            // Click listener for terms and conditions
            findViewById<View>(R.id.terms).apply {
                setOnClickListener {
                    // The terms URL is likewise read at tap time.
                    openWebPage(SharedPreferencesUtil.getDPTermsAndConditionsUrl(mContext),
                        mContext, SCREEN_NAME)
                }
            }


            // Spannable for the coloured 'learn more' text.
            val part1 = mContext!!.getString(R.string.needs_help_deciding)
            val needsHelpText = SpannableStringBuilder(part1)
            needsHelpText.append(' ')
            val part2 = mContext!!.getString(R.string.learn_more)
            // The length is taken before part2 is appended, so the colour span starts exactly at
            // the learn-more text. For example, a 20-character part1 plus the space gives a start
            // of 21.
            val needsHelpLength = needsHelpText.length
            needsHelpText.append(part2)
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color
                .asda_dark_green))
            needsHelpText.setSpan(
                colorSpan, needsHelpLength, needsHelpText.length,
                Spanned
                    .SPAN_EXCLUSIVE_INCLUSIVE
            )

            // Click listener for 'Needs Help Deciding' which launches the Delivery Pass intro screen
            findViewById<TextView>(R.id.needs_help).apply {
                text = needsHelpText
                // The whole TextView is clickable, not only the coloured part, and it opens the
                // intro activity through the host activity.
                setOnClickListener {
                    activity?.apply {
                        DeliveryPassIntroActivity.launch(this)
                    }
                }
            }
        }
    }

    /**
     * Used only by the list-load error dialog. Closing that dialog finishes the host activity.
     */
    private val mOnDismissFinishListener = DialogInterface.OnDismissListener { dialog ->
        mContext?.finish()
    }

    override fun getView(): View? {
        // Returning the cached root makes view and requireView use it, including inside
        // onCreateView and the lazy views.
        return mView
    }

    companion object {
        /**
         * Screen name passed to analytics, error dialogs and web page opens.
         */
        private const val SCREEN_NAME = "Delivery Pass Landing Page"
    }

    internal fun checkout(deliveryPassPromoId: String?, dpModel: DeliveryPassItemModel?) {
        // Logged-out users are sent to login with the plan data attached. Logged-in users go to
        // checkPrerequisites with a null originTag, so every check runs.
        val isLoggedIn = (Authentication.getInstance() as Authentication).isLoggedIn()
        if (!isLoggedIn) {
            // Create login activity intent
            val loginIntent = Intent(mContext, LoginSpActivity::class.java)
            loginIntent.putExtra("message", getString(R.string.login_screen_dp_message))
            loginIntent.putExtra("origin", "dp")

            // Add data needed for authentication to continue.
            val bundle = Bundle()
            bundle.putString("promoId", deliveryPassPromoId)
            bundle.putParcelable("dpModel", dpModel)
            // onActivityResult reads this bundle back after a successful login to retry the
            // purchase.
            loginIntent.putExtra("bypass_data", bundle)

            // Open activity
            startActivityForResult(loginIntent, 7)
            // The sign-in analytics event is recorded after the login activity has been started.
            dpListViewModel.trackSignInEvent(AsdaEngineeringAnalyticsEvent("signIn").putString("page", "DeliveryPassList"))
        } else {
            checkPrerequisites(deliveryPassPromoId, dpModel, null)
        }
    }

    private fun pushDeliveryPassCheckoutFragment(
        deliveryPassPromoId: String?,
        paymentCards: PaymentDetailsResponse.PaymentCards,
        dpModel: DeliveryPassItemModel?
    ) {
        // Nothing is pushed when the promo id is null. dpModel!! throws if the model is null.
        deliveryPassPromoId?.run {
            push(
                DeliveryPassCheckoutFragment.newInstance(this, paymentCards.cardId
                    ?: paymentCards.orderCardNickName, dpModel!!)
            )
        }
    }

    private fun pushAddEditPaymentCardFragment(deliveryPassPromoId: String?, dpModel: DeliveryPassItemModel?) {
        // The card editor is pushed straight away. Checkout is pushed on top of it only from the
        // card-added callback.
        val fragment =
            SPAddEditPaymentCardFragment.newInstance(null, true,
                false,
                "dppurchase")
        fragment.setOnCardAddedListener(object : SPAddEditPaymentCardFragment.OnCardAddedListener {
            override fun onCardAdded(
                creditCardResponse: AsdaResponse,
                isSingleUser: Boolean,
                cardNumber: String?
            ) {
                // Get card from returned list
                val paymentCard = (creditCardResponse as? PaymentDetailsResponse)
                    ?.cards?.firstOrNull() ?: return
                // Nothing is pushed if the response is not a PaymentDetailsResponse, has no cards,
                // or the promo id is null.
                push(
                    DeliveryPassCheckoutFragment.newInstance(deliveryPassPromoId
                        ?: return, paymentCard.cardId, dpModel!!)
                )
            }
        })
        push(fragment)
    }

    private fun pushSelectCardFragment(defaultCardNickName: String?,
                               deliveryPassPromoId: String?,
                               isFreeTrial: Boolean) {
        // The card picker receives the purchase tag, the promo id and the free-trial flag instead
        // of the plan model.
        push(
            SelectCardFragment.newInstance(defaultCardNickName, "dppurchase",
                deliveryPassPromoId, isFreeTrial)
        )
    }

    /**
     * Re-entrant check, where originTag is the tag of the fragment just popped. For example: no
     * address, so the address editor is pushed; the user saves and it pops with
     * "SPAddEditAddressFgmt"; the posted runnable finds addresses and calls this again with that
     * tag; the address check is skipped, the name check runs, and then the card check.
     */
    private fun checkPrerequisites(
        deliveryPassPromoId: String?,
        dpModel: DeliveryPassItemModel?,
        originTag: String?
    ) {
        val transitionListener = object : TransitionListener {
            override fun onPushed(fragment: IBaseFragment, addToBackStack: Boolean): Boolean {
                return false // To allow the transaction to continue
            }

            override fun onPopped(tag: String?): Boolean {
                // Handler() binds to the current thread's looper, which here is the main thread
                // that runs fragment transitions.
                val handler = Handler()
                handler.post {
                    //NOTE:  Posted so that onPopped returns before this code executes.
                    SingleProfile.getProfileResponse()?.addresses?.let { addresses ->
                        val addressAdded = tag == "SPAddEditAddressFgmt" &&
                            !dpListViewModel.addressIsEmpty(addresses)

                        // Continues only if an address was just added or a name exists. Otherwise
                        // the user is left on this list. Nothing happens if the profile or its
                        // addresses are null.
                        if (addressAdded || !dpListViewModel.isUserNameEmpty()) {
                            // Continue with the remaining prerequisites
                            checkPrerequisites(deliveryPassPromoId, dpModel, tag)
                        }
                    }
                }

                return false // To allow the transaction to continue
            }
        }

        //check whether an address exists or not.  If not present, send user to
        // add an address
        val addresses = SingleProfile.getProfileResponse()?.addresses
        // The originTag test stops the address editor from reopening right after it has just been
        // closed.
        if (dpListViewModel.addressIsEmpty(addresses) && "SPAddEditAddressFgmt" != originTag) {
            val addEditAddressFragment =
                BaseAddEditAddressFragment.getMainAddressEditor(false)
            addEditAddressFragment.transitionListener = transitionListener
            push(addEditAddressFragment)
            return
        }


        //    If the user name (first name) does not exist, send user to
        // PersonalDetailsFragment
        if (dpListViewModel.isUserNameEmpty()) {
            val startingFragment = PersonalDetailsFragment.newInstance()
            startingFragment.transitionListener = transitionListener
            push(startingFragment)
            return
        }


        //  Check whether a credit card exists; the result is handled by the
        // credit card observer
        dpListViewModel.checkCreditCardExists(deliveryPassPromoId, dpModel)
    }

}

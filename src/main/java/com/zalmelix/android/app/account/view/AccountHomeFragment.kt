/*
 * Builds the account home menu, shows or disables its rows by sign-in state, and routes each row
 * tap either to an in-place fragment push through the inherited transitionListener or to a
 * separate activity when no listener is set. setupView wires all rows to onItemSelected, which
 * calls launchFragment for in-place pushes. When the current top fragment consumes a back press,
 * the push is parked in the pending fields and finished later from onPopped. setItemSelected and
 * the saved-state key keep the highlighted row across recreation. Web events, sign-out events and
 * the chat badge are observed from LiveData, and onStart reloads recurring-slot eligibility.
 */
package com.zalmelix.android.app.account.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.zalmelix.android.R
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity
import com.zalmelix.android.app.dp.view.ActiveDPTabbedFragment
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.main.view.SignOutHelper
import com.zalmelix.android.app.orders.OrderFragment
import com.zalmelix.android.app.settings.detail.view.SettingsFragment
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.web.datasource.WebEventCallback
import com.zalmelix.android.base.interfaces.IBaseFragment
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.cxo.view.activities.ApplyVoucherActivity
import com.zalmelix.android.databinding.AccountHomeBinding
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityResponse
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.account.model.FragmentInfoParserModel
import com.zalmelix.android.singleprofile.features.account.view.HostActivity
import com.zalmelix.android.singleprofile.features.account.view.SPPaymentCardsFragment
import com.zalmelix.android.singleprofile.features.account.view.instance
import com.zalmelix.android.singleprofile.features.account.viewmodel.BaseAccountViewModel
import com.zalmelix.android.slots.recurringslot.repository.SlotSubscriptionRepository
import com.zalmelix.android.utils.Utils
import io.reactivex.observers.ResourceSingleObserver
import java.lang.ref.WeakReference

/**
 * Implements TransitionListener so it can temporarily become the top fragment's listener during a
 * deferred push. onPushed swallows pushes, while onPopped forwards the pop and then pushes the
 * pending fragment.
 */
class AccountHomeFragment : FeaturedFragment(), TransitionListener {
    /**
     * Set in onCreateView and nulled in onDestroyView, so every later access uses safe calls
     * because async callbacks can run after the view is gone.
     */
    private var mBinding: AccountHomeBinding? = null
    /**
     * The highlighted row. Its tag holds the key string setItemSelected matched, which
     * onSaveInstanceState writes when there is no transitionListener. Row clicks compare against
     * it so the row already shown is not pushed again.
     */
    private var mLastItemSelected: View? = null
    /**
     * Fragment waiting to be pushed once the top fragment's pop reaches onPopped. Set only in
     * launchFragment when the back press was handled.
     */
    private var mPendingFragment: BaseFragment? = null
    private var mPendingFragmentTag: String? = null
    /**
     * Created in onCreate, which runs before onCreateView, so the later !! uses in setupView and
     * onItemSelected rely on that order.
     */
    private var viewModel: BaseAccountViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[BaseAccountViewModel::class.java]
        // Web events are handled once the fragment is created.
        viewModel?.webEventLiveData?.observe(this) {
            val webPageOwner = viewModel?.getWebPageOwner(it)
            // An event with a page owner pops the top back-stack entry and is marked with state 4,
            // the same value set after a URL is opened. The return skips URL parsing.
            if (webPageOwner != null) {
                getCurrentFragmentManager()?.popBackStack()
                it.state = 4
                return@observe
            }
            // If the parser is absent or returns null, the event is left unchanged and nothing
            // opens.
            val url = viewModel?.openUrlParser?.let { openUrlParser ->
                openUrlParser.parse(it)
            }
            if (url != null) {
                ViewUtil.openWebPage(url, context, getInternalTag())
                it.state = 4
            }
        }
    }

    override fun getInternalTag(): String {
        return TAG
    }

    override fun getScreenName(): String {
        return SCREEN_NAME
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated before setupView, which returns early when mBinding is null.
        mBinding = AccountHomeBinding.inflate(inflater, container, false)
        setupView()
        return mBinding!!.root
    }

    private fun setupView() {
        // Needs an attached activity and context because requireActivity and resource lookups
        // follow.
        activity ?: return
        context ?: return
        val binding =
            mBinding ?: return

        // Hide app feedback on the account homepage when feedback opt-in isn't allowed
        if (!Authentication.getInstance().allowFeedbackOptIn()) {
            binding.appFeedback.visibility = View.GONE
        }
        // Signed in: the plain addresses row is swapped for the single-profile addresses and phone
        // book rows, and every visible row gets a click listener.
        if ((Authentication.getInstance()as Authentication).isLoggedIn()) {
            binding.addresses.visibility = View.GONE
            binding.spAddresses.visibility = View.VISIBLE
            binding.spPhoneBook.visibility = View.VISIBLE

            val activity: Activity = requireActivity()

            // The orders row exists only behind this feature flag. When the flag is off, it is
            // hidden here and left alone in the signed-out branch.
            if (FeatureSettings.isBottomNavOrderTestEnabled(activity)) {
                binding.orders.visibility = View.VISIBLE
                setItemsListener(View.OnClickListener { itemView: View ->
                    onItemSelected(
                        itemView
                    )
                }, binding.orders)
            } else {
                binding.orders.visibility = View.GONE
            }

            context?.let {
                binding.deliveryPass.text = it.getString(R.string.asda_perks_pass)
            }
            // One shared listener serves all rows, and onItemSelected dispatches by view id. The
            // phone book row's listener is replaced in setUpSingleProfileView, since a View keeps
            // only its last OnClickListener.
            setItemsListener(View.OnClickListener { itemView: View -> onItemSelected(itemView) },
                binding.deliveryPass, binding.personalDetails, binding.changePassword, binding.spAddresses,
                binding.spPhoneBook,
                binding.paymentCards, binding.evouchers, binding.settings, binding.logout, binding.recurringSlot,
                binding.appFeedback, binding.signInDetails, binding.permissionCenter, binding.askUsQuestion,)

            setUpSingleProfileView()

            //Display customer id if user logged in
            (Authentication.getInstance()as Authentication).userViewResponse?.let {
                binding.costumerId.text = resources.getString(R.string.account_customer_text, it.profileId)
            }

            BootstrapManager.getProfileId()?.let{
                binding.costumerId.text = resources.getString(R.string.account_customer_text, it)
            }
        } else {
            // Signed out: no click listeners are attached, so rows stay inert. The listed rows are
            // also disabled, and the customer id text becomes a sign-in prompt.
            val activity = requireActivity()
            if (FeatureSettings.isBottomNavOrderTestEnabled(activity)) {
                disableItems(binding.orders)
            }
            disableItems(binding.deliveryPass, binding.personalDetails,
                binding.changePassword, binding.addresses, binding.paymentCards,
                binding.evouchers, binding.logout, binding.recurringSlot, binding.appFeedback,)
            binding.costumerId.text =
                getString(R.string.you_must_be_signed_in, getString(R.string.fragment_title_account))
        }
        // Applied in both branches. Permission center visibility is the only one decided by the
        // view model.
        binding.signInDetails.visibility = View.VISIBLE
        binding.changePassword.visibility = View.VISIBLE
        binding.permissionCenter.visibility =
            if (viewModel!!.isPermissionCenterEnabled()) View.VISIBLE else View.GONE
        binding.askUsQuestion.visibility = View.VISIBLE
        binding.recurringSlot.text = getString(R.string.your_slots)

        // The logout observer is tied to the view, so it is removed when the view is destroyed.
        WebEventCallback.logout.observe(viewLifecycleOwner) {
            doSignOut()
        }
    }

    private fun setUpSingleProfileView() {
        // Overrides the shared onItemSelected listener set in setupView for this row.
        mBinding?.spPhoneBook?.setOnClickListener {
            launchPhoneBookFragment()
        }
    }

    private fun launchPhoneBookFragment() {
        // HostActivity is told which screen to show through the "option-key" extra.
        val intent = Intent(activity, HostActivity::class.java)
        intent.putExtra("option-key", "PhoneBookFragment")
        startActivity(intent)
    }

    /**
     * Called on every onStart. If there is no profile id, the method returns before showProgress.
     */
    fun loadRecurringSlot() {
        context ?: return
        val customerId = SingleProfile.getProfileResponse()?.profileId ?: return
        // The progress dialog is dismissed in both callbacks. The recurring slot row is made
        // visible whether the eligibility call succeeds or fails, and the response contents are
        // not inspected.
        showProgress(R.string.loading)
        SlotSubscriptionRepository().getSubscriptionEligibility(customerId)
            ?.subscribe(object : ResourceSingleObserver<SubscriptionEligibilityResponse>() {
                override fun onSuccess(response: SubscriptionEligibilityResponse) {
                    dismissProgress()
                    // The result can arrive after the fragment is detached, so the row is only
                    // touched while the fragment is still added.
                    if (isAdded) {
                        mBinding?.run {
                            recurringSlot?.visible()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    dismissProgress()
                    if (isAdded && context != null) {
                        mBinding?.run {
                            recurringSlot?.visible()
                        }
                    }
                    // The observer disposes itself after an error.
                    dispose()
                }
            })
    }

    /**
     * Requires an AsdaActivity host, because the !! cast throws otherwise.
     */
    override fun setupActionBar() {
        (activity as AsdaActivity?)!!.supportActionBar?.setTitle(R.string.fragment_title_account)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title is reset and eligibility is reloaded each time the
        // fragment returns to the foreground.
        setupActionBar()
        loadRecurringSlot()
    }

    private fun setItemsListener(listener: View.OnClickListener, vararg items: View) {
        for (item in items) {
            item.setOnClickListener(listener)
        }
    }

    /**
     * Rows are disabled rather than hidden, so signed-out users still see them.
     */
    private fun disableItems(vararg items: View) {
        for (item in items) {
            item.isEnabled = false
        }
    }

    /**
     * Clears the previous row's selection and tag, then highlights the row mapped from the key and
     * stores the key as its tag. For example, both "SPPaymentCardsFragment" and
     * "SPAddEditPaymentCard" highlight paymentCards. Null, the empty string restored by default,
     * or any unknown key leaves no row selected.
     */
    fun setItemSelected(selectedTag: String?) {
        if (mLastItemSelected != null) {
            mLastItemSelected!!.isSelected = false
            mLastItemSelected!!.tag = null
        }
        when (selectedTag) {
            "account_sign_in_details" -> {
                mBinding?.signInDetails?.isSelected = true
                mLastItemSelected = mBinding?.signInDetails
                mLastItemSelected?.tag = selectedTag
            }
            "PersonalDetailsFragment" -> setSelectedPersonalDetails()
            "SettingsFragment" -> {
                mBinding?.settings?.isSelected = true
                mLastItemSelected = mBinding?.settings
                mLastItemSelected?.tag = selectedTag
            }
            "SPAddEditPaymentCard",
            "SPPaymentCardsFragment" -> {
                mBinding?.paymentCards?.isSelected = true
                mLastItemSelected = mBinding?.paymentCards
                mLastItemSelected?.tag = selectedTag
            }
            "SPAddEditAddressFgmt" -> {
                mBinding?.addresses?.isSelected = true
                mLastItemSelected = mBinding?.addresses
                mLastItemSelected?.tag = selectedTag
            }
            "FeedbackFragment" -> {
                mBinding?.appFeedback?.isSelected = true
                mLastItemSelected = mBinding?.appFeedback
                mLastItemSelected?.tag = selectedTag
            }
            "ChangePasswordFragment" -> {
                mBinding?.changePassword?.isSelected = true
                mLastItemSelected = mBinding?.changePassword
                mLastItemSelected?.tag = selectedTag
            }
            "RecurringSlotDetailsFragment" -> {
                mBinding?.recurringSlot?.isSelected = true
                mLastItemSelected = mBinding?.recurringSlot
                mLastItemSelected?.tag = selectedTag
            }
            "account_permission_center" -> {
                mBinding?.permissionCenter?.isSelected = true
                mLastItemSelected = mBinding?.permissionCenter
                mLastItemSelected?.tag = selectedTag
            }
            "OrderFragment" -> {
                mBinding?.orders?.isSelected = true
                mLastItemSelected = mBinding?.orders
                mLastItemSelected?.tag = selectedTag
            }
            "DPDetailsFragment",
            "SelectCardFragment" -> {
                mBinding?.deliveryPass?.isSelected = true
                mLastItemSelected = mBinding?.deliveryPass
                mLastItemSelected?.tag = selectedTag
            }
            else -> {
                mLastItemSelected = null
            }
        }
    }

    /**
     * Same effect as the other branches of setItemSelected, kept in its own method.
     */
    private fun setSelectedPersonalDetails() {
        mBinding?.personalDetails?.isSelected = true
        mLastItemSelected = mBinding?.personalDetails
        // This stores the same tag that setItemSelected matches for this row.
        mLastItemSelected?.tag = "PersonalDetailsFragment"
    }

    /**
     * Most rows follow one rule. With a transitionListener, the screen is pushed in place unless
     * that row is already selected, in which case the tap does nothing. Without one,
     * BaseAccountActivity is launched with a key string naming the screen.
     */
    private fun onItemSelected(view: View) {
        // If there is no activity attached (to host this fragment), then we can't launch
        // a new fragment or open a new activity
        if (activity == null) {
            return
        }
        when (view.id) {
            R.id.delivery_pass -> {
                if (transitionListener != null && mLastItemSelected != mBinding?.deliveryPass) {
                    launchFragment(ActiveDPTabbedFragment.newInstance(), "DPDetailsTabbedFragment", true)
                } else if (transitionListener == null) {
                    BaseAccountActivity.launchAccountActivity(
                        requireActivity(), "DPDetailsTabbedFragment", view
                    )
                }
            }

            R.id.personal_details -> {
                if (transitionListener != null && mLastItemSelected != mBinding?.personalDetails) {
                    launchFragment(viewModel!!.parse(FragmentInfoParserModel("PersonalDetailsFragment")), "PersonalDetailsFragment",true)
                } else if (transitionListener == null) {
                    BaseAccountActivity.launchAccountActivity(
                        requireActivity(), "PersonalDetailsFragment", view
                    )
                }
            }

            R.id.sign_in_details -> {
                if (transitionListener != null && mLastItemSelected != mBinding?.signInDetails) {
                    // The fragment is built by viewModel.parse from the sign-in details key but is
                    // pushed under the personal details tag.
                    launchFragment(viewModel!!.parse(FragmentInfoParserModel("account_sign_in_details")), "PersonalDetailsFragment", true)
                } else if (transitionListener == null) {
                    BaseAccountActivity.launchAccountActivity(
                        requireActivity(), "account_sign_in_details", view
                    )
                }
            }
            R.id.change_password -> {
                if (transitionListener != null && mLastItemSelected != mBinding?.changePassword) {
                    launchFragment(ChangePasswordFragment.newInstance(), "ChangePasswordFragment", true)
                } else if (transitionListener == null) {
                    BaseAccountActivity.launchAccountActivity(
                        requireActivity(), "ChangePasswordFragment", view
                    )
                }
            }
            // Both address rows share this branch, but only the plain addresses row is compared
            // with the current selection.
            R.id.addresses, R.id.sp_addresses -> {
                if (transitionListener != null && mLastItemSelected != mBinding?.addresses) {
                    launchFragment(instance() as BaseFragment, "SPAddressesFragment", true)
                } else if (transitionListener == null) {
                    launchFragment(instance() as BaseFragment, "SPAddressesFragment", true)
                    BaseAccountActivity.launchAccountActivity(
                        requireActivity(), "SPAddressesFragment", view
                    )
                }
            }
            R.id.payment_cards -> {
                if (transitionListener != null && mLastItemSelected != mBinding?.paymentCards) {
                    val paymentFragment = SPPaymentCardsFragment.newInstance()
                    // Add and edit screens are pushed directly from the card list through push().
                    // Add passes a null card, and edit passes the tapped card.
                    paymentFragment.setCardListener(object : SPPaymentCardsFragment.CardListener {
                        override fun onAddCard() {
                            val fragment = SPAddEditPaymentCardFragment.newInstance(null, true,
                                false, "basket")
                            push(fragment as BaseFragment)
                        }

                        override fun onEditCard(card: PaymentDetailsResponse.PaymentCards) {
                            val fragment = SPAddEditPaymentCardFragment.newInstance(card, false,
                                false, "basket")
                            push(fragment as BaseFragment)
                        }
                    })
                    launchFragment(paymentFragment as BaseFragment, "SPPaymentCardsFragment", true)
                } else if (transitionListener == null) {
                    BaseAccountActivity.launchAccountActivity(
                        requireActivity(), "SPPaymentCardsFragment", view
                    )
                }
            }
            // Always opens the voucher activity, whether or not a transitionListener is set, with
            // is_checkout false.
            R.id.evouchers -> {
                val intent = Intent(activity, ApplyVoucherActivity::class.java)
                intent.putExtra("is_checkout", false)
                startActivity(intent)
            }
            R.id.settings -> {
                if (transitionListener != null && mLastItemSelected != mBinding?.settings) {
                    launchFragment(SettingsFragment(), "SettingsFragment", false)
                } else if (transitionListener == null) {
                    BaseAccountActivity.launchAccountActivity(
                        requireActivity(), "SettingsFragment", view
                    )
                }
            }
            R.id.logout -> {
                // An AsdaActivity host shows a confirmation dialog and returns. Any other host
                // signs out immediately.
                if (activity is AsdaActivity) {
                    if (activity is AsdaActivity) {
                        SignOutHelper.showSignOutDialog(activity as AsdaActivity)
                    }
                    return
                }
                doSignOut()
            }
            R.id.recurring_slot -> {
                // Acts only without a transitionListener. It opens booking with the your-slots
                // switch, using request code 13, and records a link click event.
                if (transitionListener == null) {
                    val intent = Intent(context, BookSlotActivity::class.java)
                    intent.putExtra("switch_to_your_slots", true)
                    startActivityForResult(intent, 13)
                    val event = LinkButtonClickEvent(
                        linkButtonText = "btnYourSlots",
                        screenName = "My Account"
                    )
                    AsdaBaseCoreConfig.tracker?.trackEvent(event)
                }
            }
            R.id.orders -> {
                if (transitionListener != null && mLastItemSelected != mBinding?.orders) {
                    launchFragment(OrderFragment(), "OrderFragment", true)
                } else if (transitionListener == null) {
                    BaseAccountActivity.launchAccountActivity(
                        requireActivity(), "OrderFragment", view
                    )
                }
            }
            R.id.app_feedback -> {
                if (transitionListener != null && mLastItemSelected != mBinding?.appFeedback) {
                    launchFragment(FeedbackFragment.newInstance("opt-in", "asda_uk_grocery_mobile_optIn", -1, ""),
                        "FeedbackFragment", true)
                } else if (transitionListener == null) {
                    BaseAccountActivity.launchAccountActivity(
                        requireActivity(), "FeedbackFragment", view
                    )
                }
            }

            R.id.permission_center -> {
                if (transitionListener != null && mLastItemSelected != mBinding?.permissionCenter) {
                    // Like sign-in details, the fragment comes from viewModel.parse but is pushed
                    // under the personal details tag.
                    launchFragment(viewModel!!.parse(FragmentInfoParserModel("account_permission_center")), "PersonalDetailsFragment", true)
                } else if (transitionListener == null) {
                    BaseAccountActivity.launchAccountActivity(
                        requireActivity(), "account_permission_center", view
                    )
                }
            }
            R.id.ask_us_question -> {
                // The chat bot manager gets only a weak reference, so it does not keep the
                // activity from being garbage-collected.
                AsdaBaseCoreConfig.chatBotManager.initializeChatBotFragment(
                    WeakReference<Activity>(
                        (requireActivity())), "Account Home")
            }
        }
    }

    /**
     * The dialog is dismissed only in the success callback. After success, an AsdaActivity host
     * switches to the "home" fragment.
     */
    private fun doSignOut() {
        val dialog = CustomProgressDialog.create(context)
        dialog.setMessage(getString(R.string.signing_out))
        dialog.isIndeterminate = true
        dialog.show()
        Authentication.getInstance().logout(object : IAuthentication.LogoutCallback {
            override fun onLogoutSuccess() {
                dialog.dismiss()
                if (activity is AsdaActivity) {
                    (activity as AsdaActivity).fragmentSwitcher?.switchToFragment(
                        "home")
                }
            }
        })
    }

    /**
     * Needs a transitionListener that is an AccountFragment, because the cast throws otherwise,
     * and a top fragment, or nothing is pushed. For example, if the top fragment handles the back
     * press, the new fragment is parked, and this fragment becomes the top's listener. The top's
     * pop then reaches onPopped here, which pushes the parked fragment. Otherwise the fragment is
     * pushed at once with the given addToBackStack flag.
     */
    private fun launchFragment(fragment: BaseFragment?, tag: String, addToBackStack: Boolean) {
        if (transitionListener != null) {
            val topFragment = (transitionListener as AccountFragment).getTopFragment()
            if (topFragment != null) {
                val topBaseFragment = (topFragment as BaseFragment)
                val backPressHandled = (topBaseFragment).onBackPressed()
                //As a result of "onBackPressed", the previous fragment in the back stack will be popped - resulting
                //in a call to onPopped() and any state being thrown away. So any fragment pushed as a result of the
                //onBackPressed being handled, needs to be added asynchronously
                if (backPressHandled) {
                    mPendingFragment = fragment
                    mPendingFragmentTag = tag
                    if (fragment != null) {
                        // The new fragment talks to the real listener directly, so its own later
                        // transitions bypass this fragment.
                        fragment.transitionListener = transitionListener
                    }
                    // Redirects the top fragment's pop through onPopped so the parked fragment is
                    // pushed after it.
                    topBaseFragment.transitionListener = this
                } else {
                    if (fragment != null) {
                        fragment.transitionListener = transitionListener
                        transitionListener?.onPushed(fragment, addToBackStack)
                    }
                }
            }
        }
    }

    /**
     * Pushes routed through this fragment are not forwarded and are reported as unhandled.
     */
    override fun onPushed(fragment: IBaseFragment, addToBackStack: Boolean): Boolean {
        return false
    }

    /**
     * Forwards the pop first, so the parked fragment lands on the updated stack. The
     * addToBackStack value given to launchFragment is not kept. For example, a deferred
     * OrderFragment launched with true is pushed with false, and only ChangePasswordFragment gets
     * true. Returns true even without a listener.
     */
    override fun onPopped(tag: String?): Boolean {
        if (transitionListener != null) {
            transitionListener?.onPopped(tag)
            if (!mPendingFragmentTag.isNullOrEmpty()) {
                // Only the pending change password fragment is added to the back stack
                val forceAddToBackStack =
                    mPendingFragmentTag == "ChangePasswordFragment"
                mPendingFragment?.let {
                    transitionListener?.onPushed(it, forceAddToBackStack)
                }
            }
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Utils.informAboutTooLargePayload(outState, TAG)

        // Store the tag of the top fragment from the transition listener,
        // or else the tag of the last selected item
        if (transitionListener != null) {
            val topFragment =
                (transitionListener as AccountFragment).getTopFragment()
            if (topFragment != null) {
                outState.putString(KEY_LAST_SELECTED_FRAGMENT_TAG, topFragment.tag)
            }
        } else if (mLastItemSelected?.tag is String) {
            outState.putString(KEY_LAST_SELECTED_FRAGMENT_TAG, mLastItemSelected?.tag as String)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            // Runs after onCreateView, so the binding exists. A missing key yields "", which
            // clears the selection.
            val lastItemSelectedTag = savedInstanceState.getString(KEY_LAST_SELECTED_FRAGMENT_TAG, "")
            setItemSelected(lastItemSelectedTag)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle. An active chat shows a red badge at the end of the ask-us
        // row, and an inactive chat clears all of that row's compound drawables.
        AsdaBaseCoreConfig.chatBotManager.isChatBotActiveLiveData().observe(viewLifecycleOwner) { isActive ->
            if (isActive) {
                mBinding?.askUsQuestion?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.badge_red, 0)
            } else {
                mBinding?.askUsQuestion?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references. Callbacks that outlive the view see null and skip their
        // updates.
        mBinding = null
    }

    companion object {
        const val TAG = "AccountHomeFragment"
        const val SCREEN_NAME = "Account Home"

        /**
         * Bundle key shared by onSaveInstanceState and onActivityCreated.
         */
        private const val KEY_LAST_SELECTED_FRAGMENT_TAG = "last_selected_tag"

        fun newInstance(): AccountHomeFragment {
            return AccountHomeFragment()
        }
    }
}

/*
 * Shows the customer's recurring slot subscription through a view model that is bound to the
 * layout and attached to this fragment. Four live data streams drive the screen: subscription
 * data, no subscription, skip result and cancel result. They switch it between the booking list,
 * an empty message and an error toast. Skipping a booking or cancelling the subscription goes
 * through a confirmation dialog first. A successful change resets the store id from the slot's
 * postcode when one is known, fetches the trolley again, and then either re-checks subscription
 * eligibility (skip) or leaves the screen (cancel). onCreateView must set binding and viewModel
 * before onViewCreated reads them.
 */
package com.zalmelix.android.app.recurringslot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmelix.android.R
import com.zalmelix.android.slots.bookslot.bookslotv3.service.BookSlotRepository
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotParentFragment
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.databinding.AccountRecurringSlotsBinding
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical
import com.zalmelix.android.slots.bookslot.adapter.SubscriptionAdapter
import com.zalmelix.android.slots.utils.SlotSubscriptionManager
import com.zalmelix.android.slots.utils.SlotUtils

private const val WEEK_FREQ = "P1W"
private const val FORTNIGHTLY_FREQ = "P2W"

/**
 * "Your slots": the customer's recurring slot and its coming bookings, each of which can be skipped, and the whole
 * subscription, which can be cancelled. Shown from the account, the delivery pass screens and the slot tabs.
 */
class RecurringSlotDetailsFragment : BaseFragment() {

    /**
     * Public because ServiceEligibilityCallObserver compares against it. Any value other than this
     * one is handled as a cancel, both here and in that observer.
     */
    val CALLED_FROM_SKIP = "skip"
    private val CALLED_FROM_CANCEL = "cancel"

    private lateinit var binding: AccountRecurringSlotsBinding
    private lateinit var viewModel: RecurringSlotAccountViewModel

    companion object {
        const val TAG = "RecurringSlotDetailsFragment"

        @JvmStatic
        fun newInstance() = RecurringSlotDetailsFragment()
    }

    override fun getInternalTag(): String = TAG

    /**
     * When nested inside BookSlotParentFragment, this fragment shows no action bar of its own.
     */
    override fun hasActionBar(): Boolean = parentFragment !is BookSlotParentFragment

    override fun getActionBarTitle(): String = getString(R.string.your_slots)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AccountRecurringSlotsBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the view model outlives configuration changes. attach then
        // hands it this fragment.
        viewModel = ViewModelProvider(this).get(RecurringSlotAccountViewModel::class.java)
        viewModel.attach(this)
        binding.setModel(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.recSlotSubscriptionLiveData().observe(viewLifecycleOwner, Observer {
            // A false result from setData is handled the same way as the no-subscription stream:
            // the loading flag is cleared and the empty message is shown.
            if (!viewModel.setData(it)) {
                viewModel.mIsLoading.set(false)
                handleNoSubscriptions()
            }
        })
        viewModel.noRecSlotSubscriptionLiveData().observe(viewLifecycleOwner, Observer {
            viewModel.mIsLoading.set(false)
            handleNoSubscriptions()
        })
        viewModel.skipRecSlotSubscriptionLiveData().observe(viewLifecycleOwner, Observer {
            // A null value means the call failed and only a toast is shown. Any other value starts
            // the refresh chain in refreshAfterChange.
            if (it == null) showError() else refreshAfterChange(CALLED_FROM_SKIP)
        })
        viewModel.cancelRecSlotLiveData().observe(viewLifecycleOwner, Observer {
            if (it == null) showError() else refreshAfterChange(CALLED_FROM_CANCEL)
        })
        val parent = parentFragment
        if (parent is BookSlotParentFragment) {
            // As a slot tab: loads when the pager is built and again each time the tab is selected.
            parent.getReloadChangedLiveData().observe(viewLifecycleOwner, Observer {
                // Only true values reload the data, so a false emission leaves the screen as it
                // is.
                if (it == true) viewModel.updateUserEligibilityFetchSubscription()
            })
        } else {
            // Standalone, the data loads once each time the view is created.
            viewModel.updateUserEligibilityFetchSubscription()
        }
    }

    /**
     * Covers an active subscription with no bookings listed. The cancel holder stays visible so
     * the subscription can still be cancelled, and the message names its frequency.
     */
    fun showEmptyBookingActiveRecurringSubscription(frequency: String?) {
        binding.rsRecurringSlots.visibility = View.GONE
        binding.cancelRecSlotHolder.visibility = View.VISIBLE
        binding.noRecSlotView.visibility = View.VISIBLE
        binding.noRecSlotView.text = getString(R.string.rs_frequency_header_label, SlotUtils.getFrequencyLabel(requireContext(), frequency))
    }

    /**
     * The cancel holder is hidden as well, since there is no subscription to cancel.
     */
    fun handleNoSubscriptions() {
        binding.rsRecurringSlots.visibility = View.GONE
        binding.cancelRecSlotHolder.visibility = View.GONE
        binding.noRecSlotView.visibility = View.VISIBLE
        binding.noRecSlotView.text = getString(R.string.rs_no_recurring_slot)
    }

    /**
     * The adapter may be null, which leaves an empty list. A new layout manager is set on every
     * call.
     */
    fun setAdapter(adapter: SubscriptionAdapter?) {
        binding.noRecSlotView.visibility = View.GONE
        binding.cancelRecSlotHolder.visibility = View.VISIBLE
        binding.rsRecurringSlots.visibility = View.VISIBLE
        binding.rsRecurringSlots.layoutManager = LinearLayoutManager(context)
        binding.rsRecurringSlots.adapter = adapter
    }

    /** Asks before skipping one booking of the recurring slot. */
    fun onClickSkip(bookingId: String?, message: String) {
        // With a null bookingId the dialog still appears, but confirming it does nothing.
        confirm(message, getString(R.string.yes)) { bookingId?.let { viewModel.skipRecurringSlot(it) } }
    }

    /** Asks before cancelling the whole recurring slot. */
    fun onClickCancel() {
        confirm(getString(R.string.confirm_cancel_recurring_slot), getString(R.string.yes_cancel_recurring_slot)) {
            // If subscriptionInfo is null, confirming does nothing.
            viewModel.subscriptionInfo?.let { viewModel.cancelRecSlotSubscription(it) }
        }
    }

    fun onClickFAQ() {
        push(RecurringSlotInfoFragment.newInstance())
    }

    fun onClickLearnMore(url: String) {
        ViewUtil.openWebPage(url, context, TAG)
    }

    /** Fetches the trolley again: a skipped or cancelled booking changes the slot it holds. */
    fun refreshCXOCart() {
        // Both the result and any error are ignored, so nothing on this screen waits for the
        // fetch.
        CartManager.getInstance().findCart().subscribe({}, {})
    }

    fun closeRecurringSlotScreen() {
        val parent = parentFragment
        // As a slot tab it switches to home delivery rather than popping itself off the back
        // stack.
        if (parent is BookSlotParentFragment) parent.moveToHomeDelivery() else pop()
    }

    /**
     * Builds the dialog from the confirm text, a "no" label, a title and the message. The top
     * button runs the action and then dismisses; the bottom button only dismisses. The dialog is
     * shown on the child fragment manager.
     */
    private fun confirm(message: String, confirmText: String, action: () -> Unit) {
        val dialog = AsdaAlertDialogVertical.newInstance(confirmText, getString(R.string.no), getString(R.string.are_you_sure), message)
        dialog.onTopButtonClick(RecSlotV2DialogConfirmAction(action, dialog, this))
        dialog.onBottomButtonClick(RecSlotV2DialogDismissAction(dialog, this))
        dialog.show(childFragmentManager, TAG)
    }

    /** After a skip or a cancel: the store for the slot's postcode, then the trolley (and, for a cancel, back). */
    private fun refreshAfterChange(calledFrom: String) {
        // Without a postcode no eligibility call is made, and the refresh steps run at once. With
        // one, ServiceEligibilityCallObserver runs the same steps, but only after the call
        // succeeds.
        val postcode = viewModel.cart?.fulfillmentDetails?.slotInfo?.postCode
        val single = postcode?.let { BookSlotRepository().makeServiceEligibilityCall(it) }
        if (single != null) {
            single.subscribe(ServiceEligibilityCallObserver(calledFrom, this))
        } else {
            refreshCXOCart()
            // After a skip the screen stays and eligibility is re-checked. After a cancel the
            // screen closes.
            if (calledFrom == CALLED_FROM_SKIP) SlotSubscriptionManager.refreshSubscriptionEligibility() else closeRecurringSlotScreen()
        }
    }

    private fun showError() {
        // Once the fragment is detached its context is null, and no toast is shown.
        context?.let { Toast.makeText(it, R.string.something_went_wrong, Toast.LENGTH_SHORT).show() }
    }
}

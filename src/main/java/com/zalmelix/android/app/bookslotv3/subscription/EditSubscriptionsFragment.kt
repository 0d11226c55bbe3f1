/*
 * Shows the user's recurring delivery slot subscriptions and lets them skip a slot or cancel a
 * subscription. The view model fetches the list into its slotSubscriptions, which the adapter is
 * built over, so a successful fetch only has to tell the adapter to redraw. The adapter reports
 * taps back through EditSubscriptionsListener; each tap shows the loader and passes the request to
 * the view model. Three observers, registered in onCreate, hide the loader and then redraw,
 * confirm or show an error dialog. A successful skip or cancel first refreshes the cart and the
 * subscription eligibility.
 */
package com.zalmelix.android.app.bookslotv3.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.R
import com.zalmelix.android.app.bookslotv3.view.activity.DeliveryImpactActivity
import com.zalmelix.android.app.recurringslot.SlotSubscriptionManager
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.restapi.service.data.recurringslots.SlotSubscription
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionSlotStatus
import com.zalmelix.android.singleprofile.base.SingleProfile

class EditSubscriptionsFragment : BaseFragment(), EditSubscriptionsListener {

    lateinit var viewModel: EditSubscriptionsViewModel
    /**
     * Assigned only in initializeRecyclerView, and only when a context is attached; the fetch
     * observer calls it, so it has to be set before a fetch result is delivered.
     */
    lateinit var adapter: EditSubscriptionsAdapter
    companion object {
        const val TAG = "EditSubscriptionsFragment"
    }

    override val internalTag = TAG

    /* Overrides of BaseFragment/Activity */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model and its list outlive a recreated view.
        viewModel = ViewModelProviders.of(this).get(EditSubscriptionsViewModel::class.java)
        // Observed once per fragment, not per view, so a view recreated on return from the back
        // stack neither adds observers nor is handed the last result again.
        setupGetSubscriptionCallObserver()
        setupSkipSlotObserver()
        setupCancelSlotObserver()
        setupActionBar()
    }

    override fun hasActionBar() = true
    override fun getActionBarTitle(): String? {
        return context?.getString(R.string.recurring_slot)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.edit_subscriptions_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeRecyclerView()
        // Every new view starts a fresh fetch with the loader shown, after the adapter has been
        // attached.
        getSubscriptions()
    }

    /* Initialisation methods */
    private fun initializeRecyclerView() {
        context?.let {
            adapter = EditSubscriptionsAdapter(
                it,
                this,
                viewModel.slotSubscriptions
            )
            val rv = requireView().findViewById<RecyclerView>(R.id.edit_subscriptions_recyclerview)
            rv.adapter = adapter
        }
    }

    private fun getSubscriptions() {
        requireView().findViewById<FrameLayout>(R.id.edit_subscriptions_loader).visibility =
            View.VISIBLE
        // With no profile response the fetch is still made, with an empty profile id.
        val profileId = SingleProfile.getProfileResponse()?.profileId ?: ""
        viewModel.getSubscriptions(profileId, true)
    }

    /* Callback from EditSubscriptionsAdapter */
    override fun onSubscriptionSkip(skipId: String) {
        requireView().findViewById<FrameLayout>(R.id.edit_subscriptions_loader).visibility =
            View.VISIBLE
        // Only the skip id goes to the view model; the list is not changed here.
        viewModel.onSubscriptionSkip(skipId)
    }

    override fun onSubscriptionCancel(subscription: SlotSubscription) {
        requireView().findViewById<FrameLayout>(R.id.edit_subscriptions_loader).visibility =
            View.VISIBLE
        // The shared subscription is marked CANCEL_INITIATED before the request is sent; when
        // subscription_info is null nothing is marked, but the cancel is still requested.
        subscription.subscription_info?.status =
            SubscriptionSlotStatus.CANCEL_INITIATED.name
        viewModel.onSubscriptionCancel(subscription)
    }
    /* Setup Observers */
    private fun setupGetSubscriptionCallObserver() {
        // Each result hides the loader first; a non-empty errors list shows the retry dialog,
        // while null or empty errors redraw the list from the view model's data.
        viewModel.liveDataSubscriptionResponse
            .observe(this, Observer { aSubscriptionsResponse ->
                requireView().findViewById<FrameLayout>(R.id.edit_subscriptions_loader).visibility =
                    View.GONE
                if (!aSubscriptionsResponse.errors.isNullOrEmpty()) {
                    showErrorDialogForGetData()
                } else {
                    adapter.notifyDataSetChanged()
                }
            })
    }

    private fun setupSkipSlotObserver() {
        viewModel.skipSubscriptionLiveData
            .observe(this, Observer { aSubscriptionCreation ->
                requireView().findViewById<FrameLayout>(R.id.edit_subscriptions_loader).visibility =
                    View.GONE
                // Same rule as the fetch: any error entry counts as failure, and null or empty
                // errors count as success.
                if (!aSubscriptionCreation.errors.isNullOrEmpty()) {
                    onSkipSlotError()
                } else {
                    onSkipSlotSuccess()
                }
            })
    }

    private fun setupCancelSlotObserver() {
        viewModel.cancelSubscriptionLiveData
            .observe(this, Observer { aSubscriptionCreation ->
                requireView().findViewById<FrameLayout>(R.id.edit_subscriptions_loader).visibility =
                    View.GONE
                // On a non-empty errors list the user stays on this screen with the error dialog.
                if (!aSubscriptionCreation.errors.isNullOrEmpty()) {
                    onCancelSlotError()
                } else {
                    onCancelSlotSuccess()
                }
            })
    }

    /* Success methods */
    private fun onSkipSlotSuccess() {
        // After a skip the user stays on this screen, and only a confirmation dialog is shown.
        refreshCart()
        SlotSubscriptionManager.refreshSubscriptionEligibility()
        val dialog = AsdaAlertDialog.newInstance(
            rightButtonText = context?.getString(R.string.ok) ?: "",
            message = context?.getString(R.string.slot_skipped) ?: ""
        )
        dialog.onRightButtonClick {
            dialog.dismiss()
        }
        // Without a fragment manager the dialog is built but never shown.
        fragmentManager?.let {
            dialog.show(
                it,
                TAG
            )
        }

    }

    private fun refreshCart() {
        CartManager.getInstance()?.refreshCart()
    }

    private fun onCancelSlotSuccess() {
        refreshCart()
        SlotSubscriptionManager.refreshSubscriptionEligibility()
        // When the host is DeliveryImpactActivity, it is closed with result code 10; any other
        // host just pops this fragment.
        if (activity is DeliveryImpactActivity) {
            activity?.setResult(10)
            activity?.finish()
        } else {
            pop()
        }
    }

    /* Error methods */
    private fun onSkipSlotError() {
        showErrorDialog(context?.getString(R.string.error_for_skip_slot))
    }

    private fun showErrorDialogForGetData() {
        // The left button retries and the right button dismisses; retrying calls getSubscriptions,
        // which shows the loader again and repeats the fetch.
        val dialog = AsdaAlertDialog.newInstance(
            context?.getString(R.string.retry) ?: "",
            context?.getString(R.string.ok) ?: "",
            context?.getString(R.string.error_get_subscriptions) ?: ""
        )
        dialog.onLeftButtonClick {
            getSubscriptions()
            dialog.dismiss()
        }
        dialog.onRightButtonClick {
            dialog.dismiss()
        }
        fragmentManager?.let {
            dialog.show(
                it,
                TAG
            )
        }
    }

    private fun onCancelSlotError() {
        showErrorDialog(context?.getString(R.string.error_for_cancel_slot))
    }

    /**
     * A null message, from a missing context, gives a dialog with empty text and no error details.
     */
    private fun showErrorDialog(message: String?) {
        val dialog = AsdaAlertDialog.newInstance(
            rightButtonText = context?.getString(R.string.ok) ?: "",
            message = message ?: ""
        )
        dialog.onRightButtonClick {
            dialog.dismiss()
        }
        fragmentManager?.let {
            dialog.show(
                it,
                TAG
            )
        }
    }

}

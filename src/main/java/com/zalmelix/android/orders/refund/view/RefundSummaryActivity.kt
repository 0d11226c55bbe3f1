/*
 * Hosts a refund flow of two steps, a summary fragment and an optional refund-method fragment,
 * above a progress view that shows the current step. onCreate reads the selected items, order id,
 * last-refund flag and refund modes from the intent, then loads the summary step. The summary's
 * continue callback stores the request and either opens the method step or sends the request at
 * once. sendRefundRequest writes the chosen mode into that stored request and observes the view
 * model's result. It shows a wait dialog, an error alert, or on success opens
 * RefundConfirmationActivity and finishes.
 */
package com.zalmelix.android.orders.refund.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.fragments.getASDAFragmentTransaction
import com.zalmelix.android.base.core.view.fragments.setAnimation
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.refundProgress.RefundProgressView
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.RefundSummaryViewModel
import com.zalmelix.android.orders.refund.model.RefundOrderRequest
import com.zalmelix.android.orders.refund.model.RequestedRefundResponse
import com.zalmelix.android.orders.refund.model.SelectedOrderItem
import com.zalmelix.android.orders.refund.view.utils.showAlertDialog
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.orders.utils.checkItemGiftCardRefundEligible
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse
import java.io.Serializable

class RefundSummaryActivity : AppCompatActivity() {
    private var dialog: Dialog? = null
    /**
     * Set by loadFragment to the tag of the step last loaded, and reported in the click event as
     * the screen the refund was sent from.
     */
    private lateinit var currentVisibleScreen: String
    private val refundViewModel by lazy {
        ViewModelProvider(
            this
        )[RefundSummaryViewModel::class.java]
    }
    /**
     * True only when the intent supplied more than one refund mode; together with the feature
     * setting it decides whether the method step and the progress view appear.
     */
    private var isMultipleRefundModesAvailable: Boolean = false
    private var refundMode: ArrayList<RefundOrderResponse.RefundMode>? = null
    /**
     * Assigned only in handleSummaryContinueClick, so sendRefundRequest must not run before the
     * summary's continue callback, or this lateinit read throws.
     */
    private lateinit var refundOrderRequest: RefundOrderRequest
    private var lastRefund: Boolean = false
    /**
     * Overwritten on every send and reported in the click event after a successful response.
     */
    private var selectedRefundMethod = "original"
    private lateinit var orderId: String
    private lateinit var list: ArrayList<SelectedOrderItem>
    /**
     * The initial true is replaced in onCreate and again whenever the summary fragment reports a
     * new gift-card eligibility.
     */
    private var isItemGiftCardRefundEligible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_refund_summary_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        intent?.let {
            // Missing extras fall back to an empty list and an empty string, so later code never
            // reads null for these two.
            list = it.getParcelableArrayListExtra("SELECTED_ORDER_ITEM") ?: arrayListOf()
            orderId = it.getStringExtra("ORDER_ID") ?: ""
            lastRefund = it.getBooleanExtra("LAST_REFUND", false)
            refundMode = it.getParcelableArrayListExtra("REFUND_MODE")

        }
        // For example, no modes or one mode gives false, and two modes give true.
        isMultipleRefundModesAvailable = (refundMode?.size ?: 0) > 1
        // Must run after refundMode and the flag are set, because the visibility check reads the
        // flag.
        initializeProgressView()
        isItemGiftCardRefundEligible = checkItemGiftCardRefundEligible(list)
        findViewById<RefundProgressView>(R.id.refund_progress_view).setVisibilityOfRefundMethod(
            isItemGiftCardRefundEligible
        )
        if (savedInstanceState != null) {
            // Restored fragments carry no callbacks, so the flow restarts from the summary step.
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // After the pop above, the back stack is empty, so addFragment adds the summary rather
        // than replacing.
        loadFragment(FRAGMENT_TYPE_REFUND_SUMMARY)
    }

    private fun loadFragment(fragmentType: String) {
        // Recorded before the transaction, since the commit is not immediate.
        currentVisibleScreen = fragmentType
        when (fragmentType) {
            FRAGMENT_TYPE_REFUND_SUMMARY -> {
                addFragment(
                    RefundSummaryFragment.newInstance(
                        list,
                        orderId,
                        lastRefund,
                        isMultipleRefundModesAvailable,
                        isItemGiftCardRefundEligible,
                        { handleSummaryContinueClick(it) },
                        { isGiftCard ->
                            isItemGiftCardRefundEligible = isGiftCard
                            // Keeps the field read by handleSummaryContinueClick and the progress
                            // view in step with the summary fragment's latest answer.
                            findViewById<RefundProgressView>(R.id.refund_progress_view).setVisibilityOfRefundMethod(
                                isGiftCard
                            )
                        }),
                    FRAGMENT_TYPE_REFUND_SUMMARY
                )
                findViewById<RefundProgressView>(R.id.refund_progress_view)?.syncProgressState(
                    "Review refund request"
                )
            }

            FRAGMENT_TYPE_REFUND_METHOD -> {
                // The method fragment either sends the request with the mode the user picked or
                // leaves for the order details screen.
                addFragment(
                    RefundMethodFragment.newInstance(
                        refundMode,
                        { sendRefundRequest(it) },
                        { navigateBackToOrderDetailsScreen() }
                    ),
                    FRAGMENT_TYPE_REFUND_METHOD
                )
                findViewById<RefundProgressView>(R.id.refund_progress_view)?.syncProgressState(
                    "Choose refund method"
                )
            }
        }
    }

    private fun handleSummaryContinueClick(requestRefund: RefundOrderRequest) {
        refundOrderRequest = requestRefund
        // With the feature on and several modes, gift-card eligible items go to the method step
        // and other items send "original". Otherwise the first mode's name is sent, or "original"
        // when no modes exist. For example, modes [A] sends A's name.
        if (AsdaBaseCoreConfig.featureSettingManager.isRefundMethodPageEnabled(this) && isMultipleRefundModesAvailable) {
            if (isItemGiftCardRefundEligible) {
                loadFragment(FRAGMENT_TYPE_REFUND_METHOD)
            } else {
                sendRefundRequest("original")
            }
        } else {
            // orZero turns a null list size into 0, so a missing refundMode takes the "original"
            // branch.
            if ((refundMode?.size.orZero() > 0)) {
                sendRefundRequest(refundMode?.get(0)?.name ?: "")
            } else {
                sendRefundRequest("original")
            }
        }
    }

    private fun initializeProgressView() {
        if (AsdaBaseCoreConfig.featureSettingManager.isRefundMethodPageEnabled(this) && isMultipleRefundModesAvailable) {
            findViewById<RefundProgressView>(R.id.refund_progress_view)?.visible()
        }
    }

    private fun navigateBackToOrderDetailsScreen() {
        val intent = Intent()
        // Targets the main activity by class name; the flags clear activities above it and reuse
        // its existing instance.
        intent.setClassName(this, "com.zalmelix.android.app.main.view.AsdaActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    private fun sendRefundRequest(method: String) {
        selectedRefundMethod = method
        // The stored request is changed in place, so the mode from the most recent call is the one
        // sent.
        refundOrderRequest.data.refund.refundMode = method
        // Each call adds a new observer tied to this activity's lifecycle. State 1 shows the wait
        // dialog, state 2 handles the data and state 3 shows an error alert.
        refundViewModel.sendRefundRequest(refundOrderRequest).observe(this) {
            when (it.currentState) {
                1 -> {
                    showProgressDialog()
                }

                2 -> {
                    val refundResponse = it.currentData
                    // A success with no data re-enables refundButton and closes the dialog, so the
                    // user can try again.
                    if (refundResponse == null) {
                        dialog?.dismissIfSafe(this)
                        findViewById<PrimaryButtonGreen>(R.id.refundButton).isEnabled = true
                        return@observe
                    }
                    handleResponseSuccess(refundResponse)
                }

                3 -> {
                    val title = getString(R.string.oops_error)
                    val positiveButtonText = getString(R.string.ok)
                    showAlertDialog(
                        this,
                        title,
                        positiveButtonText,
                        "",
                        positiveCallback = {
                            it.dismiss()
                        },
                        negativeCallback = {}
                    )
                    // Re-enables the button so the request can be retried once the alert is
                    // closed.
                    findViewById<PrimaryButtonGreen>(R.id.refundButton).isEnabled = true
                    dialog?.dismissIfSafe(this)
                }
            }
        }
    }

    private fun handleResponseSuccess(refundResponse: RequestedRefundResponse) {
        // A response without a refund payload is treated like a missing one: the dialog closes and
        // the button is re-enabled.
        if (refundResponse.data?.refund != null) {
            // Keep only the part of the returned order id after the first '-'
            val orderId = refundResponse.data.refund.orderId.substring(
                refundResponse.data.refund.orderId.indexOf("-") + 1
            )
            // For a returned id "AB-123", indexOf gives 2, so "123" is reported next to the
            // intent's order id. An id with no '-' gives -1 and is kept whole.
            refundViewModel.sendRefundClickEvent(
                list,
                this.orderId,
                orderId,
                currentVisibleScreen,
                selectedRefundMethod
            )
            // Null when the response lists no items, so the extra may carry a null.
            val hasSdrsItem = refundResponse.data.refund.items?.any { it.isSdrs == true }
            val intent = Intent(this, RefundConfirmationActivity::class.java)
            intent.putExtra("LAST_REFUND", lastRefund)
            intent.putExtra("ORDER_ID", this.orderId)
            // The cast selects the Serializable overload of putExtra, which accepts a nullable
            // Boolean.
            intent.putExtra("HAS_SDRS_ITEM", hasSdrsItem as Serializable?)
            startActivity(intent)
            finish()
        } else {
            dialog?.dismissIfSafe(this)
            findViewById<PrimaryButtonGreen>(R.id.refundButton).isEnabled = true
        }
    }

    private fun showProgressDialog() {
        // Kept in dialog so the null, error and success paths can dismiss it.
        dialog = DialogFactory.createDialog(
            1,
            applicationContext.getString(R.string.txt_please_wait),
            this
        )
        dialog?.showIfSafe(this)
    }

    @IdRes
    private fun getFragmentContainer(): Int {
        return R.id.fragment_container
    }

    /**
     * The first step is added and later ones replace it. Each is pushed under its tag, so
     * backStackEntryCount equals the number of steps shown.
     */
    private fun addFragment(fragment: Fragment, tag: String) {
        val asdaFragmentTransaction = supportFragmentManager.getASDAFragmentTransaction()
        asdaFragmentTransaction.setAnimation()
        if (supportFragmentManager.backStackEntryCount == 0) {
            asdaFragmentTransaction.add(getFragmentContainer(), fragment, tag)
        } else {
            asdaFragmentTransaction.replace(getFragmentContainer(), fragment, tag)
        }
        asdaFragmentTransaction.addToBackStack(tag)
        // Allows the commit even after the activity state has been saved, in which case the change
        // may not be kept.
        asdaFragmentTransaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // With both steps stacked, this pops to the summary and resets the progress label. With
        // only the summary, the activity finishes instead of leaving an empty container.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStackImmediate()
            findViewById<RefundProgressView>(R.id.refund_progress_view)?.syncProgressState(
                "Review refund request"
            )
        } else {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow follows the same back logic.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * These values serve as fragment tags, back-stack names and the screen names stored in
         * currentVisibleScreen.
         */
        const val FRAGMENT_TYPE_REFUND_SUMMARY = "refund summary"
        const val FRAGMENT_TYPE_REFUND_METHOD = "refund method"
    }

}

/*
 * Shows an order-problem screen with two actions: opening a contact web page, or asking whether
 * the order can be refunded. The refund action calls the view model's eligibility check with the
 * order id read from the fragment arguments. The fragment observes eligibilityLiveData and
 * responds with a progress indicator, an error dialog, or the eligibility result. An eligible
 * result pops this fragment and starts SSRRefundsActivity with the order id; any other result
 * shows a single-button dialog with the refund reason. newInstance supplies the order id, and
 * safeContext is captured in onCreateView for later use by both dialog helpers.
 */
package com.zalmelix.android.orders.problemwithmyorder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.base.core.web.model.WebViewModel
import com.zalmelix.android.base.core.web.view.WebViewFragment
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.FragmentProblemWithMyOrderBinding
import com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel
import com.zalmelix.android.orders.refund.view.SSRRefundsActivity
import com.zalmelix.android.orders.refund.view.utils.showAlertDialog
import com.zalmelix.android.restapi.service.data.refund.RefundEligibilityResponse

class ProblemWithMyOrderFragment : FeaturedFragment() {

    /**
     * Scoped to this fragment through viewModels(), so the eligibility state follows this
     * fragment's lifecycle.
     */
    private val orderDetailsViewModel: OrderDetailsRedesignViewModel by viewModels()

    /**
     * Read from the arguments in onCreateView and sent to both the eligibility call and the refund
     * activity; it is empty when the argument is absent.
     */
    private var orderId: String = ""
    /**
     * Assigned in onCreateView only when context is non-null, and used by the ineligible-result
     * dialog and the error dialog.
     */
    lateinit var safeContext: Context
    override fun getInternalTag() = ProblemWithMyOrderFragment::class.java.simpleName

    override fun getActionBarTitle() = getString(R.string.title_problem_with_my_order)

    override fun hasActionBar() = true

    companion object {
        /**
         * Bundle key that newInstance writes and onCreateView reads back.
         */
        const val ORDER_ID = "order_id"

        @JvmStatic
        fun newInstance(orderId: String): ProblemWithMyOrderFragment {
            return ProblemWithMyOrderFragment().apply {
                this.arguments = Bundle().apply {
                    putString(ORDER_ID, orderId)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (context)?.let {
            safeContext = it
        }
        // The getString default covers a missing key and the elvis covers missing arguments, so
        // orderId is never null.
        orderId = arguments?.getString(ORDER_ID, "") ?: ""
        // Inflated generically and then cast to the generated binding, whose contactUsClick and
        // askForRefundClick variables receive the listeners below.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater,
            R.layout.fragment_problem_with_my_order,
            container,
            false
        ) as FragmentProblemWithMyOrderBinding

        binding.apply {
            contactUsClick = View.OnClickListener {
                push(
                    WebViewFragment.newInstance(WebViewModel("Contact us", "https://help.shop.example/app/contact", "Contact us", showTitle = true))
                )
            }

            askForRefundClick = View.OnClickListener {
                // The result does not come back here; it arrives asynchronously through
                // eligibilityLiveData, which is observed in onViewCreated.
                orderDetailsViewModel.callRefundEligibilityApi(orderId)
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner so the observer stops delivering once the view is destroyed.
        orderDetailsViewModel.eligibilityLiveData.observe(viewLifecycleOwner, {
            handleEligibilityResponse(it)
        })
    }

    private fun handleEligibilityResponse(it: BaseStateResponse<RefundEligibilityResponse>?) {
        // A null response, or any state other than 1, 2 or 3, leaves the screen unchanged.
        when (it?.currentState) {
            // loading
            1 -> showProgress(R.string.txt_please_wait)
            // success
            2 -> {
                dismissProgress()
                handleEligibleSuccess(it.currentData)
            }

            // error
            3 -> {
                dismissProgress()
                showErrorAlertDialog()
            }
        }
    }

    private fun handleEligibleSuccess(data: RefundEligibilityResponse?) {
        if (data == null) {
            showErrorAlertDialog()
            return
        }
        // Only true opens the refund flow; every other value shows the reason dialog.
        when (data.data.refund.eligibility.isRefundEligible) {
            true -> {
                val intent = Intent(activity, SSRRefundsActivity::class.java).apply {
                    // The extra key is the literal "ORDER_ID", which differs from the fragment's
                    // own ORDER_ID constant.
                    putExtra("ORDER_ID", orderId)
                }
                pop()
                startActivity(intent)
            }

            else -> {
                // A missing reason gives an empty message rather than failing.
                val message = data.data.refund.eligibility.refundReason?.reasonDescription ?: ""
                val dialog = AsdaAlertDialog.newInstance(
                    leftButtonText = getString(R.string.action_close),
                    title = "",
                    message = message,
                    isSingleButtonAction = true
                )
                dialog.onLeftButtonClick {
                    dialog.dismissIfSafe(safeContext)
                }
                // Because the dialog is not cancelable, only its Close button dismisses it.
                dialog.isCancelable = false
                // If the fragment has no activity, the dialog is skipped.
                activity?.supportFragmentManager?.let { fragmentManager ->
                    dialog.showIfSafe(fragmentManager, safeContext)
                }
            }
        }
    }

    private fun showErrorAlertDialog() {
        // The first callback dismisses the dialog, the second callback is empty, and the second
        // button text is an empty string.
        showAlertDialog(
            safeContext,
            getString(R.string.oops_error),
            getString(R.string.ok),
            "",
            {
                it.dismiss()
            },
            {
            },
            false
        )
    }
}

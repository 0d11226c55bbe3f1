/*
 * Shows the returns-and-refund summary for one order. The order id is read in onCreate, and
 * onViewCreated then either shows an error alert for a blank id or sets up the list and observes
 * two view-model streams. Refund-summary states drive a progress dialog and then fill the list,
 * the ask-for-refund button and a banner. Eligibility states, started by tapping that button,
 * either open SSRRefundsActivity or show the refusal reason. Both streams share one progressDialog
 * slot, and every error path ends in an alert whose OK button backs out of the screen.
 */
package com.zalmelix.android.orders.refund.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.view.adapter.ReturnsAndRefundAdapter
import com.zalmelix.android.orders.refund.view.utils.gone
import com.zalmelix.android.orders.refund.view.utils.openWebPage
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.orders.utils.isContainsReturnItem
import com.zalmelix.android.restapi.service.data.refund.RefundEligibilityResponse
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse

class ReturnsAndRefundFragment : FeaturedFragment() {
    /**
     * Makes the end-of-list event fire only the first time the list is scrolled to its bottom;
     * nothing in this class resets it.
     */
    private var isEndOfPageEventTriggered = false

    /**
     * The single progress dialog currently shown, shared by both response handlers; null when none
     * is open.
     */
    private var progressDialog: Dialog? = null

    /**
     * Lazy, so the ViewModelProvider lookup happens on first use after the fragment is attached;
     * scoped to this fragment.
     */
    private val refundViewModel by lazy { ViewModelProvider(this).get(ReturnsAndRefundViewModel::class.java) }
    private lateinit var refundAdapter: ReturnsAndRefundAdapter

    /**
     * Assigned in onCreate before onViewCreated reads it; an empty string when neither argument
     * source holds an id.
     */
    private lateinit var orderId: String

    override fun hasActionBar() = true

    override fun getInternalTag() = TAG

    override fun getActionBarTitle(): String {
        return requireContext().getString(R.string.txt_returns_and_refund_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_returns_refund_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A blank id (empty or whitespace only) skips all loading and goes straight to the error
        // alert.
        if (orderId.isBlank()) {
            showAlertDialog()
        } else {
            // The adapter must exist before the observers fire, because populateView calls
            // setItems on it.
            initializeRecyclerView()

            // Observed with viewLifecycleOwner, so updates stop when the view is destroyed;
            // getRefundDetails is called again each time the view is recreated.
            refundViewModel.getRefundDetails(orderId).observe(viewLifecycleOwner) { response ->
                handleRefundResponse(response)
            }

            // This stream only emits after the ask-for-refund button calls
            // callRefundEligibilityApi.
            refundViewModel.eligibilityLiveData.observe(viewLifecycleOwner) { response ->
                handleEligibilityResponse(response)
            }
        }
    }

    private fun initializeRecyclerView() {

        refundAdapter = ReturnsAndRefundAdapter()

        with(requireView().findViewById<RecyclerView>(R.id.refund_recyclerview)) {
            adapter = refundAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // canScrollVertically(1) returning false means nothing is left below; also
                    // requiring SCROLL_STATE_IDLE waits for a fling to settle rather than firing
                    // mid-scroll.
                    if (!recyclerView.canScrollVertically(1) &&
                        newState == RecyclerView.SCROLL_STATE_IDLE
                    ) {
                        if (isEndOfPageEventTriggered.not()) {
                            isEndOfPageEventTriggered = true
                            // Sends the adapter's current items with true, whereas populateView
                            // sends false for the initial load event.
                            refundViewModel.triggerPageLoadEvent(refundAdapter.getItems(), true)
                        }
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Explicit arguments (set by newInstance) take priority, dynamicArguments is the fallback,
        // and an id missing from both yields "".
        orderId = arguments?.getString("ORDER_ID") ?: dynamicArguments?.getString(
            "ORDER_ID",
            ""
        ) ?: ""
    }

    private fun handleEligibilityResponse(reponse: BaseStateResponse<RefundEligibilityResponse>?) {
        // A null response, or a currentState other than 1, 2 or 3, does nothing.
        reponse?.let { response ->
            // 1 = started, 2 = successful, 3 = failed
            when (response.currentState) {
                1 -> {
                    showProgressDialog(R.string.txt_please_wait)
                }
                2 -> {
                    dismissProgressDialog()
                    // currentData can still be null here; handleEligibleSuccess then shows the
                    // error alert.
                    handleEligibleSuccess(response.currentData)
                }
                3 -> {
                    dismissProgressDialog()
                    showAlertDialog()
                }
            }
        }
    }

    private fun handleEligibleSuccess(currentData: RefundEligibilityResponse?) {
        currentData?.let { response ->
            if (response.data.refund.eligibility.isRefundEligible) {
                // Eligible: hands off to SSRRefundsActivity under the same ORDER_ID key this
                // fragment reads.
                val intent = Intent(requireActivity(), SSRRefundsActivity::class.java)
                intent.putExtra("ORDER_ID", orderId)
                startActivity(intent)
            } else {
                // Not eligible: an untitled dialog with only a close button shows the reason
                // description, or an empty message when no reason is present.
                AsdaAlertDialog.newInstance(
                    leftButtonText = requireContext().getString(R.string.action_close),
                    title = "",
                    message = response.data.refund.eligibility.refundReason?.reasonDescription ?: "",
                    true
                ).apply {
                    onLeftButtonClick {
                        dismiss()
                    }
                    // Not cancelable, so only the close button dismisses it.
                    isCancelable = false
                }.showIfSafe(parentFragmentManager, requireContext())
            }
        }

        // Runs after the let block, so a successful state with a null payload still ends in the
        // error alert.
        if (currentData == null) {
            showAlertDialog()
        }
    }

    /**
     * Unlike the eligibility handler, the response here is non-null, so let only renames it.
     */
    private fun handleRefundResponse(response: BaseStateResponse<RefundSummaryDetailsResponse.RefundSummary>) {
        response.let { refundResponse ->
            // 1 = started, 2 = successful, 3 = failed
            when (refundResponse.currentState) {
                1 -> {
                    showProgressDialog(R.string.txt_please_wait)
                }
                2 -> {
                    dismissProgressDialog()
                    // A null currentData makes populateView do nothing, which leaves the screen
                    // empty once the progress dialog is gone.
                    populateView(refundResponse.currentData)
                }
                3 -> {
                    dismissProgressDialog()
                    showAlertDialog()
                }
            }
        }
    }

    private fun populateView(refundData: RefundSummaryDetailsResponse.RefundSummary?) {
        refundData?.let { data ->
            if (data.items.isNullOrEmpty()) {
                // A null or empty item list is handled like a failure.
                showAlertDialog()
            } else {
                requireView().findViewById<View>(R.id.top_divider).visible()
                // orFalse turns a null eligibility flag into false, which hides the button.
                initializeAskRefundButton(data.isRefundEligible.orFalse())

                initializeBanner(data)

                data.items?.let { items ->
                    val updatedList = refundViewModel.sortRefundDetails(items)
                    // The view model sorts the items first, and that same sorted list is shown and
                    // reported in the load event.
                    refundAdapter.setItems(updatedList)
                    refundViewModel.triggerPageLoadEvent(updatedList, false)
                }
            }
        }
    }

    /**
     * Shared error path: OK dismisses the dialog and then presses back on the host activity, so
     * every error closes this screen.
     */
    private fun showAlertDialog() {
        com.zalmelix.android.orders.refund.view.utils.showAlertDialog(
            requireContext(),
            getString(R.string.oops_error),
            getString(R.string.ok),
            "",
            { dialog ->
                dialog.dismiss()
                activity?.onBackPressed()
            },
            { },
            false
        )
    }

    private fun showProgressDialog(message: Int) {
        // Dismisses any open dialog first, so two progress dialogs never stack.
        if (progressDialog != null) {
            dismissProgressDialog()
        }
        try {
            progressDialog = DialogFactory.createDialog(
                1,
                getString(message), activity
            )
            progressDialog?.show()
        } catch (e: Exception) {
        }
    }

    private fun dismissProgressDialog() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
        }
        // Cleared even if dismiss threw, so the next showProgressDialog starts fresh.
        progressDialog = null
    }

    private fun initializeAskRefundButton(isRefundEligible: Boolean) {

        if (isRefundEligible) {
            requireView().findViewById<View>(R.id.ask_refund_btn).visible()
        } else {
            requireView().findViewById<View>(R.id.ask_refund_btn).gone()
        }

        // The listener is attached even while the button is hidden; a later populateView replaces
        // it rather than adding a second one.
        requireView().findViewById<SecondaryButtonGreen>(R.id.ask_refund_btn).setOnClickListener {
            // Records the click before starting the eligibility call, whose states arrive through
            // eligibilityLiveData.
            refundViewModel.triggerAskForRefundButtonClickEvent(orderId, "btn_orderDetails_askforrefund")

            refundViewModel.callRefundEligibilityApi(orderId)
        }
    }

    /**
     * Chooses one of three banner cases: eligible with no return item shows the tip banner,
     * eligible with a return item hides the banner, and anything else, including a null flag,
     * shows the refund-closed banner. Null items leave the banner untouched.
     */
    private fun initializeBanner(refundData: RefundSummaryDetailsResponse.RefundSummary) {

        refundData.items?.let { refundItems ->
            if (refundData.isRefundEligible.orFalse() && !isContainsReturnItem(refundItems)) {
                requireView().findViewById<View>(R.id.refund_banner_container).visible()

                requireView().findViewById<ImageView>(
                    R.id.banner_icon
                ).setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_icon_lightbulb
                    )
                )

                requireView().findViewById<TextView>(R.id.banner_title).text = requireContext().getString(R.string.txt_did_you_know)
                requireView().findViewById<TextView>(R.id.banner_message).text = requireContext().getString(R.string.door_step_return_tip_text)
            } else if (refundData.isRefundEligible.orFalse() && isContainsReturnItem(refundItems)) {
                requireView().findViewById<View>(R.id.refund_banner_container).gone()
            } else {
                setRefundClosedBanner()
            }
        }
    }

    /**
     * Shows the refund-closed banner, whose message carries one bold, clickable link span.
     */
    private fun setRefundClosedBanner() {

        requireView().findViewById<View>(R.id.refund_banner_container).visible()

        requireView().findViewById<ImageView>(
            R.id.banner_icon
        ).setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_icon_refund_closed
            )
        )
        requireView().findViewById<TextView>(R.id.banner_title).text = requireContext().getString(R.string.txt_refund_closed)
        // Create a SpannableString with clickable text
        val spannableString = SpannableString(requireContext().getString(R.string.refund_closed_tip_text))

        val clickableText = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Open the contact page in a browser
                requireContext().openWebPage("https://grocery-support.example/app/#contact_us")
            }

            // Colours the link and drops the default underline, so only the colour and the bold
            // span mark it.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(
                    requireContext(),
                    R.color.nutrition_note_link
                )
                ds.isUnderlineText = false
            }
        }
        // Character range of the link text inside the tip text
        val linkStartIndex = 47
        // Both spans use the same range from 47 up to 57 (end exclusive, so ten characters); the
        // resource text must be at least 57 characters long or setSpan throws.
        val linkEndIndex = 57
        spannableString.setSpan(
            clickableText,
            linkStartIndex,
            linkEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            linkStartIndex,
            linkEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Set the SpannableString to the TextView
        val textView = requireView().findViewById<TextView>(R.id.banner_message)
        // LinkMovementMethod routes touches to the ClickableSpan; without it, tapping the link
        // does nothing.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableString
    }

    companion object {
        /**
         * Also returned by getInternalTag.
         */
        const val TAG = "ReturnsAndRefundFragment"

        /**
         * Stores the id under ORDER_ID in arguments, the first source onCreate reads.
         */
        fun newInstance(orderId: String): ReturnsAndRefundFragment {
            return ReturnsAndRefundFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "ORDER_ID",
                        orderId
                    )
                }
            }
        }
    }
}

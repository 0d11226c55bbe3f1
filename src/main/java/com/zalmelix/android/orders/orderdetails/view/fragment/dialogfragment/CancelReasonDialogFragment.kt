/*
 * Shows a dialog where the user picks a cancellation reason from a string-array list, or types a
 * free-text reason after choosing "Other", and sends a cancel request through a view model shared
 * with the parent fragment. The adapter reports each pick to onSelectReason, which enables or
 * clears the text field. A text watcher flags input over the limit. The continue button checks the
 * choice and text, then dismisses the dialog and calls cancelOrder. An observer on the shared view
 * model also dismisses the dialog when the cancel state equals 2.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.LayoutCancelReasonFragmentBinding
import com.zalmelix.android.orders.orderdetails.view.adapter.OrderCancelReasonAdapter
import com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel
import com.zalmelix.android.restapi.service.data.orders.CancelAction

class CancelReasonDialogFragment : DialogFragment(), OrderCancelReasonAdapter.SelectReasonListener {

    private lateinit var mBinding: LayoutCancelReasonFragmentBinding

    /**
     * Scoped to the parent fragment, so the dialog and the parent share one instance;
     * requireParentFragment throws if this dialog was not added by a fragment's child manager.
     */
    private val orderDetailsViewModel: OrderDetailsRedesignViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private var orderCancelReasonAdapter: OrderCancelReasonAdapter? = null
    /**
     * Set in onViewCreated only when a context exists; reading it before then throws.
     */
    private lateinit var safeContext: Context

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Clears the window's default background, so only the layout's own drawing shows behind
        // the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mBinding = LayoutCancelReasonFragmentBinding.inflate(inflater, container, false).apply {
            fragment = this@CancelReasonDialogFragment
            btnContinue.setSafeOnClickListener {
                onContinueButtonClick()
            }
            // Needed for LiveData bound in the layout to update the views.
            lifecycleOwner = this@CancelReasonDialogFragment
            viewmodel = orderDetailsViewModel
        }
        wireListeners()
        return mBinding.root
    }

    private fun wireListeners() {
        mBinding.etCancelReasonInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                val et = mBinding.etCancelReasonInput
                // Example: 151 characters turn the field red and show the limit message, while 150
                // or fewer restore the gray border and hide the message, including an earlier
                // empty-reason error.
                if (charSequence != null && charSequence.length > MAX_REASON_CHAR) {
                    et.background = ContextCompat.getDrawable(
                        et.context,
                        R.drawable.button_background_red
                    )

                    mBinding.otherFieldErrorMessage.visible()
                    mBinding.otherFieldErrorMessage.text = getString(R.string.error_reason_character_limit)
                } else {
                    et.background = ContextCompat.getDrawable(
                        et.context,
                        R.drawable.bg_gray_rounded_2r_border_1dp
                    )

                    mBinding.otherFieldErrorMessage.gone()
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
    }

    private fun onContinueButtonClick() {
        // Any exception in this block is swallowed, and the tap then does nothing visible; the
        // inline returns exit this method.
        kotlin.runCatching {
            val selectedItem = orderCancelReasonAdapter?.getSelectedItem()
            // Also true when the adapter was never built, so the user sees the choose-option
            // error.
            if(selectedItem.isNullOrEmpty()) {
                mBinding.chooseOptionErrorMessage.visible()
                mBinding.otherFieldErrorMessage.gone()
            } else {
                // Over the limit the watcher already shows its error, so the tap is ignored.
                if(OTHER == selectedItem && mBinding.etCancelReasonInput.text.toString().length > MAX_REASON_CHAR) {
                    return
                }

                if (OTHER == selectedItem && mBinding.etCancelReasonInput.text.toString().isEmpty()) {
                    mBinding.chooseOptionErrorMessage.gone()
                    mBinding.otherFieldErrorMessage.visible()
                    mBinding.otherFieldErrorMessage.text = getString(R.string.enter_reason_error)
                    return
                } else {
                    mBinding.chooseOptionErrorMessage.gone()
                    mBinding.otherFieldErrorMessage.gone()
                }
                // The dialog is dismissed before the request is sent.
                dismissIfSafe(safeContext)
                // Choosing "Other" and typing "Too late" sends "Too late"; any other choice sends
                // the list entry text itself.
                cancelOrder(if(OTHER == selectedItem) mBinding.etCancelReasonInput.text.toString() else selectedItem)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        context?.let {
            safeContext = it
        }
        initializeAdapter()
        handleObserver()
    }

    private fun handleObserver() {
        orderDetailsViewModel.cancelOrderLiveData.observe(viewLifecycleOwner) {
            // A second way to close the dialog besides the continue button.
            if (it.currentState == 2) {
                dismissIfSafe(safeContext)
            }
        }
    }

    private fun initializeAdapter() {
        // Without a context the adapter stays null, which onContinueButtonClick treats as no
        // selection.
        context?.let {
            val listOfReason =
                resources.getStringArray(R.array.cancel_reason_list)
            orderCancelReasonAdapter = OrderCancelReasonAdapter(
                it,
                listOfReason,
                this
            )
            mBinding.cancelReasonRecyclerView.adapter = orderCancelReasonAdapter
        }
    }

    private fun cancelOrder(cancelReason: String?) {
        // With no order id in the arguments, nothing is sent.
        val orderId  = arguments?.getString(ORDER_ID_KEY) ?: return
        orderDetailsViewModel.cancelOrder(
            orderId,
            CancelAction("CANCEL", cancelReason)
        )
    }

    override fun onSelectReason(selectedReason: String) {
        mBinding.chooseOptionErrorMessage.gone()

        val customField  = mBinding.etCancelReasonInput
        // Other reasons clear and disable the text field and move focus to the list, so typed text
        // is never kept with them.
        if (OTHER == selectedReason) {
            customField.isEnabled = true
        } else {
            customField.text?.clear()
            customField.isEnabled = false

            mBinding.cancelReasonRecyclerView.requestFocus()
        }
    }

    companion object {

        private const val ORDER_ID_KEY = "orderId"
        /**
         * Compared by exact text with the list entries, so it must match the string-array entry.
         */
        private const val OTHER = "Other"
        /**
         * The limit is inclusive: 150 characters pass, 151 fail.
         */
        private const val MAX_REASON_CHAR = 150

        /**
         * Puts the order id in the arguments bundle, which the fragment keeps when it is
         * re-created.
         */
        fun newInstance(orderId: String) : CancelReasonDialogFragment {
            val args = Bundle()
            args.putString(ORDER_ID_KEY, orderId)

            val cancelReasonDialogFragment = CancelReasonDialogFragment()
            cancelReasonDialogFragment.arguments = args

            return cancelReasonDialogFragment
        }
    }
}

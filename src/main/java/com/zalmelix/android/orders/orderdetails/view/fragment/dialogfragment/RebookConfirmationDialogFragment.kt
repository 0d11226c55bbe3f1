/*
 * Asks the user to confirm re-adding a past order to the trolley, then runs that rebook through a
 * fragment-scoped view model. The order id travels in the arguments bundle, while the order data
 * is held in a plain field. Confirming shows a loading popup and calls the view model with a
 * success callback and a failure callback. On success, both popups close, an analytics event is
 * logged and the trolley-updated dialog opens with the cart response. On failure, the loading
 * popup closes and a retry dialog offers to rerun the whole flow.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.base.core.view.utils.showTryAgainDialog
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.DialogRebookConfirmationBinding
import com.zalmelix.android.orders.orderdetails.helper.OrderAnalyticsHelper
import com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel
import com.zalmelix.android.restapi.service.data.WismoOrderResponse

class RebookConfirmationDialogFragment : DialogFragment() {
    /**
     * Scoped to this dialog by viewModels(), so it lives only as long as this fragment.
     */
    private val orderDetailsRedesignViewModel: OrderDetailsRedesignViewModel by viewModels()
    private var binding: DialogRebookConfirmationBinding? = null
    lateinit var safeContext: Context
    /**
     * Assigned by newInstance outside the arguments bundle; when it or its payload is null, the
     * analytics event is skipped.
     */
    var wismoOrderResponse: WismoOrderResponse? = null

    companion object {
        private const val ORDER_ID_KEY = "orderId"
        const val TAG = "RebookConfirmationDialogFragment"

        fun newInstance(orderId: String, orderData: WismoOrderResponse?) =
            RebookConfirmationDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ORDER_ID_KEY, orderId)
                }
                wismoOrderResponse = orderData
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = DialogRebookConfirmationBinding.inflate(inflater, container, false)
        // Captured here, before onViewCreated wires the buttons, so the error path in
        // onReOrderError can read it.
        context?.let {
            safeContext = it
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.btnAddToTrolley?.setSafeOnClickListener {
            rebookOrder()
        }

        binding?.btnGoBack?.setSafeOnClickListener {
            this@RebookConfirmationDialogFragment.dismissIfSafe(context)
        }
    }

    private fun rebookOrder() {
        // 1 selects the loading popup type
        val loadingDialog =
            DialogFactory.createDialog(
                1,
                getString(R.string.loading),
                activity
            )
        loadingDialog.showIfSafe(context)

        // When the arguments hold no order id, no rebook request is made.
        arguments?.getString(ORDER_ID_KEY)?.let {
            orderDetailsRedesignViewModel.rebookOrder(it, { cartResponse ->
                loadingDialog.dismissIfSafe(context)

                wismoOrderResponse?.payload?.let { it1 ->
                    OrderAnalyticsHelper.trackTrolleyAddEvent(
                        it1
                    )
                }
                // This dialog closes before the follow-up opens, so the follow-up is shown through
                // the activity's fragment manager rather than this fragment's.
                this@RebookConfirmationDialogFragment.dismissIfSafe(context)
                activity?.supportFragmentManager?.let { fragmentManager ->
                    RebookTrolleyUpdatedDialogFragment.newInstance(
                        cartResponse
                    ).showIfSafe(fragmentManager, context)
                }
            }, {
                loadingDialog.dismissIfSafe(context)

                onReOrderError()
            })
        }
    }

    private fun onReOrderError() {
        val errorMessage = safeContext.getString(R.string.add_to_trolley_error)
        // Retrying calls rebookOrder again, which shows a fresh loading popup and repeats the
        // request with the same order id.
        safeContext.showTryAgainDialog(errorMessage, childFragmentManager) {
            rebookOrder()
        }
    }

}

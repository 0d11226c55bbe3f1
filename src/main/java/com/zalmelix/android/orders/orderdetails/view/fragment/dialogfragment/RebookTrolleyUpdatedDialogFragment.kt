/*
 * Shows a dialog listing the items that came back unavailable when an order was rebooked into the
 * trolley. newInstance parcels the CartResponse into the fragment arguments. onViewCreated reads
 * it back, keeps only the unavailable-item errors and feeds their details to the adapter. The
 * continue button closes the dialog and opens the cart.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.orders.databinding.DialogRebookTrolleyUpdatedBinding
import com.zalmelix.android.orders.orderdetails.view.adapter.RebookUnavailableItemsAdapter
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.data.cart.CartResponse

class RebookTrolleyUpdatedDialogFragment : DialogFragment() {

    companion object {
        private const val CART_RESPONSE_KEY = "cart_response_key"
        /**
         * Only cart errors with this code and non-null details attributes are listed; every other
         * error is dropped.
         */
        const val CART_ITEM_UNAVAILABLE = "CART_ITEM_UNAVAILABLE"
        const val TAG = "RebookTrolleyUpdatedDialogFragment"

        /**
         * Storing the response in arguments rather than a field lets it survive fragment
         * recreation, since onViewCreated reads it from there.
         */
        fun newInstance(cartResponse: CartResponse): RebookTrolleyUpdatedDialogFragment {
            return RebookTrolleyUpdatedDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CART_RESPONSE_KEY, cartResponse)
                }
            }
        }
    }

    private var binding: DialogRebookTrolleyUpdatedBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the default dialog window background so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogRebookTrolleyUpdatedBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RebookUnavailableItemsAdapter().run {
            val cartResponse: CartResponse? = arguments?.getParcelable(CART_RESPONSE_KEY)
            // Example: errors of [unavailable with attributes, unavailable with null details,
            // another code] yield one item. A null response or null errors list gives an empty
            // list. The filter already checked details, so the `!!` holds.
            val unavailableItems = cartResponse
                    ?.errors
                    ?.filter { it?.errorCode == CART_ITEM_UNAVAILABLE && it.details?.attributes != null }
                    ?.map { it.details!! } ?: listOf()
            putItems(unavailableItems)
            binding?.rvUnavailableItems?.adapter = this
            // With nothing to list, the list and its message are hidden and only the button
            // remains.
            if (unavailableItems.isEmpty()) {
                binding?.rvUnavailableItems.gone()
                binding?.tvMsgTrolleyUpdated.gone()
            }
        }
        // Dismisses first, then launches the cart only if a context exists and homeConfig is set;
        // otherwise nothing opens.
        binding?.btnContinueToCheckout?.setSafeOnClickListener {
            dismissIfSafe(context)
            context?.also {
                OrdersConfig.homeConfig?.launchCart(it)
            }
        }
    }
}

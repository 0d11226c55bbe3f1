/*
 * Shows the trolley items of one order and lets the user book that order again after confirming in
 * a dialog. onCreate reads the order id from the arguments and gets the view model. onViewCreated
 * registers the reorder callback and observes the order-details live data, filling the list once
 * data arrives. Confirming the dialog calls rebookOrder, and its outcome is either posted to
 * OrdersConfig.reOrderLiveData or shown as an error dialog.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.orderdetails.view.adapter.TrolleyAdapter
import com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsViewModel
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.data.AsdaResponse
import kotlinx.android.synthetic.main.fragment_order_details.view.*

class OrderDetailsFragment : FeaturedFragment() {

    companion object{
        const val TAG = "OrderDetailsFragment"
        private const val ORDER_ID_KEY = "orderId"

        /**
         * The fragment must be built here: onCreate reads orderId only from this bundle, and
         * reading the lateinit orderId in onViewCreated without it throws
         * UninitializedPropertyAccessException.
         */
        fun newInstance(orderId:String) : OrderDetailsFragment{
            val orderDetailsFragment = OrderDetailsFragment()
            val bundle = Bundle().apply {
                putString(ORDER_ID_KEY, orderId)
            }
            orderDetailsFragment.arguments = bundle
            return orderDetailsFragment
        }

    }

    private lateinit var orderDetailsViewModel: OrderDetailsViewModel

    private lateinit var orderId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString(ORDER_ID_KEY)?.let {
            orderId = it
        }

        // Passing the fragment as owner scopes the view model to the fragment, so it outlives view
        // recreation and configuration changes.
        orderDetailsViewModel = ViewModelProvider(this)[OrderDetailsViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =  inflater.inflate(R.layout.fragment_order_details, container, false)
        // The layout manager is set up front, because the adapter is attached only later, once the
        // live data reports success.
        view.trolley_item_list.layoutManager = LinearLayoutManager(activity)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both the callback and the observer are set up again on each view creation; observing
        // with viewLifecycleOwner stops delivery when the view is destroyed.
        orderDetailsViewModel.setReOrderCallback { reOrderCallback() }
        orderDetailsViewModel.getOrderDetailsLiveData(orderId)
            .observe(viewLifecycleOwner, Observer {
                // 2 = success, 3 = error
                when(it.currentState) {
                    // In this success state with null data, the list keeps whatever adapter it
                    // already had.
                    2 -> {
                        val data = it.currentData

                        if (data != null) {
                            view.trolley_item_list.adapter = TrolleyAdapter(data, { key ->
                                OrdersConfig.productManager.launchProductDetail(this, requireContext(), key, false)
                            })
                        }
                    }

                    3 -> {
                        // A null error or null message is logged as "unknown_error".
                        val errorCode = it.currentError?.message?: "unknown_error"
                        Log.e(TAG, errorCode)
                    }
                }
            })
    }

    // The result is null and no dialog appears when no fragment manager is available.
    private fun reOrderCallback() = getCurrentFragmentManager()?.let {
        getReOrderAlertDialog().show(it,"")
    }

    private fun getReOrderAlertDialog(): AsdaAlertDialog {

        val dialog = AsdaAlertDialog.newInstance(getString(R.string.message_cancel), getString(R.string.message_add_to_trolley),
            HtmlCompat.fromHtml(getString(R.string.trolley_reorder_alert), HtmlCompat.FROM_HTML_MODE_LEGACY))

        // Only the right button gets an action here; the left button just uses the dialog's own
        // default behaviour.
        dialog.onRightButtonClick {
            dialog.dismiss()
            showProgress(R.string.message_loading_with_dots)
            // The progress shown just before is dismissed by both onReOrderSuccess and
            // onReOrderError.
            orderDetailsViewModel.rebookOrder(orderId, {
                onReOrderSuccess(it)
            }, {
                onReOrderError(it)
            })
        }

        return dialog
    }

    private fun onReOrderSuccess(isSuccess : Boolean) {
        dismissProgress()
        // postValue allows this call from any thread, and observers receive the value on the main
        // thread.
        OrdersConfig.reOrderLiveData.postValue(isSuccess)
    }

    private fun onReOrderError(throwable: Throwable) {
        Log.e(TAG, throwable.message ?: "no_message")
        dismissProgress()
        // A known error code produces code 90004 and a response built from the fallback text; any
        // other failure produces 90001 with no response.
        if (orderDetailsViewModel.responseBodyContainsKnownErrorCode(throwable)) {
            displayErrorMessage(
                orderDetailsViewModel.getErrorResponse("Sorry, you cannot book this order again."),
                90004
            )
        } else {
            displayErrorMessage(null, 90001)
        }
    }

    private fun displayErrorMessage(asdaResponse: AsdaResponse?, errorCode: Int) {
        // The dismiss listener is empty, so closing the error dialog leaves the fragment as it
        // was.
        AsdaDialogHelper.displayErrorDialog(
            asdaResponse,
            errorCode,
            requireContext(),
            DialogInterface.OnDismissListener {

            },
            TAG
        )
    }

    override fun getInternalTag(): String {
        return TAG
    }

}

/*
 * Fragment that shows the order history as a paged list and opens an order's details when a row is
 * tapped. After its view is created it builds the view model and adapter, attaches the
 * RecyclerView, and then observes two LiveData streams. The paging status drives the loading,
 * no-content and retry views and the adapter's end-of-list flag, while the paged orders are passed
 * to the adapter. The fragment also acts as an RxJava source that keeps at most one observer,
 * which it completes on detach.
 */
package com.zalmelix.android.orders.orders.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.fragments.getASDAFragmentTransaction
import com.zalmelix.android.base.core.view.ui.SafeRecyclerView
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.toast
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.OrdersHistoryListLayoutBinding
import com.zalmelix.android.orders.orderdetails.view.fragment.OrderDetailsFragment
import com.zalmelix.android.orders.orders.view.adapter.OrderListAdapter
import com.zalmelix.android.orders.orders.viewmodel.OrderListViewModel

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

import java.net.ConnectException

class OrderListFragmentNew : FeaturedFragment(), ObservableSource<String> {

    /**
     * Holds at most one observer; a new subscription replaces the previous one.
     */
    private var mObserver: Observer<in String>? = null
    private val FILTER_DP_ORDERS_KEY = "Filter Dp Success Key"

    override fun getInternalTag(): String = TAG

    override fun subscribe(observer: Observer<in String>) {
        // The dispose action clears the field only if it still holds this observer, so disposing
        // an old subscription cannot remove a newer one.
        val disposable = Disposables.fromAction { if (mObserver === observer) mObserver = null }
        observer.onSubscribe(disposable)
        // If the observer disposed inside onSubscribe, it is not stored.
        if (!disposable.isDisposed) mObserver = observer
    }

    override fun hasActionBar(): Boolean = true

    override fun onBackPressed(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onDetach() {
        super.onDetach()
        // Tells the current observer the stream has ended before the reference is dropped.
        mObserver?.onComplete()
        mObserver = null
    }

    private lateinit var orderListViewModel: OrderListViewModel
    private lateinit var orderListAdapter: OrderListAdapter

    private lateinit var binding: OrdersHistoryListLayoutBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = OrdersHistoryListLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment.
        orderListViewModel = ViewModelProvider(this).get(OrderListViewModel::class.java)
        // The adapter must exist before observePagingOrders runs, because both observers use the
        // lateinit adapter.
        orderListAdapter = OrderListAdapter { onItemClick(it) }
        requireView().findViewById<SafeRecyclerView>(R.id.order_list).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                androidx.recyclerview.widget.DividerItemDecoration(
                    context, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL
                )
            )
            adapter = orderListAdapter
        }

        observePagingOrders()
    }


    private fun onItemClick(orderId: String) {
        // Details are added on top of this fragment rather than replacing it, and the back-stack
        // entry lets back navigation pop them.
        OrderDetailsFragment.newInstance(orderId).let {
            activity?.supportFragmentManager?.getASDAFragmentTransaction()?.add(
                R.id.fragment_container, it, "OrderDetailsFragment"
            )?.addToBackStack("OrderDetailsFragment")?.commit()
        }
    }

    private fun observePagingOrders() {
        // States other than 1, 2 and 3 are ignored.
        orderListViewModel.pagingStatus.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            when (it.currentState) {
                // loading
                1 -> setPagingVisibility(loading = true)
                // success; data tells whether the last page was reached
                2 -> {
                    // The cast throws if currentData is not a Boolean. True removes the trailing
                    // loading row, and false leaves the flag as it was.
                    if (it.currentData as Boolean) orderListAdapter.setLastOrderReached(true)
                    setPagingVisibility()
                }
                // error
                3 -> {
                    // A connection failure shows a toast and the retry button, and sets the end
                    // flag so no loading row is drawn.
                    if (it.currentError is ConnectException) {
                        activity?.let { con ->
                            con.toast(getString(R.string.check_connection))
                        }
                        orderListAdapter.setLastOrderReached(true)
                        setPagingVisibility(retry = true)
                    }
                    else setPagingVisibility(true, true, loadingError = true)

                    // The listener is set again on every error. Retry restores the loading row,
                    // hides all status views and asks the view model to reload.
                    requireView().findViewById<Button>(R.id.retry_button).setOnClickListener {
                        orderListAdapter.setLastOrderReached(false)
                        setPagingVisibility()
                        orderListViewModel.refreshOrderHistoryList()
                    }
                }
            }
        })

        orderListViewModel.pagingOrders.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            orderListAdapter.submitList(it)
        })
    }

    /**
     * Every call sets all three areas, so any area not requested is hidden. For example, (true,
     * true, loadingError = true) shows the error text and retry button and hides the loading
     * indicator.
     */
    fun setPagingVisibility(noContent: Boolean = false, retry: Boolean = false,
                            loading: Boolean = false, loadingError: Boolean = false) {
        loadingVisibility(loading)
        noContentVisibility(noContent, loadingError)
        retryVisibility(retry)
    }

    private fun noContentVisibility(visible: Boolean, loadingError: Boolean) {
        with(binding) {
            if(visible){
                // The no-content view shows the empty-list message unless loadingError is set.
                noContent.text = if (!loadingError) getText(R.string.orders_list_no_content_message)
                 else getText(R.string.orders_list_error_message)
                noContent.visible()
            } else noContent.gone()
        }
    }

    private fun loadingVisibility(visible: Boolean) {
        with(binding) {
            if(visible) {
                loadingText.visible()
                progressSmall.visible()
            } else {
                loadingText.gone()
                progressSmall.gone()
            }
        }
    }

    private fun retryVisibility(visible: Boolean) {
        with(binding){
            if(visible) retryButton.visible()
            else retryButton.gone()
        }
    }

    companion object {
        const val TAG = "OrderListFragment"
        /**
         * Stores the flag in the fragment arguments under FILTER_DP_ORDERS_KEY, read from the new
         * instance inside apply.
         */
        fun newInstance(filterDpOrders: Boolean): OrderListFragmentNew {
            return OrderListFragmentNew().apply {
                arguments = Bundle().apply {
                    putBoolean(FILTER_DP_ORDERS_KEY, filterDpOrders)
                }
            }
        }
    }

}

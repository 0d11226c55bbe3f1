/*
 * Shows the user's order history in a paged RecyclerView, optionally filtered by the flag given to
 * newInstance, and on a tap either opens order details or, once an Rx observer has subscribed,
 * emits the tapped order's id to that observer. The adapter loads the data and reports progress
 * through a listener that switches between the loading, empty and retry views. A reload flag is
 * set on stop, or when details close without a cancellation, and onStart and onShown consume it to
 * refresh the list. A header tip is added or removed each time the fragment is shown.
 */
package com.zalmelix.android.app.orders

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.dp.view.ActiveDPTabbedFragment
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.OrderManager
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

class OrderListFragment : FeaturedFragment(), ObservableSource<String> {
    
    private var mContext: Context? = null
    private var mView: View? = null
    private var mListView: RecyclerView? = null
    private var mListAdapter: OrderListAdapter? = null
    private var mDPOrderTip: View? = null
    /**
     * Read from the arguments in loadBundleData, handed to the adapter and reused on every reload;
     * refresh can overwrite it.
     */
    private var mFilterDpOrders: Boolean = false
    /**
     * The single subscriber from subscribe; while it is non-null the list acts as a picker: taps
     * on ordinary orders emit ids and the title switches to the select text.
     */
    private var mObserver: Observer<in String>? = null
    /**
     * Raised in onStop and when details close without a cancellation; refreshIfNecessary clears it
     * before refreshing, so one pending request causes one refresh.
     */
    private var mNeedsReload: Boolean = false

    companion object {
        const val SCREEN_NAME = "Order List Page"

        @JvmStatic
        fun newInstance(filterDpOrders: Boolean): OrderListFragment {
            val fragment = OrderListFragment()
            val args = Bundle()
            // The key must match the one read in loadBundleData, or the filter silently stays
            // false.
            args.putBoolean("filter_dp_orders_key", filterDpOrders)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getInternalTag(): String = "OrderFragment"
    override fun hasActionBar(): Boolean = true

    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        if (bundle != null) {
            // With a null bundle the filter keeps its default of false.
            mFilterDpOrders = bundle.getBoolean("filter_dp_orders_key")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
        // Completing tells the subscriber that no more ids will come, and clearing the field stops
        // a later attach from emitting to it.
        mObserver?.let {
            it.onComplete()
            mObserver = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates and wires everything only when no view is held or the held view has no parent;
        // otherwise the existing view, with its adapter and listeners, is returned as it is.
        if (mView == null || mView?.parent == null) {
            mView = inflater.inflate(R.layout.order_history_list_layout, container, false)
            mListView = mView?.findViewById(R.id.order_list)
            mListView?.layoutManager = LinearLayoutManager(mContext)
            
            // The adapter stays null if no context is attached yet, and every later adapter call
            // is null-safe, so the list simply stays empty.
            mListAdapter = mContext?.let { OrderListAdapter(it, mFilterDpOrders) }

            mListView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (mListAdapter == null) return
                    val layoutManager = mListView?.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        // Each scroll passes the first visible position and the visible child
                        // count, so the adapter can decide on the next page; for example, 15 and 5
                        // mean that positions 15 to 19 are on screen.
                        val visibleItemCount = layoutManager.childCount
                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        mListAdapter?.loadMoreItemsIfNecessary(firstVisibleItem, visibleItemCount)
                    }
                }
            })

            mListAdapter?.setOnInitialItemsLoadedListener(object : OrderListAdapter.OnInitialItemsLoadedListener {
                override fun onInitialItemsLoaded() {
                    mView?.findViewById<View>(R.id.loading_page)?.visibility = View.GONE
                    // With zero orders the no-orders message is shown; otherwise the whole
                    // no-content container is hidden.
                    if (mListAdapter != null && mListAdapter!!.getOrdersCount() == 0) {
                        val noContentView = mView!!.findViewById<TextView>(R.id.no_content)
                        noContentView.setText(R.string.order_history_no_orders)
                        noContentView.visibility = View.VISIBLE
                    } else {
                        mView?.findViewById<View>(R.id.no_content_container)?.visibility = View.GONE
                    }
                }

                override fun onError() {
                    // A failure shows the error text and the retry button only when nothing has
                    // loaded; with orders already listed the view is left as it is.
                    if (mListAdapter != null && mListAdapter!!.getOrdersCount() == 0) {
                        mView?.findViewById<View>(R.id.loading_page)?.visibility = View.GONE
                        mView?.findViewById<View>(R.id.no_content_container)?.visibility = View.VISIBLE
                        mView?.findViewById<View>(R.id.retry_button)?.visibility = View.VISIBLE
                        val noContentView = mView!!.findViewById<TextView>(R.id.no_content)
                        noContentView.setText(R.string.oops_order_history_error)
                        noContentView.visibility = View.VISIBLE
                    }
                }

                override fun onLoadingStarted() {
                    mView?.findViewById<View>(R.id.retry_button)?.visibility = View.GONE
                    mView?.findViewById<View>(R.id.loading_page)?.visibility = View.VISIBLE
                }
            })

            mListAdapter?.setOnItemClickListener(object : OrderListAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val order = mListAdapter?.getOrder(position) ?: return
                    
                    // Delivery pass purchases always open the pass screen, even in picker mode.
                    if (order.isDeliveryPassPurchase) {
                        push(ActiveDPTabbedFragment.newInstance())
                    } else {
                        if (mObserver != null) {
                            // In picker mode an order with no id is ignored rather than emitted.
                            val orderId = order.orderId ?: return
                            mObserver?.onNext(orderId)
                        } else {
                            val isLegacyOrder = OrderManager.get().isLegacyCheckinOrder(order.orderId)
                            val presenter = OrderDetailsPresenter.newInstance(order.orderId, !isLegacyOrder)
                            // On a cancellation, details are popped and the list reloads at once;
                            // otherwise the reload waits for the next onStart or onShown.
                            presenter.setOnOrderCancelledListener { cancelled ->
                                if (cancelled) {
                                    presenter.pop()
                                    reload(mFilterDpOrders)
                                } else {
                                    mNeedsReload = true
                                }
                            }
                            push(presenter)
                        }
                    }
                }
            })

            mView?.findViewById<View>(R.id.retry_button)?.setOnClickListener {
                reload(mFilterDpOrders)
            }

            mListView?.adapter = mListAdapter
            // Resetting the reference makes handleDPOrderTip build a fresh header and add it to
            // the new adapter.
            mDPOrderTip = null
            handleDPOrderTip()

            val event = PageViewEvent("Your Orders", "Order History", "Home")
            Tracker.get().trackEvent(event)
        }
        return mView!!
    }

    private fun reload(filterDpOrders: Boolean) {
        // Does nothing before the view exists or after onDestroyView; the loading overlay is shown
        // first so a retry gives immediate feedback.
        if (mView != null && mListAdapter != null) {
            mView?.findViewById<View>(R.id.loading_page)?.visibility = View.VISIBLE
            mListAdapter?.reload(filterDpOrders)
        }
    }

    private fun handleDPOrderTip() {
        if (mListAdapter != null) {
            // The header appears only when the list is unfiltered and Authentication reports an
            // active delivery pass; it is built once, then kept until that condition fails.
            val isActiveDPUser = !mFilterDpOrders && (Authentication.getInstance() as Authentication).getActiveDeliveryPass() != null
            
            if (isActiveDPUser) {
                if (mDPOrderTip == null) {
                    mDPOrderTip = LayoutInflater.from(mContext!!)
                        .inflate(R.layout.order_history_list_header, mListView, false)
                    
                    val dpTextView = mDPOrderTip!!.findViewById<TextView>(R.id.view_dp_details)
                    val text = mContext!!.getString(R.string.dp_order_tip_text)
                    val spannable = SpannableStringBuilder(text)
                    
                    // Colour the text from the first line break to the end
                    val spanIndex = text.indexOf('\n')
                    // The span starts at the line break itself and runs to the end, so for
                    // "ab\ncd" it covers 2 to 5; the inclusive flags also colour any text later
                    // inserted at either edge.
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.asda_dark_green)), spanIndex, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    dpTextView.text = spannable

                    mDPOrderTip?.let { mListAdapter?.addHeaderView(it) }

                    mDPOrderTip?.setOnClickListener {
                        push(ActiveDPTabbedFragment.newInstance())
                    }
                }
            } else if (mDPOrderTip != null) {
                mListAdapter?.removeHeaderView()
                mDPOrderTip = null
            }
        }
    }

    private fun refresh(filterDpOrders: Boolean) {
        // The new filter is stored before reloading so that later reloads keep it, and then any
        // OrderDetailsPresenter found under this fragment's internal tag is refreshed.
        mFilterDpOrders = filterDpOrders
        reload(filterDpOrders)

        val fragment = findFragmentByTag(getInternalTag())
        if (fragment is OrderDetailsPresenter) {
            fragment.refresh()
        }
    }

    override fun onStart() {
        super.onStart()
        refreshIfNecessary()
    }

    private fun refreshIfNecessary() {
        if (mNeedsReload) {
            mNeedsReload = false
            refresh(mFilterDpOrders)
        }
    }

    override fun onStop() {
        // Set before super.onStop so that returning through onStart always refreshes.
        mNeedsReload = true
        super.onStop()
    }

    override fun onShown() {
        super.onShown()
        // Re-checks the pass status for the header, then consumes any pending reload.
        handleDPOrderTip()
        refreshIfNecessary()
    }

    override fun subscribe(observer: Observer<in String>) {
        // Disposing clears the field only while it still holds this observer, so disposing an
        // older subscription cannot drop a newer one; a new subscribe replaces the previous
        // observer without completing it.
        val disposable = Disposables.fromAction { if (mObserver === observer) mObserver = null }
        observer.onSubscribe(disposable)
        // An observer that disposes inside onSubscribe is never stored.
        if (!disposable.isDisposed) mObserver = observer
    }

    override fun getActionBarTitle(): String? {
        // Returns null when not added, because getString needs an attached context.
        return if (isAdded) {
            getString(if (mObserver == null) R.string.your_orders else R.string.select_order)
        } else {
            null
        }
    }

    override fun onDestroyView() {
        // Clearing mView makes the next onCreateView rebuild the views and the adapter instead of
        // reusing them.
        mView = null
        mListView = null
        mListAdapter = null
        mDPOrderTip = null
        super.onDestroyView()
    }
}

/*
 * A fragment screen that lists the user's active recurring slots and lets them cancel or skip each
 * one. The slot data first arrives as a parcelable argument from newInstance, which loadBundleData
 * reads into mRecurringSlots. After that it is replaced by responses broadcast through the static
 * listener registry on RecurringSlotsViewResponse, which this screen listens to only between
 * onResume and onPause. The inner adapter filters the shared response into rows and binds buttons
 * that call the service, refresh the cart and broadcast the new response, so this and any other
 * listening screen update from the same data.
 */
package com.zalmelix.android.app.bookslot

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.bookslotv3.view.activity.DeliveryImpactActivity
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotFragment
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.CartManager
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList

class EditRecurringSlotsPresenter : com.zalmelix.android.base.core.view.fragments.FeaturedFragment() {

    /**
     * Assigned only in onAttach. The dialogs, string lookups and text formatting use it, and every
     * network callback checks it for null before touching the UI.
     */
    private var mContext: android.app.Activity? = null
    /**
     * Cached so that onCreateView inflates the layout and builds the adapter once per fragment
     * instance. Later calls return this same view.
     */
    private var mView: View? = null
    private var mEmptyView: View? = null
    private var mAdapter: RecurringSlotsAdapter? = null
    /**
     * Shared state read by the adapter in refreshItems and by hasActiveSlots. It is written by
     * loadBundleData and by the broadcast listener. A null value yields an empty list and the
     * empty view.
     */
    private var mRecurringSlots: com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse? = null

    /**
     * Receives every broadcast response, including the ones this screen sends after its own cancel
     * or skip succeeds. It is attached only while the fragment is resumed, so a broadcast sent
     * while paused is not seen here.
     */
    private val mRecurringSlotsListener = object : com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse.Listener {
        override fun onRecurringSlotsReceived(recurringSlots: com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse) {
            mRecurringSlots = recurringSlots
            if (mAdapter != null) {
                mAdapter?.refreshItems()
            }
            if (mAdapter != null && !hasActiveSlots()) {
                // This pops the screen once a broadcast leaves the adapter with no rows, for
                // example after the last slot is cancelled elsewhere. Only slot rows are counted,
                // not header or footer views from the base adapter.
                pop()
            }
        }
    }

    /**
     * Applies the same filter as refreshItems (non-null, non-empty id, not cancelled), so it
     * agrees with the row count. The comparison with true turns a null response or null list into
     * false. For example, a list with one cancelled slot and one slot with an empty id gives
     * false.
     */
    private fun hasActiveSlots(): Boolean {
        return mRecurringSlots?.recurringSlotDetails?.any {
            it != null && !TextUtils.isEmpty(it.id) && !it.isCancelled
        } == true
    }

    /**
     * Set at construction, before any lifecycle callback, so the page view event exists whenever
     * the base fragment reads it.
     */
    init {
        pageViewEvent = PageViewEvent("book slot : edit recurring slot", "Book Slot")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException if the host context is not an Activity.
        mContext = context as android.app.Activity
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    override fun getActionBarTitle(): String? {
        // Before onAttach there is no context to resolve the string, so the title is null.
        return if (mContext == null)
            null
        else
            mContext?.getString(R.string.recurring_slot)
    }

    /**
     * Reads the parcelable stored by newInstance under RECURRING_SLOTS. A null bundle leaves the
     * current value untouched.
     */
    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        if (bundle != null) {
            mRecurringSlots = bundle.getParcelable(RECURRING_SLOTS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (mView == null) {
            mView = inflater.inflate(R.layout.edit_recurring_slots, container, false)

            val recyclerView = mView?.findViewById<RecyclerView>(R.id.list)
            if (recyclerView != null) {
                recyclerView.layoutManager = LinearLayoutManager(mContext)
            }
            // Must be assigned before the adapter is built, because the adapter's init calls
            // refreshItems, which sets this view's visibility only when it is non-null.
            mEmptyView = mView?.findViewById(R.id.list_empty)
            mAdapter = RecurringSlotsAdapter()
            // The footer is managed by the base adapter and counted through super.getItemCount,
            // not through mItems.
            mAdapter?.setFooterView(inflater.inflate(R.layout.edit_recurring_slots_footer, recyclerView, false))

            recyclerView?.adapter = mAdapter
        }
        // Non-null here because the branch above assigns it whenever it was null.
        return mView!!
    }

    override fun onResume() {
        super.onResume()
        // Registration is paired with removal in onPause, so the listener never holds this
        // fragment while it is in the background.
        com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse.addListener(mRecurringSlotsListener)
    }

    override fun onPause() {
        super.onPause()
        com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse.removeListener(mRecurringSlotsListener)
    }

    /**
     * An inner class so that it can read the outer mRecurringSlots, mEmptyView and mContext
     * directly and call pop.
     */
    private inner class RecurringSlotsAdapter : HeaderRecyclerViewAdapter() {
        private val mItems: MutableList<com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse.RecurringSlotDetails>

        init {
            // The list must exist before refreshItems runs on the next line, because refreshItems
            // clears it first.
            mItems = ArrayList()
            refreshItems()
        }

        /**
         * Adds the header and footer rows counted by the base to the slot rows. For example, three
         * slots plus one footer gives 4.
         */
        override fun getItemCount(): Int {
            return super.getItemCount() + mItems.size
        }

        /**
         * The adapter position is used as an index into mItems unchanged, so it lines up only
         * while no header rows come before the slot rows.
         */
        fun getItem(position: Int): com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse.RecurringSlotDetails {
            return mItems[position]
        }

        /**
         * Rebuilds the rows from scratch from mRecurringSlots. It drops null entries, entries with
         * an empty id and cancelled entries. It then shows the empty view only when no rows remain
         * and redraws every row. It is called from init and from the broadcast listener.
         */
        fun refreshItems() {
            mItems.clear()
            if (mRecurringSlots != null && mRecurringSlots?.recurringSlotDetails != null) {
                for (item in mRecurringSlots!!.recurringSlotDetails) {
                    if (item != null && !TextUtils.isEmpty(item.id) && !item.isCancelled) {
                        mItems.add(item)
                    }
                }
            }
            if (mEmptyView != null) {
                mEmptyView?.setVisibility(if (!mItems.isEmpty()) View.GONE else View.VISIBLE)
            }
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            return when {
                // Each header gets its own negative type, for example -10 for position 0 and -11
                // for position 1. The footer gets -2 and slot rows get 0.
                isHeaderPosition(position) -> -10 - position
                isFooterPosition(position) -> -2
                else -> 0
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
            // The base is asked first. When it returns null, the type is taken to be a slot row
            // and a recurring_slot_entry holder tagged with type 0 is created, which is the only
            // type onBindViewHolder binds.
            val viewHolder = super.onCreateViewHolder(parent, viewType)
            return if (viewHolder != null) {
                viewHolder
            } else HeaderRecyclerViewAdapter.BaseViewHolder(
                ViewUtil.inflate(mContext, R.layout.recurring_slot_entry, parent),
                0
            )

        }

        override fun onBindViewHolder(genericViewHolder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = genericViewHolder as HeaderRecyclerViewAdapter.BaseViewHolder
            // Only slot rows (type 0) are bound here. Header and footer holders pass through with
            // nothing done.
            when (viewHolder.viewType) {
                0 -> {
                    val view = viewHolder.itemView
                    val item = getItem(position)
                    // Slot type 2 from the fulfillment type selects the click-and-collect wording.
                    // Any other value uses the delivery wording.
                    val isClickAndCollect =
                        com.zalmelix.android.service.base.CartManager.getSlotTypeByDeliveryOption(
                            item.fulfillmentType
                        ) == 2

                    ViewUtil.setText(
                        R.id.title,
                        view,
                        if (isClickAndCollect)
                            R.string.order_summary_cc_details_header
                        else
                            R.string.order_summary_delivery_details_header
                    )

                    val label = if (isClickAndCollect) {
                        R.string.order_summary_your_cc_slot
                    } else {
                        R.string.order_summary_your_delivery
                    }

                    ViewUtil.setText(
                        R.id.date,
                        view,
                        Utils.makeTwoColorText(
                            mContext,
                            mContext?.getString(label),
                            Utils.slotIntervalToDescription(mContext, item.date),
                            R.color.black,
                            R.color.text_grey
                        )
                    )

                    ViewUtil.setText(
                        R.id.frequency_value,
                        view,
                        Utils.makeTwoColorText(
                            mContext,
                            mContext?.getString(R.string.recurring_slot_entry_frequency),
                            Utils.getFrequencyLabel(mContext, item.frequencyInDays),
                            R.color.black,
                            R.color.text_grey
                        )
                    )

                    // The ISO timestamp is parsed and formatted as a long date in the device
                    // locale, then inserted into the cutoff_date template as the grey half of the
                    // two-colour text.
                    ViewUtil.setText(
                        R.id.order_by_date_value,
                        view,
                        Utils.makeTwoColorText(
                            mContext,
                            mContext?.getString(R.string.recurring_slot_entry_order_by_date),
                            mContext?.getString(
                                R.string.cutoff_date,
                                SimpleDateFormat.getDateInstance(DateFormat.LONG)
                                    .format(Utils.parseIso8610Timestamp(item.orderByDate))
                            ),
                            R.color.black,
                            R.color.text_grey
                        )
                    )

                    val cancel = view.findViewById<View>(R.id.cancel)
                    if (item.isCancelled) {
                        cancel.visibility = View.GONE
                    } else {
                        cancel.visibility = View.VISIBLE
                        cancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                if (!TextUtils.isEmpty(item.id)) {
                                    // A new progress dialog is created for each click. It is
                                    // dismissed only inside the isAdded checks of the two
                                    // callbacks below.
                                    val progressDialog = DialogFactory.createDialog(
                                        0,
                                        mContext?.getString(R.string.cancelling),
                                        mContext
                                    )
                                    progressDialog?.show()

                                    // The request carries the slot id and the current CSRF token.
                                    // The callback receives a RecurringSlotsViewResponse both on
                                    // success and on failure.
                                    AsdaServiceFactory.get().cancelRecurringSlot(
                                        item.id,
                                        Authentication.getInstance().getCsrfToken(),
                                        object : NetworkCallback<com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse>() {
                                            override fun onFailure(
                                                failure: Int?,
                                                recurringSlots: com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse
                                            ) {
                                                // The response can arrive after the fragment has
                                                // been removed, so the dialog and the error are
                                                // shown only while it is still added and has a
                                                // context.
                                                if (this@EditRecurringSlotsPresenter.isAdded && mContext != null) {
                                                    progressDialog?.dismiss()
                                                    // The failed response and the failure code are
                                                    // passed through, and SCREEN_NAME tags the error for
                                                    // this screen.
                                                    AsdaDialogHelper.displayErrorDialog(
                                                        recurringSlots,
                                                        failure,
                                                        mContext,
                                                        SCREEN_NAME
                                                    )
                                                }
                                            }

                                            // The cart is refreshed, the dialog is dismissed and
                                            // the new response is broadcast, all before leaving.
                                            // That way other listening screens receive the updated
                                            // slots while this one is still registered.
                                            override fun onSuccess(recurringSlots: com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse) {
                                                if (this@EditRecurringSlotsPresenter.isAdded && mContext != null) {
                                                    val sc = mContext
                                                    if (sc != null) {
                                                        CartManager.get(mContext).refreshCart(sc)
                                                    }
                                                    progressDialog?.dismiss()
                                                    com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse.broadcast(
                                                        recurringSlots
                                                    )
                                                    // When hosted by DeliveryImpactActivity, the whole
                                                    // activity finishes with result code 10 for its
                                                    // caller. Otherwise only this fragment is popped.
                                                    if (mContext is DeliveryImpactActivity && this@EditRecurringSlotsPresenter.activity != null) {
                                                        this@EditRecurringSlotsPresenter.activity?.setResult(
                                                            10
                                                        )
                                                        this@EditRecurringSlotsPresenter.activity?.finish()
                                                    } else {
                                                        pop()
                                                    }
                                                }
                                            }
                                        })
                                }
                            }
                        })
                    }

                    val skip = view.findViewById<View>(R.id.skip)
                    // Skipping needs a stop id as well as a slot id, so the button is shown only
                    // when stopId is present.
                    if (TextUtils.isEmpty(item.stopId)) {
                        skip.visibility = View.GONE
                    } else {
                        skip.visibility = View.VISIBLE
                        skip.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                if (!TextUtils.isEmpty(item.id)) {
                                    val progressDialog = DialogFactory.createDialog(
                                        0,
                                        mContext?.getString(R.string.skipping),
                                        mContext
                                    )
                                    progressDialog?.show()

                                    // The request sends the slot id, the stop id and the CSRF
                                    // token. The callbacks follow the same isAdded and context
                                    // checks as the cancel flow.
                                    AsdaServiceFactory.get().skipRecurringSlot(
                                        item.id,
                                        item.stopId,
                                        Authentication.getInstance().getCsrfToken(),
                                        object : NetworkCallback<com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse>() {
                                            override fun onFailure(
                                                failure: Int?,
                                                recurringSlots: com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse
                                            ) {
                                                if (this@EditRecurringSlotsPresenter.isAdded && mContext != null) {
                                                    progressDialog?.dismiss()
                                                    AsdaDialogHelper.displayErrorDialog(
                                                        recurringSlots,
                                                        failure,
                                                        mContext,
                                                        SCREEN_NAME
                                                    )
                                                }
                                            }

                                            override fun onSuccess(recurringSlots: com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse) {
                                                if (this@EditRecurringSlotsPresenter.isAdded && mContext != null) {
                                                    progressDialog?.dismiss()
                                                    val cartManager = CartManager.get(mContext)
                                                    // Only the first detail in the response is
                                                    // consulted. Its fulfillment type is mapped to a
                                                    // slot type, which is then marked as booked in the
                                                    // cart manager. An empty or null list skips this
                                                    // step.
                                                    if (recurringSlots.recurringSlotDetails != null && recurringSlots.recurringSlotDetails.isNotEmpty() && recurringSlots.recurringSlotDetails[0] != null && cartManager != null) {
                                                        cartManager
                                                            .setSlotWasBooked(
                                                                com.zalmelix.android.service.base.CartManager.getSlotTypeByDeliveryOption(
                                                                    recurringSlots.recurringSlotDetails[0].fulfillmentType
                                                                )
                                                            )
                                                    }

                                                    val sc = mContext
                                                    // Unlike the cancel flow, this path also requires a
                                                    // non-null cart manager before refreshing the cart.
                                                    if (sc != null && cartManager != null) {
                                                        cartManager.refreshCart(sc)
                                                    }
                                                    // The broadcast updates this screen through
                                                    // mRecurringSlotsListener. If no active slot
                                                    // remains, that listener pops the screen.
                                                    com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse.broadcast(
                                                        recurringSlots
                                                    )
                                                    // A skip keeps the user on this screen and confirms
                                                    // with an alert tagged with BookSlotFragment's
                                                    // screen name rather than SCREEN_NAME.
                                                    DialogFactory.createAlertDialog(
                                                        mContext?.getString(R.string.slot_skipped),
                                                        mContext,
                                                        BookSlotFragment.SCREEN_NAME
                                                    ).show()
                                                }
                                            }
                                        })
                                }
                            }
                        })
                    }
                }
            }
        }

        override fun getItemId(position: Int): Long {
            return 0
        }
    }

    companion object {
        private val RECURRING_SLOTS = "recurring_slots"
        val TAG = "EditRecSlotsPresenter"
        private val SCREEN_NAME = "Edit Recurring Slot"
        /**
         * Stores the response in the fragment arguments under RECURRING_SLOTS, for loadBundleData
         * to read back. A null response is stored as is, and the list then starts empty.
         */
        fun newInstance(recurringSlots: com.zalmelix.android.restapi.service.data.RecurringSlotsViewResponse?): EditRecurringSlotsPresenter {
            val fragment = EditRecurringSlotsPresenter()
            val args = Bundle()
            args.putParcelable(RECURRING_SLOTS, recurringSlots)
            fragment.arguments = args
            return fragment
        }
    }
}

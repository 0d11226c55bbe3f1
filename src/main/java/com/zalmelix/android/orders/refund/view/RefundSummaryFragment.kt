/*
 * Shows the items chosen for refund, lets the user drop items, and turns what is left into one
 * refund request. newInstance puts the items, order id and flags into the arguments and sets two
 * callbacks as plain fields. onCreateView reads the arguments back, and onViewCreated wires the
 * list, the buttons and the labels. A local copy of the selected items is shared by the remove
 * handler and the refund button: removals shrink it, and the refund button builds one request item
 * per entry still in it. setUpUI runs once at start and again after each removal that leaves
 * items, so the labels and button text follow the current gift card eligibility.
 */
package com.zalmelix.android.orders.refund.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orTrue
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.RefundSummaryViewModel
import com.zalmelix.android.orders.refund.model.RefundOrderRequest
import com.zalmelix.android.orders.refund.model.RefundOrderRequest.Data
import com.zalmelix.android.orders.refund.model.SelectedOrderItem
import com.zalmelix.android.orders.refund.provider.RefundSelectedItemsProvider
import com.zalmelix.android.orders.refund.view.adapter.RefundSummaryAdapter
import com.zalmelix.android.orders.refund.view.utils.gone
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.orders.utils.checkItemGiftCardRefundEligible
import com.zalmelix.android.orders.utils.getUseByDate
import com.zalmelix.android.orders.utils.returnNullIfBlank

class RefundSummaryFragment : BaseFragment() {
    companion object {
        const val TAG = "RefundSummaryFragment"
        private const val SELECTED_ORDER_ITEM = "SELECTED_ORDER_ITEM"
        private const val ORDER_ID = "ORDER_ID"
        private const val LAST_REFUND = "LAST_REFUND"
        private const val MULTIPLE_REFUND_MODE = "MULTIPLE_REFUND_MODE"
        private const val ITEM_GIFT_CARD_REFUND_ELIGIBLE = "item_gift_card_refund_eligible"

        fun newInstance(
            list: ArrayList<SelectedOrderItem>,
            orderId: String,
            lastRefund: Boolean,
            isMultipleRefundModesAvailable: Boolean,
            itemGiftCardRefundEligible: Boolean,
            onContinueClick: (RefundOrderRequest) -> Unit,
            onDeleteClick: (Boolean) -> Unit
        ): RefundSummaryFragment {
            // The callbacks are set on the instance and are not stored in the bundle. A fragment
            // built any other way has them uninitialised, and the isInitialized checks below then
            // skip the calls.
            return RefundSummaryFragment().apply {
                this.onContinueClick = onContinueClick
                this.onDeleteClick = onDeleteClick
                arguments = Bundle().apply {
                    putParcelableArrayList(SELECTED_ORDER_ITEM, list)
                    putString(ORDER_ID, orderId)
                    putBoolean(LAST_REFUND, lastRefund)
                    putBoolean(ITEM_GIFT_CARD_REFUND_ELIGIBLE, itemGiftCardRefundEligible)
                    putBoolean(MULTIPLE_REFUND_MODE, isMultipleRefundModesAvailable)
                }
            }
        }
    }

    private lateinit var list: ArrayList<SelectedOrderItem>
    private lateinit var orderId: String
    private var lastRefund: Boolean = false
    /**
     * Defaults to true, the same as the fallback used when the argument is read in onCreateView.
     */
    private var isItemGiftCardRefundEligible: Boolean = true
    private var isMultipleRefundModesAvailable: Boolean = false
    private val refundViewModel: RefundSummaryViewModel by lazy {
        ViewModelProvider(this).get(RefundSummaryViewModel::class.java)
    }
    lateinit var onContinueClick: (RefundOrderRequest) -> Unit
    lateinit var onDeleteClick: (Boolean) -> Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A missing list becomes an empty list, and a missing order id becomes an empty string.
        list = arguments?.getParcelableArrayList(SELECTED_ORDER_ITEM) ?: arrayListOf()
        orderId = arguments?.getString(ORDER_ID) ?: ""
        lastRefund = arguments?.getBoolean(LAST_REFUND, false).orFalse()
        isItemGiftCardRefundEligible = arguments?.getBoolean(ITEM_GIFT_CARD_REFUND_ELIGIBLE, true).orTrue()
        // getBoolean without a default gives false for a missing key, and orFalse covers null
        // arguments.
        isMultipleRefundModesAvailable = arguments?.getBoolean(MULTIPLE_REFUND_MODE).orFalse()
        return inflater.inflate(R.layout.layout_refund_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label is only made visible here and is never hidden again in this class.
        if (lastRefund) {
            requireView().findViewById<TextView>(R.id.lastRefundTV).visible()
        }
        initializeAdapter()
    }

    private fun initializeAdapter() {
        val adapter = RefundSummaryAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.submitList(this.list)

        // Items still selected for refund after removals
        val tempList = this.list.toMutableList()
        // Each removal copies tempList, drops the first matching item from the copy and submits
        // the copy. tempList changes only in the callback passed to submitList, after the adapter
        // takes the new list. The shared provider gets the copy straight away. For example, with
        // three items, removing one shows two rows, and the callback then cuts tempList to two.
        adapter.onRemoveClickListener = { item ->
            refundViewModel.triggerDeleteRefundClickEvent(
                orderId,
                NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
            )
            val list2 = arrayListOf<SelectedOrderItem>()
            list2.addAll(tempList)
            list2.remove(item)
            adapter.submitList(list2) {
                tempList.remove(item)
                // When the last item goes, the refund button is disabled and the empty-state label
                // replaces the title and message. In this case eligibility is not recomputed and
                // onDeleteClick is not called.
                if (tempList.isEmpty()) {
                    requireView().findViewById<PrimaryButtonGreen>(R.id.refundButton).isEnabled = false
                    requireView().findViewById<TextView>(R.id.refundTitle).gone()
                    requireView().findViewById<TextView>(R.id.refundMessage).gone()
                    requireView().findViewById<TextView>(R.id.emptyItems).visible()
                } else {
                    // Eligibility is worked out again from the items that remain. The new value
                    // drives setUpUI and is passed to onDeleteClick.
                    isItemGiftCardRefundEligible = checkItemGiftCardRefundEligible(tempList)
                    setUpUI()
                    if (::onDeleteClick.isInitialized) {
                        onDeleteClick.invoke(isItemGiftCardRefundEligible)
                    }
                }
            }
            RefundSelectedItemsProvider.selectedItems.value = list2
        }

        requireView().findViewById<PrimaryButtonGreen>(R.id.refundButton).setOnClickListener {
            // The button is disabled on the first tap and never re-enabled here, so a second tap
            // cannot build another request.
            requireView().findViewById<PrimaryButtonGreen>(R.id.refundButton).isEnabled = false
            val refundOrderRequest = RefundOrderRequest()
            val refund = Data.Refund()
            refund.orderId = orderId
            val itemList = mutableListOf<Data.Refund.Item>()
            // Builds one request item per entry left in tempList. A blank use-by date is sent as
            // null.
            tempList.forEach {
                itemList.add(
                    Data.Refund.Item(
                        it.comment,
                        it.getUseByDate(requireContext()).returnNullIfBlank(),
                        it.itemId,
                        it.quantityToRefund,
                        it.reasonCode,
                        it.skuId
                    )
                )
            }
            refund.items = itemList
            refundOrderRequest.data = Data().apply {
                this.refund = refund
            }
            // The request is built even when no callback is set, but in that case it is simply
            // dropped.
            if (::onContinueClick.isInitialized) {
                onContinueClick.invoke(refundOrderRequest)
            }
        }

        requireView().findViewById<SecondaryButtonGreen>(R.id.backButton).setOnClickListener {
            // Back closes the whole hosting activity, not only this fragment.
            activity?.finish()
        }

        setUpUI()
    }

    private fun setUpUI() {
        // The title and message show only when the remaining items are not gift card refund
        // eligible.
        requireView().findViewById<TextView>(R.id.refundTitle).visibility =
            if (isItemGiftCardRefundEligible) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.refundMessage).visibility =
            if (isItemGiftCardRefundEligible) View.GONE else View.VISIBLE
        // The button text is set only when the feature flag and multiple refund modes are both on.
        // For example, eligible gives continue_next and not eligible gives send_refund_request.
        // Otherwise the button keeps the text it already has.
        if (AsdaBaseCoreConfig.featureSettingManager.isRefundMethodPageEnabled(requireContext()) &&
            isMultipleRefundModesAvailable
        ) {
            if (isItemGiftCardRefundEligible) {
                requireView().findViewById<PrimaryButtonGreen>(R.id.refundButton).text =
                    getString(R.string.continue_next)
            } else {
                requireView().findViewById<PrimaryButtonGreen>(R.id.refundButton).text =
                    getString(R.string.send_refund_request)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The activity title is set again on each resume.
        activity?.title = getString(R.string.review_your_request)
    }

    override fun getInternalTag() = TAG
}

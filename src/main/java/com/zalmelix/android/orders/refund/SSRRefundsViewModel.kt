/*
 * Holds the state of a refund screen for one order. It loads the refund order through the data
 * source, groups its items for display, and keeps a LiveData list of SelectedOrderItem entries
 * that the UI edits one field at a time. Entries are matched by itemId: the add methods update a
 * matching entry in place or append a new one, and the remove methods clear fields or drop the
 * entry. getInvalidSelectedItems reads isCommentsRequired, which only a successful getRefundOrder
 * sets, so the order should be loaded before validating.
 */
package com.zalmelix.android.orders.refund

import android.app.Application
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.analytics.events.UseRefundSearchEvent
import com.zalmelix.android.analytics.info.RefundSearchInfo
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.forceRefresh
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.designlibrary.view.dropdown.AsdaQuantityDropdown
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.data.OrderRepository
import com.zalmelix.android.orders.refund.data.IRefundDataSource
import com.zalmelix.android.orders.refund.data.RefundRepository
import com.zalmelix.android.orders.refund.model.SelectedOrderItem
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.orders.utils.isQuantityValid
import com.zalmelix.android.orders.utils.isRefundCommentValid
import com.zalmelix.android.orders.utils.isRefundReasonValid
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class SSRRefundsViewModel(application: Application) : AndroidViewModel(application) {

    val refundOrderLiveData = MutableLiveData<RefundOrderResponse>()
    /**
     * Has no value until the first entry is added, so every reader goes through ?. and does
     * nothing on null. Entries are mutated in place, which is why most writers call forceRefresh
     * afterwards.
     */
    var selectedItemList = MutableLiveData<ArrayList<SelectedOrderItem>>()
    val errorLiveData = MutableLiveData<Boolean>()
    /**
     * A new repository on the IO dispatcher is created for each view model instance.
     */
    val dataSource: IRefundDataSource = RefundRepository(Dispatchers.IO)
    /**
     * Stays false until getRefundOrder receives a response with a refund, then drives the comment
     * check in getInvalidSelectedItems.
     */
    var isCommentsRequired: Boolean = false
    var noOfProducts = MutableLiveData<Int>()
    /**
     * Read at call time by triggerUseRefundSearchEvent; this class never writes it.
     */
    var searchTerm = ""

    /**
     * Runs in viewModelScope, so collection stops when the view model is cleared.
     */
    fun getRefundOrder(orderId: String) {
        viewModelScope.launch {
            dataSource.getRefundOrder(
                orderId
            )
                .catch {
                    // Exceptions from the upstream flow end up here and set the error flag instead
                    // of crashing the coroutine.
                    errorLiveData.value = true
                }
                .collect {
                    // A response with no data.refund counts as a failure too, so
                    // refundOrderLiveData only ever receives orders that have a refund.
                    // errorLiveData is only ever set to true here.
                    if (it?.data?.refund != null) {
                        isCommentsRequired = it.data?.refund?.isCommentsRequired.orFalse()
                        refundOrderLiveData.value = it
                    } else {
                        errorLiveData.value = true
                    }
                }
        }
    }

    /**
     * Returns a flat list mixing header strings and items. groupBy keeps categories in first-seen
     * order. Example: [A Dairy, B Substitute, C Dairy, D Bakery] gives ["Dairy", A, C, "Bakery",
     * D], and then the substitute block is put in front: [changes_to_order text, B, "Dairy", A, C,
     * "Bakery", D].
     */
    fun sortItemsByCategories(items: List<RefundOrderResponse.Item>): List<Any> {
        val listOfItemsWithCategories = mutableListOf<Any>()
        val substituteItems = mutableListOf<RefundOrderResponse.Item>()
        items.groupBy { refundsItem ->
            refundsItem.category
        }.forEach { entry ->
            if (entry.key == "Substitute") {
                substituteItems.addAll(entry.value)
            } else {
                // Precondition: every item outside "Substitute" needs a non-null category, or !!
                // throws.
                listOfItemsWithCategories.add(entry.key!!)
                listOfItemsWithCategories.addAll(entry.value)
            }
        }
        // Substitute items are listed at the top, under a "changes to order" header
        if (substituteItems.size > 0) {
            val text = getContext().getString(R.string.changes_to_order)
            listOfItemsWithCategories.add(0, text)
            // Inserting at index + 1 places the substitutes right after the header and keeps their
            // original order.
            substituteItems.forEachIndexed { index, refundsItem ->
                listOfItemsWithCategories.add(index + 1, refundsItem)
            }
        }
        return listOfItemsWithCategories
    }

    /**
     * Weighted items ignore the passed quantity and use the item's full refundEligibleQuantity.
     * Other items truncate the float, so 2.7 becomes 2.
     */
    fun addSelectedItem(
        item: RefundOrderResponse.Item,
        quantity: Float,
        priceType: AsdaQuantityDropdown.PriceType,
        index: Int,
        isQtyValid: Boolean
    ) {
        val isWeightedItem = priceType == AsdaQuantityDropdown.PriceType.WEIGHTED
        val quantityOfItem = if (isWeightedItem) item.refundEligibleQuantity
        else quantity.toInt()
        var isItemExist = false
        // forEach does not stop at the first match, so every entry with this itemId is updated.
        selectedItemList.value?.forEach { selectedOrderItem ->
            if (selectedOrderItem.itemId == item.itemId) {
                // productName must be non-null here and in the new-entry branch, or !! throws.
                selectedOrderItem.name = item.productName!!
                selectedOrderItem.quantityToRefund = quantityOfItem
                selectedOrderItem.skuId = item.skuId.orEmpty()
                selectedOrderItem.isWeighted = isWeightedItem
                selectedOrderItem.isQtyValid = isQtyValid
                selectedOrderItem.quantityIndex = index
                selectedOrderItem.isGiftCardRefundEligible = item.isGiftCardRefundEligible
                selectedItemList.forceRefresh()
                isItemExist = true
            }
        }
        if (!isItemExist) {
            SelectedOrderItem(
                quantityIndex = index,
                name = item.productName!!,
                itemId = item.itemId!!,
                quantityToRefund = quantityOfItem,
                skuId = item.skuId.orEmpty(),
                isWeighted = isWeightedItem,
                isQtyValid = isQtyValid,
                isGiftCardRefundEligible = item.isGiftCardRefundEligible
            ).let { selectedOrderItem ->
                val selectedItemsList = selectedItemList.value
                // A null or empty list is replaced by a new one-element list, not appended to.
                if (selectedItemsList.isNullOrEmpty()) {
                    selectedItemList.value = arrayListOf(selectedOrderItem)
                } else {
                    // Adding to the existing list mutates it in place, so forceRefresh is called
                    // to notify observers, as in the update branch above.
                    selectedItemList.value?.add(selectedOrderItem)
                    selectedItemList.forceRefresh()
                }
            }
        }
    }

    /**
     * Mirrors addSelectedItem for the reason fields. A new entry gets only the reason fields, and
     * its quantity fields keep SelectedOrderItem's defaults.
     */
    fun addRefundReasonCode(
        reason: String,
        reasonCode: String,
        item: RefundOrderResponse.Item,
        index: Int,
        isValidReason: Boolean
    ) {
        var isItemExist = false
        selectedItemList.value?.forEach { selectedOrderItem ->
            if (selectedOrderItem.itemId == item.itemId) {
                selectedOrderItem.reasonCode = reasonCode
                selectedOrderItem.reason = reason
                selectedOrderItem.reasonIndex = index
                selectedOrderItem.isReasonValid = isValidReason
                selectedItemList.forceRefresh()
                isItemExist = true
            }
        }
        if (!isItemExist) {
            SelectedOrderItem(
                reasonIndex = index,
                name = item.productName!!,
                reason = reason,
                itemId = item.itemId!!,
                reasonCode = reasonCode,
                skuId = item.skuId.orEmpty(),
                isReasonValid = isValidReason
            ).let { selectedOrderItem ->
                val selectedItemsList = selectedItemList.value
                if (selectedItemsList.isNullOrEmpty()) {
                    selectedItemList.value = arrayListOf(selectedOrderItem)
                } else {
                    selectedItemList.value?.add(selectedOrderItem)
                }
            }
        }
    }

    /**
     * Only updates an existing entry. If the item has no entry yet, the date is discarded, so a
     * quantity or reason must be chosen first.
     */
    fun addBBDate(date: String, item: RefundOrderResponse.Item, isValid: Boolean) {
        selectedItemList.value?.forEach { selectedRefundOrderItem ->
            if (selectedRefundOrderItem.itemId == item.itemId) {
                selectedRefundOrderItem.date = date
                selectedRefundOrderItem.isBBDateValid = isValid
                selectedItemList.forceRefresh()
                // A non-local return out of the inline forEach, so only the first matching entry
                // is changed.
                return
            }
        }
    }

    fun addBBMonth(month: String, item: RefundOrderResponse.Item, isValid: Boolean) {
        selectedItemList.value?.forEach { selectedRefundOrderItem ->
            if (selectedRefundOrderItem.itemId == item.itemId) {
                selectedRefundOrderItem.month = month
                selectedRefundOrderItem.isBBDateValid = isValid
                selectedItemList.forceRefresh()
                return
            }
        }
    }

    /**
     * Unlike addBBDate and addBBMonth, this one leaves isBBDateValid unchanged.
     */
    fun addBBYear(year: String, item: RefundOrderResponse.Item) {
        selectedItemList.value?.forEach { selectedRefundOrderItem ->
            if (selectedRefundOrderItem.itemId == item.itemId) {
                selectedRefundOrderItem.year = year
                selectedItemList.forceRefresh()
                return
            }
        }
    }

    fun addComment(comment: String, item: RefundOrderResponse.Item) {
        selectedItemList.value?.forEach { selectedRefundOrderItem ->
            if (selectedRefundOrderItem.itemId == item.itemId) {
                selectedRefundOrderItem.comment = comment
                selectedItemList.forceRefresh()
                return
            }
        }
    }

    fun setIsCommentValid(isValid: Boolean, item: RefundOrderResponse.Item) {
        selectedItemList.value?.forEach { selectedOrderItem ->
            if (selectedOrderItem.itemId == item.itemId) {
                selectedOrderItem.isCommentValid = isValid
                selectedItemList.forceRefresh()
                return
            }
        }
    }

    fun removeItem(item: RefundOrderResponse.Item) {
        // Builds a new ArrayList, so the LiveData gets a new instance instead of an in-place
        // change. If there is no list yet, the value stays null.
        val list = selectedItemList.value?.filter { it.itemId != item.itemId }?.let {
            ArrayList(it)
        }
        selectedItemList.value = list
    }

    fun removeQty(item: RefundOrderResponse.Item) {
        selectedItemList.value?.firstOrNull { it.itemId == item.itemId }?.let { selectedOrderItem ->
            if (selectedOrderItem.reasonCode.isBlank() || selectedOrderItem.reason.isBlank()) {
                removeItem(item)
            } else {
                selectedOrderItem.quantityToRefund = 0
                // -1 marks "no quantity chosen", and removeReason checks for it to decide whether
                // to drop the entry.
                selectedOrderItem.quantityIndex = -1
                selectedOrderItem.isWeighted = false
                selectedItemList.forceRefresh()
            }
        }
    }

    fun removeReason(item: RefundOrderResponse.Item) {
        selectedItemList.value?.firstOrNull { it.itemId == item.itemId }?.let { selectedOrderItem ->
            if (selectedOrderItem.quantityToRefund == 0 || selectedOrderItem.quantityIndex == -1) {
                removeItem(item)
            } else {
                selectedOrderItem.reasonCode = ""
                selectedOrderItem.reason = ""
                // -1 marks "no reason chosen", mirroring quantityIndex in removeQty.
                selectedOrderItem.reasonIndex = -1
                selectedItemList.forceRefresh()
            }
        }
    }

    fun removeBBDate(item: RefundOrderResponse.Item) {
        selectedItemList.value?.forEach { selectedRefundOrderItem ->
            if (selectedRefundOrderItem.itemId == item.itemId) {
                selectedRefundOrderItem.date = ""
                // A cleared date part is treated as valid so that getInvalidSelectedItems does not
                // count it as a bad best-before date.
                selectedRefundOrderItem.isBBDateValid = true
                selectedItemList.forceRefresh()
                return
            }
        }
    }

    fun removeBBMonth(item: RefundOrderResponse.Item) {
        selectedItemList.value?.forEach { selectedRefundOrderItem ->
            if (selectedRefundOrderItem.itemId == item.itemId) {
                selectedRefundOrderItem.month = ""
                selectedRefundOrderItem.isBBDateValid = true
                selectedItemList.forceRefresh()
                return
            }
        }
    }

    fun removeBBYear(item: RefundOrderResponse.Item) {
        selectedItemList.value?.forEach { selectedRefundOrderItem ->
            if (selectedRefundOrderItem.itemId == item.itemId) {
                selectedRefundOrderItem.year = ""
                selectedItemList.forceRefresh()
                return
            }
        }
    }

    /**
     * Not a pure query: it runs getInvalidSelectedItems, which sets invalid flags on entries and
     * refreshes the list.
     */
    fun isSelectedItemsValid() = getInvalidSelectedItems().count() == 0

    /**
     * Returns the first entry with the item's itemId, or null when there is none or the list is
     * unset.
     */
    fun getSelectedItem(item: RefundOrderResponse.Item): SelectedOrderItem? {
        selectedItemList.value?.forEach { selectedOrderItem ->
            if (selectedOrderItem.itemId == item.itemId) {
                return selectedOrderItem
            }
        }
        return null
    }

    /**
     * Creates a new OrderRepository on each call, so callers share no instance.
     */
    fun getRepository() = OrderRepository(SchedulerProvider())

    fun getContext(): Context {
        return getApplication<Application>().applicationContext
    }

    /**
     * Returns a new list without entries whose quantityToRefund is 0, such as reason-only entries
     * or ones cleared by removeQty. The elements themselves are the same objects that are held in
     * the LiveData.
     */
    fun getSelectedItemsList(): ArrayList<SelectedOrderItem> {
        val list = ArrayList<SelectedOrderItem>()
        val selectedItems = selectedItemList.value?.filter { selectedOrderItem ->
            selectedOrderItem.quantityToRefund != 0
        }
        selectedItems?.let(list::addAll)
        return list
    }

    /**
     * Tracks the Contact Us link click.
     */
    fun triggerContactUsClickEvent(orderId: String) {
        // Push status is read from the system notification setting here, while the other two
        // tracking methods take it as a parameter.
        val linkClickInfo = LinkButtonClickEvent(
            orderId = orderId,
            screenName = "refund details",
            linkButtonText = "link_contactUs",
            isPushEnabled = NotificationManagerCompat.from(getApplication<Application>())
                .areNotificationsEnabled(),
            channel = "Orders"
        )
        // With no tracker configured in OrdersConfig, no event is sent.
        tracker?.trackEvent(event = linkClickInfo)
    }

    /**
     * Tracker provided by the orders config.
     */
    val tracker: ITracker?
        get() = OrdersConfig.tracker

    /**
     * Tracks that the user performed a refund search.
     */
    fun triggerUseRefundSearchEvent(
        orderId: String,
        areNotificationsEnabled: Boolean,
        noOfItems: String
    ) {
        // Uses whatever searchTerm holds when this is called, together with a fixed "Delivered"
        // status and screen name.
        val searchInfo =
            RefundSearchInfo(
                orderId,
                "Delivered",
                areNotificationsEnabled,
                "refund details",
                "Orders",
                searchTerm,
                noOfItems
            )
        val useRefundSearchEvent = UseRefundSearchEvent(searchInfo)
        tracker?.trackEvent(useRefundSearchEvent)
    }

    /**
     * Tracks the refund continue button click.
     */
    fun triggerRefundContinueClickEvent(orderId: String, areNotificationsEnabled: Boolean) {
        val linkClickEvent =
            LinkButtonClickEvent(
                orderId = orderId,
                screenName = "refund details",
                linkButtonText = "btn_refund_continue",
                isPushEnabled = areNotificationsEnabled,
                channel = "Orders"
            )
        tracker?.trackEvent(event = linkClickEvent)
    }

    /**
     * Checks run in order, and the first failure decides. Each invalid entry is added once. Only
     * the quantity and reason failures write a false flag; the best-before check reads a flag set
     * by addBBDate and addBBMonth. No flag is set back to true here.
     */
    fun getInvalidSelectedItems(): List<SelectedOrderItem> {
        val invalidSelectedList = mutableListOf<SelectedOrderItem>()
        selectedItemList.value?.forEach { selectedOrderItem ->
            if (!selectedOrderItem.isQuantityValid()) {
                selectedOrderItem.isQtyValid = false
                invalidSelectedList.add(selectedOrderItem)
            } else if (!selectedOrderItem.isRefundReasonValid()) {
                selectedOrderItem.isReasonValid = false
                invalidSelectedList.add(selectedOrderItem)
            } else if (!selectedOrderItem.isBBDateValid) {
                invalidSelectedList.add(selectedOrderItem)
            } else if (!selectedOrderItem.isRefundCommentValid(
                    isCommentsRequired = isCommentsRequired
                )
            ) {
                invalidSelectedList.add(selectedOrderItem)
            }
        }
        // Always refreshes, even when nothing was invalid, so observers redraw with any flags set
        // above.
        selectedItemList.forceRefresh()
        return invalidSelectedList
    }
}

/*
 * Implements IOrderUtilsManager by delegation. Mapping calls forward to top-level mapping
 * functions, order calls go through the OrderManager singleton, and navigation calls push new
 * screens onto the fragment passed in. Methods that take an IBaseFragment do nothing when it is
 * not a BaseFragment, because push is only reachable on BaseFragment. The class has no fields, so
 * no state is shared and the methods can be called in any order.
 */
package com.zalmelix.android.app.orders.ods

import android.content.Context
import com.zalmelix.android.app.data.RecoveryAppHelper
import com.zalmelix.android.app.dp.view.ActiveDPTabbedFragment
import com.zalmelix.android.app.model.createLMActivity
import com.zalmelix.android.app.orders.OrderDetailsPresenter
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.interfaces.IBaseFragment
import com.zalmelix.android.base.interfaces.IOrderUtilsManager
import com.zalmelix.android.orders.orderdetails.view.fragment.OrderDetailsRedesignFragment
import com.zalmelix.android.orders.orders.view.fragment.OrderListFragmentModified
import com.zalmelix.android.restapi.service.data.BffOdsOrderModel
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.service.base.OrderManager
import com.zalmelix.android.utils.view.ViewUtils
import io.reactivex.Observable

class OrderUtilsManager: IOrderUtilsManager {

    override fun mapOrderNetworkToViewOrder(odsOrderModel: OdsOrderModel, pageNum: Int): ViewOrderResponse {
        return mapOdsHistoryToViewOrder(odsOrderModel, pageNum)
    }

    override fun setUpCNCBannerCallback(flagUser: (Boolean) -> Unit) {
        val callback = object : OrderManager.Callback {
            override fun onFinished(count: Int, pendingCount: Int, orders: List<ViewOrderResponse.Order>, processedOrders: List<ViewOrderResponse.Order>) {
                // flagUser gets true only when both counts are zero: count 0 with pending 0 gives
                // true, and count 0 with pending 2 gives false.
                val flag = count == 0 && pendingCount == 0
                flagUser(flag)
            }

            // On failure flagUser is never called, so the caller receives no value rather than a
            // default.
            override fun onFailed() {
            }
        }

        val orderManger = OrderManager.get()
        orderManger.fetchOrders(callback)
    }

    /**
     * No callback is passed here, so this method gets nothing back about the fetch result.
     */
    override fun fetchOrders() {
        OrderManager.get().fetchOrders()
    }

    override fun navigateToOrderDetailsPresenter(
        fragment: IBaseFragment,
        orderId: String
    ) {
        val orderManager = OrderManager.get()
        // The legacy check-in flag is looked up before the type check, and the presenter is built
        // with it.
        val isCheckInOrder = orderManager.isLegacyCheckinOrder(orderId)

        if (fragment is BaseFragment) {
            fragment.push(OrderDetailsPresenter.newInstance(orderId, isCheckInOrder))
        }
    }

    override fun navigateToActiveDPTabbedFragment(fragment: IBaseFragment) {
        if (fragment is BaseFragment) {
            fragment.push(ActiveDPTabbedFragment.newInstance())
        }
    }

    override fun navigateToOrderListFragmentModified(
        fragment: IBaseFragment,
        filterDpOrders: Boolean
    ) {
        if (fragment is BaseFragment) {
            // Unlike the other navigation methods, this one calls push with a second argument,
            // false.
            fragment.push(OrderListFragmentModified.newInstance(filterDpOrders), false)
        }
    }

    /**
     * Returns the pushed fragment when navigation happens and null otherwise, so callers can tell
     * whether the screen was pushed.
     */
    override fun navigateToOrderDetailsRedesignFragment(
        fragment: IBaseFragment,
        orderId: String
    ): IBaseFragment? {
        var returnStatus = null
        if (fragment is BaseFragment) {
            var returnStatus = OrderDetailsRedesignFragment.newInstance(orderId)
            fragment.push(returnStatus)
            return returnStatus
        }

        return returnStatus
    }

    override fun navigateToFeedbackScreen(
        context: Context,
        orderId: String,
        fulfillmentType: String
    ): Observable<Int> {
        // The survey opens first and the order id is saved afterwards; the returned Observable
        // comes from that save.
        val recoAppData = RecoveryAppHelper.RecoveryAppData(context, orderId,fulfillmentType)
        ViewUtils.openRecoverySurvey(
            context,
            recoAppData,
            "Order Details"
        )
        return RecoveryAppHelper.saveLastViewedOrderId(context, orderId)
    }

    override fun mapBffOdsToWismoResponse(bffOdsResponse: BffOdsOrderModel): WismoOrderResponse {
        return mapBFFODStoWismoOrder(bffOdsResponse)
    }

    override fun navigateToLmDetailsActivity(
        context: Context,
        orderId: String?,
        customerId: String?,
    ) {
        // orderId and customerId may be null and are passed to createLMActivity unchecked.
        return createLMActivity(context, orderId, customerId)
    }
}

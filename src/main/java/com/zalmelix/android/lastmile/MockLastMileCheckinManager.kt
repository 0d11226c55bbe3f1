/*
 * Stands in for the real check-in manager by answering from the fixed list of orders given at
 * construction, while the ETA, silent check-in, arrival and driver-feature calls throw
 * UnsupportedOperationException. checkin sets the shared isCheckedIn flag. After that,
 * getOrderState reports "On Your Way" for every order instead of its stored status. getInstance
 * keeps one instance in the companion, so the orders passed on later calls are ignored.
 */
package com.zalmelix.android.lastmile

import android.app.Notification

import com.zalmelix.android.lastmile.interfaces.LastMileCheckinManager
import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus
import com.zalmelix.android.lastmile.model.DriverFeatures
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

import io.reactivex.Observable

class MockLastMileCheckinManager : LastMileCheckinManager {
    val orders: List<ViewOrderResponse.Order>
    var isCheckedIn = false

    constructor(orders: List<ViewOrderResponse.Order>) {
        this.orders = orders
    }

    override fun hasCustomerArrived(): Boolean {
        throw UnsupportedOperationException()
    }

    override fun silentCheckin(order: List<ViewOrderResponse.Order>, customerId: String, notification: Notification): Observable<Any> {
        throw UnsupportedOperationException()
    }

    override fun getOrderEta(orderId: Long): Observable<String> {
        throw UnsupportedOperationException()
    }

    override fun getEligibleOrders(customerId: String): Observable<Any> {
        return Observable.empty()
    }

    companion object {
        var mockLastMileMgr: LastMileCheckinManager? = null
        fun getInstance(orders: List<ViewOrderResponse.Order>): LastMileCheckinManager? {
            if (mockLastMileMgr != null) return mockLastMileMgr
            mockLastMileMgr = MockLastMileCheckinManager(orders)
            return mockLastMileMgr
        }
    }

    override fun getOrderState(customerId: String, order: ViewOrderResponse.Order): Observable<CheckinEligibleOrderStatus> {
        // Stays 0 when no orderId matches, so an unknown order is answered with the first order's
        // data. An empty list makes orders[idx] throw IndexOutOfBoundsException.
        var idx = 0
        for (i in 0 until orders.size) {
            if (order.orderId.equals(orders[i].orderId)) {
                idx = i
                break
            }
        }
        val status = if (isCheckedIn) "On Your Way" else orders[idx].orderStatus
        // startWith makes subscribers receive the all-null OrderStatus first, then the one built
        // from the matched order.
        return Observable.just<CheckinEligibleOrderStatus>(OrderStatus(orders[idx].orderId, orders[idx].totalOrderCost, status, false)).startWith(OrderStatus(null, null, null, true))

    }

    override fun checkin(order: ViewOrderResponse.Order?, customerId: String, notification: Notification, isManualCheckin: Boolean): Observable<CheckinEligibleOrderStatus> {
        // Set at call time, outside defer, so the flag flips even if the returned Observable is
        // never subscribed.
        isCheckedIn = true
        val observable: Observable<CheckinEligibleOrderStatus> = Observable.defer {
            // Built on each subscription with a fixed total and status. Only the order id comes
            // from the argument, and a null order gives a null id.
            Observable.just(OrderStatus(order?.orderId, "34$", "Ready for Pickup"))
        }
        return observable
    }

    override fun setDriverFeatures(orderId: Long, driverFeatures: DriverFeatures?): Observable<DriverFeatures> {
        throw UnsupportedOperationException()
    }

    override fun getDriverFeatures(orderId: Long): Observable<DriverFeatures> {
        throw UnsupportedOperationException()
    }

    override fun cleanup() {
    }

}

/*
 * Declares the check-in operations for last-mile orders. Most of them return an RxJava Observable
 * that the caller subscribes to, and there is also a cleanup hook and a synchronous arrival check.
 */
package com.zalmelix.android.lastmile.interfaces

import android.app.Notification

import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus
import com.zalmelix.android.lastmile.model.DriverFeatures
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

import io.reactivex.Observable

interface LastMileCheckinManager {
    // Checks the state of each order and returns whether user has checked in for
    // an eligible order
    fun getEligibleOrders(customerId: String): Observable<Any>
    /**
     * order may be null, and isManualCheckin defaults to false, so callers that omit it request a
     * non-manual check-in.
     */
    fun checkin(
        order: ViewOrderResponse.Order?,
        customerId: String,
        notification: Notification,
        isManualCheckin: Boolean = false
    ): Observable<CheckinEligibleOrderStatus>

    fun silentCheckin(
        orders: List<ViewOrderResponse.Order>,
        customerId: String,
        notification: Notification
    ): Observable<Any>

    fun cleanup()
    fun getOrderEta(orderId: Long): Observable<String>
    fun getOrderState(
        customerId: String,
        order: ViewOrderResponse.Order
    ): Observable<CheckinEligibleOrderStatus>

    /**
     * driverFeatures is nullable, while the returned stream is typed with non-null DriverFeatures.
     */
    fun setDriverFeatures(orderId: Long, driverFeatures: DriverFeatures?): Observable<DriverFeatures>
    fun getDriverFeatures(orderId: Long): Observable<DriverFeatures>
    /**
     * Unlike the other members, this answers synchronously, with no Observable.
     */
    fun hasCustomerArrived(): Boolean
}

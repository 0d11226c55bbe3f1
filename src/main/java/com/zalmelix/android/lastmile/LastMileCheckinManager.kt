/*
 * Turns a check-in status string from the SDK's OrderStatus into an Observable of the app's own
 * OrderStatus model, which carries the order id, the total cost and a display label.
 * mapCineOrderStatusToLegacyRx picks a handler by status: "NOT_CHECKED_IN" gives a fixed label,
 * while "ACCEPTED", "CHECKED_IN" and "READY" read a per-order manual check-in flag from
 * LMDatabase. saveCustomerHasArrivedStateLocally sets that flag in the background. The "SERVED"
 * handler emits "Order Collected" and removes the order's row once the flag is set. When an order
 * has no id, the handlers fall back to a single default model.
 */
package com.zalmelix.android.lastmile

import android.util.Log
import com.zalmelix.android.lastmile.db.LMDatabase
import com.zalmelix.android.restapi.service.data.ViewOrderResponse.Order
import com.miroro.checkinsdk.model.OrderStatus
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * LastMile Check In Manager
 */
private const val TAG =  "LastMileCheckinManager"
/**
 * Printed before and after each model that logOrderStatus writes.
 */
const val ORDER_STATUS_TAG =  "*********OrderStatus************"
const val REQUEST_CHECK_SETTINGS_PRE_LOLLIPOP = 200

fun saveCustomerHasArrivedStateLocally(
    db: LMDatabase,
    orderId: String
) {
    // Fire-and-forget: the id parse and the flag write both run on the io scheduler, and the
    // caller is not told when the write finishes.
    Observable.fromCallable {
        db.orderStatusDao().updateOrderManuallyCheckedIn(orderId.toLong(), true)
    }.subscribeOn(Schedulers.io())
        .subscribe()
}

fun mapCineOrderStatusToLegacyRx(
    orderStatus: OrderStatus?,
    order: Order,
    db: LMDatabase?
): Observable<com.zalmelix.android.lastmile.model.OrderStatus>? {
    // A null orderStatus, or any status string not listed here, matches no branch and falls
    // through to the empty result below.
    when (orderStatus?.checkInStatus) {
        "NOT_CHECKED_IN" -> return onNotCheckedIn(orderStatus!!, order)
        "ACCEPTED" -> return onPositiveCheckIn(
            order,
            db
        )
        "CHECKED_IN" -> return onPositiveCheckIn(
            order,
            db
        )
        "SERVED" -> return onCheckInStatusServed(order, db)
        "READY" -> return onPositiveCheckIn(
            order,
            db
        )
    }
    // The empty Observable completes without emitting, so subscribers see no label for unknown or
    // missing statuses.
    return Observable.empty()
}

fun onNotCheckedIn(
    orderStatus: OrderStatus,
    order: Order
): Observable<com.zalmelix.android.lastmile.model.OrderStatus> = Observable.fromCallable { com.zalmelix.android.lastmile.model.OrderStatus(
    order.orderId,
    order.totalOrderCost,
    orderStatus = "Order Ready"
)
}.doOnNext {
    // This logs the SDK status that was passed in, not the model being emitted.
    Log.d(TAG, "orderStatus = $orderStatus")
}

fun onPositiveCheckIn(
    order: Order,
    db: LMDatabase?
): Observable<com.zalmelix.android.lastmile.model.OrderStatus>? {
    // With a non-null id and a null db, the let below yields null, so the caller gets null rather
    // than the fallback stream.
    val orderId = order.orderId
    if (orderId != null) {
        // Without a database there is nothing to observe
        return db?.let {
            it.orderStatusDao().getIsOrderManuallyCheckedIn(orderId.toLong())
                .toObservable()
                .distinct()
                .map {
                        // A flag value of 1 gives "YOU'RE HERE", and any other value, such as 0,
                        // gives "On Your Way". Because distinct runs first, each flag value passes
                        // at most once for this subscription.
                        isOrderStatusManuallySetToCheckedIn ->
                    val onClickStatus =
                        if (isOrderStatusManuallySetToCheckedIn == 1) {
                            "YOU'RE HERE"
                        } else {
                            "On Your Way"
                        }
                    com.zalmelix.android.lastmile.model.OrderStatus(
                        order.orderId,
                        order.totalOrderCost,
                        orderStatus = onClickStatus
                    )
                }
                .doOnNext { orderStatus -> logOrderStatus(orderStatus) }
        }
    }
    return getOrderStatus()
}

fun onCheckInStatusServed(
    order: Order,
    db: LMDatabase?
): Observable<com.zalmelix.android.lastmile.model.OrderStatus>? {
    val orderId = order.orderId
    if (orderId != null) {
        // Without a database there is nothing to observe
        return db?.let {
            it.orderStatusDao().getIsOrderManuallyCheckedIn(orderId.toLong())
                .toObservable()
                .map { isOrderStatusManuallySetToCheckedIn ->
                    if (isOrderStatusManuallySetToCheckedIn == 1) {
                        // The row is deleted inside map, as a side effect, before the model is
                        // emitted. The label is "Order Collected" whether or not the flag was set.
                        order.orderId?.let { theOrderId ->
                            db.orderStatusDao().deleteByOrderId(theOrderId.toLong())
                        }
                    }
                    com.zalmelix.android.lastmile.model.OrderStatus(
                        order.orderId,
                        order.totalOrderCost,
                        orderStatus = "Order Collected"
                    )
                }
                .doOnNext { orderStatus -> logOrderStatus(orderStatus) }
        }
    }
    return getOrderStatus()
}

/**
 * Reached only when the order id is null. It emits one default-constructed model, then completes.
 */
fun getOrderStatus(): Observable<com.zalmelix.android.lastmile.model.OrderStatus> {
    val theOrderStatus = com.zalmelix.android.lastmile.model.OrderStatus()
    Log.e(TAG, "orderId is null!!")
    return Observable.just(theOrderStatus).doOnNext { orderStatus -> logOrderStatus(orderStatus) }
}

/**
 * Each model is logged between two banner lines so it stands out in logcat.
 */
fun logOrderStatus(orderStatus: com.zalmelix.android.lastmile.model.OrderStatus) {
    Log.i(TAG, ORDER_STATUS_TAG)
    Log.d(TAG, orderStatus.toString())
    Log.i(TAG, ORDER_STATUS_TAG)
}

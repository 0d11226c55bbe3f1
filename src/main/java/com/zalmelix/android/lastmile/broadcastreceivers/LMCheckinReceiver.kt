/*
 * Bridges the check-in SDK's callbacks to the app's order-status stream for the single order held
 * in asdaOrder. A status string is mapped to a display label and written to LMDatabase on an IO
 * thread. Only after that write finishes is a fresh status pushed to lastMileRelay on the main
 * thread. Errors from the SDK or from the database write are pushed as OrderStatus values with the
 * error flag set. asdaOrder and lastMileRelay must be assigned before any callback arrives, since
 * reading an unset lateinit throws.
 */
package com.zalmelix.android.lastmile.broadcastreceivers

import android.util.Log
import com.zalmelix.android.lastmile.db.LMDatabase
import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.jakewharton.rxrelay2.PublishRelay
import com.miroro.checkinsdk.checkin.CheckInReceiver
import com.miroro.checkinsdk.model.checkin.CheckInError
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

private const val TAG = "LMCheckinReceiver"

internal object LMCheckinReceiver : CheckInReceiver() {

    lateinit var asdaOrder: ViewOrderResponse.Order
    lateinit var lastMileRelay: PublishRelay<CheckinEligibleOrderStatus>
    /**
     * When db is null the write is skipped, but the callable still returns Unit, so the relay
     * still receives the new status.
     */
    var db: LMDatabase? = null
    private var dbDisposable: Disposable? = null

    override fun onCheckInErrorReceived(checkInError: CheckInError?) {
        Log.d(TAG, "Error checkin api: $checkInError")
        lastMileRelay.accept(
            OrderStatus(
                error = true,
                orderId = asdaOrder.orderId
            )
        )

    }

    override fun onCheckInStatusReceived(checkInStatus: String?) {
        Log.i(TAG, "Checkin Status $checkInStatus")
        val orderStatus = mapCineOrderStatusToLegacy(checkInStatus, asdaOrder)
        orderStatus?.let {
            val updateOrderStatusInDBTask =
                Observable.fromCallable {
                    Log.e(TAG,"********** OrderStatus Going in DB = $it")

                    // A null id or label skips the write. An exception thrown while converting the
                    // id is passed by fromCallable to onError, which emits an error status.
                    it.orderId?.toLong()?.let { orderId ->
                        it.orderStatus?.let { orderStatus ->
                            db?.orderStatusDao()?.updateOrderStatusLabel(
                                orderId,
                                orderStatus
                            )
                        }
                    }
                    Unit
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            dbDisposable =
                updateOrderStatusInDBTask.subscribeWith(object : ResourceObserver<Unit?>() {
                    // Maps again instead of reusing orderStatus, so the label is recomputed and
                    // stored on asdaOrder a second time.
                    override fun onNext(t: Unit) {
                        lastMileRelay.accept(
                            mapCineOrderStatusToLegacy(checkInStatus, asdaOrder)
                        )
                    }

                    override fun onError(e: Throwable) {
                        lastMileRelay.accept(
                            OrderStatus(null, null, null, false, true)
                        )
                        dbDisposable?.dispose()
                    }

                    override fun onComplete() {
                        dbDisposable?.dispose()
                    }
                })

        }

        orderStatus?: lastMileRelay.accept(
            OrderStatus(null, null, null, false, true)
        )
    }


    // Maps the check-in SDK status to the label shown for the order
    private fun mapCineOrderStatusToLegacy(
        orderStatus: String?,
        order: ViewOrderResponse.Order
    ): OrderStatus {
        // Any unlisted or null status falls through to "Order Ready". For example, "ACCEPTED" and
        // "READY" both give "On Your Way".
        val statusMessage = when (orderStatus) {
            "NOT_CHECKED_IN" -> "Order Ready"
            "CHECKED_IN" -> "On Your Way"
            "ACCEPTED" -> "On Your Way"
            "READY" -> "On Your Way"
            "SERVED" -> "Order Collected"
            else -> "Order Ready"
        }

        // Stored on asdaOrder rather than on the order argument. LMEtaBroadcastReceiver builds its
        // statuses from checkinEligibleOrderDisplayState, so this label appears in later ETA
        // updates for the same order object.
        asdaOrder.checkinEligibleOrderDisplayState = statusMessage

        return OrderStatus(
            order.orderId,
            order.totalOrderCost,
            statusMessage,
            false,
            false
        )
    }

}

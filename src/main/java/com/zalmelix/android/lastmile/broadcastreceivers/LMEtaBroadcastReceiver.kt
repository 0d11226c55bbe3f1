/*
 * Receives ETA updates from the check-in SDK for the order in asdaOrder. Each ETA is written into
 * LMDatabase on an IO thread, and then an OrderStatus carrying that ETA is pushed to
 * lastMileRelay. The status is built before the write, so it holds the order's display label as it
 * was when the ETA arrived. Database errors produce an error OrderStatus instead. asdaOrder and
 * lastMileRelay must be set before the first callback.
 */
package com.zalmelix.android.lastmile.broadcastreceivers

import android.util.Log
import com.zalmelix.android.lastmile.db.LMDatabase
import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.jakewharton.rxrelay2.PublishRelay
import com.miroro.checkinsdk.eta.EtaBroadcastReceiver
import com.miroro.gmaps.rest.Displayable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

private const val TAG = "LMEtaBroadcastReceiver"

internal object LMEtaBroadcastReceiver : EtaBroadcastReceiver() {

    lateinit var asdaOrder: ViewOrderResponse.Order
    lateinit var lastMileRelay: PublishRelay<CheckinEligibleOrderStatus>
    var db: LMDatabase? = null
    private var dbDisposable: Disposable? = null

    override fun onEtaReceived(eta: Displayable?) {
        Log.i(TAG, "Eta Received $eta")
        val etaOrderStatus = createCheckinOrderStatusWithEta(asdaOrder, eta)
        Log.e(TAG,"************ $etaOrderStatus ********************")

        // No observeOn is applied, so onNext and the relay emission run on the IO scheduler's
        // thread, not the main thread.
        val updateOrderStatusInDBTask = Observable.fromCallable {
            Log.e(TAG, "********** ETA Going in DB = ${eta?.displayValue}")
            // Nothing is written when the order id, the ETA or its displayValue is null. The
            // callable still returns Unit, so the relay still gets etaOrderStatus.
            asdaOrder.orderId?.toLong()?.let { orderId ->
                eta.let { eta ->
                    if (eta != null) {
                        eta.displayValue?.let { etaValue ->
                            db?.orderStatusDao()?.updateOrderStatusEta(
                                orderId,
                                etaValue,
                                eta.displayValue.toString()
                            )
                        }
                    }
                }
            }
            Unit
        }.subscribeOn(Schedulers.io())

        dbDisposable =
            updateOrderStatusInDBTask?.subscribeWith(object : ResourceObserver<Unit?>() {
                override fun onNext(t: Unit) {
                    lastMileRelay.accept(etaOrderStatus)
                }

                override fun onError(e: Throwable) {
                    Log.d(
                        TAG,
                        "updateOrderStatusEta Errored with ${e.stackTrace}"
                    )
                    lastMileRelay.accept(
                        OrderStatus(null, null, null, false, true)
                    )
                    // This dispose() belongs to the ResourceObserver itself, which also ends the
                    // subscription stored in dbDisposable.
                    dispose()
                }

                override fun onComplete() {
                    dispose()
                }
            })

    }


    /**
     * Only the first access point is used, or null if accessPointInfos is empty. With a null
     * eta, etaMillis becomes the string "null".
     */
    fun createCheckinOrderStatusWithEta(
        order: ViewOrderResponse.Order,
        eta: Displayable?
    ): OrderStatus {
        // The label is the checkinEligibleOrderDisplayState last set by LMCheckinReceiver's
        // mapping, or whatever value the order already held.
        return OrderStatus(
            order.orderId,
            order.totalOrderCost,
            order.checkinEligibleOrderDisplayState,
            false,
            false,
            order.accessPointInfos?.firstOrNull(),
            etaHumanReadble = eta?.displayValue,
            etaMillis = eta?.displayValue.toString()
        )

    }

}

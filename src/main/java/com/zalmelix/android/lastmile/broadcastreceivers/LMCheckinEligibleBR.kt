/*
 * Receives eligible-order broadcasts from the check-in SDK. Each Pegasus order is converted into a
 * legacy ViewOrderResponse.Order, stored as an order status row and forwarded on subject. Callers
 * must assign subject before any callback arrives; a null db turns the database steps into no-ops.
 * After completion, a pipeline failure or an SDK error, the receiver unregisters itself from
 * LocalBroadcastManager when AsdaRestApiConfig has a context.
 */
package com.zalmelix.android.lastmile.broadcastreceivers

import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalmelix.android.lastmile.db.LMDatabase
import com.zalmelix.android.lastmile.model.OrderStatusEntity
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.exception.GenericRxFailure
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.mobilecheckin.AccessPointInfo
import com.zalmelix.android.restapi.service.data.mobilecheckin.Reservation
import com.google.gson.Gson
import com.miroro.checkinsdk.eligibility.EligibleOrdersBroadcastReceiver
import com.miroro.checkinsdk.model.EligibleOrdersError
import com.miroro.checkinsdk.rest.pegasus.model.EligibleOrders
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

private const val TAG: String = "LMCheckinEligibleBR"

/**
 * Stores the eligible orders received from pegasus locally and emits them on [subject]
 *
 * When an empty list of eligible orders arrives, the existing records are cleared
 *
 * */
object LMCheckinEligibleBR:
  EligibleOrdersBroadcastReceiver() {
  /**
   * This holds the subscription of the storage pipeline for the most recent broadcast.
   */
  private var dbDisposable: Disposable? = null
  /**
   * Observers see each converted order, then one terminal event. The field is lateinit, so it must
   * be assigned before the first callback.
   */
  lateinit var subject: PublishSubject<Any>
  var db: LMDatabase? = null

  override fun onEligibleOrdersReceived(eligibleOrders: EligibleOrders) {
    // Steps run on the io scheduler in this order: clear the table if the list is empty, split the
    // list into single orders, convert, insert, and then emit on subject.
    dbDisposable = Observable
      .just(eligibleOrders.orders)
      .doOnNext {
        // When the list is empty, all stored orders are deleted. The flatMap then emits nothing,
        // so subscribers see only completion.
        if (eligibleOrders.orders.size == 0) {
          db?.orderStatusDao()?.deleteAllOrders()
        }
      }
      .flatMap { Observable.fromIterable(it) }
      .map(::covertCineOrderToLegacyOrder)
      .doOnNext { order ->
        db?.orderStatusDao()?.insert(
          OrderStatusEntity(
            order.orderId?.toLong(),
            order.totalOrderCost,
            order.orderStatus,
            accessPointInfo = Gson().toJson(order.accessPointInfos)
          )
        )
      }
      .subscribeOn(Schedulers.io())
      .subscribe(
        { subject.onNext(it) },
        {
          // A failure during storing or conversion is sent as a marker entity with error
          // set, followed by completion, rather than as an Rx error.
          subject.onNext(
            OrderStatusEntity(
              error = true
            )
          )
          // Completing after the error marker ends the subject. Because of this, a later
          // onEligibleOrdersError sees hasComplete and does not send a second terminal event.
          subject.onComplete()
          AsdaRestApiConfig.context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(
              this
            )
          }
        },
        {
          // Normal completion also unregisters, so this receiver handles no further broadcasts
          // until it is registered again.
          subject.onComplete()
          AsdaRestApiConfig.context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(
              this
            )
          }
        }
      )
  }

  override fun onEligibleOrdersError(eligibleOrdersError: EligibleOrdersError) {
    // The SDK error is forwarded only when someone is subscribed and the subject has not already
    // completed or failed.
    if (subject.hasObservers() && !(subject.hasComplete() || subject.hasThrowable())) {
      subject.onError(GenericRxFailure(-1, eligibleOrdersError))
    }
    // The receiver is unregistered even when the error was not forwarded.
    AsdaRestApiConfig.context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(this) }
  }

  /**
   * The SDK's accessPointInfo and reservations are serialized to JSON and parsed back as restapi
   * AccessPointInfo and Reservation arrays. A null pegasusOrder yields an order with a null
   * orderId that is still marked eligible.
   */
  fun covertCineOrderToLegacyOrder(pegasusOrder: PegasusOrder?): ViewOrderResponse.Order {
    val legacyOrder = ViewOrderResponse.Order()
    legacyOrder.orderId = pegasusOrder?.id
    // Orders received as eligible are marked as check-in eligible
    legacyOrder.isCheckinEligible = true
    // Every converted order gets this same display state.
    legacyOrder.checkinEligibleOrderDisplayState = "Order Ready"


    val accessPointInfo = Gson().toJson(pegasusOrder?.accessPointInfo)
    Log.e(TAG, "accessPointIfno $accessPointInfo")
    // This parse expects a JSON array. It yields null when the source value was null, and the safe
    // calls below handle that case.
    val list = Gson().fromJson<Array<AccessPointInfo>>(
      accessPointInfo,
      Array<AccessPointInfo>::class.java
    )

    // Only the first access point is kept
    list?.firstOrNull()?.let {
      // Only the first element is used. An empty parsed array leaves the field unset.
      legacyOrder.accessPointInfos = arrayOf(it)
    }

    val reservations = Gson().toJson(pegasusOrder?.reservations)
    Log.e(TAG, "reservation info $reservations")
    val reservationsList = Gson().fromJson<Array<Reservation>>(
      reservations,
      Array<Reservation>::class.java
    )
    // Only the first reservation is kept. If there is none, the reservation field stays unset.
    reservationsList?.firstOrNull()?.let {
      legacyOrder.reservation = it
    }

    return legacyOrder
  }

}

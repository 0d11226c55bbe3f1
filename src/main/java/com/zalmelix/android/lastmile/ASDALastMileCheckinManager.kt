package com.zalmelix.android.lastmile

import android.app.Application
import android.app.Notification
import android.util.Log

import com.zalmelix.android.lastmile.interfaces.LastMileCheckinManager
import com.zalmelix.android.lastmile.model.OrderStatusEntity
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.mobilecheckin.AccessPointInfo
import com.zalmelix.android.slots.utils.SlotUtils
import com.google.gson.Gson
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

private const val TAG = "ASDALMCheckinManager"

/**
 *  Implementation of [BaseLastMileCheckinManager]. This class provides implementation for various methods
 *  availabe through [LastMileCheckinManager] interface
 */

class ASDALastMileCheckinManager(
    context: Application, consumerId: String, environment: String, cineVersion: String,
    pegasusVersion: String, googleMapsKey: String, tenantId: String, verticalId: String,
    authentication: IAuthentication?
) : BaseLastMileCheckinManager(
    context, consumerId, environment, cineVersion,
    pegasusVersion, googleMapsKey, tenantId, verticalId, authentication
) {

    companion object {
        /**
         * Holds the first manager built by either getInstance overload; later calls return it
         * unchanged whatever arguments they pass.
         */
        var instance: LastMileCheckinManager? = null
        var authentication: IAuthentication? = null
        var pendingIntentActivityName: String = "com.zalmelix.android.app.main.AsdaActivity"

        fun getInstance(
            context: Application,
            consumerId: String = context.getString(R.string.checkin_sdk_usgr_consumer_id),
            environemnt: String = context.getString(R.string.checkin_sdk_usgr_env),
            cineVersion: String = context.getString(R.string.checkin_sdk_cine_version_asda),
            pegasusVersion: String = context.getString(R.string.checkin_sdk_pegasus_version_asda),
            googleMapsKey: String? = SlotUtils.getAPIKeys(context)?.checkingMapsApiKey,
            tenantId: String = context.getString(R.string.checkin_sdk_usgr_tenant_id),
            verticalId: String = context.getString(R.string.checkin_sdk_usgr_vertical_id),
            authentication: IAuthentication,
            pendingIntentActivityName: String = "com.zalmelix.android.app.main.AsdaActivity"
        ): LastMileCheckinManager? {
            // Set on every call, even when an existing instance is returned, so the last caller's
            // activity name wins.
            this.pendingIntentActivityName = pendingIntentActivityName
            if (instance == null) {
                // With no maps key no manager is built and instance stays null, so a later call
                // retries construction.
                instance =
                    if (googleMapsKey == null) null else ASDALastMileCheckinManager(
                        context, consumerId, environemnt, cineVersion,
                        pegasusVersion, googleMapsKey, tenantId, verticalId, authentication)

            }
            return instance
        }


        /**
         * Unlike the overload above, this reads the cine and pegasus versions from their own usgr
         * resources and uses the companion's authentication, which may still be null.
         */
        fun getInstance(context: Application): LastMileCheckinManager? {
            if (instance == null) {
                val mapsKey = SlotUtils.getAPIKeys(context)?.checkingMapsApiKey
                instance = if (mapsKey != null) {
                    val consumerId = context.getString(R.string.checkin_sdk_usgr_consumer_id)
                    val environment = context.getString(R.string.checkin_sdk_usgr_env)
                    val cineVersion = context.getString(R.string.checkin_sdk_cine_version_usgr)
                    val pegasusVersion = context.getString(R.string.checkin_sdk_pegasus_version_usgr)
                    val tenantId = context.getString(R.string.checkin_sdk_usgr_tenant_id)
                    val verticalId = context.getString(R.string.checkin_sdk_usgr_vertical_id)

                    ASDALastMileCheckinManager(
                        context, consumerId, environment, cineVersion,
                        pegasusVersion, mapsKey, tenantId, verticalId, authentication)
                } else {
                    null
                }
            }
            return instance
        }

    }

    override fun hasCustomerArrived(): Boolean = checkInSdk.hasArrived()

    override fun getOrderEta(orderId: Long): Observable<String> {
        return db.orderStatusDao().getOrderStatusEta(orderId).toObservable()
    }

    /**
     *  Method to start silent checkin by looking for cached orders and passing them to the last mile checkin sdk to take further action
     */
    override fun silentCheckin(
        orders: List<ViewOrderResponse.Order>,
        customerId: String,
        notification: Notification
    ): Observable<Any>{
        // Shared by the flatMap and first mapper below; each adds an order only when the list does
        // not hold it yet, so every order appears once however often the rows are emitted.
        val orderList: MutableList<PegasusOrder> = mutableListOf()
        // When the location service is already running no query is made; the caller gets an
        // Observable emitting another Observable over the still-empty list.
        return if (!checkInSdk.isLocationServiceRunning()) {
            db.orderStatusDao().getAllCheckinOrderStatus()
                .flatMapIterable { it }
                .doOnNext(SilentCheckerDoOnNext())
                .filter(SilentCheckinFilterer())
                .flatMap(SilentCheckinFlatMap(orders, orderList))
                .map(SilentCheckinMapperFirst(orders, orderList))
                .map(SilentCheckinMapperSecond(customerId, notification))
                .toObservable()
                .subscribeOn(Schedulers.single())
        } else Observable.fromCallable { Observable.just(orderList) }
    }

    /**
     *  Saves locally that the customer has arrived for the given order
     */
    override fun saveCustomerHasArrivedLocally(order: ViewOrderResponse.Order) {
        // Orders without an id are ignored and nothing is saved.
        order.orderId?.let { saveCustomerHasArrivedStateLocally(db, it) }
    }

    /**
     *  No cleanup is required for us. Implementing the base class method to avoid breaking the contract
     */
    override fun cleanup() {
        // no clean up is required for now
    }

    inner class SilentCheckerDoOnNext : Consumer<OrderStatusEntity> {
        override fun accept(t: OrderStatusEntity) {}

    }

    inner class SilentCheckinFilterer() : Predicate<OrderStatusEntity> {
        override fun test(t: OrderStatusEntity): Boolean {
            // Only orders whose stored status matches "On Your Way", ignoring case, go on to
            // check-in.
            return t.orderStatus.equals("On Your Way", true)
        }

    }

    inner class SilentCheckinFlatMap(
        private val orders: List<ViewOrderResponse.Order>,
        private val list: MutableList<PegasusOrder>
    ) :
        Function<OrderStatusEntity, Flowable<Long>> {
        override fun apply(t: OrderStatusEntity): Flowable<Long> {
            orders.forEach { checkInOrder ->
                checkInOrder.orderId?.let {
                    // Order ids are compared as strings because the entity holds a number and the
                    // response a string.
                    if (t.orderId.toString() == it) {
                        var accessPoints: Array<AccessPointInfo>? = null
                        try {
                            // A missing or malformed access point string leaves accessPoints null,
                            // and the order is still added with no access point infos.
                            accessPoints = Gson().fromJson(
                                t.accessPointInfoStr,
                                Array<AccessPointInfo>::class.java
                            )
                        } catch (throwable: Throwable) {
                            // no-op
                        }
                        checkInOrder.accessPointInfos = accessPoints
                        if (list.none { order -> order.id == it }) list.add(mapAsdaOrderToPegasusOrder(checkInOrder))
                    }
                }
            }
            // Every stored order id is emitted downstream for each matching status row, not just
            // the id of this row. One reading is taken, as the status rows are emitted again on
            // each table change.
            return db.orderStatusDao().getAllOrderIds().take(1).flatMapIterable { it }
        }

    }

    inner class SilentCheckinMapperFirst(
        private val orders: List<ViewOrderResponse.Order>,
        private val list: MutableList<PegasusOrder>
    ) : Function<Long, List<PegasusOrder>> {
        /**
         * Each emitted id matching an order appends it unless the list already holds it, so no
         * order appears in the list more than once.
         */
        override fun apply(it: Long): List<PegasusOrder> {
            orders.forEach { checkInOrder ->
                checkInOrder.orderId?.let { orderId ->
                    if (it.toString() == orderId && list.none { order -> order.id == orderId }) {
                        list.add(mapAsdaOrderToPegasusOrder(checkInOrder))
                    }
                }
            }
            // Returns the same shared list each time, so later emissions see everything added so
            // far.
            return list
        }
    }

    inner class SilentCheckinMapperSecond(
        private val customerId: String,
        private val notification: Notification
    ) : Function<List<PegasusOrder>, Any> {
        override fun apply(it: List<PegasusOrder>): Any {
            // Check-in is skipped for an empty list or when the SDK reports missing permissions;
            // the list is returned either way.
            if (it.isNotEmpty()) {
                if (checkInSdk.hasPermissions()) {
                    Log.e(TAG, "Silent Checkin Called")
                    // Passes every order collected so far, so repeated emissions pass the same
                    // orders again.
                    checkInSdk.checkIn(customerId, it, 0, notification)
                }
            }
            return it
        }
    }
}

/*
 * Connects the app's orders to an external check-in SDK and keeps a local Room copy of each
 * order's check-in status. Construction sets up the SDK with two service profiles and opens the
 * database. Calls such as checkin, getEligibleOrders and getOrderState start SDK work and return a
 * relay or subject; SDK broadcasts later reach shared receiver objects, or SDK callbacks feed the
 * subject directly. Location check-in goes through a chain: a Google Play services settings check,
 * an SDK permission check, receiver wiring, and finally the SDK check-in call. Status and
 * driver-feature updates are written field by field through the order status DAO.
 */
package com.zalmelix.android.lastmile

import android.app.Application
import android.app.Notification
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.room.Room
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.lastmile.broadcastreceivers.LMCheckinEligibleBR
import com.zalmelix.android.lastmile.broadcastreceivers.LMCheckinReceiver
import com.zalmelix.android.lastmile.broadcastreceivers.LMEtaBroadcastReceiver
import com.zalmelix.android.lastmile.db.LMDatabase
import com.zalmelix.android.lastmile.db.MIGRATION_1_2
import com.zalmelix.android.lastmile.interfaces.LastMileCheckinManager
import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus
import com.zalmelix.android.lastmile.model.CheckinNotPermittedOnTablet
import com.zalmelix.android.lastmile.model.CheckinStsLocationPermissionDenied
import com.zalmelix.android.lastmile.model.DriverFeatures
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.lastmile.model.OrderStatusEntity
import com.zalmelix.android.lastmile.model.accessPointInfoStr
import com.zalmelix.android.lastmile.model.storeStr
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.mobilecheckin.ContactInformation
import com.zalmelix.android.restapi.service.data.mobilecheckin.ServiceAddress
import com.zalmelix.android.restapi.service.data.mobilecheckin.ServiceInfo
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.gson.Gson
import com.jakewharton.rxrelay2.PublishRelay
import com.miroro.checkinsdk.CheckInSdk
import com.miroro.checkinsdk.checkin.CheckInReceiver
import com.miroro.checkinsdk.eligibility.EligibleOrdersBroadcastReceiver
import com.miroro.checkinsdk.eta.EtaBroadcastReceiver
import com.miroro.checkinsdk.model.ServiceProfile
import com.miroro.checkinsdk.model.checkin.CheckInDriverFeatures
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusAccessPoint
import com.miroro.checkinsdk.status.OrderStatusHandler
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.Callable
import com.miroro.checkinsdk.model.OrderStatus as CineOrderStatus

private const val TAG = "BaseLMCheckinManager"
/**
 * Service names for the two ServiceProfile objects built in init; the first is also reported in
 * the init analytics event.
 */
private const val SERVICE_NAME_CINE = "cine"
private const val SERVICE_NAME_PEGASUS = "Pegasus"

/**
 * Subclasses supply only saveCustomerHasArrivedLocally; everything else here is shared.
 */
abstract class BaseLastMileCheckinManager(val context: Application,
                                          consumerId: String,
                                          environment: String,
                                          cineVersion: String,
                                          pegasusVersion: String,
                                          googleMapsKey: String,
                                          private val tenantId: String,
                                          private val verticalId: String,
                                          val authentication: IAuthentication?
) : LastMileCheckinManager {


    /**
     * Built once in init and handed to the broadcast receiver objects and DAO callables, so all of
     * them write to the same database instance.
     */
    val db: LMDatabase
    /**
     * The getter looks up the SDK singleton on every access instead of caching it, so it returns
     * whatever instance the SDK currently holds.
     */
    val checkInSdk: CheckInSdk
        get() = CheckInSdk.getInstance()

    init {
        // Both profiles share vertical, tenant, consumer and environment and always pass false for
        // the debug flag; only the service name and version differ.
        val cineProfile =
            ServiceProfile(SERVICE_NAME_CINE, verticalId, tenantId, consumerId, environment,
                false, cineVersion)
        val pegasusProfile =
            ServiceProfile(SERVICE_NAME_PEGASUS, verticalId, tenantId, consumerId, environment,
                false, pegasusVersion)
        checkInSdk.init(
            context,
            cineProfile,
            pegasusProfile,
            googleMapsKey)
        // The analytics event repeats the init values. googleMapsKeyIsValid only records that the
        // key is not null or empty; it is not checked against any service.
        AsdaSlotsConfig.tracker.trackEvent(AsdaAnalyticsEvent("checkinInitEvent").apply {
            putString("cineApiServiceName",SERVICE_NAME_CINE)
            putString("verticalId",verticalId)
            putString("tenantId",tenantId)
            putString("consumerId",consumerId)
            putString("environment",environment)
            putBoolean("isDebugBuild",false)
            putString("cineVersion",cineVersion)
            putString("pegasusVersion",pegasusVersion)
            putBoolean("googleMapsKeyIsValid",!googleMapsKey.isNullOrEmpty())
        })
        // Migration 1→2 is registered so that an existing version-1 database is upgraded rather
        // than failing to open.
        db = Room.databaseBuilder(context, LMDatabase::class.java, "LMDatabase")
            .addMigrations(MIGRATION_1_2)
            .build()
    }

    /**
     * Runs on the main looper after a short delay. It marks arrival in the SDK, saves it through
     * the subclass, then emits the fixed "you're here" status. Any exception in these steps is
     * logged and nothing is emitted.
     */
    inner class ManualCheckinRunnable(
        val isManualCheckin: Boolean,
        val order: ViewOrderResponse.Order,
        val lastMilerelay: PublishRelay<CheckinEligibleOrderStatus>) : Runnable {
        override fun run() {
            try {
                checkInSdk.setArrival(isManualCheckin)
                saveCustomerHasArrivedLocally(order)
                // Emitted last, so subscribers only see the status once both the SDK and the local
                // save have finished without an exception.
                lastMilerelay.accept(getOrderStatusForIAmHere(order))
            } catch (e: Exception) {
                Log.w(TAG, "Exception on ManualCheckinRunnable : $e")
            }
        }
    }

    /**
     * Sends the single CheckinNotPermittedOnTablet value through the relay when posted.
     */
    inner class IsTabletRunnable(
        val lastMilerelay: PublishRelay<CheckinEligibleOrderStatus>) : Runnable {
        override fun run() {
            lastMilerelay.accept(CheckinNotPermittedOnTablet)

        }
    }

    /**
     * LMCheckinEligibleBR is one shared object. Each call replaces its subject and db, so only the
     * latest caller's subject gets fed by later eligible-order broadcasts.
     */
    override fun getEligibleOrders(customerId: String): Observable<Any> {
        val subject = PublishSubject.create<Any>()
        LMCheckinEligibleBR.subject = subject
        LMCheckinEligibleBR.db = db
        // Unregistering first keeps repeated calls from registering the same receiver twice.
        // LocalBroadcastManager ignores an unregister for a receiver that was never registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(LMCheckinEligibleBR)
        LocalBroadcastManager.getInstance(context).registerReceiver(
            LMCheckinEligibleBR,
            EligibleOrdersBroadcastReceiver.getIntentFilter())
        // The token is refreshed before each SDK request. If authentication is null, the value
        // passed is null.
        checkInSdk.updateAuthToken(authentication?.fetchRefreshTokenHeader())
        checkInSdk.getCheckInEligibleOrders(customerId)
        // The subject is returned right away and receives values only when the SDK broadcast
        // arrives. PublishSubject does not replay, so subscribe before that happens.
        return subject
    }

    /**
     * A null order returns a relay that never emits. Otherwise exactly one of three paths runs:
     * manual arrival, tablet refusal, or the location settings flow.
     */
    override fun checkin(order: ViewOrderResponse.Order?,
                         customerId: String,
                         notification: Notification,
                         isManualCheckin: Boolean): Observable<CheckinEligibleOrderStatus> {
        // PublishRelay keeps no past values. That is why the synchronous paths below post their
        // emission to the main looper 10 ms later, after this relay has been returned and the
        // caller has had a chance to subscribe.
        var lastMilerelay = PublishRelay.create<CheckinEligibleOrderStatus>()
        order?.let {
            // Manual checkin, refusal on tablets, otherwise location based checkin
            if (isManualCheckin) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(
                    ManualCheckinRunnable(isManualCheckin, order, lastMilerelay), 10)
            } else {
                // Tablets are detected from the R.bool.isTablet resource. They get a refusal
                // instead of location check-in.
                if (context.resources.getBoolean(R.bool.isTablet)) {
                    Handler(Looper.getMainLooper()).postDelayed(IsTabletRunnable(lastMilerelay), 10)
                } else {
                    emitLocationPermissionMessage(
                        lastMilerelay,
                        order,
                        customerId,
                        notification)
                }
            }
        }
        return lastMilerelay
    }

    /**
     * Sends only to the SDK and does nothing when driverFeatures is null. The overload below also
     * persists the values.
     */
    fun setDriverFeatures(driverFeatures: DriverFeatures?) {
        driverFeatures?.let {
            val builder = CheckInDriverFeatures.Builder()
            val features = builder.setParkBayNumber(driverFeatures.parkBayNumber)
                .setVehicleColor(driverFeatures.vehicleColor).setTransportType(
                    driverFeatures.transportType).build()
            checkInSdk.setDriverFeatures(features)
        }
    }

    /**
     * The SDK update happens now, on the calling thread. The database writes run only when the
     * returned Observable is subscribed, because fromCallable is lazy.
     */
    override fun setDriverFeatures(orderId: Long, driverFeatures: DriverFeatures?): Observable<DriverFeatures> {
        setDriverFeatures(driverFeatures)
        return Observable.fromCallable(
            CallableObservableSetDriverFeatures(driverFeatures, orderId))
    }

    inner class CallableObservableSetDriverFeatures(private val driverFeatures: DriverFeatures?,
                                                    private val orderId: Long) : Callable<DriverFeatures> {
        /**
         * Each non-null field is written by its own DAO update. A null field leaves the stored
         * value unchanged. For example, features with only vehicleColor set update just that
         * column.
         */
        override fun call(): DriverFeatures? {
            val orderStatusDao = db.orderStatusDao()
            driverFeatures?.let {
                driverFeatures.vehicleColor?.let {
                    orderStatusDao.updateVehicleColor(orderId, it)
                }
                driverFeatures.parkBayNumber?.let {
                    orderStatusDao.updateParkBayNumber(orderId, it)
                }
                driverFeatures.transportType?.let {
                    orderStatusDao.updateTransportType(orderId, it)
                }
            }
            return driverFeatures
        }

    }

    /**
     * Wraps the single mapped order in a list, because the SDK check-in call takes a list of
     * orders.
     */
    fun mapAsdaOrderToPegasusOrderList(order: ViewOrderResponse.Order): List<PegasusOrder> {
        return arrayListOf<PegasusOrder>(mapAsdaOrderToPegasusOrder(order))
    }

    /**
     * Copies the id and this manager's tenant and vertical ids, then adds one access point for
     * each entry of accessPointInfos. A null accessPointInfos leaves the access point list empty.
     */
    fun mapAsdaOrderToPegasusOrder(order: ViewOrderResponse.Order): PegasusOrder {
        val pegasusOrder = PegasusOrder()
        pegasusOrder.id = order.orderId
        pegasusOrder.tenantId = tenantId
        pegasusOrder.verticalId = verticalId
        pegasusOrder.accessPointInfo = arrayListOf<PegasusAccessPoint>()
        // One Gson instance is shared by the three converters for every access point in this
        // order.
        val gson = Gson()
        order.accessPointInfos?.asList()?.forEach {
            val pegasusAccessPoint = PegasusAccessPoint()
            pegasusAccessPoint.accessPointId = it.accessPointId
            pegasusAccessPoint.contactInformation =
                mapToPegasusContactInfo(it.contactInformation, gson)
            pegasusAccessPoint.imageURLs = it.imageURLs
            pegasusAccessPoint.parkBayNumbers = it.parkBayNumbers
            pegasusAccessPoint.serviceInfo = mapToPegasusServiceInfo(it.serviceInfo, gson)
            pegasusAccessPoint.serviceAddress = mapToPegasusServiceAddress(it.serviceAddress, gson)
            pegasusAccessPoint.locationInstructions = it.locationInstructions
            pegasusAccessPoint.storeId = it.storeId
            pegasusOrder.accessPointInfo.add(pegasusAccessPoint)
        }
        return pegasusOrder
    }

    /**
     * Converts between the two ContactInformation classes by writing to JSON and reading back.
     * Only fields with matching JSON names carry over. Any exception gives null, and that null is
     * stored on the access point.
     */
    fun mapToPegasusContactInfo(contactInformation: ContactInformation?,
                                gson: Gson): com.miroro.checkinsdk.rest.pegasus.model.accesspoint.ContactInformation? {
        return try {
            val json = gson.toJson(contactInformation)
            Log.e(TAG, "contactInformation $contactInformation")
            gson.fromJson(json, com.miroro.checkinsdk.rest.pegasus.model.accesspoint.ContactInformation::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "Exception contactInformation ${e.message}")
            null
        }
    }

    /**
     * Same JSON round-trip as the contact converter, but for the service address. Any failure
     * gives null.
     */
    fun mapToPegasusServiceAddress(serviceAddress: ServiceAddress?,
                                   gson: Gson): com.miroro.checkinsdk.rest.pegasus.model.accesspoint.ServiceAddress? {
        return try {
            val json = gson.toJson(serviceAddress)
            Log.e(TAG, "serviceAddress $serviceAddress")
            gson.fromJson(json, com.miroro.checkinsdk.rest.pegasus.model.accesspoint.ServiceAddress::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "Exception serviceAddress ${e.message}")
            null
        }
    }

    /**
     * Same JSON round-trip for service info. Any failure gives null.
     */
    fun mapToPegasusServiceInfo(serviceInfo: ServiceInfo?,
                                gson: Gson): com.miroro.checkinsdk.rest.pegasus.model.accesspoint.ServiceInfo? {
        return try {
            val json = gson.toJson(serviceInfo)
            Log.e(TAG, "serviceInfo $serviceInfo")
            gson.fromJson(json, com.miroro.checkinsdk.rest.pegasus.model.accesspoint.ServiceInfo::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "Exception serviceAddress ${e.message}")
            null
        }
    }

    /**
     * Called from ManualCheckinRunnable on the main thread, between the SDK arrival call and the
     * relay emission.
     */
    abstract fun saveCustomerHasArrivedLocally(order: ViewOrderResponse.Order)

    /**
     * Builds the fixed arrived status from the order id and total. Its access point is the first
     * one, or null when there are none.
     */
    fun getOrderStatusForIAmHere(order: ViewOrderResponse.Order): OrderStatus {
        return OrderStatus(
            order.orderId,
            order.totalOrderCost,
            "YOU'RE HERE",
            false,
            false,
            order.accessPointInfos?.firstOrNull(),
            null,
            null,
            null
        )
    }

    /**
     * A suspended connection is reported to the caller as CheckinStsLocationPermissionDenied.
     * onConnected only logs, because the settings result callback drives what happens next.
     */
    inner class GoogleApiClientConnection(val lastMilerelay: PublishRelay<CheckinEligibleOrderStatus>?) : GoogleApiClient.ConnectionCallbacks {
        override fun onConnected(bundle: Bundle?) {
            Log.e(TAG, "connected with bundle $bundle")
        }

        override fun onConnectionSuspended(result: Int) {
            Log.e(TAG, "suspended with result $result")
            lastMilerelay?.accept(CheckinStsLocationPermissionDenied)
        }
    }

    /**
     * A failed connection emits CheckinStsLocationPermissionDenied, so the check-in relay still
     * gets a terminal-looking answer.
     */
    inner class GoogleApiClientConnectionFailed(
        val lastMilerelay: PublishRelay<CheckinEligibleOrderStatus>?) :
        GoogleApiClient.OnConnectionFailedListener {
        override fun onConnectionFailed(connectionResult: ConnectionResult) {
            Log.e(
                TAG,
                "connection Failed while retriving the location setting permission! with  $connectionResult")
            lastMilerelay?.accept(CheckinStsLocationPermissionDenied)
        }
    }

    inner class PendingResultCallback(val lastMilerelay: PublishRelay<CheckinEligibleOrderStatus>?,
                                      val order: ViewOrderResponse.Order,
                                      val customerId: String,
                                      val notification: Notification) : ResultCallback<LocationSettingsResult> {
        /**
         * Any code other than SUCCESS is reported as denied, including a code that a settings
         * dialog could resolve. Only SUCCESS continues to onLocationConnected.
         */
        override fun onResult(locationSettingsResult: LocationSettingsResult) {
            val status = locationSettingsResult.status
            Log.d(TAG, "Connection Status -> ${status}")
            if (status.statusCode != LocationSettingsStatusCodes.SUCCESS) {
                // Permission denied
                Handler(Looper.getMainLooper()).postDelayed({
                    lastMilerelay?.accept(CheckinStsLocationPermissionDenied)
                }, 10)
            } else {
                // Permission Granted
                onLocationConnected(notification, lastMilerelay, customerId, order)
            }
        }
    }

    /**
     * Asks Google Play services whether the device settings meet three location requests. The
     * result goes to PendingResultCallback, and connection problems go to the two listeners above.
     */
    fun emitLocationPermissionMessage(lastMilerelay: PublishRelay<CheckinEligibleOrderStatus>?,
                                      order: ViewOrderResponse.Order,
                                      customerId: String,
                                      notification: Notification) {
        // The high-accuracy request asks for updates every 10 × 1000 = 10000 ms and accepts them
        // as often as every 5000 ms. The balanced and low-power requests set only a priority.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(
            LocationRequest.create().apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                interval = 10 * 1000.toLong()
                fastestInterval = 5 * 1000.toLong()
            }).addLocationRequest(LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }).addLocationRequest(LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_LOW_POWER
        })

        val googleApiClient = GoogleApiClient.Builder(
            context)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(GoogleApiClientConnection(lastMilerelay))
            .addOnConnectionFailedListener(GoogleApiClientConnectionFailed(lastMilerelay))
            .build()
        val pendingResultCallback = PendingResultCallback(lastMilerelay,
                order,
                customerId,
                notification)
        // The client is disconnected right after the callback runs, so each settings check uses
        // its own short-lived client.
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
            builder.build()).setResultCallback(
            ResultCallback<LocationSettingsResult> { result ->
                pendingResultCallback.onResult(result)
                googleApiClient.disconnect()
            })
        // connect() is called after the request is issued. The client holds the queued settings
        // call until the connection is up.
        googleApiClient.connect()
    }

    /**
     * Even after the settings check passes, the SDK's own permission check can still refuse. In
     * that case the denial is posted after 10 ms, like the other synchronous denials.
     */
    fun onLocationConnected(notification: Notification,
                            lastMilerelay: PublishRelay<CheckinEligibleOrderStatus>?,
                            customerId: String?,
                            order: ViewOrderResponse.Order) {
        if (!checkInSdk.hasPermissions()) {
            Handler(Looper.getMainLooper()).postDelayed({
                lastMilerelay?.accept(CheckinStsLocationPermissionDenied)
            }, 10)
        } else {
            // With a null relay nothing is wired and no check-in is started.
            lastMilerelay?.let {
                // The check-in and ETA receivers are shared objects. They are given the relay,
                // order and db before registering, so broadcasts that arrive after checkIn starts
                // can be routed to this relay and saved.
                with(LMCheckinReceiver) {
                    LMCheckinReceiver.lastMileRelay = lastMilerelay
                    this.asdaOrder = order
                    this.db = this@BaseLastMileCheckinManager.db
                }
                // Unregistering before registering keeps each receiver registered at most once,
                // even after repeated check-ins.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(LMCheckinReceiver)
                LocalBroadcastManager.getInstance(context)
                    .registerReceiver(LMCheckinReceiver,
                        CheckInReceiver.getIntentFilter())
                with(LMEtaBroadcastReceiver) {
                    LMEtaBroadcastReceiver.lastMileRelay = lastMilerelay
                    this.asdaOrder = order
                    this.db = this@BaseLastMileCheckinManager.db
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(LMEtaBroadcastReceiver)
                LocalBroadcastManager.getInstance(context)
                    .registerReceiver(LMEtaBroadcastReceiver,
                        EtaBroadcastReceiver.getIntentFilter())
                val pegasusOrderList: List<PegasusOrder> = mapAsdaOrderToPegasusOrderList(order)
                // The SDK is started only after both receivers are registered, so none of its
                // broadcasts arrive before a listener exists.
                checkInSdk.checkIn(customerId, pegasusOrderList, 0, notification)
            }
        }

    }

    /**
     * Returns a subject that receives either one status or an error status, then completes. If
     * orderId is null, no request is sent and the subject never emits.
     */
    override fun getOrderState(customerId: String,
                               order: ViewOrderResponse.Order): Observable<CheckinEligibleOrderStatus> {
        var subject = PublishSubject.create<CheckinEligibleOrderStatus>()
        checkInSdk.updateAuthToken(authentication?.fetchRefreshTokenHeader())
        order?.orderId?.let {
            checkInSdk.getOrderStatus(customerId,
                order?.orderId, OrderStateHandlerInstance(order, subject))
        }
        return subject
    }

    /**
     * Reads the stored row for this order and turns it into DriverFeatures. The DAO result decides
     * what happens when no row exists.
     */
    override fun getDriverFeatures(orderId: Long): Observable<DriverFeatures> {
        return db.orderStatusDao()
            .getOrderStatusByOrderId(orderId)
            .map(OrderStatusDaoMapper())
            .toObservable()
    }

    /**
     * Builds DriverFeatures from the stored columns. The constructor takes vehicle colour,
     * transport type and park bay number, in that order.
     */
    inner class OrderStatusDaoMapper : Function<OrderStatusEntity, DriverFeatures> {
        override fun apply(orderStatusEntity: OrderStatusEntity): DriverFeatures {
            return DriverFeatures(orderStatusEntity.vehicleColor,
                orderStatusEntity.transportType,
                orderStatusEntity.parkBayNumber)
        }
    }

    inner class OrderStateHandlerInstance(val order: ViewOrderResponse.Order,
                                          val subject: PublishSubject<CheckinEligibleOrderStatus>) :
        OrderStatusHandler {
        /**
         * Holds the subscription that feeds subject, so that it can be handed to the observer.
         */
        private var disposable: Disposable? = null
        /**
         * A non-null status is mapped, written to the database on Schedulers.single(), and
         * forwarded. Room does not allow queries on the main thread, so the writes run off it. A
         * null status sends one error status and completes.
         */
        override fun onSuccess(ordersStatuses: CineOrderStatus?) {
            ordersStatuses?.let {
                // If the mapping returns null, the safe calls skip the subscription and the
                // subject gets nothing.
                disposable = mapCineOrderStatusToLegacyRx(it, order, db)
                    ?.flatMap { updateOrderStatusInDb(it) }
                    ?.subscribeOn(Schedulers.single())
                    ?.subscribeWith(ResourceObserverHandler(disposable,
                        subject))
            } ?: run {
                Log.d(TAG, "ordersStatuses is Empty")
                subject.onNext(OrderStatus(error = true))
                subject.onComplete()
            }

        }

        /**
         * SDK failures become a single error status followed by completion, so subscribers always
         * see an end when the SDK reports an error.
         */
        override fun onError(throwable: Throwable?) {
            Log.d(TAG, "getOrdersStatus failed with ${throwable?.localizedMessage}")
            subject.onNext(OrderStatus(error = true))
            subject.onComplete()
        }

    }

    /**
     * Forwards only the first status. onNext completes the subject, and a completed PublishSubject
     * ignores any later value.
     */
    inner class ResourceObserverHandler(
        var disposable: Disposable? = null,
        val subject: PublishSubject<CheckinEligibleOrderStatus>
    ) : ResourceObserver<OrderStatus>() {
        /**
         * Errors from mapping or database writes are turned into an error status, not a stream
         * error. Subscribers therefore only see onNext followed by onComplete.
         */
        override fun onError(e: Throwable) {
            subject.onNext(OrderStatus(error = true))
            subject.onComplete()
            disposable?.dispose()
        }

        override fun onNext(orderStatus: OrderStatus) {
            subject.onNext(orderStatus)
            subject.onComplete()
        }

        override fun onComplete() {
            disposable?.dispose()
        }

    }

    /**
     * Lazy: the writes in ObservableCallable run only when this Observable is subscribed, which
     * happens on the flatMap's thread.
     */
    fun updateOrderStatusInDb(orderStatus: OrderStatus): Observable<OrderStatus> {
        return Observable.fromCallable(
            ObservableCallable(orderStatus))
    }

    inner class ObservableCallable(val orderStatus: OrderStatus) : Callable<OrderStatus> {
        /**
         * Writes each field through its own DAO call, keyed by orderId converted with toLong. A
         * null orderId skips every write but still returns the status.
         */
        override fun call(): OrderStatus? {
            val orderId = orderStatus?.orderId?.toLong()
            val orderStatusDao = db.orderStatusDao()
            orderId?.let {
                // The store is written only if it is present and its string form is non-null.
                orderStatus.store?.let {
                    it.storeStr()?.let {
                        orderStatusDao.updateOrderStatusStore(
                            orderId,
                            it)
                    }

                }
                // Runs only when accessPointInfoStr() returns a non-null string.
                orderStatus.accessPointInfo.accessPointInfoStr()?.let {
                    orderStatusDao.updateOrderStatusAccesspointInfo(
                        orderId,
                        it)
                }
                orderStatus.total?.let {
                    orderStatusDao.updateOrderStatusTotal(orderId, it)
                }
                orderStatus.orderStatus?.let {
                    orderStatusDao.updateOrderStatusLabel(orderId, it)
                }
                // This writes the same label column as orderStatus above, and it runs later. When
                // both are set, the ETA text is the one that stays stored.
                orderStatus.etaHumanReadble?.let {
                    orderStatusDao
                        .updateOrderStatusLabel(
                            orderId, it)
                }
                // Error is written every time, so a successful status clears an earlier stored
                // error.
                orderStatusDao
                    .updateOrderStatusError(
                        orderId,
                        orderStatus.error)
                orderStatus.vehicleColor?.let {
                    orderStatusDao
                        .updateVehicleColor(
                            orderId,
                            it)
                }
                orderStatus.parkBayNumber?.let {
                    orderStatusDao
                        .updateParkBayNumber(
                            orderId,
                            it)
                }
                orderStatus.transportType?.let {
                    orderStatusDao
                        .updateTransportType(
                            orderId,
                            it)
                }
                // The loading flag is always written, like the error flag, whatever the other
                // fields hold.
                orderStatusDao
                    .updateOrderStatusLoadingState(
                        orderId,
                        orderStatus
                            .isLoading)
            }
            // Returns the status it was given, so the flatMap passes the same value on to
            // ResourceObserverHandler.
            return orderStatus
        }
    }
}

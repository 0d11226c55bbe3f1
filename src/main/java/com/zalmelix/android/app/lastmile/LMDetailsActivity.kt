/*
 * Shows the check-in details of a collection order: a status label, a progress view, the store
 * address, a map with a route from the device to the store, and options for car colour, parking
 * bay and walking. onCreate restores the order and customer ids and builds the views in
 * initialize. onStart subscribes to the order state stream, and each emission goes through
 * updateUi to refresh the status, store info, map and reservation text. Location comes from a
 * Google API client that is connected in onStart and disconnected in onStop, and onMapReady must
 * deliver the map before a route can be drawn. Taps on the help link offer either a manual
 * check-in or a call to the store, depending on the status shown.
 */
package com.zalmelix.android.app.lastmile

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Paint
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.model.createCheckinNotification
import com.zalmelix.android.app.storelocator.view.StoreLocationManager
import com.zalmelix.android.app.view.WismoProgressView
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.lastmile.ASDALastMileCheckinManager
import com.zalmelix.android.lastmile.carcolor.view.CarColorDialogFragment
import com.zalmelix.android.lastmile.interfaces.LastMileCheckinManager
import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus
import com.zalmelix.android.lastmile.model.DriverFeatures
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.lastmile.view.ParkingSpotDialogFragment
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.mobilecheckin.AccessPointInfo
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.slots.utils.SlotUtils
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.Permissions
import com.zalmelix.android.utils.view.ViewUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

/**
 * Acts as its own map-ready, API-client connection and permission-result callback, so those
 * results arrive through the overrides below.
 */
class LMDetailsActivity : AppCompatActivity(), OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Hidden while the order state is loading, and shown once a non-loading state arrives.
     */
    private lateinit var container: ConstraintLayout
    private lateinit var storeName: TextView
    private lateinit var storeAddress: TextView
    private lateinit var collectionTime: TextView
    private lateinit var collectionMethod: TextView
    private lateinit var line1Text: TextView
    private lateinit var line2Text: TextView
    private lateinit var line3Text: TextView
    private lateinit var headingText: TextView
    internal lateinit var eta: TextView
    private lateinit var loadingProgress: ProgressBar
    private lateinit var mapLoadingProgress: ProgressBar
    private lateinit var orderStatusTextView: TextView
    private lateinit var onYourWayTextView: TextView
    private lateinit var navigation: FrameLayout

    private lateinit var carColorSelector: ImageView
    private lateinit var carColorSelectorContainer: View
    private lateinit var parkingSpotSelector: View
    private lateinit var parkingSpotSelectorDesc: TextView
    private lateinit var walkingSelector: CheckBox

    /**
     * Set from the launching intent or from restored state. Wherever it is converted with toLong
     * it must be numeric, because toLong throws NumberFormatException otherwise.
     */
    @JvmField
    var customerId: String? = null
    @JvmField
    var orderId: String? = null
    /**
     * Stays null when the application instance is unavailable in onCreate. Every use goes through
     * a safe call, so in that case those calls do nothing.
     */
    @JvmField
    var checkinManager: LastMileCheckinManager? = null

    private lateinit var wismoProgress: WismoProgressView
    /**
     * Holds the order-state and route subscriptions. clear() in onPause disposes them but leaves
     * the container usable, so onStart can add new subscriptions.
     */
    internal val compositeDisposable = CompositeDisposable()
    /**
     * Assigned by the driver-features observer in onSubscribe, and disposed when that stream
     * completes or fails.
     */
    var initDisposable: Disposable? = null
    private lateinit var needHelpText: TextView
    private var needHelpAtStoreDialog: Dialog? = null
    private var callHelpAtStoreDialog: Dialog? = null
    /**
     * Assigned by the manual check-in observer in onSubscribe, and disposed on completion or
     * error.
     */
    private var manualCheckinDisposable: Disposable? = null

    private lateinit var mapView: MapView
    /**
     * Null until onMapReady runs. drawMapWithRouteInfo returns early while it is null.
     */
    private var googleMap: GoogleMap? = null
    private var googleApiClient: GoogleApiClient? = null
    /**
     * Last known fix from the fused location API. It can stay null when no fix is cached, and
     * updateMapView then shows a toast instead of a route.
     */
    private var lastLocation: Location? = null
    private lateinit var locationManager: StoreLocationManager
    /**
     * Read from the first access point in onStart, and used by the call-the-store dialog when its
     * button is tapped.
     */
    private var storePhoneNumber: String? = ""
    private var locationPermissionDeniedFlag = true
    /**
     * Both start at 0.0. drawMapWithRouteInfo replaces them from the store geo point, possibly
     * with null, and the directions button passes whatever they hold at that moment.
     */
    private var storeLat: Double? = 0.toDouble()
    private var storeLong: Double? = 0.toDouble()
    internal var carSelcorDisposable: Disposable? = null
    internal var walkingDisposable: Disposable? = null
    internal var parkingSpotDisposable: Disposable? = null
    private var permissionDialog: Dialog? = null

    /**
     * A fresh launch reads the ids from intent extras. A recreation reads them from the saved
     * bundle, using the same keys that onSaveInstanceState writes.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lmdetails)
        if (savedInstanceState == null) {
            orderId = intent.getStringExtra("ORDERID")
            customerId = intent.getStringExtra("CUSTOMER_ID")
        } else {
            orderId = savedInstanceState.getString("ORDERID")
            customerId = savedInstanceState.getString("CUSTOMER_ID")
        }
        val application = AsdaApplication.getInstance()
        if (application != null) {
            checkinManager = ASDALastMileCheckinManager.getInstance(application)
        }

        // Receives the saved state because initialize forwards it to mapView.onCreate.
        initialize(savedInstanceState)
    }

    /**
     * These keys must match the ones read in onCreate, or the ids are lost when the activity is
     * recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Utils.informAboutTooLargePayload(outState, "LMDetailsActivity")
        outState.putString("ORDERID", orderId)
        outState.putString("CUSTOMER_ID", customerId)
    }

    /**
     * Runs after connect() in onStart succeeds. getLastLocation throws SecurityException when
     * location permission is missing; that exception is caught and lastLocation keeps its old
     * value. It can also return null when no fix is cached.
     */
    override fun onConnected(bundle: Bundle?) {
        try {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient!!)
        } catch (e: SecurityException) {
            if (Utils.isDebug()) {
                Log.e(TAG, "Exception in onConnected ${e.localizedMessage}")
            }
        }

    }

    override fun onConnectionSuspended(result: Int) {
        if (Utils.isDebug()) {
            Log.e(TAG, "connection suspende with $result")
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        if (Utils.isDebug()) {
            Log.e(TAG, "connection failed with $connectionResult")
        }
    }

    /**
     * Triggered by getMapAsync in onResume, so it can run again on every resume. Without location
     * permission it hides both spinners and shows a toast. With permission it turns on the
     * my-location layer without its button and refreshes lastLocation.
     */
    override fun onMapReady(gMap: GoogleMap) {
        if (Utils.isDebug()) {
            Log.d(TAG, "Map is Ready!!")
        }
        googleMap = gMap
        val locationPermissionGranted = Permissions.isLocationPermissionGranted(this)
        if (!locationPermissionGranted) {
            setProgressVisibility(false)
            Toast.makeText(applicationContext, getString(R.string.checkin_enable_location_permission), Toast.LENGTH_SHORT).show()
        } else {
            googleMap?.uiSettings?.isMyLocationButtonEnabled = false
            googleMap?.isMyLocationEnabled = true
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient!!)
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so both bars keep their layout space while hidden.
     */
    private fun setProgressVisibility(flag: Boolean) {
        if (!flag) {
            loadingProgress.visibility = View.INVISIBLE
            mapLoadingProgress.visibility = View.INVISIBLE
        } else {
            loadingProgress.visibility = View.VISIBLE
            mapLoadingProgress.visibility = View.VISIBLE
        }
    }

    /**
     * Acts only on request code 200 when exactly two results arrive. The toast appears only when
     * both permissions are denied. If either one is granted, the my-location layer is enabled and
     * lastLocation is refreshed.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 200 && grantResults.size == 2) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(applicationContext, getString(R.string.checkin_enable_location_permission) + "  ", Toast.LENGTH_SHORT).show()
            } else {
                googleMap?.uiSettings?.isMyLocationButtonEnabled = false
                googleMap?.isMyLocationEnabled = true
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient!!)
            }
        }
    }

    /**
     * Binds the views and click listeners, and builds the Google API client only once. It then
     * forwards the saved state to mapView.onCreate, which the MapView needs before its other
     * lifecycle calls.
     */
    private fun initialize(savedInstanceState: Bundle?) {
        locationPermissionDeniedFlag = true
        locationManager = StoreLocationManager(applicationContext)
        container = findViewById(R.id.container)
        orderStatusTextView = findViewById(R.id.order_status)
        loadingProgress = findViewById(R.id.loading_progress)
        headingText = findViewById(R.id.checkin_detail_heading)
        line1Text = findViewById(R.id.checkin_detail_line1)
        line2Text = findViewById(R.id.checkin_detail_line2)
        line3Text = findViewById(R.id.checkin_detail_line3)
        wismoProgress = findViewById(R.id.wismo_progress)

        carColorSelector = findViewById(R.id.car_color_selector)
        carColorSelectorContainer = findViewById(R.id.car_color_selector_container)
        // Copies the mutable orderId into a local val so the null check can smart-cast it. The
        // dialog receives the id as a Long. With no order id, an error dialog is shown instead.
        carColorSelector.setOnClickListener {
            val orderId = orderId
            if (orderId != null) {
                val orderIdLong = orderId.toLong()
                val carColorDialog = CarColorDialogFragment.newInstance()
                carColorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.ASDAABaseDialog)
                carColorDialog.setOnCarColorSelected(CarColorSelectedListener(carColorDialog, this, orderIdLong))
                carColorDialog.show(supportFragmentManager, "TAG")
            } else {
                BaseAsdaDialogHelper.displayErrorDialog(null, -1, applicationContext, "Mobile Checkin")
            }
        }

        parkingSpotSelector = findViewById(R.id.parking_spot_selector)
        // Follows the same pattern as the car-colour selector, except that the parking-bay dialog
        // is shown without a fragment tag.
        parkingSpotSelector.setOnClickListener {
            val orId = orderId
            if (orId != null) {
                val orderIdLong = orId.toLong()
                val dialogFragment = ParkingSpotDialogFragment.newInstance()
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.ASDAABaseDialog)
                dialogFragment.setOnParkingSpotSelected(ParkingSpotSelectedListener(dialogFragment, this, orderIdLong))
                dialogFragment.show(supportFragmentManager, null)
            } else {
                BaseAsdaDialogHelper.displayErrorDialog(null, -1, applicationContext, "Mobile Checkin")
            }
        }
        parkingSpotSelectorDesc = findViewById(R.id.parking_spot_selector_desc)

        walkingSelector = findViewById(R.id.walking_selector)
        // The checkbox has already toggled when the click fires, so a checked box sends transport
        // type Walk and an unchecked one sends Car, with the other driver features left null. The
        // request runs on the single scheduler, distinct drops repeated equal emissions, and
        // results are delivered on the main thread.
        walkingSelector.setOnClickListener {
            val orderId = orderId
            if (orderId != null) {
                val orderIdLong = orderId.toLong()
                val transportType = if (walkingSelector.isChecked) "Walk" else "Car"
                checkinManager?.setDriverFeatures(orderIdLong, DriverFeatures(null, transportType, null))
                    ?.subscribeOn(Schedulers.single())
                    ?.distinct()
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(WalkingDriverFeaturesObserver(this))
            } else {
                BaseAsdaDialogHelper.displayErrorDialog(null, -1, applicationContext, "Mobile Checkin")
            }
        }

        needHelpText = findViewById(R.id.checkin_need_help)
        needHelpText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Chooses the dialog from the status text currently on screen. The on-your-way
                // text offers a manual check-in, the arrived text offers a call to the store, and
                // any other status does nothing. Each dialog is built on the first tap and then
                // reused, and a page view is tracked every time it is shown.
                if (orderStatusTextView.text.toString().equals(getString(R.string.onYorWay), ignoreCase = true)) {
                    if (needHelpAtStoreDialog == null) {
                        val title = applicationContext.getString(R.string.checkin_having_issues)
                        val message = applicationContext.getString(R.string.i_am_at_store)
                        needHelpAtStoreDialog = DialogFactory.createAlertDialog(title, message, DialogInterface.OnClickListener { dialog, which -> manualCheckin() }, "", this@LMDetailsActivity, "Mobile Checkin"
                        )
                    }
                    Tracker.get().trackPageView(
                        PageViewEvent("Overlay", "Overlays", "Overlays")
                            .putString("storeId", AsdaServiceFactory.get().lastStoreIdFromSessionMetadata)
                            .putString("name", "Check In")
                            .putString("overlayCopy", applicationContext.getString(R.string.i_am_at_store))
                    )

                    needHelpAtStoreDialog?.show()
                } else if (orderStatusTextView.text.toString().equals("YOU'RE HERE", ignoreCase = true)) {
                    if (callHelpAtStoreDialog == null) {
                        val title = applicationContext.getString(R.string.checkin_having_issues)
                        val message = applicationContext.getString(R.string.call_us)
                        // The lambda reads the storePhoneNumber property when the button is
                        // tapped, so it uses the current number rather than the one present when
                        // the dialog was built.
                        callHelpAtStoreDialog = DialogFactory.createAlertDialog(title, message,
                            DialogInterface.OnClickListener { dialog, which -> callStore(applicationContext, storePhoneNumber) }, "",
                            this@LMDetailsActivity, "Mobile Checkin")
                    }

                    Tracker.get().trackPageView(
                        PageViewEvent("Overlay", "Overlays", "Overlays")
                            .putString("storeId", AsdaServiceFactory.get().lastStoreIdFromSessionMetadata)
                            .putString("name", "Check In")
                            .putString("overlayCopy", applicationContext.getString(R.string.call_us))
                    )

                    callHelpAtStoreDialog?.show()
                }
            }
        })
        mapView = findViewById(R.id.map_view)
        mapLoadingProgress = findViewById(R.id.map_loading_progress)
        storeName = findViewById(R.id.store_name)
        storeAddress = findViewById(R.id.store_address)
        navigation = findViewById(R.id.navigation)
        // Tracks the tap, then opens directions to storeLat and storeLong. Those hold 0.0 until a
        // route has been drawn.
        navigation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Tracker.get().trackEvent(
                    AsdaAnalyticsEvent("buttonTaps")
                        .putString("buttonName", "Directions")
                        .putString("name", "Collection Details")
                        .putString("storeId", AsdaServiceFactory.get().lastStoreIdFromSessionMetadata))

                launchGoogleMapsWithRoute(applicationContext, storeLat, storeLong)
            }
        })
        eta = findViewById(R.id.text_eta)
        collectionMethod = findViewById(R.id.collection_method)
        collectionTime = findViewById(R.id.collection_timings)

        onYourWayTextView = findViewById(R.id.on_your_way_msg)
        // Stays hidden until updateLine1and2 shows it for the arrived state.
        onYourWayTextView.visibility = View.GONE

        supportActionBar?.setTitle(R.string.labelCollectionDetails)
        // Built only once per activity instance. connect and disconnect follow onStart and onStop.
        if (googleApiClient == null) {
            googleApiClient = GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(
                this).addApi(
                LocationServices.API).build()
        }
        mapView.onCreate(savedInstanceState)
    }

    public override fun onStart() {
        super.onStart()
        googleApiClient?.connect()
        mapView.onStart()

        if (orderId != null) {
            // The order state stream starts with a loading state, so the progress bar shows before
            // the first real state arrives. Only the first access point of the order is used, or
            // none when accessPointInfos is empty.
            val order = getOrder(orderId!!)
            // added is the Boolean returned by compositeDisposable.add. It is null when the order
            // is missing, the manager is null or the state stream is null, so the log below covers
            // all three cases.
            val added = if (order != null) {
                Tracker.get().trackPageView(
                    PageViewEvent("Collection Details", "Check In", "Overlays")
                        .putString("storeId", AsdaServiceFactory.get().lastStoreIdFromSessionMetadata))

                storePhoneNumber = order.accessPointInfos?.firstOrNull()?.contactInformation?.contactPhoneNo
                checkinManager?.getOrderState(customerId ?: "00000000-0000-0000-0000-000000000000", order)
                    ?.startWith(OrderStatus(isLoading = true))
                    ?.doOnNext { orderState ->
                        if (orderState is OrderStatus) {
                            // Rebuilds each OrderStatus with the order's first access point in
                            // place of the stream's own, so the UI always uses the order's store.
                            // Emissions of any other type are ignored.
                            val synthesizedState =
                                OrderStatus(orderState.orderId, orderState.total, orderState.orderStatus, orderState.isLoading, orderState.error, order.accessPointInfos?.firstOrNull(), orderState.store, orderState.etaHumanReadble,
                                    orderState.etaMillis)
                            updateUi(synthesizedState, order)
                        }
                    }
                    ?.subscribe({ updateLocationInfo() }, { e ->
                        if (Utils.isDebug()) {
                            Log.e(TAG, "error with: $e")
                        }
                    }) { if (Utils.isDebug()) Log.d(TAG, "completed!!") }
                    ?.let { compositeDisposable.add(it) }
            } else {
                null
            }
            if (added == null) {
                Log.e(TAG, "unable to get the order for the $orderId")
            }
        }
    }

    /**
     * Requests the map again on every resume. The manager's arrival flag decides the next step:
     * when the customer has arrived, the driver options are loaded and the arrived text is shown;
     * otherwise the options are hidden.
     */
    override fun onResume() {
        super.onResume()
        mapView.getMapAsync(this)
        mapView.onResume()

        if (checkinManager != null) {
            val arrived = checkinManager!!.hasCustomerArrived()
            if (arrived) {
                initDriverFeaturesUI(orderId, arrived)
                updateLine1and2()
            } else {
                makeCarSpotAndWalkingOptionVisible(false)
            }
        }

    }

    /**
     * Clearing the composite stops the order-state and route streams, and onStart subscribes to
     * them again.
     */
    public override fun onPause() {
        super.onPause()
        mapView.onPause()

        permissionDialog?.dismiss()
        compositeDisposable.clear()
    }

    /**
     * Posts its work to the UI thread because emissions may arrive on another thread. A loading
     * state shows the spinners and hides the content, and an error state shows a red status label.
     * Any other state requests the ETA and refreshes the second instruction line, the
     * strike-through, the progress, the store, the map and the reservation text. It then hides the
     * driver options.
     */
    private fun updateUi(orderState: OrderStatus?, order: ViewOrderResponse.Order?) {
        runOnUiThread {
            Log.i(TAG, "ORDER STATE:: ************ $orderState ***************")
            orderState?.let {
                if (orderState.isLoading) {
                    setProgressVisibility(true)
                    container.visibility = View.GONE
                } else {
                    setProgressVisibility(false)
                    container.visibility = View.VISIBLE
                    if (orderState.error) {
                        orderStatusTextView.text = getString(R.string.error_status)
                        orderStatusTextView.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.asda_dark_red))
                        orderStatusTextView.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
                    } else {
                        // Starts a new ETA subscription for every non-loading, non-error emission.
                        // The order id must be numeric for toLong.
                        orderState.orderId?.let { orderId ->
                            val orderIdLong = orderId.toLong()
                            checkinManager?.getOrderEta(orderIdLong)
                                ?.subscribeOn(Schedulers.single())
                                ?.distinct()
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe(EtaObserver(this@LMDetailsActivity))
                        }

                        line2Text.text = ViewUtils.fromHtml(getLine2(orderState.accessPointInfo?.locationInstructions))
                        orderState.orderStatus?.let { status ->
                            val paintFlags = if (status.equals("YOU'RE HERE", ignoreCase = true)) {
                                line1Text.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            } else {
                                line1Text.paintFlags
                            }

                            line1Text.paintFlags = paintFlags
                            line2Text.paintFlags = paintFlags
                        }
                        mapStatusToProgress(orderState)
                        updateStoreInfo(orderState.accessPointInfo)
                        updateMapView(orderState.accessPointInfo)
                        updateReservationUi(order)
                        makeCarSpotAndWalkingOptionVisible(false)
                    }
                }
            }
        }
    }

    /**
     * Sets the collection method text only when the order has a first access point, and the time
     * range only when a start time is set. When either is missing, that view keeps its previous
     * text.
     */
    private fun updateReservationUi(order: ViewOrderResponse.Order?) {
        if (order?.accessPointInfos != null && order.accessPointInfos?.firstOrNull() != null) {
            collectionMethod.text = getString(R.string.book_slot_header_cc_slot_not_booked)
        } else {
            if (Utils.isDebug()) {
                Log.e(TAG, "No serviceInfo available")
            }
        }
        if (order?.deliveryStartTime != null) {
            collectionTime.text = formatTime(order.deliveryStartTime!!, order.deliveryEndTime)
        } else {
            if (Utils.isDebug()) {
                Log.e(TAG, "No reservation info available")
            }
        }
    }

    /**
     * Walk hides the car colour, the divider and the parking bay, and ticks the box. Any other
     * transport type, including null, shows them with the stored colour and parking bay, and the
     * bay label is empty when no bay is set.
     */
    internal fun updateDriverFeaturesUI(t: DriverFeatures) {
        walkingSelector.visibility = View.VISIBLE
        if (t.transportType == "Walk") {
            carColorSelectorContainer.visibility = View.GONE
            findViewById<View>(R.id.bottom_divider_parking_spot).visibility = View.GONE
            carColorSelector.visibility = View.GONE
            parkingSpotSelector.visibility = View.GONE
            walkingSelector.isChecked = true
        } else {
            setCarColor(t)
            carColorSelectorContainer.visibility = View.VISIBLE
            findViewById<View>(R.id.bottom_divider_parking_spot).visibility = View.VISIBLE
            carColorSelector.visibility = View.VISIBLE
            parkingSpotSelector.visibility = View.VISIBLE
            val parkingSpotSelected = t.parkBayNumber
            parkingSpotSelectorDesc.text = parkingSpotSelected ?: ""
            walkingSelector.isChecked = false
        }
    }

    /**
     * Does nothing for a null or empty id. Each emission first sets the visibility from arrived
     * and then fills in the options. That order lets the car parts hidden for Walk stay hidden.
     */
    private fun initDriverFeaturesUI(orderId: String?, arrived: Boolean) {
        if (!orderId.isNullOrEmpty()) {
            checkinManager?.getDriverFeatures(orderId.toLong())
                ?.subscribeOn(Schedulers.single())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<DriverFeatures> {
                    override fun onComplete() {
                        initDisposable?.dispose()
                    }

                    override fun onSubscribe(d: Disposable) {
                        initDisposable = d
                    }

                    override fun onNext(t: DriverFeatures) {
                        makeCarSpotAndWalkingOptionVisible(arrived)
                        updateDriverFeaturesUI(t)
                    }

                    override fun onError(e: Throwable) {
                        if (Utils.isDebug()) {
                            e.message?.let { Log.e(TAG, it) }
                        }
                        initDisposable?.dispose()
                    }
                })
        }
    }

    /**
     * Null, White and Other all show the white car with its colour filter cleared. Any other name
     * is looked up through getCarColorByName, and an unknown name, returned as -1, also falls back
     * to the white car. For example, a name equal to the black colour string shows the black car.
     */
    internal fun setCarColor(t: DriverFeatures?) {
        carColorSelectorContainer.visibility = View.VISIBLE
        findViewById<View>(R.id.bottom_divider_parking_spot).visibility = View.VISIBLE
        val carColorInUse = t?.vehicleColor
        if (carColorInUse != null && carColorInUse != "White" && carColorInUse != "Other") {
            val carColorDrawable = getCarColorByName(carColorInUse)
            if (carColorDrawable != -1) {
                carColorSelector.setImageDrawable(ContextCompat.getDrawable(baseContext, carColorDrawable))
            } else {
                carColorSelector.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.ic_white_car))
            }
        } else {
            carColorSelector.colorFilter = null
            carColorSelector.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.ic_white_car))
        }
    }

    /**
     * Compares against localised string resources, so a name matches only when it equals the
     * resource text in the current locale. The branches are tried in order, and -1 means no match.
     */
    private fun getCarColorByName(colorName: String?): Int {
        return when (colorName) {
            getString(R.string.ci_white_color) -> {
                R.drawable.ic_white_car
            }
            getString(R.string.ci_black_color) -> {
                R.drawable.ic_car_black
            }
            getString(R.string.ci_green_color) -> {
                R.drawable.ic_car_green
            }
            getString(R.string.ci_red_color) -> {
                R.drawable.ic_car_red
            }
            getString(R.string.ci_silver_color) -> {
                R.drawable.ic_car_silver
            }
            getString(R.string.ci_grey_color) -> {
                R.drawable.ic_car_gray
            }
            getString(R.string.ci_blue_color) -> {
                R.drawable.ic_car_blue
            }
            else -> {
                -1
            }
        }
    }

    /**
     * Returns an empty string when either end is null or empty. For example, begin 10:00 and end
     * 11:00 give FROM 10:00 - 11:00.
     */
    private fun formatTime(begin: String, end: String?): String {
        return if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end)) {
            ""
        } else "FROM %s - %s".format(begin, end)
    }

    /**
     * Returns the text of the second li item, prefixed with "2. ". It falls back to the parking
     * instruction string when text is null or has fewer than two items. For example,
     * <li>A</li><li>B</li><li>C</li> gives 2. B. The reluctant group stops at the first closing
     * tag, and because dot does not match line breaks by default, an item that spans lines is not
     * counted.
     */
    private fun getLine2(text: String?): String {
        text ?: return getString(R.string.parking_instruction)

        val transitionAwayMatcher = Pattern.compile("<li>(.+?)</li>").matcher(text)
        var count = 0
        while (transitionAwayMatcher.find()) {
            count++
            if (count == 2) {
                return "2. " + transitionAwayMatcher.group(1)
            }
        }
        return getString(R.string.parking_instruction)
    }

    /**
     * Does nothing for a null access point. Otherwise the address is built as line one, then the
     * city, then the postal code after a line break, with commas between the parts.
     */
    private fun updateStoreInfo(accessPointInfo: AccessPointInfo?) {
        if (accessPointInfo != null) {
            storeName.text = "ASDA Store"
            val address = StringBuilder()
            val addressLineOne = accessPointInfo.serviceAddress?.addressLineOne
            val city = accessPointInfo.serviceAddress?.city
            address.append("$addressLineOne")
                .append(",")
                .append(city)
                .append(",\n")
                .append(accessPointInfo.serviceAddress?.postalCode)
            storeAddress.text = address.toString()
        }
    }

    /**
     * With location permission, it draws the route from lastLocation. When there is no fix, it
     * shows a toast and hides the map spinner instead. Without permission, it asks the store
     * location manager, which may show dialogs, and draws the route only if coordinates come back.
     * Errors are logged only in debug builds.
     */
    private fun updateMapView(accessPointInfo: AccessPointInfo?) {
        val context = this
        val locationEnabled: Boolean = Permissions.isLocationPermissionGranted(context)
        if (locationEnabled) {
            if (lastLocation != null) {
                drawMapWithRouteInfo(accessPointInfo,
                    LatLng(lastLocation!!.latitude, lastLocation!!.longitude))
            } else {
                Log.d(TAG, "There is not longitude or latitude values")
                Toast.makeText(this, getString(R.string.checkin_failure_current_location), Toast.LENGTH_SHORT).show()
                mapLoadingProgress.visibility = View.GONE
            }
        } else {
            locationManager.requestLocationWithDialogs(context, object : StoreLocationManager.LocationCallback {
                override fun onStarted() {
                }

                override fun onFoundLocation(coordinates: LatLng?) {
                    if (coordinates != null) {
                        drawMapWithRouteInfo(accessPointInfo, coordinates)
                    } else {
                        if (Utils.isDebug()) {
                            Log.e(TAG, "There is not longiture or latitude values in callback onFoundLocation")
                        }
                    }
                }

                override fun onError(error: Int) {
                    if (Utils.isDebug()) {
                        Log.e(TAG, "Error on onError with code $error")
                    }
                }

                override fun onError(connectionResult: ConnectionResult) {
                    if (Utils.isDebug()) {
                        Log.e(TAG, "Error on onError with connectionResult $connectionResult")
                    }
                }
            })
        }
    }

    /**
     * Returns early unless both the store geo point and a ready map exist. The store coordinates
     * are written to storeLat and storeLong before their null checks, so the directions button
     * uses them even if a later check returns. It centres the camera on the device, adds markers
     * for the device and the store, then requests the route.
     */
    private fun drawMapWithRouteInfo(accessPointInfo: AccessPointInfo?, currentLocation: LatLng) {
        val currentLatitude = currentLocation.latitude
        val currentLongitude = currentLocation.longitude
        val geoPoint = accessPointInfo?.serviceAddress?.geoPoint
        if (geoPoint == null) {
            Log.d(TAG, "Not able to get the devices current Location!!")
            return
        }
        val map = googleMap
        if (map == null) {
            Log.d(TAG, "Map is not initialized yet!!")
            return
        }
        this.storeLat = geoPoint.latitude?.toDouble()
        this.storeLong = geoPoint.longitude?.toDouble()
        val storeLatNotNull = storeLat ?: let {
            Log.e(TAG, "Store Latidute is null")
            return
        }
        val storeLongNotNull = storeLong ?: let {
            Log.e(TAG, "Store Longitude is null")
            return
        }
        //set currentlocation on map as MyLocation
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(currentLatitude, currentLongitude)))
        map.addMarker(MarkerOptions().position(currentLocation))
        //set store Location on map and get the routeInfo from the api and draw the route on the map
        map.addMarker(MarkerOptions().position(LatLng(storeLatNotNull, storeLongNotNull)))
        val asdaServiceImpl = AsdaServiceFactory.get()
        // Origin and destination are sent as "lat,lng" strings, for example "51.5,-0.12". The
        // result is drawn by DrawMapRouteInfoObserver and is cancelled in onPause.
        val routeInfoObservable = asdaServiceImpl.getMapsRouteInfo("$currentLatitude,$currentLongitude",
            "$storeLatNotNull,$storeLongNotNull",
            SlotUtils.getAPIKeys(this)?.checkingMapsApiKey)
        // subscribeWith returns the observer it was given. That observer is added to the
        // composite, so it must itself be a Disposable.
        val disposable = routeInfoObservable?.subscribeWith(DrawMapRouteInfoObserver(map))
        disposable?.let { compositeDisposable.add(it) }
        // Reached only after the route request is made; the early returns above leave the map
        // spinner as it is.
        mapLoadingProgress.visibility = View.GONE
    }

    /**
     * Defaults to step 3 with the placed and collected labels and the ready-for-collection hint.
     * The arrived and on-your-way statuses clear both dot labels and show their own hint, while
     * collected moves to step 4 and hides the hint. Status strings are matched exactly, including
     * case.
     */
    fun mapStatusToProgress(orderState: OrderStatus) {
        wismoProgress.setStartDotText(WismoProgressView.PLACED_TEXT)
        wismoProgress.setEndDotText(WismoProgressView.COLLECTED_TEXT)
        wismoProgress.setProgress(3)
        when (orderState.orderStatus) {
            "YOU'RE HERE" -> {
                wismoProgress.setHintText("YOU'RE HERE")
                wismoProgress.setHintTextVisibility(true)
                wismoProgress.setStartDotText("")
                wismoProgress.setEndDotText("")
                return
            }
            "Order Collected" -> {
                wismoProgress.setProgress(4)
                wismoProgress.setHintTextVisibility(false)
                wismoProgress.setEndDotText(WismoProgressView.COLLECTED_TEXT)
                return
            }
            "On Your Way" -> {
                wismoProgress.setStartDotText("")
                wismoProgress.setEndDotText("")
                wismoProgress.setHintText("On Your Way")
                wismoProgress.setHintTextVisibility(true)
                return
            }
            else -> {
                wismoProgress.setHintText(getString(R.string.orderReadyForCollection))
                wismoProgress.setHintTextVisibility(true)
            }
        }
    }

    /**
     * Disconnects the API client that onStart connects, so the next onStart can connect it again.
     */
    override fun onStop() {
        super.onStop()
        mapView.onStop()
        googleApiClient?.disconnect()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    /**
     * Shows the arrived state. Assigning STRIKE_THRU_TEXT_FLAG on its own replaces any other paint
     * flags on both lines, whereas updateUi adds the flag to the existing ones.
     */
    private fun updateLine1and2() {
        orderStatusTextView.text = getString(R.string.youAreHere)
        headingText.text = getString(R.string.checkin_order_title_at_store)
        line1Text.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        line2Text.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        onYourWayTextView.visibility = View.VISIBLE
    }

    /**
     * Looks the views up by id on each call. The container and the parking selector must be
     * ConstraintLayouts in the layout, or the cast fails.
     */
    private fun makeCarSpotAndWalkingOptionVisible(b: Boolean) {
        val visibility = if (b) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.car_color_selector_container).visibility = visibility
        findViewById<ConstraintLayout>(R.id.parking_spot_selector).visibility = visibility
        findViewById<View>(R.id.bottom_divider_parking_spot).visibility = visibility
        walkingSelector.visibility = visibility
    }

    /**
     * Needs customerId, orderId and an order returned by getOrder, and passes true as the final
     * argument to checkin. Each emission switches the screen to the arrived state and shows the
     * driver options. The subscription is disposed on completion or error, and errors are
     * otherwise ignored.
     */
    private fun manualCheckin() {
        Tracker.get().trackEvent(
            AsdaAnalyticsEvent("buttonTaps")
                .putString("buttonName", applicationContext.getString(R.string.i_am_at_store))
                .putString("name", "Collection Details")
                .putString("overlayCopy", applicationContext.getString(R.string.checkin_having_issues)))

        if (customerId != null) {
            val performedManualCheckin = orderId?.let { getOrder(it) }?.let { order ->
                checkinManager?.checkin(order, customerId!!, createCheckinNotification(applicationContext), true)
                    ?.subscribe(object : Observer<CheckinEligibleOrderStatus> {
                        override fun onComplete() {
                            Log.i(TAG, "manual checkin completed")
                            manualCheckinDisposable?.dispose()
                        }

                        override fun onSubscribe(d: Disposable) {
                            manualCheckinDisposable = d
                        }

                        override fun onNext(t: CheckinEligibleOrderStatus) {
                            updateLine1and2()
                            makeCarSpotAndWalkingOptionVisible(true)
                        }

                        override fun onError(e: Throwable) {
                            manualCheckinDisposable?.dispose()
                        }
                    })
            }

            // performedManualCheckin is null when the order id, the order, the manager or the
            // check-in stream is missing, not only when orderId is null.
            if (performedManualCheckin == null && Utils.isDebug()) {
                Log.i(TAG, "Could not perform manual checkin as orderId is null")
            }
        } else {
            if (Utils.isDebug()) {
                Log.i(TAG, "Could not perform manual checkin as customerId is null")
            }
        }
    }

    companion object {
        private const val TAG = "LMDetailsActivity"
    }

    private fun updateLocationInfo() {
    }
}

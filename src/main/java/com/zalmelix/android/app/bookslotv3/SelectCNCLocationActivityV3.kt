/*
 * Lets the user pick a click-and-collect access point from a list or a map, and returns the chosen
 * point to the caller as JSON in the result intent. Locations are fetched around a centre point.
 * That point is the device location (from LocationHelper callbacks through ProgressListener), a
 * geocoded or city search, a map position that is reverse-geocoded, or a postcode from the intent
 * or the cart. Every reply passes through onServiceEligibilitySuccess or
 * onServiceEligibilityFailure into filterAndShowTheseLocations, which feeds both the list fragment
 * and the map markers. Only one coordinate request runs at a time, and a later distant one waits
 * in mPendingNetworkRequest. Fragment switches are deferred while the activity is paused, and
 * collection-type descriptions and counts live in companion maps shared by every instance.
 */
package com.zalmelix.android.app.bookslotv3

import android.app.Activity
import android.app.ProgressDialog
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.collection.ArrayMap
import androidx.core.app.ActivityCompat
import androidx.core.view.MenuItemCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.JsonMapper
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.bookslot.ClickAndCollectCitiesSuggestionProvider
import com.zalmelix.android.app.location.LocationInfoActivity
import com.zalmelix.android.app.model.AddressSearchResult
import com.zalmelix.android.app.storelocator.LocationHelper
import com.zalmelix.android.app.storelocator.interfaces.ProgressListener
import com.zalmelix.android.base.core.view.AsyncTask
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.base.interfaces.ISearchBar
import com.zalmelix.android.base.interfaces.SuggestionProvider
import com.zalmelix.android.restapi.app.cnc.model.SelectCNCModel
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.bookslotv3.AccessPoint
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.search.datasource.RecentSearchDB
import com.zalmelix.android.search.view.ExtendedSearchView
import com.zalmelix.android.service.EventUtils
import com.zalmelix.android.singleprofile.api.utils.isValidPostcode
import com.zalmelix.android.slots.bookslot.bookslotv3.service.BookSlotAPI
import com.zalmelix.android.slots.bookslot.bookslotv3.service.BookSlotRepository
import com.zalmelix.android.slots.utils.SlotUtils
import com.zalmelix.android.utils.LocationMath
import com.zalmelix.android.utils.LocationUtils
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.Permissions
import com.zalmelix.android.utils.view.ViewUtil
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.LinkedList
import java.util.TreeMap
import java.util.TreeSet

import kotlin.math.roundToInt

class SelectCNCLocationActivityV3 : BaseAppCompatActivity(), ProgressListener {

    /**
     * Read from the intent in getBundleValues. Together with storeId and postcode it identifies
     * which access point getSelectedLocationId marks as selected.
     */
    private var fulfillmentType: String? = null
    private var myLocation: Location? = null
    /**
     * Centre of the current store search. It is set to the query coordinates before a coordinate
     * request. On success it becomes the query point or, for postcode lookups, the average of the
     * results. The camera listener measures drift from it.
     */
    private var mStoresLocation: LatLng? = null
    /**
     * True between requestMyLocation and the next stopLocationDetection. While true, the list
     * fragment shows its loading state and stopLocationDetection acts on the result; otherwise
     * stopLocationDetection only records the location.
     */
    private var mWaitingForMyLocation: Boolean = false
    private var mLocationHelper: LocationHelper? = null
    private var mMapFragment: SupportMapFragment? = null
    private var mListFragment: CnCListV3Fragment? = null
    /**
     * Set in onPause and cleared in onResumeFragments. While true, switchMapListMode only records
     * mPendingMapShow, because committing a fragment transaction after the state is saved can
     * throw.
     */
    private var mIsTransactionCommitNotAllowed: Boolean = false
    /**
     * A map/list switch requested while commits were blocked, replayed once by onResumeFragments.
     */
    private var mPendingMapShow: Boolean = false
    private var mFindLocationProgressDialog: ProgressDialog? = null
    // store last searched text
    private var mSearchText: String? = null
    private var mSearchViewAction: ExtendedSearchView? = null
    private var mSearchItem: MenuItem? = null
    private var mFilterAction: MenuItem? = null
    /**
     * Set by requestMyLocation. onCreate and the camera listener read it so they only ask for the
     * location when nothing has asked yet.
     */
    private var mLocationWasRequested: Boolean = false
    private var mSearchProgressDialog: ProgressDialog? = null


    /** Google map */
    private var mGoogleMap: GoogleMap? = null
    private var mButtonsPanel: View? = null
    private var mModeButton: TextView? = null
    /**
     * One-shot request for filterAndShowTheseLocations to fit the camera to nearby results. It is
     * cleared there as soon as it is used.
     */
    private var mZoomToStoresOnLoad: Boolean = false
    /**
     * Holds markers for access points only; the user marker is kept apart in mUserLocationMarker.
     * It is created in the map-ready callback, so it stays null until the map exists.
     */
    private var mGoogleMapMarkers: LinkedList<Marker>? = null
    /**
     * True while the camera sits at the wide default set by switchMapListMode. The next located
     * position then zooms in, and filterAndShowTheseLocations keeps fitting bounds even when a
     * store is very close.
     */
    private var mMapShowsWholeUK: Boolean = false
    private var mUserLocationMarker: Marker? = null
    private var mMapVisible: Boolean = false // else show list view


    private var storeId: String? = null
    private var postcode: String? = null
    /**
     * Access point id to highlight. The empty default makes getSelectedLocationId search for a
     * match by store, fulfillment type and postcode; a null from the intent skips that search and
     * highlights nothing.
     */
    private var mSelectedLocation: String? = ""
    /**
     * Greatest distance from mStoresLocation to any result, never below RADIUS_NO_STORES_HERE. The
     * camera listener reloads when the map centre moves more than a third of it away.
     */
    private var mStoresRadiusMeters: Double = RADIUS_NO_STORES_HERE

    /** True if the device has Google Play Services  */
    private var mHasGooglePlayServices: Boolean = false

    /**
     * Coordinates of the running eligibility request, or null when idle. It is set only on the
     * coordinate path and cleared by both result handlers.
     */
    private var mNetworkRequestInFlight: LatLng? = null
    /**
     * Only the newest postponed coordinates are kept. startPendingRequest sends them after the
     * running request ends.
     */
    private var mPendingNetworkRequest: LatLng? = null


    /**
     * Prefers the search centre and falls back to the device location. It returns null when
     * neither is known, and the map then opens at the wide default.
     */
    private val mStoresLatLng: LatLng?
        get() {
            if (mStoresLocation == null && myLocation == null) return null // need location to continue on...

            val latitude = (if (mStoresLocation == null) myLocation?.latitude else mStoresLocation?.latitude) ?: null
            val longitude = (if (mStoresLocation == null) myLocation?.longitude else mStoresLocation?.longitude) ?: null
            return if (latitude != null && longitude != null) {
                LatLng(latitude, longitude)
            } else {
                null
            }
        }

    /**
     * @return the selected location belonging to the current store, or null.
     */
     fun getSelectedLocationId(): String? {
        // The search runs only while the id is the empty string, and a match is stored in
        // mSelectedLocation so later calls return it at once. The loop keeps going after a hit, so
        // the last matching entry in mFilteredCncLocations wins. A miss leaves the empty string,
        // and the search runs again on the next call.
        if (mSelectedLocation != null && mSelectedLocation?.isEmpty() == true) {
            for (cnc in mFilteredCncLocations) {
                if (cnc.fulfill_store_id != null && cnc.fulfill_store_id.equals(storeId)
                        && cnc.service_info != null) {
                    if (cnc.service_info?.fulfillment_type != null && cnc.service_info?.fulfillment_type.equals(fulfillmentType)) {
                        if (cnc.service_address != null && cnc.service_address?.postcode != null) {
                            val postcode_added = cnc.service_address?.postcode
                            if (postcode_added != null) {
                                if (postcode_added == postcode) {
                                    mSelectedLocation = cnc.accesspoint_id
                                }
                            }
                        }
                    }
                }
            }
        }
        return mSelectedLocation
    }

    /**
     * Unfiltered list from the last reply, kept so a new filter choice can be reapplied without
     * another request. It is null until the first reply, and a failed request replaces it with an
     * empty list.
     */
    private var mAllCncLocations: ArrayList<AccessPoint>? = null


    /*
     * All the filters available for the current set of store locations.
     */
    private val mAllFilters: TreeSet<String> = TreeSet(Comparator {
        // Arguments are swapped so the most often downloaded collection types sort first; "All"
        // has Int.MAX_VALUE and so always leads. Types with equal counts are ordered by id.
        o1: String?, o2: String? ->
        val byCount = compareInts(sCollectionTypeIdToNumberOfTimesDownloaded[o2], sCollectionTypeIdToNumberOfTimesDownloaded[o1])
        // The id tie-break matters because TreeSet treats a comparator result of 0 as a duplicate,
        // so without it two types with the same count would collapse into one entry. With counts
        // petrol 5 and tube 2, compare(petrol, tube) gives compareInts(2, 5) = -1, so petrol is
        // listed first.
        if (byCount != 0) byCount else (o1 ?: "").compareTo(o2 ?: "")
    })


    /*
     * The filtered set of CnC locations. This is what gets displayed and should be used everywhere
     * instead of mAllCncLocations
     */
    private val mFilteredCncLocations = ArrayList<AccessPoint>()

    /*
     * The currently active filter.
     */
    private var mActiveFilter: String = ""

    /**
     * Names the mode shown now, and is sent as the view type in analytics events.
     */
    private val currentViewTypeString: String
        get() = if (mMapVisible) "map" else "list"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_cnc_location)
        // Seeds the all-types entry and the built-in descriptions before anything can download
        // locations or open the filter dialog.
        initFilters()

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setTitle(R.string.select_cc_location_title)
        } else {
            setTitle(R.string.select_cc_location_title)
        }

        // Intent extras are read before the list fragment exists, so the selection target is
        // already known for the first list and marker pass.
        getBundleValues()

        val transaction = BaseFragment.getASDAFragmentTransaction(supportFragmentManager)
        // The list fragment is added first and stays in the container. The map fragment is later
        // added on top, and the two are then shown or hidden.
        transaction.add(R.id.fragment_container, CnCListV3Fragment().also { mListFragment = it })
        transaction.commit()
        mLocationHelper = LocationHelper(this)
        // Registered here and unregistered in onDestroy. onRequestPermissionsResult sends this
        // same action, so a grant also reaches this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                IntentFilter("LocationPermissionGranted"))
        mMapVisible = false
        mLocationWasRequested = false
        mHasGooglePlayServices = Utils.isGPlayAvailable(this)
        mButtonsPanel = this.findViewById(R.id.buttons_container)

        mButtonsPanel?.findViewById<View>(R.id.map_header_location_button)?.setOnClickListener { requestMyLocation(true) }
        mModeButton = mButtonsPanel?.findViewById(R.id.map_header_list_button)
        mModeButton?.setOnClickListener {

            // viewType is the mode before the switch, so the page view names the mode being
            // switched to: switching away from the map records the list view event.
            var viewType: String = currentViewTypeString
            Tracker.get().trackEvent(AsdaAnalyticsEvent("locationInteraction").putString("viewSelected", viewType))
            val event = when (viewType.lowercase(java.util.Locale.getDefault())) {
                "map" ->
                    PageViewEvent("C&C Maps : Select A Location : List View", "Book Slot", "Book Slot")
                else ->
                    PageViewEvent("C&C Maps : Select A Location : Map View", "Book Slot", "Book Slot")
            }
            Tracker.get().trackPageView(event)
            switchMapListMode()
        }
        // With Play Services the map is shown first. Without it, updateModeButtons hides the
        // button panel and only the list is used.
        if (mHasGooglePlayServices) {
            switchMapListMode() // autoshow the map
        } else {
            requestMyLocation(true)
        }
        // Covers the map branch, which does not request the location itself. The guard keeps the
        // else branch from asking a second time.
        if (!this.isFinishing && !mLocationWasRequested) {
            requestMyLocation(true)
        }
    }

    private fun getBundleValues() {
        if (intent != null) {
            // Each extra is optional, and a missing one leaves the field at its default. For
            // example, with no selected id, mSelectedLocation stays empty and triggers the lookup
            // in getSelectedLocationId.
            if (intent.hasExtra(EXTRA_SELECTED_CNC_ID)) {
                mSelectedLocation = intent.getStringExtra(EXTRA_SELECTED_CNC_ID)

            }
            if (intent.hasExtra(EXTRA_SELECTED_STORE_ID)) {
                storeId = intent.getStringExtra(EXTRA_SELECTED_STORE_ID)

            }
            if (intent.hasExtra(EXTRA_SELECTED_STORE_FULFILLMENT_TYPE)) {
                fulfillmentType = intent.getStringExtra(EXTRA_SELECTED_STORE_FULFILLMENT_TYPE)
            }
            if (intent.hasExtra(EXTRA_SELECTED_STORE_POSTCODE)) {
                postcode = intent.getStringExtra(EXTRA_SELECTED_STORE_POSTCODE)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only request code 200 is handled. On a grant, the location is requested here with
            // the popup allowed, and the broadcast makes this activity's own receiver request it
            // again without the popup.
            200 -> {
                Permissions.onLocationPermissionRequestReceived(this)
                if (Permissions.isLocationPermissionGranted(this)) {
                    //request location again since it was previously denied.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("LocationPermissionGranted"))
                    requestMyLocation(true)
                } else {
                    Toast.makeText(this, R.string.no_permission_for_location, Toast.LENGTH_SHORT)
                            .show()
                }
            }
        }
    }

    /**
     * Replays a map/list switch that arrived while commits were blocked, now that fragment
     * transactions may be committed again.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        mIsTransactionCommitNotAllowed = false
        if (mPendingMapShow) {
            mPendingMapShow = false
            switchMapListMode()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Calls requestMyLocation(false), so a request triggered by the broadcast never opens the
     * location-off popup.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            requestMyLocation(false)
        }
    }

    override fun onPause() {
        super.onPause()
        mIsTransactionCommitNotAllowed = true
    }

    // add the defaults
    private fun initFilters() {
        // The empty id stands for all locations and is always present. The count of Int.MAX_VALUE
        // set below keeps it first in the sorted filter set.
        mAllFilters.add("")
        sCollectionTypeIdToDescription.put("", getString(R.string.filter_cnc_all))
        sCollectionTypeIdToDescription.put("drivethru", getString(R.string.filter_cnc_drive_thru))
        sCollectionTypeIdToDescription.put("petrol", getString(R.string.filter_cnc_petrol))
        sCollectionTypeIdToDescription.put("petrol station", getString(R.string.filter_cnc_petrol))
        sCollectionTypeIdToDescription.put("tube", getString(R.string.filter_cnc_tube))
        sCollectionTypeIdToDescription.put("internal", getString(R.string.filter_cnc_internal))
        sCollectionTypeIdToDescription.put("clickcall", getString(R.string.filter_cnc_clickcall))
        sCollectionTypeIdToDescription.put("lockers collection", getString(R.string.filter_cnc_lockers))
        sCollectionTypeIdToDescription.put("parkride", getString(R.string.filter_cnc_parkride))
        sCollectionTypeIdToDescription.put("supermarket", getString(R.string.filter_cnc_supermarket))
        sCollectionTypeIdToDescription.put("superstore", getString(R.string.filter_cnc_superstore))
        sCollectionTypeIdToDescription.put("living", getString(R.string.filter_cnc_living))
        sCollectionTypeIdToNumberOfTimesDownloaded.put("", Int.MAX_VALUE)
    }

    private fun switchMapListMode() {
        // A call made while paused is only remembered, and onResumeFragments replays it.
        if (mIsTransactionCommitNotAllowed) {
            mPendingMapShow = true
        } else {
            // The map fragment is created once, on the first switch to the map, and afterwards it
            // is reused by hiding and showing it.
            if (!mMapVisible && mMapFragment == null) {
                var cameraPosition: CameraPosition? = null
                val pos = mStoresLatLng
                // With no known position, the camera starts at a fixed wide view and
                // mMapShowsWholeUK is set, so the first located position zooms in.
                if (pos == null) {
                    mMapShowsWholeUK = true
                    cameraPosition = CameraPosition.fromLatLngZoom(LatLng(54.65, -2.9), 5.5f)
                } else {
                    cameraPosition = CameraPosition.fromLatLngZoom(pos, DETAILED_ZOOM)
                }
                mMapFragment = SupportMapFragment.newInstance(GoogleMapOptions().camera(cameraPosition))
                // Runs when the map is ready, possibly after the transaction below has committed.
                // Only then do mGoogleMap and mGoogleMapMarkers exist, so earlier marker work is
                // skipped until refreshMapMarkers runs here.
                mMapFragment!!.getMapAsync { googleMap: GoogleMap ->
                    mGoogleMap = googleMap
                    mGoogleMapMarkers = LinkedList<Marker>()
                    val viewGroup = this.findViewById<ViewGroup>(R.id.fragment_container)
                    mGoogleMap!!.setInfoWindowAdapter(CnCLocationInfoPopupAdapter(viewGroup))
                    // Each marker snippet holds the full AccessPoint as JSON (see
                    // addMarkersToMap). Tapping the info window rebuilds the point from that JSON
                    // and returns it to the caller.
                    mGoogleMap!!.setOnInfoWindowClickListener { marker ->
                        if (marker.snippet != null) {
                            try {
                                val cnc = JsonMapper.get().readValue<AccessPoint>(marker.snippet, AccessPoint::class.java)
                                selectCnCLocation(cnc)
                            } catch (e: IOException) {
                                Log.e(TAG, "unable to read marker", e)

                            }
                        }
                    }
                    mGoogleMap!!.setOnCameraChangeListener(object : GoogleMap.OnCameraChangeListener {
                        override fun onCameraChange(position: CameraPosition) {

                            /*
                              Refresh stores if the camera moves further than the radius / 3
                            */
                            val latLng = mStoresLocation
                            // Example: with a radius of 15000, moving the map centre more than
                            // 5000 away from mStoresLocation reloads around the new centre without
                            // moving the camera. Before any search centre exists, the first camera
                            // change asks for the device location instead.
                            if (latLng != null && mStoresRadiusMeters > 1.0) {
                                if (LocationMath.computeDistance(position.target.latitude, position.target.longitude,
                                                latLng.latitude, latLng.longitude, 'm') > mStoresRadiusMeters / 3) {
                                    reloadCNCLocationsForGivenLatLon(position.target, false)
                                }
                            } else if (!mLocationWasRequested) {
                                requestMyLocation(true)
                            }
                        }
                    })

                    // The built-in location layer is switched off. The user position is drawn as a
                    // separate marker by updateMyLocationMarkerOnMap.
                    if (ActivityCompat.checkSelfPermission(this@SelectCNCLocationActivityV3, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this@SelectCNCLocationActivityV3, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        mGoogleMap!!.setMyLocationEnabled(false)
                    }
                    // Draws whatever locations were loaded before the map became ready.
                    refreshMapMarkers()
                }
            }

            // The flag is toggled before the transaction so the branch below reflects the new
            // mode; onCreate sets it false first, so the first switch shows the map.
            mMapVisible = !mMapVisible
            updateModeButtons()
            val transaction = BaseFragment.getASDAFragmentTransaction(supportFragmentManager)
            if (mMapVisible) {
                if (mListFragment != null) {
                    transaction.hide(mListFragment!!)
                }
                if (mMapFragment != null) {
                    // isHidden is false the first time, so the new fragment is added; later calls
                    // only unhide it.
                    if (mMapFragment!!.isHidden) {
                        transaction.show(mMapFragment!!)
                    } else {
                        transaction.add(R.id.fragment_container, mMapFragment!!)
                    }
                }
            } else {
                if (mMapFragment != null) {
                    transaction.hide(mMapFragment!!)
                }
                if (mListFragment != null) {
                    transaction.show(mListFragment!!)
                }
            }
            transaction.commit()
        }
    }

    /*
     * Updates the "my location" marker
     */
    private fun updateMyLocationMarkerOnMap(moveMapToMyLocation: Boolean) {
        // Does nothing until the map is ready. With a location, the marker is created once and
        // then moved; without one, any existing marker is removed.
        if (mGoogleMap != null) {
            if (myLocation != null) {
                val loc = LatLng(myLocation!!.latitude, myLocation!!.longitude)
                if (mUserLocationMarker == null) {
                    mUserLocationMarker = mGoogleMap?.addMarker(MarkerOptions().anchor(0.5f, 0.5f).flat(true).position(loc).icon(
                            BitmapDescriptorFactory.fromResource(R.drawable.ic_maps_indicator_current_position)))
                } else {
                    mUserLocationMarker!!.position = loc
                }
                // An explicit move centres the camera on the user. Otherwise only a wide default
                // view is zoomed in, keeping its centre, so a map the user has panned is left
                // where it is.
                if (moveMapToMyLocation) {
                    mMapShowsWholeUK = false
                    mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, DETAILED_ZOOM))
                } else if (mMapShowsWholeUK) {
                    mMapShowsWholeUK = false
                    mGoogleMap!!.moveCamera(CameraUpdateFactory.zoomTo(DETAILED_ZOOM)) // ZOOM TO DETAILS
                }
            } else {
                if (mUserLocationMarker != null) {
                    mUserLocationMarker!!.remove()
                    mUserLocationMarker = null
                }
            }
        }
    }

    override fun onDestroy() {
        // make sure the listener does not receive location events
        mLocationHelper?.setProgressListener(null)
        mLocationHelper?.clearAllPendingLocationRequests()
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * Called when the location finally got available or timeout occured, loads stores near the current position
     */
    private fun stopLocationDetection(foundLocation: Location?) {
        // The location is stored even when nothing is waiting, so a late callback still updates
        // mStoresLatLng. A null clears the earlier location.
        myLocation = foundLocation

        // Only the first result after requestMyLocation is acted on. The flag is cleared here, so
        // later callbacks skip the reload.
        if (mWaitingForMyLocation) {
            mWaitingForMyLocation = false
            if (mFindLocationProgressDialog != null) {
                try {
                    mFindLocationProgressDialog!!.dismiss()
                } catch (x: Exception) {
                    // do nothing
                }

                mFindLocationProgressDialog = null
                // The timeout error shows only when a progress dialog was open. The immediate call
                // from requestMyLocation when location is off has no dialog, so it stays silent.
                if (myLocation == null) {
                    DialogHelper.displayErrorDialog(R.string.store_finder_dialog_location_fix_timeout, this,
                            SCREEN_NAME)
                }
            }
            updateMyLocationMarkerOnMap(true)
            if (myLocation != null) {
                reloadCNCLocationsForGivenLatLon(LatLng(myLocation!!.latitude, myLocation!!.longitude), true)
            } else if (mListFragment != null && !mListFragment!!.onLocationFindFail()) {
                loadStoresForPostcodeFromCart()
            }
        }
        // Runs on every call, so this activity stops being the progress listener until
        // requestMyLocation sets it again.
        mLocationHelper?.setProgressListener(null)
    }

    /**
     * Used without Play Services: the first city match for the text is passed to the postcode
     * lookup.
     */
    private fun reloadCNCLocationsForGivenPostcodeOrCity(searchText: String?) {
        val firstCity = ClickAndCollectCitiesSuggestionProvider.getFirstCityMatch(searchText)
        reloadCNCLocationsForGivenPostcode(firstCity)
    }

    /*
     * Lookups the C&C stores for the given pinCode and shows them on the list/map
     */
    internal fun reloadCNCLocationsForGivenPostcode(postcode: String?) {
        reloadCNCLocations(null, postcode)
    }

    /*
     * Lookups the C&C stores for the given lat/lon pair and shows them on the list/map
     */
    internal fun reloadCNCLocationsForGivenLatLon(latLon: LatLng, moveMap: Boolean) {
        mStoresRadiusMeters = RADIUS_NO_STORES_HERE // making sure I'm zooming when the reply comes
        mStoresLocation = LatLng(latLon.latitude, latLon.longitude)
        // The camera is fitted to the results only for searches that also moved the map here; map
        // drags pass false.
        mZoomToStoresOnLoad = moveMap
        if (moveMap && mGoogleMap != null) {
            mMapShowsWholeUK = false
            mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(
                    mStoresLocation?.latitude ?: 0.0, mStoresLocation?.longitude ?: 0.0), DETAILED_ZOOM))
        }
        reloadCNCLocations(latLon, null)
    }

    private fun reloadCNCLocations(latLon: LatLng?, postcode: String?) {
        // One observer serves both the direct eligibility call and the reverse-geocode path, so
        // both end in the same success or failure handler with the query coordinates.
        val callbackResourceObserver = object : ResourceObserver<ServiceEligibilityData>() {
            override fun onNext(serviceEligibilityData: ServiceEligibilityData) {
                onServiceEligibilitySuccess(serviceEligibilityData, latLon)
            }

            override fun onError(e: Throwable) {
                onServiceEligibilityFailure()
            }

            override fun onComplete() {
            }
        }

        if (latLon != null) {
            // A coordinate request starts only when none is running. mNetworkRequestInFlight is
            // cleared again by the result handlers.
            if (mNetworkRequestInFlight == null) {
                mNetworkRequestInFlight = latLon
                // An explicit postcode wins; otherwise the last search text is reused. When either
                // is present, the eligibility service is asked directly along with the
                // coordinates.
                var pincode: String? = if (!postcode.isNullOrEmpty()) postcode else mSearchText
                if (!pincode.isNullOrEmpty()) {
                    pincode = if (isValidPostcode(pincode)) pincode else "null"

                    val service = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", BookSlotAPI::class.java)
                    service?.getServiceEligibility(
                            pincode,
                            latLon.latitude.toFloat(),
                            latLon.longitude.toFloat()
                    )?.subscribeOn(Schedulers.io())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe(callbackResourceObserver)
                } else {
                    // do reverse geo-lookup
                    val latLng = "${latLon.latitude},${latLon.longitude}"

                    // Without any search text, the coordinates are first resolved to an address.
                    // The reply goes through ReverseGeoCodeObserver, which is given the query
                    // point and the shared observer.
                    val apiKeys = SlotUtils.getAPIKeys(applicationContext)

                    // Without a maps API key no request is sent, and the load is treated as
                    // failed so mNetworkRequestInFlight is cleared.
                    apiKeys?.mapsAPIKey?.apply {
                        val service = ServiceGenerator.createService("https://maps.googleapis.com/", "", BookSlotAPI::class.java)
                        service?.getAddressFromLatLon(
                                latLng,
                                this
                        )?.subscribeOn(Schedulers.io())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.safeSubscribe(ReverseGeoCodeObserver(latLon, callbackResourceObserver))
                    } ?: onServiceEligibilityFailure()
                }
            } else {
                // we have an ongoing request...
                val distDiscard = 1.0
                // A new point more than 1.0 from the running one replaces any earlier postponed
                // point, so only the newest survives. A nearer one is dropped as a repeat.
                if (LocationMath.computeDistance(mNetworkRequestInFlight!!.latitude, mNetworkRequestInFlight!!.longitude,
                                latLon.latitude, latLon.longitude, 'M') > distDiscard) {
                    Log.v(TAG, "postpone cnc request cnc for " + latLon)
                    mPendingNetworkRequest = latLon
                } else {
                    Log.v(TAG, "ignoring cnc request cnc for " + latLon)
                }
            }
        } else if (!postcode.isNullOrBlank()) {
            // Postcode lookups skip the in-flight guard and pass a null latLon, so the success
            // handler centres on the average of the results. With neither coordinates nor a
            // non-blank postcode, nothing is requested.
            val bookSlotRepository = BookSlotRepository()
            bookSlotRepository.makeServiceEligibilityCall(postcode)?.subscribe(object : ResourceSingleObserver<ServiceEligibilityData>() {
                override fun onSuccess(serviceEligibilityData: ServiceEligibilityData) {
                    onServiceEligibilitySuccess(serviceEligibilityData, latLon)
                }

                override fun onError(throwable: Throwable) {
                    onServiceEligibilityFailure()
                }
            })
        }
    }

    internal fun onServiceEligibilitySuccess(data: ServiceEligibilityData?, latLon: LatLng?) {
        // Clears the guard first, so startPendingRequest at the end can start the postponed
        // lookup.
        mNetworkRequestInFlight = null
        dismissSearchStoresProgressDialog()
        val mCncLocations = ArrayList<AccessPoint>()

        // Only the first eligibility entry's access point list is read. A null or empty reply
        // falls to the else branch and shows an empty list.
        val accessPoint = if (data?.data?.service_eligibility != null && (data?.data?.service_eligibility?.size ?: 0) > 0) data?.data?.service_eligibility?.get(0)?.accesspoint_list else null

        if (accessPoint != null) {
            for (cnc in accessPoint) {
                // An entry needs a store id and service info, and delivery fulfillment is
                // excluded, so only collection points reach the list.
                if (!cnc.fulfill_store_id.isNullOrEmpty() && cnc.service_info != null) {
                    if (cnc.service_info?.fulfillment_type != null && !(FulfillmentTypes.DELIVERY.type).equals(cnc.service_info?.fulfillment_type)) {
                        if (myLocation != null) {
                            // add distance to all cnc's
                            try {
                                // Missing coordinates count as 0, and text that is not a number
                                // throws, leaving the distance null. Distances are only set when
                                // the device location is known.
                                val dist = LocationMath.computeDistance(myLocation!!.latitude, myLocation!!.longitude,
                                        (cnc.service_address?.latitude ?: "0").toDouble(),
                                        (cnc.service_address?.longitude ?: "0").toDouble(),
                                        'M').roundToInt()
                                cnc.distance = dist
                            } catch (ex: Exception) {
                                cnc.distance = null
                                Log.w(TAG, "failed to parse " + cnc)
                            }

                        }
                        mCncLocations.add(cnc)
                    }
                }
            }
            // figure out the middle of all locations - this is used for display purposes
            if (latLon != null) {
                // put the center where the query was trigerred
                mStoresLocation = latLon
            } else if (mCncLocations.size > 0) {
                // unable to trigger the center point - do computations
                mStoresLocation = findMiddle(mCncLocations)
            }

            // The radius starts at the floor and grows to the farthest result. Results 4000 and
            // 15000 from the centre give 15000, while results all within 10000 leave 10000.
            mStoresRadiusMeters = RADIUS_NO_STORES_HERE
            if (mStoresLocation != null) {
                for (cnc in mCncLocations) {
                    try {
                        val cncLat = (cnc.service_address?.latitude ?: "0").toDouble()
                        val cncLon = (cnc.service_address?.longitude ?: "0").toDouble()
                        mStoresRadiusMeters = Math.max(mStoresRadiusMeters, LocationMath.computeDistance(cncLat, cncLon, mStoresLocation?.latitude
                                ?: 0.0, mStoresLocation?.longitude ?: 0.0, 'm'))
                    } catch (ex: Exception) {
                        Log.w(TAG, "failed to parse " + cnc)
                    }

                }
            }
        } else {
            Log.e(TAG, "unable to find CC store")
        }

        // show the locations on the map and gui
        filterAndShowTheseLocations(mCncLocations)
        // The set is rebuilt from scratch after display. The active filter is added back so it
        // stays selectable even when no new result carries that type.
        mAllFilters.clear()
        mAllFilters.add("")
        mAllFilters.add(mActiveFilter)
        for (cnc in mCncLocations) {
            // count and add
            val id = cnc.collectionTypeId
            if (id.isNullOrBlank()) {
                continue
            }
            // The id is taken out before its count changes. The TreeSet orders by count, and an
            // element whose sort key changed in place could not be found or removed later.
            mAllFilters.remove(id)
            if (sCollectionTypeIdToNumberOfTimesDownloaded.containsKey(id)) {
                val i = sCollectionTypeIdToNumberOfTimesDownloaded[id]
                sCollectionTypeIdToNumberOfTimesDownloaded.put(id, (i ?: 0) + 1)
            } else {
                sCollectionTypeIdToNumberOfTimesDownloaded.put(id, 1)
            }
            // Types with no known description are counted but not offered as filters.
            // filterAndShowTheseLocations, called above, has already stored any description the
            // reply carried.
            if (sCollectionTypeIdToDescription.containsKey(id)) {
                mAllFilters.add(id)
            } else {
                Log.w(TAG, "Unknown collection type id found with no description: $id")
            }
        }
        // Runs last, so the postponed lookup starts only after this reply is displayed.
        startPendingRequest()
    }

    /**
     * Shows an empty list, which also replaces the kept unfiltered list, and then releases any
     * postponed lookup.
     */
    internal fun onServiceEligibilityFailure() {
        mNetworkRequestInFlight = null
        dismissSearchStoresProgressDialog()
        val mCncLocations = ArrayList<AccessPoint>()
        filterAndShowTheseLocations(mCncLocations)
        startPendingRequest()
    }

    /**
     * The postponed point is sent without a postcode, so reloadCNCLocations falls back to
     * mSearchText.
     */
    private fun startPendingRequest() {
        if (mPendingNetworkRequest != null) {
            reloadCNCLocations(mPendingNetworkRequest, null)
            mPendingNetworkRequest = null
        }
    }

    /**
     * Averages the coordinates of all results: points at (51.0, -1.0) and (53.0, -3.0) give (52.0,
     * -2.0). Missing coordinates count as 0, an unparsable entry is skipped and not counted, and
     * an empty list gives null.
     */
    private fun findMiddle(mCncLocations: ArrayList<AccessPoint>): LatLng? {
        var totalLat = 0.0
        var totalLon = 0.0
        var entries = 0
        var ex: Exception? = null
        for (cnc in mCncLocations) {
            try {
                val lat = (cnc.service_address?.latitude ?: "0").toDouble()
                val lon = (cnc.service_address?.longitude ?: "0").toDouble()
                totalLat += lat
                totalLon += lon
                entries++
            } catch (e: Exception) {
                try {
                    Log.w(TAG, "failed to parse " + cnc)
                } catch (e1: Exception) {
                    ex = e1
                    break
                }

            }
        }

        if (ex == null) {
            return if (entries == 0) null else LatLng(totalLat / entries, totalLon / entries)
        } else {
            Log.e(TAG, "ouch", ex)
        }

        return null
    }

    /**
     * Updates markers in place: points still in the filtered list keep their marker, the others
     * are removed, and only missing ones are added. Does nothing until the map is ready.
     */
    private fun refreshMapMarkers() {
        if (mGoogleMap != null) {
            // remove other unnecesarry markers
            val dontAdd = removeAllMarkersExcept(mFilteredCncLocations)
            // The user marker is not kept in mGoogleMapMarkers, so it is removed here, the
            // reference is reset and the marker redrawn.
            mUserLocationMarker?.remove()
            mUserLocationMarker = null
            updateMyLocationMarkerOnMap(false)
            // add new ones
            for (cnc in mFilteredCncLocations) {
                try {
                    // Kept markers are not redrawn, so their icon stays as it was when first
                    // drawn.
                    if (!dontAdd.contains(cnc.accesspoint_id)) {
                        // Adding location pin in map for Express Stores.
                        if (SlotUtils.isExpressEnabled(this)) {
                            if (SelectCNCModel.getExpressVisibility(cnc) == true) {
                                addMarkersToMap(cnc, R.drawable.checked_store, R.drawable.express_store)
                            } else {
                                addMarkersToMap(cnc, R.drawable.checked_store, R.drawable.map_pin_filled)
                            }

                        } else {
                            addMarkersToMap(cnc, R.drawable.checked_store, R.drawable.map_pin_filled)
                        }
                    }
                } catch (ex: Exception) {
                    Log.w(TAG, "failed to parse " + cnc)
                }

            }
        }
    }

    /**
     * The whole point is stored as JSON in the snippet, which the info window, the click listener
     * and removeAllMarkersExcept parse back. Missing coordinates place the marker at 0.0, 0.0.
     */
    private fun addMarkersToMap(loc: AccessPoint, map_selected: Int, map_pin: Int) {
        // Calls getSelectedLocationId for each marker, so the first marker pass may resolve the
        // selection from store id, fulfillment type and postcode.
        val isSelected = loc.accesspoint_id != null && loc.accesspoint_id == getSelectedLocationId()
        val lat = (loc.service_address?.latitude ?: "0.0").toDouble()
        val lon = (loc.service_address?.longitude ?: "0.0").toDouble()
        val latLng = LatLng(lat, lon)
        var marker: Marker? = null
        if (mGoogleMap != null) {
            val options = MarkerOptions().position(latLng).title(loc.description)
            marker = mGoogleMap!!.addMarker(options.snippet(loc.getAsJSON())
                    .icon(BitmapDescriptorFactory.fromResource(if (isSelected) map_selected else map_pin)))
        }
        if (marker != null) {
            mGoogleMapMarkers?.add(marker)
        }
    }

    /*
     * Removes all markers except these from the map
     * @return a set of ids that already exist and should not be added
     */
    private fun removeAllMarkersExcept(filteredCncLocations: ArrayList<AccessPoint>?): HashSet<String> {
        // Markers whose snippet is empty, unparsable or lacks an id are always removed.
        val mustBeRetained = HashSet<String>()
        if (filteredCncLocations == null) {
            return mustBeRetained
        } else if (mGoogleMapMarkers == null) {
            return mustBeRetained
        } else {

            val mustRetainIds = HashSet<String?>()
            for (loc in filteredCncLocations) {
                mustRetainIds.add(loc.accesspoint_id)
            }
            // Removal goes through the iterator, so the list can shrink while it is walked.
            val mIt = mGoogleMapMarkers!!.iterator()

            while (mIt != null && mIt.hasNext()) {
                val marker = mIt.next()
                val snippet = marker.snippet
                var m: AccessPoint? = null
                try {
                    if (!snippet.isNullOrEmpty()) {
                        m = JsonMapper.get().readValue<AccessPoint>(snippet, AccessPoint::class.java)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "snippet parse error", e)
                }

                val id = m?.accesspoint_id
                if (id != null && mustRetainIds.contains(id)) {
                    // don't remove me!
                    mustBeRetained.add(id)
                } else {
                    marker.remove()
                    mIt.remove()
                }
            }
        }
        return mustBeRetained
    }

    /**
     * Sends the broadcast first, then hands the choice back through setResult with RESULT_OK and
     * the JSON extra, and closes the screen.
     */
    internal fun selectCnCLocation(cncStore: AccessPoint) {
        EventUtils.broadcast(this, "CncStoreChanged")
        val returnData = Intent()
        returnData.putExtra(EXTRA_SELECTED_CNC_JSON, cncStore.getAsJSON())
        setResult(Activity.RESULT_OK, returnData)
        this.finish()
    }

    internal fun requestMyLocation(showLocationOffPopup: Boolean) {
        mLocationWasRequested = true
        mWaitingForMyLocation = true
        mLocationHelper?.setProgressListener(this)
        // A true return starts waiting for LocationHelper callbacks behind a progress dialog.
        // Otherwise the wait ends at once with no location.
        val locationIsOn = mLocationHelper?.findMyLocationSilent(2000) == true
        if (locationIsOn) {
            // Only one progress dialog is created; stopLocationDetection dismisses and clears it.
            if (mFindLocationProgressDialog == null) {
                mFindLocationProgressDialog = CustomProgressDialog.create(this)
                mFindLocationProgressDialog?.setMessage(getString(R.string.store_finder_dialog_find_location))
                mFindLocationProgressDialog?.setIndeterminate(true)
                try {
                    mFindLocationProgressDialog?.show()
                } catch (ex: Exception) {
                    Log.e(TAG, "unable to show dialog", ex)
                }

            }
        } else {

            // Because mWaitingForMyLocation was just set, this runs the failure path: the earlier
            // location is cleared, and the list fragment or the cart postcode takes over.
            stopLocationDetection(null)
            if (showLocationOffPopup) {
                // Without permission, the info screen is shown when SharedPreferencesUtil allows
                // it, and otherwise the system request. With permission, the user is offered the
                // location settings.
                if (!Permissions.isLocationPermissionGranted(this)) {
                    //show permission info slide only for the first time
                    if (SharedPreferencesUtil.showLocationInfo(baseContext)) {
                        startActivity(Intent(baseContext, LocationInfoActivity::class.java))
                    } else { //request permission from google.
                        Permissions.requestLocationPermission(this)
                    }

                } else {
                    try {
                        AlertDialog.Builder(this).setMessage(R.string.location_dialog_activate_source)
                                .setPositiveButton(android.R.string.yes) { dialog, which ->
                                    if (Permissions.isLocationPermissionGranted(this@SelectCNCLocationActivityV3)) {
                                        val myIntent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        try {
                                            // Uses REQUEST_LOCATION_ON, so onActivityResult asks
                                            // for the location again when the user returns. The
                                            // general settings screen is the fallback when the
                                            // location screen is missing.
                                            startActivityForResult(myIntent, REQUEST_LOCATION_ON)
                                        } catch (notFound: ActivityNotFoundException) {
                                            try {
                                                val intent = Intent(android.provider.Settings.ACTION_SETTINGS)
                                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                startActivityForResult(intent, REQUEST_LOCATION_ON)
                                            } catch (x: ActivityNotFoundException) {
                                                // do nothing.
                                            }

                                        }

                                    } else {
                                        Permissions.openPermissionsWindow(this@SelectCNCLocationActivityV3)
                                    }
                                }.setNegativeButton(android.R.string.no, null).create().show()
                    } catch (ex: Exception) {
                        Log.e(TAG, "no location enabled", ex)
                    }

                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from settings retries without the popup, so a location that is still off does
        // not reopen the dialog.
        if (requestCode == REQUEST_LOCATION_ON) {
            requestMyLocation(false)
        }
    }

    override fun onLocationFound(location: Location) {
        stopLocationDetection(location)
    }

    override fun onLastLocationFound(location: Location) {
        stopLocationDetection(location)
    }

    /**
     * A timeout keeps whatever location is already known, so the search uses it rather than
     * clearing it.
     */
    override fun onLocationFixTimeout() {
        stopLocationDetection(myLocation)
    }

    /**
     * Shows loading while a location search is running, and otherwise the current filtered list,
     * so the fragment gets whichever state it missed.
     */
    fun onListFragmentInit() {
        if (mWaitingForMyLocation) {
            mListFragment?.showLoadingState()
        } else {
            mListFragment?.notifyDatasetChanged(mFilteredCncLocations)
        }
    }

    /**
     * Requires a cart postcode even when the intent supplied one. The intent postcode is
     * preferred: apply returns it unchanged, so the cart value is used only when the intent gave
     * none. Zooming to results is only asked for while the map still shows the wide view. Returns
     * whether a lookup began.
     */
    fun loadStoresForPostcodeFromCart(): Boolean {
        var initiated = false
        val fromCart = SlotUtils.getPostCodeForServiceEligibility()
        if (!fromCart.isNullOrEmpty()) {
            mZoomToStoresOnLoad = mMapShowsWholeUK
            postcode?.apply { reloadCNCLocationsForGivenPostcode(this) } ?: reloadCNCLocationsForGivenPostcode(fromCart)
            initiated = true
        }
        return initiated
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.cnc_selector_menu, menu)
        mFilterAction = menu.findItem(R.id.action_filter)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.action_filter -> {

                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setTitle(R.string.store_finder_dialog_filter_title)
                // convert set to array a few times...
                val ids = mAllFilters.toTypedArray<String>() // these are the actual ids and won't be displayed
                val names = arrayOfNulls<String>(mAllFilters.size) // these are for reading
                for (i in ids.indices) {
                    names[i] = sCollectionTypeIdToDescription[ids[i]]
                }
                // indexOf gives -1 when the active filter is not in the set, and the dialog then
                // opens with no item checked.
                val idx = ids.toList().indexOf(mActiveFilter)
                alertDialog.setSingleChoiceItems(names, idx) { dialog, which ->
                    mActiveFilter = ids[which]
                    mFilterAction?.setIcon(if (mActiveFilter.isEmpty())
                        R.drawable.ftricn_filter
                    else
                        R.drawable.ic_filter_on_green)
                    // Reapplies the choice to the last unfiltered list, so no new request is made.
                    filterAndShowTheseLocations(mAllCncLocations)
                    dialog.dismiss()
                    Tracker.get().trackEvent(AsdaAnalyticsEvent("filterInteraction").putString("filterName", names[which]).putString("location", "C&C store location $currentViewTypeString"))
                }
                alertDialog.setNegativeButton(R.string.cancel, null)
                val dialog = alertDialog.create()
                dialog.show()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /*
     * Filters the cnc locations using the active filter and actually displays
     */
    private fun filterAndShowTheseLocations(cncLocations: ArrayList<AccessPoint>?) {
        // save for later as the user might change preference while the viewing current options
        mAllCncLocations = cncLocations
        // The display list is rebuilt in place, and the list fragment gets the same instance each
        // time.
        mFilteredCncLocations.clear()
        var latlngBoundsToMoveCamera: CameraUpdate? = null
        // Starts at 1 to count the centre point already in the bounds.
        var numberOfVisibleStores = 1
        if (cncLocations != null) {
            for (loc in cncLocations) {
                val type = loc.collectionTypeId
                if (!type.isNullOrBlank()) {
                    // Descriptions from the reply replace the built-in ones, so the filter dialog
                    // and the info window show the reply's wording.
                    sCollectionTypeIdToDescription.put(type, loc.collectionTypeDescription)
                }
                // A blank filter keeps every location; otherwise only an exact collection type
                // match is kept.
                if (mActiveFilter.isNullOrBlank() || mActiveFilter == type) {
                    mFilteredCncLocations.add(loc)
                }
            }
        }
        mListFragment?.notifyDatasetChanged(mFilteredCncLocations)
        refreshMapMarkers()
        val pos = mStoresLatLng
        // Fitting happens once per request that asked for it, and only with a ready map and a
        // known centre.
        if (mZoomToStoresOnLoad && mGoogleMap != null && mMapFragment != null && pos != null) {
            mZoomToStoresOnLoad = false
            val latLngBoundsBuilder = LatLngBounds.Builder()
            latLngBoundsBuilder.include(pos)
            var veryClose = true
            // Keyed by distance, so iteration runs nearest first. Two points at exactly the same
            // distance keep only the later one.
            val sortedLocations = TreeMap<Double, AccessPoint>()
            // sort the nearby ones by distance
            for (loc in mFilteredCncLocations) {
                try {
                    val lat = (loc.service_address?.latitude ?: "0").toDouble()
                    val lon = (loc.service_address?.longitude ?: "0").toDouble()
                    val dist = LocationMath.computeDistance(pos.latitude, pos.longitude, lat, lon, 'M')
                    if (dist < MAX_RADIUS) {
                        sortedLocations.put(dist, loc)
                    }
                    if (dist < MIN_RADIUS) {
                        // A point within MIN_RADIUS cancels the fit unless the map still shows the
                        // wide view, and the zoom is then left as it is.
                        veryClose = mMapShowsWholeUK
                    }
                } catch (ex: Exception) {
                    Log.w(TAG, "Failed to parse location")
                }

            }
            if (veryClose) {
                // get the top 5 coordinates
                for (loc in sortedLocations.values) {
                    val lat = (loc.service_address?.latitude ?: "0.0").toDouble()
                    val lon = (loc.service_address?.longitude ?: "0.0").toDouble()
                    latLngBoundsBuilder.include(LatLng(lat, lon))
                    // At most five points join the centre: the counter reaches 6 on the fifth and
                    // the loop stops.
                    numberOfVisibleStores++
                    if (numberOfVisibleStores > 5) break
                }
                try {
                    // zoom to bounds of minimum of 3 stores
                    if (numberOfVisibleStores >= 3) {
                        // A fit needs at least two stores within MAX_RADIUS, and a map view that
                        // is laid out with a nonzero width.
                        val v = mMapFragment?.view
                        if (v != null && v.width > 0) {
                            // Integer halving comes first: a 1080 by 1500 view gives 540 * 0.8 =
                            // 432 pixels before the cap below.
                            val margin = (Math.min(v.width, v.height) / 2 * 0.8).toInt()
                            // margin is capped at 48dp
                            val margin2 = Math.min(ViewUtil.dpToPixels(48, this), margin)
                            latlngBoundsToMoveCamera = CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), margin2)
                        }
                    }
                    if (latlngBoundsToMoveCamera != null) {
                        (mGoogleMap ?: return).animateCamera(latlngBoundsToMoveCamera)
                    }
                } catch (ex: NullPointerException) {
                    Log.e(TAG, "failed to show requested location", ex)
                }

            }
        }
    }

    /**
     * Runs whenever the menu is prepared, so the search view, its listeners and its suggestion
     * provider are set again each time, and the mode button is refreshed.
     */
    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        val searchItem = menu.findItem(R.id.action_search)
        mSearchItem = searchItem
        if (searchItem != null) {
            mSearchViewAction = MenuItemCompat.getActionView(searchItem) as ExtendedSearchView
        }
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        mSearchViewAction?.setSearchableInfo(searchManager.getSearchableInfo(ComponentName(applicationContext, SelectCNCLocationActivityV3::class.java)))

        mSearchViewAction?.setOnSuggestionClickListener(object : ISearchBar.OnSuggestionClickListener {
            override fun onQuerySubmitted(query: String) {
                // A typed query is sent as an exact search, taking the same path as a picked
                // suggestion.
                onSearchRequested(AsdaSearchData(query, SearchData.SearchType.SEARCH_TYPE_EXACT, null))
            }

            override fun onItemSelected(searchData: AsdaSearchData) {
                onSearchRequested(searchData)
            }
        })

        val suggestionProvider: SuggestionProvider<AsdaSearchData>
        // With Play Services, suggestions come from the location provider, keyed by the stored
        // maps key and limited to "uk". Otherwise they come from the city list that also resolves
        // searches.
        if (mHasGooglePlayServices) {
            val mapsApiKey = SharedPreferencesUtil.getGoogleMapsApiKey(this)
            val locationSuggestionsProvider = CncLocationSuggestionProvider(mapsApiKey)
            locationSuggestionsProvider.setCountryRestriction("uk")
            locationSuggestionsProvider.setReferrer("ASDA_Android_storefinder")
            suggestionProvider = locationSuggestionsProvider
        } else {
            suggestionProvider = ClickAndCollectCitiesSuggestionProvider()
        }

        mSearchViewAction?.setSuggestionsProvider(suggestionProvider, RecentSearchDB(this, "recent_store_searches"))
        mSearchViewAction?.setTextHint(getString(R.string.search_hint_store))

        updateModeButtons()
        return super.onPreparePanel(featureId, view, menu)
    }

    /**
     * Update map/list button texts/icons
     */
    private fun updateModeButtons() {
        // The button offers the other mode, so it reads list view while the map is showing.
        if (mHasGooglePlayServices) {
            mModeButton?.setCompoundDrawablesWithIntrinsicBounds(if (mMapVisible)
                R.drawable.ftricn_listview
            else
                R.drawable.ftricn_mapview, 0, 0, 0)
            mModeButton?.setText(if (mMapVisible) R.string.list_view else R.string.map_view)
        } else {
            mButtonsPanel?.visibility = View.GONE
        }
    }

    private fun onSearchRequested(searchData: AsdaSearchData) {
        finishSearchAction()
        // An open dialog is reused. The success or failure handlers dismiss it, as does a failed
        // geocode below.
        if (mSearchProgressDialog == null) {
            mSearchProgressDialog = CustomProgressDialog.create(this)
            mSearchProgressDialog?.setMessage(getString(R.string.store_finder_dialog_searching_location))
            mSearchProgressDialog?.setIndeterminate(true)
            mSearchProgressDialog?.show()
        }
        if (mHasGooglePlayServices) {
            object : AsyncTask<AddressSearchResult>() {
                override fun doInBackground(): AddressSearchResult {
                    // The text, with commas turned into spaces, is kept in mSearchText, so later
                    // coordinate lookups send it as the postcode candidate.
                    mSearchText = "" + searchData.searchText

                    mSearchText = mSearchText!!.replace(",", " ")
                    return LocationUtils.getAddress(this@SelectCNCLocationActivityV3, mSearchText)
                }

                override fun onPostExecute(result: AddressSearchResult) {
                    // A found address starts a lookup that moves the map, and the progress dialog
                    // stays open until that reply arrives.
                    if (result.hasAddress()) {
                        result.address?.apply {
                            reloadCNCLocationsForGivenLatLon(LatLng(this.latitude, this.longitude), true)
                        }
                    } else {
                        dismissSearchStoresProgressDialog()
                        // Error codes other than 1, 2 and 3 close the dialog with no message.
                        when (result.error) {
                            1 -> DialogHelper.displayErrorDialog(R.string.network_error_message,
                                    this@SelectCNCLocationActivityV3, SCREEN_NAME)

                            2 -> DialogHelper.displayErrorDialog(
                                    R.string.store_finder_dialog_location_service_failed, this@SelectCNCLocationActivityV3, SCREEN_NAME)

                            3 -> DialogHelper.displayErrorDialog(
                                    R.string.store_finder_dialog_invalid_location, this@SelectCNCLocationActivityV3, SCREEN_NAME)
                        }
                    }
                }
            }.execute()
        } else {
            // Without Play Services no geocoding runs, and the text goes to the city-based
            // postcode lookup.
            reloadCNCLocationsForGivenPostcodeOrCity(searchData.searchText.toString())
        }
    }

    /**
     * A null dialog is skipped. If dismiss throws, the field keeps the old dialog, so it is not
     * recreated by onSearchRequested.
     */
    private fun dismissSearchStoresProgressDialog() {
        try {
            mSearchProgressDialog?.dismiss()
            mSearchProgressDialog = null
        } catch (ex: Exception) {
            // ignore
        }
    }

    /**
     * Collapses the search action view.
     */
    internal fun finishSearchAction() {
        // Collapses both the view and its menu item, so the action bar returns to its normal
        // state.
        if (mSearchViewAction != null) {
            mSearchViewAction!!.collapse()
            if (mSearchItem != null) {
                MenuItemCompat.collapseActionView(mSearchItem!!)
            }
        }
    }

    /**
     * Collapses an open search first but still lets the activity handle back, so one press also
     * leaves the screen.
     */
    override fun onBackPressed() {
        if (mSearchViewAction != null && !mSearchViewAction!!.isIconified) {
            finishSearchAction()
        }
        super.onBackPressed()
    }

    /**
     * Opening a collapsed search view handles the search key. When the view is already open,
     * returning false lets the system handle it.
     */
    override fun onSearchRequested(): Boolean {
        if (mSearchViewAction != null && mSearchViewAction!!.isIconified) {
            mSearchViewAction!!.isIconified = false
            return true
        }
        return false
    }

    /**
     * One view is inflated up front and refilled for every marker, so only one info window's
     * content exists at a time.
     */
    inner class CnCLocationInfoPopupAdapter(parent: ViewGroup) : GoogleMap.InfoWindowAdapter {

        private val mView: View
        private val express_icon: ImageView

        init {
            mView = LayoutInflater.from(this@SelectCNCLocationActivityV3).inflate(R.layout.cnc_map_marker, parent, false)
            express_icon = mView.findViewById(R.id.express_logo) as ImageView
        }

        override fun getInfoWindow(marker: Marker): View? {
            try {
                // Markers without a snippet, such as the user marker, get null from here.
                if (marker.snippet != null) {
                    val store = JsonMapper.get().readValue<AccessPoint>(marker.snippet, AccessPoint::class.java)
                    ViewUtil.setTextHideIfEmpty(R.id.title, mView, store.description)
                    var value: String? = store.collectionTypeDescription
                    // A blank description on the point falls back to the shared description map.
                    if (value.isNullOrEmpty()) {
                        val id = store.collectionTypeId
                        if (!id.isNullOrEmpty()) {
                            value = sCollectionTypeIdToDescription[id]
                        }
                    }
                    ViewUtil.setTextHideIfEmpty(R.id.collection_type, mView, value)
                    ViewUtil.setTextHideIfEmpty(R.id.address, mView, store.getFullAddress())
                    // Setting Express Visibility  Icon
                    if (SlotUtils.isExpressEnabled(this@SelectCNCLocationActivityV3)) {
                        express_icon.setVisibility(if (SelectCNCModel.getExpressVisibility(store) == true) View.VISIBLE else View.GONE)
                    }
                    return mView
                }
            } catch (ex: Exception) {
                Log.e(TAG, "unable to show tag for store", ex)
            }

            return null
        }

        /**
         * Only consulted when getInfoWindow returns null, and a null here then leaves the map's
         * default window.
         */
        override fun getInfoContents(marker: Marker): View? {
            return null // custom info
        }
    }

    /**
     * Lives for the whole process, so descriptions and counts gathered by one instance affect the
     * filter order and labels of later ones.
     */
    companion object {

        /*
     * Map shared amongst screens to display stats about collection type id
     */
        val sCollectionTypeIdToDescription = ArrayMap<String, String>(8)
        /*
     * Number of times a collection type id was found in downloads.
     */
        val sCollectionTypeIdToNumberOfTimesDownloaded = ArrayMap<String, Int>(8)

        /*
     * compares two integers.
     */
        internal fun compareInts(lhs: Int?, rhs: Int?): Int {
            // Nulls count as 0, so compareInts(null, 2) is -1 and compareInts(3, null) is 1.
            return if ((lhs ?: 0) < (rhs ?: 0)) -1 else if ((lhs
                            ?: 0) == (rhs ?: 0)) 0 else 1
        }

        private const val SCREEN_NAME = "Select CNC Location"

        /*
     * The request code used to activate GPS from phone Settings.
     */
        const val REQUEST_LOCATION_ON = 100

        private const val TAG = "SelectCnC"

        private const val ID_ALL_STORES = ""

        const val EXTRA_SELECTED_CNC_JSON = "selected_cnc_json"
        const val EXTRA_SELECTED_CNC_ID = "selected_cnc_id"
        const val EXTRA_SELECTED_STORE_ID = "selected_store_id"
        const val EXTRA_SELECTED_STORE_FULFILLMENT_TYPE = "fulfillment_type"
        const val EXTRA_SELECTED_STORE_POSTCODE = "postcode"


        // Default zoom for details level
        private const val DETAILED_ZOOM = 11.0f


        /**
         * Floor for mStoresRadiusMeters, so the camera listener reloads only after a move of more
         * than 10000 / 3 ≈ 3333 in computeDistance's 'm' unit.
         */
        private const val RADIUS_NO_STORES_HERE = 10000.0

        /**
         * Compared in filterAndShowTheseLocations against computeDistance results with 'M'. Only
         * points nearer than MAX_RADIUS join the fit, and one nearer than MIN_RADIUS cancels it.
         */
        private const val MAX_RADIUS = 200
        private const val MIN_RADIUS = 3
    }
}

/*
 * Shows the stores as text lines under a search box and a status line. The store locator loads
 * asynchronously from the application's store service while LocationHelper looks for the device
 * location. Each of those results, and each search, funnels into showStores, which picks one of
 * four listings. list then applies the shared StoresFilterManager filters before filling the
 * adapter. A query that matches no store is geocoded off the main thread and its nearest stores
 * are listed. Subscriptions live in one CompositeDisposable that onDestroyView clears, along with
 * the location requests.
 */
package com.zalmelix.android.app.storelocator.view

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalmelix.android.R
import com.zalmelix.android.app.storelocator.AsdaStoreLocatorService
import com.zalmelix.android.app.storelocator.BasicRecentSearchProvider
import com.zalmelix.android.app.storelocator.LocationHelper
import com.zalmelix.android.app.storelocator.StoreService
import com.zalmelix.android.app.storelocator.StoresFilterManager
import com.zalmelix.android.app.storelocator.interfaces.ProgressListener
import com.zalmelix.android.restapi.service.data.storelocator.Store
import com.zalmelix.android.restapi.service.data.storelocator.StoreLocator
import com.zalmelix.android.utils.LocationUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Store finder (tag "maps"): the stores nearest the user, or those matching a searched town,
 * postcode or name, or else those nearest the searched place, with the filters of
 * [StoresFilterManager] applied.
 */
class MapsFragment : Fragment(), ProgressListener {

    private val mDisposables = CompositeDisposable()
    private var mLocationHelper: LocationHelper? = null
    private var mStoreLocator: StoreLocator? = null
    private var mLocation: Location? = null
    private var mStatus: TextView? = null
    private var mAdapter: ArrayAdapter<String>? = null
    /**
     * Holds the geocoder lookup in flight, if any; the next showStores drops it, so a stale place
     * cannot overwrite a newer listing.
     */
    private var mPlaceSearch: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_store_finder, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mStatus = view.findViewById(R.id.store_finder_status)
        mAdapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, mutableListOf())
        view.findViewById<ListView>(R.id.store_finder_list).adapter = mAdapter
        val search = view.findViewById<EditText>(R.id.store_finder_search)
        search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                val query = v.text.toString().trim()
                // Only non-empty queries go to recent searches, but an empty one still runs and
                // shows the default listing.
                if (query.isNotEmpty()) BasicRecentSearchProvider.getInstance(v.context).addSearch(query)
                showStores(query)
                true
            } else {
                false
            }
        }
        mStatus?.setText(R.string.store_finder_loading)
        // Without a service of this type, the screen shows an error and returns before any
        // location lookup starts.
        val service = StoreService.getStoreService() as? AsdaStoreLocatorService
        if (service == null) {
            mStatus?.setText(R.string.store_finder_error)
            return
        }
        mDisposables.add(service.getStoreLocator()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ locator ->
                mStoreLocator = locator
                // The box is read again here, so text typed before the locator arrived is
                // honoured.
                showStores(search.text.toString().trim())
            }, { mStatus?.setText(R.string.store_finder_error) }))

        mLocationHelper = LocationHelper(view.context).also {
            it.setProgressListener(this)
            it.findMyLocationSilent(LOCATION_TIMEOUT_MILLIS)
        }
    }

    override fun onLastLocationFound(location: Location) = onLocationFound(location)

    override fun onLocationFound(location: Location) {
        mLocation = location
        showStores(view?.findViewById<EditText>(R.id.store_finder_search)?.text?.toString()?.trim().orEmpty())
    }

    /**
     * With no location the listing stays as it is: either stores in name order or the search
     * results.
     */
    override fun onLocationFixTimeout() {}

    /**
     * Matching stores when there is a query, else those nearest the searched place, else the
     * nearest ones, else every store by name.
     */
    private fun showStores(query: String) {
        // Until the locator has loaded, searches and location fixes list nothing; the load's own
        // callback lists them later.
        val locator = mStoreLocator ?: return
        val all = locator.mStores ?: return
        val location = mLocation
        mPlaceSearch?.let { mDisposables.remove(it) }
        val matching = all.filter { it.matches(query) }
        when {
            // The branch order decides the listing. "LS1", contained in no Name, Town or Pc, goes
            // to the geocoder. "Leeds" matching a town lists those stores by name, with distances
            // once located. An empty query lists the stores near the device, or else all stores by
            // name.
            query.isNotEmpty() && matching.isEmpty() -> showStoresNear(locator, query)
            query.isNotEmpty() -> list(matching.sortedBy { it.Name }, location, getString(R.string.store_finder_results, query))
            location != null -> list(locator.getStores(location.latitude, location.longitude, MAX_DISTANCE_MILES, MAX_STORES),
                location, getString(R.string.store_finder_nearby))
            else -> list(all.sortedBy { it.Name }, null, getString(R.string.store_finder_all_stores))
        }
    }

    /** Locates the searched place with the geocoder, off the main thread, and lists its nearest stores. */
    private fun showStoresNear(locator: StoreLocator, query: String) {
        // A detached fragment has no context, so no lookup starts and the previous listing stays.
        val context = context ?: return
        mStatus?.setText(R.string.store_finder_loading)
        // The geocoder call blocks, so it runs on the io scheduler. A failure lists nothing, and
        // because an empty list shows the no-stores text, the blank status is never seen.
        mPlaceSearch = Single.fromCallable { LocationUtils.getAddress(context.applicationContext, query) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val place = result.address?.let { Location("").apply { latitude = it.latitude; longitude = it.longitude } }
                // When the geocoder finds no address, place stays null, an empty list is shown and
                // the status reads no stores.
                val stores = place?.let { locator.getStores(it.latitude, it.longitude, MAX_DISTANCE_MILES, MAX_STORES) }
                list(stores.orEmpty(), place, getString(R.string.store_finder_near, query))
            }, { list(emptyList(), null, "") })
            .also { mDisposables.add(it) }
    }

    /** Shows the [stores] that pass the filters, with their distances from [location] when there is one. */
    private fun list(stores: List<Store>, location: Location?, status: String) {
        // Every listing path passes through here, so the petrol filter applies to nearby, searched
        // and all-store lists alike.
        val shown = StoresFilterManager.getInstance().filter(stores)
        mStatus?.text = if (shown.isEmpty()) getString(R.string.store_finder_no_stores) else status
        mAdapter?.run {
            clear()
            addAll(shown.map { describe(it, location) })
            notifyDataSetChanged()
        }
    }

    /**
     * Case-insensitive substring match on Name, Town or Pc; a null field never matches. For
     * example, "eed" matches the town Leeds.
     */
    private fun Store.matches(query: String) = listOf(Name, Town, Pc).any { it?.contains(query, ignoreCase = true) == true }

    private fun describe(store: Store, location: Location?): String =
        if (location == null) {
            "${store.Name}, ${store.Town.orEmpty()}"
        } else {
            getString(R.string.store_finder_distance, store.Name, store.Town.orEmpty(), store.calculateDistanceToLocation(location))
        }

    override fun onDestroyView() {
        // The listener is removed first, so a last-known fix already posted by the helper reaches
        // no fragment without views.
        mLocationHelper?.setProgressListener(null)
        mLocationHelper?.clearAllPendingLocationRequests()
        mDisposables.clear()
        mStatus = null
        mAdapter = null
        super.onDestroyView()
    }

    companion object {
        private const val MAX_DISTANCE_MILES = 10
        private const val MAX_STORES = 21
        private const val LOCATION_TIMEOUT_MILLIS = 10000L
    }
}

/*
 * Builds a horizontal frequently-bought product carousel for a CMS zone. get rejects unsuitable
 * zones, inflates a hidden layout, wires the RecyclerView with an adapter from the adapter
 * manager, and then subscribes to the helper's product stream. The view becomes visible only when
 * products arrive, trimmed to MAX_ITEMS_TO_SHOW, and is hidden again on an empty result or an
 * error. Each view gets its own CompositeDisposable: it is cleared after the first result or error
 * and disposed when the source fragment is destroyed. Events received by the provider are
 * forwarded to the CMS view manager.
 */
package com.zalmelix.android.favourites.features.frequentlybought.view

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.model.OnUpdateListener
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.designlibrary.view.recyclerview.AsdaDividerItemDecoration
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.frequentlybought.helper.FrequentlyBoughtViewProviderHelper
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class FrequentlyBoughtViewProvider : IViewProvider() {
    private val frequentlyBoughtViewProviderHelper: FrequentlyBoughtViewProviderHelper by lazy { FrequentlyBoughtViewProviderHelper() }

    companion object {
        private const val TAG = "FreqBoughtViewProvider"
        private const val MAX_ITEMS_TO_SHOW = 10
    }

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        // A null zone, a zone of another type, or one with null configs all yield no view.
        zone?.let {
            if (!frequentlyBoughtViewProviderHelper.isValidZoneType(zone)) {
                return null
            }
            it.configs ?: return null
            // Works on a copy so the keys added below never change the caller's map.
            val additionalInfoCopy = additionalInfo.toMutableMap()
            val view = LayoutInflater.from(context).inflate(R.layout.frequently_bought_provider, null)
            // Kept hidden until the subscription delivers a non-empty product list.
            view.gone()
            view.findViewById<RecyclerView>(R.id.product_listing_container_rv).setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            val linearLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val decoration: RecyclerView.ItemDecoration = AsdaDividerItemDecoration(context, RecyclerView.HORIZONTAL)
            view.findViewById<RecyclerView>(R.id.product_listing_container_rv).suppressLayout(false)
            val id = AsdaCMSConfig.viewManager.id
            // For example, pageName "home" with a logged-in user gives "home > existing"; with no
            // pageName the key is not added.
            additionalInfoCopy["pageName"]?.let { pageName ->
                additionalInfoCopy["categoryMerchandising"] = arrayOf(pageName, if (AsdaFavoritesConfig.authentication.isLoggedIn()) "existing" else "anonymous").joinToString(" > ")
            }
            // The same id is later set as the RecyclerView tag, so the adapter info and the list
            // share one view id.
            additionalInfoCopy["viewId"] = id
            val adapter = getAdapter(sourceFragment, context, sourcePage, zone, additionalInfoCopy)
            view.findViewById<RecyclerView>(R.id.product_listing_container_rv).layoutManager = linearLayoutManager
            view.findViewById<RecyclerView>(R.id.product_listing_container_rv).addItemDecoration(decoration)
            view.findViewById<RecyclerView>(R.id.product_listing_container_rv).tag = id
            view.findViewById<RecyclerView>(R.id.product_listing_container_rv).adapter = adapter
            view.findViewById<TextView>(R.id.view_all).setOnClickListener {
                AsdaFavoritesConfig.homeManager.launchFavorites(context)
            }
            val disposable = getDisposable()
            // With a null fragment no observer is added, and only complete clears the
            // subscription.
            sourceFragment?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose()
                }
            })
            // If the helper returns null because no service is configured, nothing is subscribed
            // and the view is returned hidden.
            frequentlyBoughtViewProviderHelper.registerForFrequentlyBoughtProducts(includeHfssQueryParam(context, sourcePage.orEmpty()))?.let {
                it.flatMap { iroItems ->
                    getItemsToShow(iroItems)
                }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ listOfProducts ->
                        if (listOfProducts.isNullOrEmpty()) {
                            view.gone()
                        } else {
                            view.visible()
                            try {
                                // If the adapter is not an OnUpdateListener, the safe cast yields
                                // null and no update happens; errors while building adapter items
                                // are logged, not rethrown.
                                @Suppress("UNCHECKED_CAST")
                                (adapter as? OnUpdateListener<IGroupAdapterData>)?.onUpdate(AsdaBaseCoreConfig.groupAdapterManager.getAdapterItems(listOfProducts), AdapterUpdateType.REPLACE())
                            } catch (e: Exception) {
                                Log.e(TAG, "registerForFrequentlyBoughtProducts", e)
                            }
                        }
                        // Clears the container after the single result; unlike dispose, clear
                        // leaves it usable for later additions.
                        complete(disposable)
                    }, {
                        view.gone()
                        complete(disposable)
                    })
            }?.let { disposable.add(it) }
            return view
        }
        return null
    }

    /**
     * All three conditions must hold, and only the page named "app_HomePage" can qualify.
     */
    private fun includeHfssQueryParam(context: Context, sourcePage: String) =
        AsdaFavoritesConfig.bootstrapManager.isHfssExcludedForPage(sourcePage) &&
                sourcePage == "app_HomePage" &&
                AsdaFavoritesConfig.featureSettings.isHFSSEnabled(context)

    private fun getItemsToShow(iroItems: List<IroProductDetailsPlp.Items>): Observable<List<IroProductDetailsPlp.Items>> {
        // Shows at most MAX_ITEMS_TO_SHOW products
        return Observable.just(
            if (iroItems.size >= MAX_ITEMS_TO_SHOW) iroItems.subList(
                0,
                MAX_ITEMS_TO_SHOW
            )
            else iroItems
        )
    }

    override fun onEvent(event: Event) {
        // Passes every event straight to the CMS view manager without filtering.
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    private fun getAdapter(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone,
        additionalInfo: Map<String, Any?>
    ): RecyclerView.Adapter<out RecyclerView.ViewHolder>? =
        @Suppress("UNCHECKED_CAST")
        AsdaCMSConfig.adapterManager.get(sourceFragment, context, sourcePage, this, zone, additionalInfo as Map<String, Any>)

    @VisibleForTesting
    fun complete(disposable: CompositeDisposable) {
        // Cancels the subscriptions currently held but keeps the container reusable.
        disposable.clear()
    }

    /**
     * Returns a new container on each call, so each inflated view tracks only its own
     * subscription.
     */
    private fun getDisposable(): CompositeDisposable = CompositeDisposable()
}

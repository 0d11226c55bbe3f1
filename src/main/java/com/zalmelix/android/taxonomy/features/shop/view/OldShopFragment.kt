/*
 * Shows the shop category menu built from the CMS taxonomy. When its view is created it sets the
 * title, observes the shared view-event stream and the taxonomy LiveData, then asks the repository
 * for the full taxonomy. Each taxonomy response becomes refinements inside a menu-listing zone,
 * which the CMS view manager renders into the item container; when there are no refinements, the
 * error view is shown. Tile clicks come back as events, which are handled only when their state is
 * 2 and their sourcePageId matches a view in the container. The retry button hides the error and,
 * through CMSRetryHandler, reloads the taxonomy.
 */
package com.zalmelix.android.taxonomy.features.shop.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.zalmelix.android.base.core.CMSRetryHandler
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.search.view.SearchableFragment
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.Searchable
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.designlibrary.view.errorview.GenericErrorView
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R

import java.lang.ref.WeakReference

class OldShopFragment : SearchableFragment() {

    /**
     * Created on first retry and reused by every retry after it.
     */
    private val retryHandler by lazy { CMSRetryHandler() }

    override fun getInternalTag(): String = "shop"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by super is discarded; this fragment's own layout is inflated and
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.fragment_old_shop, container, false)
        // Inflate the layout for this fragment
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.titleTV).text = getString(R.string.shop)
        // Both observers are registered before the first load is requested with
        // isPageDataLoadFailed false.
        setUpObservables()
        loadTaxonomy(false)

        val errorView = requireView().findViewById<GenericErrorView>(R.id.shopGenericError)
        // If the error view has no retry button, no retry listener is attached.
        errorView.findViewById<Button>(com.zalmelix.android.designlibrary.R.id.btnRetryApi)?.setOnClickListener {
            requireView().findViewById<GenericErrorView>(R.id.shopGenericError).gone()
            handleRetryClick()
        }
    }

    private fun handleRetryClick() {
        retryHandler.handleRetry(WeakReference(this.viewLifecycleOwner))
        // State 1 shows the progress bar, state 4 hides it and reloads with isPageDataLoadFailed
        // true, and state 3 hides it and shows the error. Any other state is ignored.
        retryHandler.response.observe(viewLifecycleOwner) { networkState ->
            when (networkState.currentState) {
                1 -> requireView().findViewById<ProgressBar>(R.id.shop_progress_bar).visible()
                4 -> {
                    requireView().findViewById<ProgressBar>(R.id.shop_progress_bar).gone()
                    loadTaxonomy(true)
                }
                3 -> {
                    requireView().findViewById<ProgressBar>(R.id.shop_progress_bar).gone()
                    requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first one.
        AsdaTaxonomyConfig.taxonomyManager.processArguments(this)
    }

    private fun loadTaxonomy(isPageDataLoadFailed: Boolean) {
        AsdaCMSConfig.cmsRepository.getFullTaxonomy(isPageDataLoadFailed = isPageDataLoadFailed)
    }

    fun setUpObservables() {
        ViewProviderEventListener.event.observe(viewLifecycleOwner) {
            if (it != null && isValidEvent(it)) {
                val data = it.data
                if (data != null && data.eventType == EventType.CLICK) {
                    handleEventClick(data)
                }
                // Handled events are set to state 4, and isValidEvent rejects any state other than
                // 2, so a redelivered event is not handled twice.
                it.state = 4
            }
        }
        observeTaxonomyResponse()
    }

    private fun observeTaxonomyResponse() {
        AsdaCMSConfig.cmsRepository.getTaxonomyMenuLiveData().observe(viewLifecycleOwner) {
            it?.let {
                val refinements = mutableListOf<Refinement>()
                // The same refinements list is passed for every category, and the zone below
                // receives it.
                it.data?.tempoTaxonomy?.categories?.forEach { info ->
                    AsdaCMSConfig.taxonomyMenuManager.setRefinements(info, refinements)
                }
                val zone = Zone(null, ZoneType.MENU_LISTING.value, null, null)
                zone.configs = Configs()
                zone.configs?.refinements = refinements
                zone.configs?.let {
                    // With no refinements nothing is rendered and only the error view is shown.
                    if (it.refinements.isNullOrEmpty())
                        requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible()
                    else {
                        requireView().findViewById<GenericErrorView>(R.id.shopGenericError).gone()
                        context?.let { context ->
                            val view = AsdaCMSConfig.viewManager.get(
                                this@OldShopFragment,
                                context,
                                "app_categoryPage",
                                listOf(zone),
                                mutableMapOf()
                            )
                            view?.let {
                                // The old menu view is removed first, so the container holds at
                                // most the latest rendered menu.
                                requireView().findViewById<LinearLayout>(R.id.shop_item_container).removeAllViews()
                                requireView().findViewById<LinearLayout>(R.id.shop_item_container).addView(it)
                            }
                        }
                    }
                } ?: requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible()
            }

        }
    }

    private fun handleEventClick(
        event: Event,
    ) {
        event.eventInfo?.let {
            // Only taxonomyTile events launch anything. Loyalty customers also get the
            // topOffersPill entry set to asda-rewards.
            if (it["tag"] == "taxonomyTile") {
                if (AsdaTaxonomyConfig.bootstrapManager.isLoyaltyCustomer()) {
                    (it["eventValue"] as? ArrayList<*>)?.let {
                        AsdaTaxonomyConfig.taxonomyManager.launchTaxonomy(
                            this,
                            it as ArrayList<Refinement>,
                            hashMapOf("topOffersPill" to "asda-rewards")
                        )
                    }
                } else {
                    (it["eventValue"] as? ArrayList<*>)?.let {
                        AsdaTaxonomyConfig.taxonomyManager.launchTaxonomy(
                            this,
                            it as ArrayList<Refinement>
                        )
                    }
                }

            }
        }
    }

    override fun onSearchRequested(searchData: AsdaSearchData?) {
        // The helper is told about every search request, even a null one, but a fragment is pushed
        // only for non-null search data.
        helper?.onSearchRequested(searchData, activity)
        if (searchData != null) {
            val (fragment, tag) = AsdaTaxonomyConfig.searchManager.onSearchRequested(
                searchData,
                "shop_old"
            )
            push(fragment as BaseFragment, tag)
        }
    }

    /**
     * requireView throws IllegalStateException when there is no view; the catch turns that into
     * false.
     */
    private fun isValidEvent(event: BaseStateResponse<Event>): Boolean {
        return try {
            // Events in any state other than 2, or with null data, are rejected.
            if (event.state != 2) {
                false
            } else {
                event.data?.let {
                    return isValidView(it)
                } ?: false
            }
        } catch (exception: Exception) {
            false
        }
    }

    override fun onBackPressed(): Boolean {
        val manager: FragmentManager? = getCurrentFragmentManager()
        // With an empty back stack this returns false and leaves the back press to the caller.
        if ((manager?.backStackEntryCount.orZero()) > 0) {
            try {
                manager?.popBackStackImmediate()
                // After the pop, the new top entry's name is used as a fragment tag to find the
                // fragment now on top.
                if ((manager?.backStackEntryCount.orZero()) > 0) {
                    val frag = manager?.findFragmentByTag(
                        manager.getBackStackEntryAt(manager.backStackEntryCount - 1).name
                    )
                    // If that fragment is searchable and still attached to an activity, its search
                    // helper is restarted and onShown is called.
                    if (frag is SearchableFragment) {
                        frag.activity?.let { ctx ->
                            (frag as? SearchableFragment?)?.helper?.onStart(
                                ctx,
                                true,
                                frag
                            )
                            frag.onShown()
                        }
                    }
                }

                return true
            } catch (e: IllegalStateException) {

                return false
            }
        }
        return false
    }

    private fun isValidView(event: Event): Boolean {
        // Matches only when some view inside the item container has sourcePageId as its tag, so
        // events from views outside this menu are rejected.
        return requireView().findViewById<LinearLayout>(R.id.shop_item_container)
            .findViewWithTag<View>(event.sourcePageId) != null
    }
}

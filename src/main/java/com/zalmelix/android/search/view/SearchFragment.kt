/*
 * Shows a search dropdown with product results, suggestion terms, top categories and an optional
 * CMS banner, all fed by one SearchViewModel. onViewCreated reads the arguments that newInstance
 * stores, builds the view model and three adapters, hands the host's callbacks to the adapters,
 * registers LiveData observers, and then starts the product search and the banner request. Each
 * observer only updates its own list or container, so the order of server responses does not
 * matter. Banner events come through a shared listener, are filtered by isValidEvent, and are
 * dispatched by their "tag" value. The host must set every lateinit callback before onViewCreated
 * runs, or reading one throws.
 */
package com.zalmelix.android.search.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.invisible
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.AsdaSearchCore
import com.zalmelix.android.search.R
import com.zalmelix.android.search.model.TypeAheadResult.Payload.AutoSuggestionItem
import com.zalmelix.android.search.model.TypeAheadResult.Payload.AutoSuggestionTerm
import com.zalmelix.android.search.viewmodel.SearchViewModel
import com.zalmelix.android.search.viewmodel.ViewModelFactory
import kotlinx.android.synthetic.main.search_layout.*

class SearchFragment : BaseFragment() {
    // Created in onViewCreated; it stays null if the fragment removes itself on restore, so every
    // ?. call on it does nothing then.
    private var adapter: SearchResultAdapter? = null
    private var suggestionsAdapter: SearchSuggestionsAdapter? = null
    private var categoriesAdapter: SearchCategoriesAdapter? = null
    private var isLoggedIn = false
    private var isSolrEnabled: Boolean = false
    // Can become null when getString finds a null value; the factory gets "" in that case.
    private var slotDate: String? = ""

    private lateinit var viewModel: SearchViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.search_layout, container, false)
    }

    override fun getInternalTag() = TAG

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the fragment is recreated from saved state, it removes itself and returns before
        // anything is set up, so viewModel stays uninitialized and no observers are registered.
        if (savedInstanceState != null) {
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
            return
        }

        // Get login flag, slot date and Solr flag
        arguments?.let {
            // These keys must match the ones written in newInstance; a missing boolean reads as
            // false.
            isLoggedIn = it.getBoolean("IS_LOGGED_IN")
            slotDate = it.getString("SLOT_DATE")
            isSolrEnabled = it.getBoolean("IS_SOLR_ENABLED")
        }

        // Configure view model
        viewModel = ViewModelProviders.of(this, ViewModelFactory(activity?.application!!, isLoggedIn, slotDate ?: ""))
                .get(SearchViewModel::class.java)

        // With no animator, rows redraw directly when submitList or the cart observer's
        // notifyDataSetChanged changes them.
        recycler_view.itemAnimator = null
        // create recycler view adapter and set it
        adapter = SearchResultAdapter(viewModel)
        // The callbacks on these adapters are assigned later by setClickListeners, which needs the
        // adapters to exist already.
        recycler_view.adapter = adapter

        // Create suggestions adapter
        suggestionsAdapter = SearchSuggestionsAdapter(viewModel)

        // Create categories adapter
        categoriesAdapter = SearchCategoriesAdapter(viewModel)

        // set adapter
        suggestions_recycler_view.adapter = suggestionsAdapter

        // Set adapter
        categories_recycler_view.adapter = categoriesAdapter

        // Cart LiveData Observer
        AsdaSearchCore.getCXOCartManager()?.cartUpdatedLiveData?.observe(viewLifecycleOwner, cartUpdateObserver)

        // Reads the lateinit callback properties, so the host must have set them before this
        // point.
        setClickListeners()

        // observe live data
        observeLiveData()
        // initiate service call
        viewModel.searchProducts(arguments?.getString("store_id")!!, arguments?.getString("API_KEY")!!, isSolrEnabled)

        // call for EAC banner
        getPageContent()
    }

    // The banner starts hidden; the page content arrives later through pageResponse and is added
    // in onPageResponseChanged.
    private fun getPageContent() {
        // Hide the banner container by default
        banner_container.gone()

        context?.let {
            // Check if feature flag is set for this service call
            if (AsdaSearchConfig.featureSettingManager.isSearchEACBannerEnabled(it)) {
                // Runs only when the feature flag is on for this context; with the flag off, no
                // request is made and the container stays gone.
                viewModel.getSearchEacPageContent()
            }
        }
    }

    // Builds a new map on every call and passes it to the CMS view manager together with the
    // banner zones.
    private fun getEacAdditionalInfo(): MutableMap<String, Any?> = mutableMapOf(
            "keyHookLogicPageId" to EAC_PAGE_ID,
            "pageName" to "searchEAC",
            "SEARCH_KEYWORDS" to EAC_RMP_KEYWORD)

    override fun onDestroyView() {
        // Removes the cart observer that was added in onViewCreated before the view is torn down.
        AsdaSearchCore.getCXOCartManager()?.cartUpdatedLiveData?.removeObserver(cartUpdateObserver)
        super.onDestroyView()
    }

    private val cartUpdateObserver = Observer<Cart> {
        // Skips the refresh while no activity is attached or it is finishing; otherwise every
        // result row rebinds against the new cart.
        if (activity != null && !activity!!.isFinishing) {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun observeLiveData() {
        // SEARCH RESULTS
        viewModel.searchResultLiveData.observe(viewLifecycleOwner, Observer {
            // Handle EAC banner visibility
            handleBannerContainerVisibility(it)
            if (it != null) {
                // show at most the first 11 results
                if (it.size > 10)
                    // With 25 results, subList(0, 11) shows the first 11; with exactly 11, all are
                    // shown; 10 or fewer are submitted as they are.
                    adapter?.submitList(it.subList(0, 11))
                else
                    adapter?.submitList(it)
            } else {
                // A null emission clears the list instead of leaving stale results on screen.
                adapter?.submitList(listOf())
            }
            // Set on every result emission, including empty ones.
            adapter?.isFirstCartAdd = true
        })

        // SUGGESTIONS
        viewModel.suggestionTermLiveData.observe(viewLifecycleOwner, Observer {
            // The second value of the pair holds the terms; on null or empty, the list is hidden
            // but the adapter keeps its old data.
            if (it == null || it.second.isEmpty())
                suggestions_recycler_view.gone() else {
                suggestionsAdapter?.swapData(it.second)
                suggestions_recycler_view.visible()
            }
        })

        // CATEGORIES
        viewModel.categoriesLiveData.observe(viewLifecycleOwner, Observer {
            if (it == null || it.isEmpty())
                // Uses invisible, so the categories list keeps its layout space, unlike the
                // suggestions list, which is gone.
                categories_recycler_view.invisible() else {
                // add a dummy header to be displayed as top categories
                categoriesAdapter?.swapData(listOf(AutoSuggestionTerm("", "", "", "Top categories", "", "")) + it)
                categories_recycler_view.visible()
            }
        })

        // VIEW ALL RESULTS CLICK
        viewModel.viewAllResultsClicked.observe(viewLifecycleOwner, Observer { it -> it?.let { onViewAllResultsClick(it, viewModel.searchTerm) } })

        // This listener is shared at object level, so events from other screens also arrive here;
        // isValidEvent filters them by banner tag.
        ViewProviderEventListener.event.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (isValidEvent(it)) {
                    onHandleEvent(it.data)
                    // Marks the event as handled; isValidEvent accepts only state 2, so a
                    // re-delivered event is not handled twice.
                    it.state = 4
                }
            }
        })

        viewModel.pageResponse.observe(viewLifecycleOwner, Observer<BaseStateResponse<CMSResponse>> { onPageResponseChanged(it) })
    }

    private fun handleBannerContainerVisibility(data: List<AutoSuggestionItem>?) {
        // The banner is shown only when the feature flag is on and the result list is not empty.
        if (!AsdaBaseCoreConfig.featureSettingManager.isSearchEACBannerEnabled(AsdaBaseCoreConfig.application)) {
            banner_container.gone()
            return
        }
        if (data.isNullOrEmpty()) {
            banner_container.gone()
        } else {
            banner_container.visible()
        }
    }

    private fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        // Only state 2 is acted on; any other state leaves the current banner unchanged.
        if (it.state == 2) {
            val isFamilyList = it.data?.additionalProperties?.get("tag")
            val zones = it.data?.data?.tempoCmsContent?.zones
            // Responses that carry a "tag" additional property, or that have no zones, are
            // ignored.
            if (zones != null && isFamilyList == null) {
                context?.let { context ->
                    val v: View? = AsdaCMSConfig.viewManager.get(this, context, "searchEAC", zones, getEacAdditionalInfo())
                    if (v != null) {
                        // Clears the previous banner so the container holds at most one CMS view.
                        if (banner_container.childCount > 0) {
                            banner_container.removeAllViews()
                        }
                        banner_container.addView(v)
                    }
                }
            }
        }
    }

    private fun onHandleEvent(event: Event?) {
        event?.let {
            // Only click events are handled; other event types are dropped.
            if (it.eventType == EventType.CLICK)
                handleEventClick(it)
        }
    }

    // Dispatches on map["tag"]; unknown tags do nothing.
    private fun handleEventClick(it: Event) {
        it.eventInfo?.also { map ->
            if (map["tag"] == "linkSave") {
                context?.let { context ->
                    AsdaSearchConfig.productManager.launchLinkSave(context, getCurrentFragmentManager(), transitionListener,
                            map["eventValue"] as String?, map["description"] as String?)
                }
            } else if (map["tag"] == "taxonomyTile") {  // handle taxonomy click
                (map["eventValue"] as? ArrayList<Refinement>)?.let { codes -> AsdaSearchConfig.taxonomyManager.launchTaxonomy(this, codes) }
            } else if (map["tag"] == "banner") {
                // The whole event map is passed on, and the receiver reads its own keys.
                AsdaSearchConfig.taxonomyManager.handleClickEvent(activity, getCurrentFragmentManager(), this, map)
            }
        }
    }

    // Accepts an event only when it is in state 2 and its sourcePageId matches a tagged view
    // inside banner_container; any exception counts as invalid.
    protected fun isValidEvent(event: BaseStateResponse<Event>): Boolean {
        try {
            if (event.state != 2) {
                return false
            }
            val data = event.data
            if (data != null) {
                if (getView(data.sourcePageId) != null) {
                    return true
                }
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    fun getView(tag: String?): View? {
        // The synthetic accessor returns null once the view is gone; findViewWithTag also searches
        // the container's descendants.
        return if (banner_container != null) {
            banner_container.findViewWithTag(tag)
        } else {
            null
        }
    }

    // Passing an empty list to handleBannerContainerVisibility hides the banner whatever the
    // feature flag says.
    fun emptySearchResults() {
        // Empty the main search results list
        adapter?.submitList(listOf())
        // hide the banner and clear suggestions
        handleBannerContainerVisibility(listOf())
        suggestionsAdapter?.swapData(emptyList())
        // clear categories
        categoriesAdapter?.swapData(emptyList())
    }

    private fun setClickListeners() {
        // Handle suggestion clicks on recycler view
        suggestionsAdapter?.onSuggestionClick = onSuggestionClick

        // Handle category clicks on recycler view
        categoriesAdapter?.onCategoryItemClick = onCategoryItemClick

        // Handle user logout from different views
        adapter?.onUserLoggedOut = onUserLoggedOut

        // Handle product click
        adapter?.onProductsClick = onProductsClick

        // Handle promo click
        adapter?.onPromoClick = onPromoClick

        // Handle trolley change
        adapter?.onTrolleyChange = onTrolleyChange
    }

    companion object {
        /**
         * store_id and API_KEY are later read with !!, so they must not be null.
         */
        fun newInstance(storeId: String, apiKey: String, isLoggedIn: Boolean, slotDate: String?, isSolrEnabled: Boolean): SearchFragment {
            val fragment = SearchFragment()
            val args = Bundle()
            args.putString("store_id", storeId)
            args.putString("API_KEY", apiKey)
            args.putBoolean("IS_LOGGED_IN", isLoggedIn)
            args.putBoolean("IS_SOLR_ENABLED", isSolrEnabled)
            args.putString("SLOT_DATE", slotDate)
            fragment.arguments = args
            return fragment
        }
    }

    // Returned by getInternalTag.
    private val TAG = "SearchEACFragment"
    private val EAC_PAGE_ID = "viewSearchEACApiAndroid"
    private val EAC_RMP_KEYWORD = "searcheac"

    // Interfaces
    lateinit var onSuggestionClick: (String, String, String) -> Unit
    // Called with the clicked value and viewModel.searchTerm at the time of the click.
    lateinit var onViewAllResultsClick: (String, String) -> Unit
    // Assigned to the categories adapter in setClickListeners.
    lateinit var onCategoryItemClick: (AutoSuggestionTerm, String?, String?) -> Unit
    lateinit var onProductsClick: (AutoSuggestionItem, String, String) -> Unit
    lateinit var onPromoClick: (AutoSuggestionItem, String, String, String) -> Unit
    // Assigned to the results adapter, which calls it when a logout happens in its views.
    lateinit var onUserLoggedOut: (AutoSuggestionItem, Int, String, String) -> Unit
    // Assigned to the results adapter in setClickListeners.
    lateinit var onTrolleyChange: (AsdaAnalyticsEvent) -> Unit
}

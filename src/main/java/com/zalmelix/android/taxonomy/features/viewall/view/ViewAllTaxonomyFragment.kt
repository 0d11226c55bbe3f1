/*
 * Shows a "view all" taxonomy or all-offers shelf built from CMS zones, with a filter (refine)
 * button. onViewCreated either loads right away or first waits for a legislative id. loadPageData
 * then builds CMSShelfVariablesV2 from the fragment arguments and the current view-model state,
 * and asks the view model for page content. Responses come back through onPageResponseChanged,
 * which switches the progress, error and item views, inflates the zones and passes the first
 * ProductListing zone's configs back to the view model. The filter screen's result comes back in
 * onActivityResult, which resets paging and requests items again. legislative_id and the view
 * model's page, sort and filter fields are the state these calls share.
 */
package com.zalmelix.android.taxonomy.features.viewall.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.base.core.data.FavouriteEvent
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.designlibrary.view.errorview.GenericErrorView
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.utils.capitalizeFirstLetter
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.taxonomy.view.BaseTaxonomyFragment
import com.zalmelix.android.taxonomy.features.viewall.viewmodel.ViewAllViewModel

class ViewAllTaxonomyFragment : BaseTaxonomyFragment() {

    /**
     * The same instance is handed to the base class as baseTaxonomyViewModel in onViewCreated, so
     * the base class and this fragment read and write one view model.
     */
    private val viewModel: ViewAllViewModel by viewModels()
    /**
     * Stays null until observeLegislativeIdData receives a value; getCMSShelfVariables copies it
     * into each request payload, so a null here means requests go out without one.
     */
    private var legislative_id: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called from onCreate, which runs once per fragment instance, not each time the view is
        // recreated.
        setUpObservables(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.view_all, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before calling super so the base class's onViewCreated already has this view
        // model.
        super.baseTaxonomyViewModel = viewModel
        super.onViewCreated(view, savedInstanceState)
        setUpView(
            requireView().findViewById(R.id.message),
            requireView().findViewById(R.id.scroll_container),
            requireView().findViewById(R.id.progress_bar)
        )

        // When HFSS is off, the page loads at once. When it is on and this is not a special offer,
        // the page waits for the legislative id. For special offers, it waits only if the
        // special-offers HFSS flag is also on.
        if (viewModel.isHFSSEnabled()) {
            //Load data with legislative_id
            if (getIsSpecialOffer()) {
                if (viewModel.isHFSSForSpecialOffersEnabled())
                    observeLegislativeIdData()
                else {
                    loadPageData()
                }
            } else {
                observeLegislativeIdData()
            }
        } else {
            //Load data without legislative_id
            loadPageData()
        }

        // Any favourite change reloads the whole page. This is tied to the view's lifecycle. An
        // event still pending when the view is created reaches the observer at the view's first
        // start; it is not treated as a change, as the load above (or the wait for the
        // legislative id) already covers it.
        var viewStarted = false
        FavouriteEvent.favEventLiveData.observe(viewLifecycleOwner) {
            if (viewStarted) loadPageData()
        }
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) viewStarted = true
        })

        // Initialize retry button of error page
        val errorView = view.findViewById<GenericErrorView>(R.id.shopGenericError)
        // Safe call because the retry button is looked up inside the error view and may not be
        // found; a retry reruns the full load with the current legislative_id.
        errorView.findViewById<Button>(com.zalmelix.android.designlibrary.R.id.btnRetryApi)?.setOnClickListener {
            loadPageData()
        }
    }

    /**
     * Sends the page request with a null type; when no shelf variables can be built (no arguments
     * bundle), the error view is shown instead.
     */
    private fun loadPageData() {
        getCMSShelfVariables(null)?.also { shelfPageVariable ->
            getBundleInfo()?.let {
                viewModel.taxonomyName = it.title
                //update view_all header title
                requireView().findViewById<TextView>(R.id.header_text).text = it.title
            }

            // Special offers use the all-offers endpoint and every other page uses the taxonomy
            // one; the same variables object is sent to either.
            viewModel.getPageContent(
                shelfPageVariable,
                if (getIsSpecialOffer()) "mobile/cms/v3/allOffers" else "mobile/cms/v3/taxonomy"
            )

            // setOnClickListener keeps one listener, so each reload replaces the previous one
            // instead of adding another.
            requireView().findViewById<Button>(R.id.filter_button).setOnClickListener {
                triggerRefineButtonClickEvent()
                val pageNameValue =
                    getAdditionalInfoMap(viewModel)["pageName"] as? String
                pageNameValue?.let {
                    AsdaTaxonomyConfig.productManager.launchFilter(this, FILTERS_REQUEST_CODE, it)
                }
                // The button stays disabled until onActivityResult turns it back on, which blocks
                // a second launch while the filter screen is open.
                requireView().findViewById<Button>(R.id.filter_button).isEnabled =
                    false
            }
            addScrollListener(requireView().findViewById(R.id.scroll_container), viewModel)
        } ?: run {
            onError()
            Log.w(TAG, "shelf_page_variable null, couldn't make page content call")
        }
    }

    private fun triggerRefineButtonClickEvent() {
        val linkButtonClickEvent = LinkButtonClickEvent(
            linkButtonText =
                requireView().findViewById<Button>(R.id.filter_button).text.toString().capitalizeFirstLetter(),
            screenName = "Shelf",

            )
        AsdaTaxonomyConfig.tracker.trackEvent(linkButtonClickEvent)
    }

    /**
     * Finds a child of the scroll container by tag, returning null when the container or a
     * matching view is missing.
     */
    override fun getView(tag: String?): View? {
        return requireView().findViewById<NestedScrollView>(R.id.scroll_container)
            ?.findViewWithTag(tag)
    }

    /**
     * Returns null when the fragment has no arguments. Otherwise it reads page, sort, filter and
     * nutrition from the view model at call time, so changes made before a request are included in
     * it.
     */
    override fun getCMSShelfVariables(type: String?): CMSShelfVariablesV2? {
        return arguments?.let {
            CMSShelfVariablesV2(
                storeId = getBundleInfo()?.storeId,
                page = viewModel.currentPageNumber,
                userSegments = viewModel.getUserSegments(),
                type = type,
                payload = Payload(
                    hierarchyId = arguments?.getString(HIERARCHY_ID),
                    pageType = if (getIsSpecialOffer()) getPageType() else arguments?.getString(PAGE_TYPE),
                    sortBy = viewModel.sortBy,
                    filterQuery = viewModel.filter,
                    nutritionValues = viewModel.nutrition,
                    legislativeId = if (context != null) legislative_id else null,
                    // Pass cart contents for special offers
                    cartContents = if (getIsSpecialOffer()) {
                        // Cart contents go only into special-offer payloads; other pages send
                        // null.
                        getCartContents()
                    } else {
                        null
                    }
                )
            )
        }
    }

    /**
     * Falls back to "app_allOffers" when the fragment has no activity or the new all-offers page
     * type is disabled; otherwise the view model picks the type from the hierarchy id.
     */
    private fun getPageType(): String? {
        return if (activity != null) {
            if (AsdaTaxonomyConfig.featureSettingManager.isNewPageTypeAllOffersEnabled(requireActivity()))
                viewModel.getPageType(arguments?.getString(HIERARCHY_ID))
            else "app_allOffers"
        } else {
            "app_allOffers"
        }
    }

    override fun onPageResponseChanged(responseState: BaseStateResponse<CMSResponse>) {
        when (responseState.state) {
            2 -> {
                gone(requireView().findViewById(R.id.progress_bar))
                // When the response carries a "tag" property, the item container is not rebuilt,
                // but the ProductListing configs below are still applied.
                val tag = responseState.data?.additionalProperties?.get("tag")
                responseState.data?.data?.tempoCmsContent?.let { tempoCmsContent ->
                    tempoCmsContent.pageMetaInfo?.taxonomyType?.let { cmsTaxonomyType ->
                        viewModel.taxonomyTypeValue = cmsTaxonomyType
                    }
                    tempoCmsContent.zones?.let { zones ->
                        if (zones.isNotEmpty()) {
                            gone(requireView().findViewById(R.id.shopGenericError))
                            if (tag == null) {
                                context?.let {
                                    AsdaCMSConfig.viewManager.get(
                                        this,
                                        it,
                                        "viewAll",
                                        zones,
                                        getAdditionalInfo()
                                    )?.also { view ->
                                        visible(requireView().findViewById<LinearLayout>(R.id.item_container))
                                        val container = requireView().findViewById<LinearLayout>(
                                            R.id.item_container
                                        )

                                        // Clearing first means a repeated response replaces the
                                        // rendered zones rather than stacking a second copy under
                                        // the first.
                                        container.removeAllViews()
                                        container.addView(view)
                                    }
                                }
                            }

                            // Only the first ProductListing zone's configs set the page size and
                            // facets; any later ProductListing zones are ignored.
                            zones.filter { it.type == "ProductListing" }.also { zones ->
                                if (zones.isNotEmpty()) {
                                    val configs = zones[0].configs
                                    viewModel.setMobilePageSize(configs?.mobilePageSize)

                                    viewModel.processFacets(configs?.facets)
                                }
                            }
                        } else {
                            visible(requireView().findViewById<GenericErrorView>(R.id.shopGenericError))
                        }
                    } ?: visible(requireView().findViewById<GenericErrorView>(R.id.shopGenericError))
                } ?: visible(requireView().findViewById<GenericErrorView>(R.id.shopGenericError))

                // The page view is tracked for every state 2 response, including ones that ended
                // in the error view because the zones were empty or missing.
                val zones = responseState.data?.data?.tempoCmsContent?.zones
                trackPageViewEvent(viewModel, zones)
            }

            // Shows the spinner and hides the error view but does not restore the item container
            // that onError hid; only a state 2 response with a built view does that.
            1 -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                gone(requireView().findViewById(R.id.shopGenericError))
            }

            3 -> onError()

            else -> gone(requireView().findViewById(R.id.progress_bar))
        }
    }

    /**
     * Also hides the item container so stale content is not shown next to the error view.
     */
    private fun onError() {
        gone(requireView().findViewById<LinearLayout>(R.id.item_container))
        gone(requireView().findViewById(R.id.progress_bar))
        visible(requireView().findViewById<GenericErrorView>(R.id.shopGenericError))
    }

    /**
     * Marks the info map passed to the CMS view manager as scrollable, on top of the base class's
     * page info.
     */
    private fun getAdditionalInfo(): MutableMap<String, Any?> {
        val pageInfoMap = getAdditionalInfoMap(viewModel)
        pageInfoMap["isScrollable"] = true
        return pageInfoMap
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Re-enabled for any request and result code, so cancelling the filter screen does not
        // leave the button disabled.
        requireView().findViewById<Button>(R.id.filter_button).isEnabled = true

        if (requestCode == FILTERS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.let { intent ->
                intent.getParcelableArrayListExtra<FilterGroup>("FILTER_GROUPS")
                    ?.let { filterList ->
                        if (viewModel.checkAndApplyFilters(filterList)) {
                            return
                        }
                        // A new filter result starts again from page 1 at the top of the list.
                        viewModel.currentPageNumber = 1
                        requireView().findViewById<NestedScrollView>(R.id.scroll_container)
                            .smoothScrollTo(0, 0)
                        // The type here is "allOffers" or "content", whereas loadPageData sends
                        // null.
                        getCMSShelfVariables(if (getIsSpecialOffer()) "allOffers" else "content")?.also {
                            var clearFilter = intent.getBooleanExtra("clear_filter", false)
                            // The icon shows as active only when at least one filter group came
                            // back and clear_filter is false: two groups with clear_filter false
                            // give the active icon, and the same two groups with clear_filter true
                            // give the inactive one.
                            setRefineButtonDrawable(!filterList.isEmpty() && !clearFilter)
                            // placementId comes from the base class's event payload holder and
                            // stays null when no "placement" entry is stored there.
                            it.payload?.placementId =
                                baseTaxonomyViewModel?.eventPayloadDataHolder?.get("placement")
                            // The page size comes from the products config rather than from the
                            // mobilePageSize set on the view model in onPageResponseChanged.
                            it.pageSize = AsdaProductsConfig.productManager.getMobilePageSize()

                            // Only the main product listing is reloaded; the CMS zones around it
                            // are kept.
                            viewModel.getItems(
                                mainProductListingViewId,
                                it
                            )
                        }
                    }
            }
        }
    }

    private fun setRefineButtonDrawable(isFiltersApplied: Boolean) {
        requireView().findViewById<Button>(R.id.filter_button).setCompoundDrawablesWithIntrinsicBounds(
            if (isFiltersApplied) R.drawable.icn_activefilter else R.drawable.icn_inactivefilter,
            0,
            0,
            0
        )
    }

    /**
     * Each value the LiveData emits replaces legislative_id and reloads the whole page. If
     * getLegislativeId returns null, no observer is attached and nothing is loaded from here.
     */
    private fun observeLegislativeIdData() {
        viewModel.getLegislativeId(
            getBundleInfo()?.hierarchyId,
            getIsSpecialOffer()
        )?.observe(viewLifecycleOwner) { legislativeId ->
            legislative_id = legislativeId
            loadPageData()
        }
    }

    override fun getInternalTag(): String = TAG

    companion object {
        const val TAG = "ViewAllFragment"
        private const val HIERARCHY_ID = "HIERARCHY_ID"
        private const val PAGE_TYPE = "PAGE_TYPE"
        /**
         * Matched in onActivityResult to recognise results coming back from the filter screen.
         */
        private const val FILTERS_REQUEST_CODE = 100

        /**
         * The hierarchy id and page type are stored in the arguments bundle, which
         * getCMSShelfVariables reads back; without that bundle no page request can be built.
         */
        fun newInstance(hierarchyId: String, pageType: String) = ViewAllTaxonomyFragment().apply {
            arguments = Bundle().apply {
                putString(HIERARCHY_ID, hierarchyId)
                putString(PAGE_TYPE, pageType)
            }
        }
    }
}

/*
 * Shows a CMS-driven shelf page. The fragment asks its ShelfViewModel for data, and
 * onPageResponseChanged turns each state into a progress bar, an error view or CMS zone views in
 * shelf_item_container. getCMSShelfVariables builds request variables from the bundle info and
 * from the view model's page, sort, filter and nutrition values, so changing those values changes
 * the next request. When the HFSS checks in onViewCreated call for it, the first load waits for a
 * legislative id, which is stored for later requests. The filter button opens a separate screen,
 * and onActivityResult then refetches only the listing or reloads the whole page.
 */
package com.zalmelix.android.taxonomy.features.shelf.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.base.core.data.FavouriteEvent
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.shelf.viewmodel.ShelfViewModel
import com.zalmelix.android.taxonomy.features.taxonomy.view.BaseTaxonomyFragment
import kotlinx.android.synthetic.main.fragment_shelf.*

class ShelfFragment : BaseTaxonomyFragment() {

    // Created in onCreate, so it exists before onViewCreated, onActivityResult and
    // getCMSShelfVariables read it.
    private lateinit var viewModel: ShelfViewModel
    // Stays null until observeLegislativeIdData receives a value; from then on it goes into every
    // payload and additional-info map built here.
    private var legislativeId: String? = null
    // Request code passed to launchFilter; onActivityResult applies filters only for results that
    // carry this code.
    private val filtersRequestCode = 100
    override fun getInternalTag(): String = TAG

    companion object {
        private const val TAG = "ShelfFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its page, sort and filter state outlive
        // recreation of the fragment's view.
        viewModel = ViewModelProviders.of(this)[ShelfViewModel::class.java]
        // Set before setUpObservables runs, so the base class and this fragment share one
        // instance.
        baseTaxonomyViewModel = viewModel
        setUpObservables(viewModel)
    }

    // Returns null when there is no context or no bundle info, and onActivityResult then sends no
    // request; otherwise the page number, sort, filter and nutrition are read from the view model
    // at call time.
    override fun getCMSShelfVariables(type: String?): CMSShelfVariablesV2? {
        if (context != null) {
            val bundleInfo = getBundleInfo()
            if (bundleInfo != null) {
                return CMSShelfVariablesV2(
                    bundleInfo.storeId,
                    viewModel.currentPageNumber,
                    viewModel.getUserSegment(
                        bundleInfo.bannerCampaignId,
                        bundleInfo.isSpecialOffers
                    ),
                    type = type,
                    payload = Payload(
                        hierarchyId = bundleInfo.hierarchyId,
                        sortBy = viewModel.sortBy,
                        filterQuery = viewModel.filter,
                        nutritionValues = viewModel.nutrition,
                        pageType = "app_shelfPage",
                        legislativeId = legislativeId
                    )
                )
            }
        }

        return null
    }


    override fun onPageResponseChanged(response: BaseStateResponse<CMSResponse>) {

        // Any state other than the three handled below only hides the progress bar and leaves the
        // error view as it was.
        when (response.state) {
            // success
            2 -> {
                // When the response carries a tag, the zone views are not rebuilt, but the
                // ProductListing page size and facets below are still processed.
                val contentType = response.data?.additionalProperties?.get("tag")
                val zones = response.data?.data?.tempoCmsContent
                val additionInfoList = getAdditionalInfoMap(viewModel, legislativeId)
                if (zones != null) {
                    // Stored before updateTitle is called, so the title update runs after the new
                    // meta info is in place.
                    viewModel.pageMetaInfo = zones.pageMetaInfo
                    updateTitle(viewModel, header_text)
                    zones.zones?.let {
                        if (it.isNotEmpty()) {
                            shopGenericError.gone()
                            if ((contentType == null)) {
                                // Changes the zone list before it is handed to the view manager,
                                // passing the special-offer flag along.
                                viewModel.prependRefinementZone(zones, getIsSpecialOffer())
                                context?.let { context ->
                                    val v = AsdaCMSConfig.viewManager.get(
                                        this,
                                        context,
                                        "app_shelfPage",
                                        it,
                                        additionInfoList
                                    )
                                    // When the view manager returns null, the views already in the
                                    // container are kept.
                                    v?.let { mainView ->
                                        shelf_item_container.removeAllViews()
                                        shelf_item_container.addView(mainView)
                                    }
                                }
                            }
                            // Only the first ProductListing zone sets the mobile page size and
                            // facets; with no such zone, neither is touched here.
                            val productListingZone =
                                it.filter { zone -> zone.type == "ProductListing" }
                            if (productListingZone.isNotEmpty()) {
                                viewModel.setMobilePageSize(
                                    productListingZone[0].configs?.mobilePageSize)
                                viewModel.processFacets(productListingZone[0].configs?.facets)
                            }
                            // orZero turns a missing fragment view into a height of 0.
                            attachRecyclerViewTag(
                                "listing_type_product",
                                view?.height.orZero()
                            )
                        } else {
                            shopGenericError.visible()
                        }
                    } ?: shopGenericError.visible()
                } else {
                    shopGenericError.visible()
                }
                shelf_progress_bar.visibility = View.GONE
                // Runs on every success, including when the error view was shown and the zones are
                // null.
                trackPageViewEvent(viewModel, response.data?.data?.tempoCmsContent?.zones, additionInfoList)
            }
            // loading
            1 -> {
                shelf_progress_bar.visibility = View.VISIBLE
                shopGenericError.gone()
            }
            // error
            3 -> {
                shelf_progress_bar.visibility = View.GONE
                shopGenericError.visible()
            }
            else -> {
                shelf_progress_bar.visibility = View.GONE
            }
        }
    }


    override fun getView(tag: String?): View? {
        return shelf_item_container.findViewWithTag(tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shelf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without HFSS the page loads at once. With HFSS, special-offer shelves wait for the
        // legislative id only when HFSS for special offers is also on, and every other shelf waits
        // for it.
        if(viewModel.isHFSSEnabled()){
            if (getIsSpecialOffer()){
                if (viewModel.isHFSSForSpecialOffersEnabled()){
                    observeLegislativeIdData()
                }else{
                    loadPageData(viewModel)
                }
            }else{
                observeLegislativeIdData()
            }
        }else{
            loadPageData(viewModel)
        }
        setUpView(shelf_message, shelf_scroll_container, shelf_progress_bar)

        getBundleInfo()?.let {

            updateTitle(viewModel, header_text)
        }



        val retryButton = shopGenericError.findViewById<Button>(com.zalmelix.android.designlibrary.R.id.btnRetryApi)

        // Retry reloads the whole page with the view model's current state.
        retryButton?.setOnClickListener { loadPageData(viewModel) }

        val refineButton = view.findViewById<Button>(R.id.filter_button)
        refineButton?.setOnClickListener {
            val bundleInfo = getBundleInfo()

            val pathAndNode = viewModel.getPathForAnalytics(bundleInfo, isSpecialOffers())
            // The first element of the pair is the filter path; if it is not a String, nothing is
            // launched and the button stays enabled.
            val path = pathAndNode.first as? String

            if (path != null) {
                AsdaTaxonomyConfig.productManager.launchFilter(
                    this,
                    filtersRequestCode,
                    path
                )
                // Stays disabled until onActivityResult enables it again
                it.isEnabled = false
            }
        }

        addScrollListener(shelf_scroll_container, viewModel)
        // Any favourite event reloads the whole page, observed with the view lifecycle as
        // owner. An event still pending when the view is created reaches the observer at the
        // view's first start; the load above (or the wait for the legislative id) covers it.
        var viewStarted = false
        // The observer uses viewLifecycleOwner, so it is removed when the view is destroyed and a
        // recreated view registers a new one.
        FavouriteEvent.favEventLiveData.observe(viewLifecycleOwner, {
            if (viewStarted) loadPageData(viewModel)
        })
        // Lifecycle observers are notified in the order they were added, so at the first ON_START
        // the LiveData observer gets any pending event while viewStarted is still false and
        // ignores it; only later events reload.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) viewStarted = true
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-enabled for every result, including cancelled ones and other request codes, because
        // the launch disabled it.
        val refineButton = view?.findViewById<Button>(R.id.filter_button)
        // Enable View
        refineButton?.isEnabled = true
        if (requestCode == filtersRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val selectedFilter =
                    data.getParcelableArrayListExtra<FilterGroup>("FILTER_GROUPS")

                // Work continues only when checkAndApplyFilters returns false; a missing
                // FILTER_GROUPS list also stops here.
                if (selectedFilter != null && !viewModel.checkAndApplyFilters(selectedFilter)) {
                    // The page number is reset before getCMSShelfVariables reads it, so the next
                    // request asks for page 1.
                    viewModel.currentPageNumber = 1
                    shelf_scroll_container.smoothScrollTo(0, 0)
                    // When clear_filter is false or absent, only the product listing is refetched
                    // with type content; when it is true, the whole page reloads and the icon
                    // shows no filters.
                    if (!data.getBooleanExtra("clear_filter", false)) {
                        getCMSShelfVariables("content")?.apply {
                            // The placement comes from the base view model's event payload and may
                            // be null.
                            payload?.placementId =
                                baseTaxonomyViewModel?.eventPayloadDataHolder?.get("placement")
                            pageSize = AsdaProductsConfig.productManager.getMobilePageSize()
                            // An empty selection counts as no active filter, so the inactive icon
                            // is shown.
                            setRefineButtonDrawable(!(selectedFilter.isNullOrEmpty()))
                            viewModel.getItems(
                                mainProductListingViewId,
                                this
                            )
                        }
                    } else {
                        loadPageData(viewModel)
                        setRefineButtonDrawable(false)
                    }
                }
            }
        }
    }
    // Swaps only the start drawable; passing 0 leaves the top, end and bottom drawables empty.
    private fun setRefineButtonDrawable(isFiltersApplied: Boolean) {
        val refineButton = view?.findViewById<Button>(R.id.filter_button)
        refineButton?.setCompoundDrawablesWithIntrinsicBounds(
            if(isFiltersApplied)  R.drawable.icn_activefilter else R.drawable.icn_inactivefilter,
            0,
            0,
            0
        )
    }

    private fun observeLegislativeIdData() {
        val legislativeIdLiveData = viewModel.getLegislativeId(getBundleInfo()?.hierarchyId, getIsSpecialOffer())
        // Every emitted id, not just the first, is stored and triggers a full page load while the
        // view is alive.
        legislativeIdLiveData.observe(viewLifecycleOwner){legislativeId ->
            this.legislativeId = legislativeId
            loadPageData(viewModel)
        }
    }
}

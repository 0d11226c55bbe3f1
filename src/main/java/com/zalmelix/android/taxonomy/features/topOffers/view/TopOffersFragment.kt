/*
 * Shows the special-offers page. It loads CMS page content for the selected pill, renders the
 * returned zones into a scroll container, then loads and pages products into the listing's
 * adapter. Data comes from the shared activity view model through observers set in onCreate: page
 * responses rebuild the content, item responses replace or append products, and category changes
 * reload items. View events arrive through the CMS event stream and are dispatched in
 * onHandleEvent, which updates the selected pill, filters, pagination entries and view ids. Paging
 * runs from SCROLL_END through onScrollEndEvent into loadGetItems, which raises currentPageNumber
 * so later item responses append.
 */
package com.zalmelix.android.taxonomy.features.topOffers.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.model.OnUpdateListener as AdapterUpdateJavaListener
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.EventType as ListenerEventType
import com.zalmelix.android.base.interfaces.OnEventListener
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.PageData
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.designlibrary.view.errorview.GenericErrorView
import com.zalmelix.android.products.ui.product.view.ProductTileLayout
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.constants.EventConstants
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.category_dropdown.view.ExploreCategoriesFragment
import com.zalmelix.android.taxonomy.features.taxonomy.view.BaseTaxonomyFragment
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel
import com.zalmelix.android.taxonomy.features.topOffers.viewmodel.TopOffersViewModel
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2

private const val ALL_OFFERS = "all-offers"

@Suppress("UNCHECKED_CAST" )
class TopOffersFragment : BaseTaxonomyFragment() {
    /**
     * The view model is scoped to the activity, so state such as currentPageNumber and
     * paginationViewTagList outlives this fragment's view.
     */
    private val viewModel by activityViewModels<TopOffersViewModel>()
    /**
     * Looked up by productTileViewId after each page render, and cleared in onDestroyView so no
     * view is held past its lifetime.
     */
    private var productTileLayout: ProductTileLayout? = null

    companion object
    {
        const val TAG = "TopOffersFragment"
    }

    private val filtersRequestCode = 1009
    /**
     * Offer facet type taken from view events. It is cleared on each page load and used in the
     * items filter query and in analytics.
     */
    private var facetType: String? = null
    /**
     * Page id of the current pill, sent as the payload pageId for both page and item requests.
     * When it is null, the extra info reports "all-offers" as the selected pill.
     */
    private var categoryPageId: String? = null
    private var selectedCategory: String? = null
    private var selectedCategoryTaxonomyId: String? = null
    /**
     * Set by loadGetItems. When it is true and the RMP migration flag is on, the next successful
     * item response asks for a full page rebuild instead of updating the adapter.
     */
    private var isCategoryUpdated = false

    /**
     * Kept so that a category change can rebuild the page from the last page response.
     */
    private var lastSavedTempoResponse: BaseStateResponse<CMSResponse>? = null
    private var productTileViewId: String? = null
    /**
     * Handed from onScrollEndEvent to the next loadGetItems call, which takes it and clears it.
     */
    private var scrollPageSize: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new category restarts at page 1 and loads items as a category update.
        viewModel.getSelectedCategoryType().observe(this) {
            selectedCategory = it
            viewModel.currentPageNumber = 1
            loadGetItems(it, true)
        }

        viewModel.pageResponse.observe(this) {
            lastSavedTempoResponse = it
            onPageResponseChanged(it)
        }

        viewModel.itemsResponse.observe(this) {
            onItemResponseChanged(it)
            }

        // Each result is handled only once. A non-empty taxonomy id means the page was rebuilt
        // with new data, so it is rendered as a page response. An empty id falls back to a plain
        // items update. isCategoryUpdated is cleared first, so onItemResponseChanged does not ask
        // for yet another rebuild.
        viewModel.categoryTaxonomyIdAndUpdatedCMSResponse.observe(this) {
            val data = it.getContentIfNotHandled()
            if (data != null) {
                if (data.first.isNotEmpty()) {
                    selectedCategoryTaxonomyId = data.first
                    onPageResponseChanged(data.second)
                    productTileLayout?.setSelectedCategory(selectedCategory ?: "")
                } else {
                    isCategoryUpdated = false
                    onItemResponseChanged(data.third)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_top_offers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundleInfo = getBundleInfo()
        bundleInfo?.topOffersPillUrl?.takeIf { it.isNotEmpty() }?.let {
            when (it) {
                "asda-rewards" -> categoryPageId = it
                else -> categoryPageId = it
            }
        }
        requireView().findViewById<NestedScrollView>(R.id.top_offers_scroll_container)
            .setBackgroundColor(Color.WHITE)
        setEventObservable()
        addScrollListener(
            requireView().findViewById<NestedScrollView>(R.id.top_offers_scroll_container), viewModel
        )
        loadPageData(categoryPageId)

        requireView().findViewById<GenericErrorView>(R.id.shopGenericError)
                ?.findViewById<Button>(com.zalmelix.android.designlibrary.R.id.btnRetryApi)
                ?.apply {
                    // Retry reloads the current pill, or loads without a pill id when none is set.
                    setOnClickListener {
                        categoryPageId?.let {
                            loadPageData(it)
                        } ?: run {
                            loadPageData(null)
                        }
                    }
                }
    }
    /**
     * Observed with the view lifecycle owner, so the observer stops when the view is destroyed.
     */
    private fun setEventObservable() {
        viewLifecycleOwner.let { owner ->
            ViewProviderEventListener.event.observe(owner) { response ->
                response?.apply {
                    if (isValidEvents(response)) {
                        onHandleEvent(viewModel, response.data)
                        // isValidEvents accepts only state 2. If the same object is delivered
                        // again, for example on re-observation, it is rejected.
                        response.state = 4
                    }
                }
            }
        }
    }

    /**
     * Finds a tagged view inside the scroll container, or returns null if there is no container.
     */
    override fun getView(tag: String?): View? {
        return if(requireView().findViewById<NestedScrollView>(R.id.top_offers_scroll_container) != null) {
            requireView().findViewById<NestedScrollView>(R.id.top_offers_scroll_container)
                .findViewWithTag(tag)
        } else {
            null
        }
    }
    /**
     * Returns null when there is no bundle info, and every caller then skips its request. Each
     * call builds a fresh app_offersNew payload, so callers set pageId, filters and page size on
     * it. The page number is read from currentPageNumber at call time.
     */
    override fun getCMSShelfVariables(type: String?): CMSShelfVariablesV2? {
        getBundleInfo()?.let {
            val payloadNew = Payload(
                pageType = "app_offersNew"
            )
            return CMSShelfVariablesV2(
                it.storeId,
                viewModel.currentPageNumber,
                viewModel.getUserSegment(),
                null,
                null,
                type,
                payloadNew,
                previewDate = arguments?.getString("previewDate")
            )
        }
        return null
    }

    /**
     * State 1 shows the progress bar and hides the error view, and state 3 reverses that. State 2
     * renders the content, and any other state only hides the progress bar.
     */
    override fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        when (it.state) {
            1 -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                requireView().findViewById<GenericErrorView>(R.id.shopGenericError).gone()
            }

            3 -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible()
            }

            2 -> {
                // The error view is shown when the content, its zone list, or the zones themselves
                // are missing or empty.
                it.data?.data?.tempoCmsContent?.run {
                    val tag = it.data?.additionalProperties?.get("tag")
                    zones?.run {
                        if (this.isNotEmpty()) {
                            requireView().findViewById<GenericErrorView>(R.id.shopGenericError).gone()
                            // Only a response with no "tag" in additionalProperties replaces the
                            // container's content. A tagged response leaves the existing views in
                            // place.
                            if (tag == null) {
                                val context = context
                                if (context != null) {
                                    val productList =
                                        viewModel.checkEmptyProductListing(this)
                                    // The view manager builds one view from all the zones. If it
                                    // returns a view, the old content is removed first, because
                                    // NestedScrollView holds only one direct child.
                                    AsdaCMSConfig.viewManager
                                        .get(
                                            this@TopOffersFragment,
                                            context,
                                            "app_offersNew",
                                            productList,
                                            getAdditionalInfo()
                                        )?.let { view ->
                                            requireView().findViewById<NestedScrollView>(R.id.top_offers_scroll_container).removeAllViews()
                                            requireView().findViewById<NestedScrollView>(R.id.top_offers_scroll_container).addView(view)
                                        }
                                }
                            }
                        } else requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible()
                    } ?: requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible()
                } ?: requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible()
                // This runs even when state 2 showed the error view, so productTileLayout becomes
                // null if no listing with productTileViewId exists. That id comes from an
                // OFFER_PRODUCTS_VIEW_ID event.
                productTileLayout = requireView().findViewById<NestedScrollView>(R.id.top_offers_scroll_container)
                    .findViewWithTag<ProductTileLayout>(productTileViewId)
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                viewModel.setPageNameForNewOffers(categoryPageId)
                trackPageViewEvent(
                    viewModel,
                    it.data?.data?.tempoCmsContent?.zones
                )
            }

            else -> requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        }
    }

    /**
     * State 2 either asks for a page rebuild or updates the tagged listing. State 1 hides the
     * message and shows progress. State 3 shows the something-went-wrong message, and other states
     * hide progress.
     */
    private fun onItemResponseChanged(it: BaseStateResponse<CMSItemsResponse>) {
        when (it.state) {
            2 -> {
                // A rebuild needs all of these: a category change, the RMP migration flag, a saved
                // page response and a selected category. The result comes back through the
                // categoryTaxonomyIdAndUpdatedCMSResponse observer.
                if (isCategoryUpdated && AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application) && lastSavedTempoResponse != null && !selectedCategory.isNullOrEmpty()) {
                    performPageReloadWithNewData(
                        selectedCategory ?: return, lastSavedTempoResponse ?: return, it
                    )
                } else {
                    // The response's "tag" picks the view that receives the items.
                    val tag = it.data?.additionalProperties?.get("tag")
                    (getView(tag as String?)).let { view ->
                        if(view is ProductTileLayout) {
                            view.apply {
                                setSelectedCategory(this@TopOffersFragment.selectedCategory ?: "")
                                updateProductCountAfterFilter(it.data?.data?.tempoCmsContent?.totalRecords)
                            }
                        }
                        getRecyclerView(view)?.run {
                            val x = adapter
                            // Two adapter contracts are supported. Page 1 replaces the items and
                            // later pages append, so currentPageNumber must already be set before
                            // the response arrives.
                            if (x is OnUpdateListener<*>) {
                                adapter.let { adapter ->
                                    (x as OnUpdateListener<Any?>).onUpdate(
                                        it.data?.data?.tempoCmsContent?.products,
                                        if (viewModel.currentPageNumber == 1) UpdateType.REPLACE else UpdateType.APPEND
                                    )
                                }
                            }

                            val y = adapter
                            if (y is AdapterUpdateJavaListener<*>) {
                                val adapter = adapter

                                adapter.let { adapter ->

                                    val updateType = if (viewModel.currentPageNumber == 1) AdapterUpdateType.REPLACE() else AdapterUpdateType.APPEND()
                                    // For the Java listener, items are first turned into group
                                    // adapter data. A null item list sends no update.
                                    it.data?.data?.tempoCmsContent?.products?.items?.let { items ->
                                        (y as AdapterUpdateJavaListener<IGroupAdapterData>).onUpdate(
                                            AsdaBaseCoreConfig.groupAdapterManager.getAdapterItems(items),
                                            updateType
                                        )
                                    }

                                }
                                if (adapter is OnEventListener) {
                                    adapter.let { adapter ->

                                        if (viewModel.paginationViewTagList.isNotEmpty()) {
                                            // The newest pagination entry is replaced with a copy
                                            // holding the response's max page, or 0 when it is
                                            // absent. Removing and then adding keeps it last,
                                            // which is the entry the scroll listener reads next.
                                            val viewTagPair = viewModel.paginationViewTagList.lastOrNull()
                                            viewTagPair?.let { _ ->
                                                viewModel.paginationViewTagList.remove(viewTagPair)
                                                val update = viewTagPair.copy(second = viewTagPair.second?.copy(
                                                    maxPage = it.data?.data?.tempoCmsContent?.maxPages.orZero()))
                                                viewModel.paginationViewTagList.add(update)
                                            }
                                        }

                                        // Tells the adapter the current page limit.
                                        adapter.onChanged(
                                            ListenerEventType.CONFIG_UPDATE,
                                            mutableMapOf(
                                                "maxPage" to it.data?.data?.tempoCmsContent?.maxPages
                                            )
                                        )

                                        // Passes the current category, filters, facet type and
                                        // merchandising path for add-to-cart analytics.
                                        adapter.onChanged(
                                            ListenerEventType.OFFERS_CART_ADD,
                                            mutableMapOf(
                                                "Category_analytics" to selectedCategory,
                                                "nutritional_facets_analytics" to viewModel.nutritionalInfoItems,
                                                "sort_by_facets_analytics" to viewModel.sortByFilterItems,
                                                "offers_promo_type_filter_analytics" to facetType,
                                                "categoryMerchandising" to buildCategoryMerchandisingString()
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        // On the first page, an empty or missing item list hides the scroll
                        // container and shows the no-products message instead.
                        if (viewModel.currentPageNumber == 1 && it.data?.data?.tempoCmsContent?.products?.items.isNullOrEmpty()) {
                            requireView().findViewById<TextView>(R.id.message).visible()
                            requireView().findViewById<TextView>(R.id.message)
                                .text = getString(R.string.no_products_available)
                            requireView().findViewById<NestedScrollView>(R.id.top_offers_scroll_container)?.let { it.gone() }
                        } else {
                            requireView().findViewById<TextView>(R.id.message).gone()
                            requireView().findViewById<NestedScrollView>(R.id.top_offers_scroll_container)?.let { it.visible() }
                        }
                        requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
                    }
                }
            }

            1 -> {
                requireView().findViewById<TextView>(R.id.message).gone()
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visible()
            }
            3 -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
                requireView().findViewById<TextView>(R.id.message).text =
                    getString(R.string.something_went_wrong)
                requireView().findViewById<TextView>(R.id.message).visible()
            }

            else -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }
        }
    }

    /**
     * The result arrives through the categoryTaxonomyIdAndUpdatedCMSResponse observer set in
     * onCreate.
     */
    private fun performPageReloadWithNewData(
        selectedCategory: String,
        saveResponse: BaseStateResponse<CMSResponse>,
        itemsData: BaseStateResponse<CMSItemsResponse>
    ) {
        viewModel.getCategoryTaxonomyIdAndUpdatedCMSResponse(
            selectedCategory, saveResponse, itemsData
        )
    }

    /**
     * Adds offers-specific entries to the base extra info passed to the view manager.
     * OffersPillLayout reads isMobileAppPreview to ignore pill clicks, and that entry is null when
     * there are no arguments.
     */
    private fun getAdditionalInfo(): MutableMap<String, Any?> {
        return getAdditionalInfoMap(viewModel).apply {
            put("categoryMerchandising", "Special offers > Top Offers")

            put("isScrollable", true)

            put("isSpecialOffer", isSpecialOffers())
            put("isMobileAppPreview", arguments?.getBoolean("isMobileAppPreview"))
            put("specialOfferSelectedPill", categoryPageId ?: "all-offers")
            put("specialOfferSelectedCategoryTaxonomyId", selectedCategoryTaxonomyId)
        }
    }

    /**
     * Clears the sort, filter, nutrition, facet and category selections before requesting the
     * page, so each pill load starts unfiltered. If no shelf variables can be built, it logs
     * instead of calling.
     */
    private fun loadPageData(categoryPageId: String?) {
            facetType = null
            viewModel.sortBy.clear()
            viewModel.filter.clear()
            viewModel.nutrition.clear()
            selectedCategory = null
            selectedCategoryTaxonomyId = null

            getCMSShelfVariables(null)?.apply {
                this.payload?.pageId = categoryPageId
                viewModel.getPageContent(
                    this, "mobile/cms/v3/offersNew"
                )
            } ?: AsdaBaseCoreConfig.asdaLogger.log(
                message = "shelf_page_variable null, couldn't make page content call"
            )
    }

    /**
     * Builds an items request from the current facet, filters, sort, nutrition and pill. For
     * example, a scroll end with page size 24 stores 24 in scrollPageSize; this call copies it
     * into pageSize and clears the field, so a later category load does not reuse it.
     */
    private fun loadGetItems(filterArgs: String?, isCategoryUpdated: Boolean) {
        this.isCategoryUpdated = isCategoryUpdated
        filterArgs?.let { productTileLayout?.setSelectedCategory(it) }
        val filterQueryForItems = viewModel.getFilterQueryForItems(facetType, filterArgs)
        val pageSizeForItems = scrollPageSize
        scrollPageSize = null
        getCMSShelfVariables(null)?.apply {

            payload?.apply {
                this.filterQuery = filterQueryForItems
                this.nutritionValues = viewModel.nutrition
                this.sortBy = viewModel.sortBy
                this.pageId = categoryPageId
                pageType = "app_offersNew"
            }
            type = viewModel.getTaxonomyType().decapitalize()
            pageSizeForItems?.let { pageSize = it }

            // For a category update with the RMP flag on, progress shows now, because the response
            // may lead to a full page rebuild.
            if (isCategoryUpdated && AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application)) {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                requireView().findViewById<GenericErrorView>(R.id.shopGenericError).gone()
            }
            // mainProductListingViewId is set by a VERTICAL_PRODUCT_LISTING_VIEW_ID event.
            viewModel.getItems(mainProductListingViewId, this)
        }
    }

    private fun buildCategoryMerchandisingString(): String {
        return "Special offers > Top Offers > $categoryPageId"
    }

    /**
     * Accepts only state-2 events. It drops them when the current manager's last fragment is
     * something other than this fragment type. A missing or empty fragment list passes.
     */
    private fun isValidEvents(event: BaseStateResponse<Event>): Boolean {
        if (event.state != 2) return false
        if (getCurrentFragmentManager()?.fragments?.run {
                this.isNotEmpty() && last() !is TopOffersFragment
            } == true) return false
        return true
    }

    // Lets the raw event payload take the element type the callee declares.
    private fun <T> Any.uncheckedCast(): T = this as T

    override fun onHandleEvent(viewModel: BaseTaxonomyViewModel, event: Event?) {
        event?.also {
            when (event.eventType) {
                // The info values are cast to Int and String as the scroll listener put them.
                EventType.SCROLL_END -> {
                    onScrollEndEvent(
                        viewModel,
                        event.sourcePageId,
                        event.eventInfo?.get("maxPage") as Int?,
                        event.eventInfo?.get("placement") as String?,
                        event.eventInfo?.get(EventConstants.PAGE_SIZE) as Int?
                    )
                }
                // Registers a paginated view by appending its tag, its max page (0 when absent)
                // and its page size. The scroll listener always reads the last entry.
                EventType.HANDLE_SCROLL -> {
                    val maxPage = event.eventInfo?.get("maxPage") as Int?
                    event.sourcePageId?.let {
                        viewModel.paginationViewTagList.add(
                            Pair(
                                it, PageData(
                                    maxPage = maxPage.orZero(),
                                    pageContentSize = event.eventInfo?.get(EventConstants.PAGE_SIZE) as Int?
                                )
                            )
                        )
                    }
                }
                EventType.CLICK -> {
                    // A "linkSave" tag opens link-save only while a context exists. A "banner" tag
                    // passes the whole info map to the taxonomy click handler. Other tags do
                    // nothing.
                    if (event.eventInfo?.get("tag") == "linkSave") {
                        context?.let { context ->
                            AsdaTaxonomyConfig.productManager.launchLinkSave(
                                context,
                                getCurrentFragmentManager(),
                                transitionListener,
                                event.eventInfo?.get("eventValue") as String?,
                                event.eventInfo?.get("description") as String?
                            )
                        }
                    } else if (event.eventInfo?.get("tag") == "banner") {
                        event.eventInfo?.apply {
                            AsdaTaxonomyConfig.taxonomyManager.handleClickEvent(
                                activity,
                                getCurrentFragmentManager(),
                                this@TopOffersFragment,
                                this
                            )
                        }
                    }
                }
                EventType.DEFAULT_PILL -> {
                    // A missing id becomes the string "null" through toString.
                    categoryPageId = event.eventInfo?.get("CMS_PAGE_ID").toString()
                }

                // Switching pill clears the category state and reloads the page for the new id.
                // loadPageData also resets the filters.
                EventType.OFFERS_PILL_CLICK -> {
                    categoryPageId = event.eventInfo?.get("CMS_PAGE_ID").toString()
                    val categoryPageIdNew: String? = categoryPageId
                    selectedCategory = null
                    selectedCategoryTaxonomyId = null
                    isCategoryUpdated = false
                    loadPageData(categoryPageIdNew)
                }

                EventType.CATEGORY_CLICK -> {
                    val eventObject = event.eventInfo?.get("Category")
                    // The list is forwarded untyped through uncheckedCast. The facet type is
                    // stored either way, as "null" when it is absent.
                    if (eventObject is List<*>) {
                        push(ExploreCategoriesFragment.newInstance(eventObject.uncheckedCast()), true, true, null, false)
                    }
                    facetType = event.eventInfo?.get("facet_type").toString()
                }

                EventType.OFFER_FILTER -> {
                    AsdaTaxonomyConfig.productManager.launchFilter(this, filtersRequestCode, TAG)
                }

                EventType.OFFER_PRODUCTS_VIEW_ID -> {
                    val tag = event.eventInfo?.get("zone_type") as? String
                    event.eventInfo?.get("viewId")?.let { id ->
                        if (id is String && tag == ZoneType.PRODUCT_LISTING.value) {
                            productTileViewId = id
                        }
                    }
                    event.eventInfo?.get("facet_type")?.let { facet ->
                        if (facet is String) {
                            facetType = facet
                        }
                    }

                    event.eventInfo?.get("maxPage")?.let { maxPage ->
                        if (maxPage is Int) {
                            // This replaces the newest pagination entry's max page, the same way
                            // onItemResponseChanged does.
                            if (viewModel.paginationViewTagList.isNotEmpty()) {
                                val viewTagPair = viewModel.paginationViewTagList.lastOrNull()
                                viewTagPair?.let {
                                    viewModel.paginationViewTagList.remove(viewTagPair)
                                    val update = viewTagPair.copy(
                                        second = viewTagPair.second?.copy(
                                            maxPage = maxPage
                                        )
                                    )
                                    viewModel.paginationViewTagList.add(update)
                                }
                            }
                        }
                    }

                }

                EventType.OFFER_FILTER_PROCESS -> {
                    event.eventInfo?.get("nutritional_facets")?.let {
                        if (it is ArrayList<*>) {
                            // Only an ArrayList is passed on, cast to a list of Facet.
                            this.viewModel.processFilters(it as ArrayList<Facet>)
                        }
                    }
                }

                EventType.VERTICAL_PRODUCT_LISTING_VIEW_ID -> {
                    mainProductListingViewId = event.sourcePageId
                }

                // List changes are handed to the base class with the event's source id as the
                // target.
                EventType.REPLACE, EventType.APPEND, EventType.PREPEND -> {
                    super.onUpdateEvent(event, event.sourcePageId)
                }

                else -> {}
            }
        }
    }

    /**
     * Does nothing while an items request is in state 1, so repeated scroll-end callbacks do not
     * stack loads. For example, page 2 with maxPage 5 moves to page 3; at page 5 nothing happens,
     * and a null maxPage counts as 0. The load runs only when shelf variables can be built.
     * loadGetItems reads the new page number, and scrollPageSize carries the page size to it.
     */
    private fun onScrollEndEvent(viewModel: BaseTaxonomyViewModel, tag: String?, maxPage: Int?, placementId: String?, pageSizePagination: Int?) {
        if (viewModel.itemsResponse.value?.state != 1) {
            if (viewModel.currentPageNumber < (maxPage ?: 0)) {
                viewModel.currentPageNumber++
                getCMSShelfVariables()?.apply {
                    this.previewDate = arguments?.getString("previewDate")
                    if (viewModel is TopOffersViewModel) {
                        payload?.apply {
                            pageType = "app_offersNew"
                            pageId = categoryPageId
                        }
                    }
                    pageSizePagination?.let {
                        pageSize = it
                    }
                    scrollPageSize = pageSizePagination
                    loadGetItems(selectedCategory, false)
                }
            }
        }
    }

    /**
     * The filter button is re-enabled on every result. Only an OK result for the filter request
     * with data goes on, and a true from checkAndApplyFilters ends it. Otherwise paging restarts
     * at 1: applied filters reload the items and rebuild the analytics filter lists, while
     * clear_filter reloads the whole page instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        productTileLayout?.enableFilterButton()
        if (requestCode != filtersRequestCode || resultCode != Activity.RESULT_OK || data == null) return
        val filters: ArrayList<FilterGroup> = data.getParcelableArrayListExtra("FILTER_GROUPS")!!
        if (viewModel.checkAndApplyFilters(filters)) {
            return
        }
        viewModel.currentPageNumber = 1
        if (!data.getBooleanExtra("clear_filter", false)) {
            loadGetItems(selectedCategory, false)
            val clearFilter = data.getBooleanExtra("clear_filter", false)
            productTileLayout?.setRefineButtonDrawable(!(filters.isEmpty() || clearFilter))
            viewModel.clearFilterArrays()
            viewModel.getAppliedSortFiltersForAnalytics(filters)
            viewModel.getAppliedNutritionalFiltersForAnalytics(filters)
        } else {
            loadPageData(categoryPageId)
            productTileLayout?.setRefineButtonDrawable(false)
            viewModel.clearFilterArrays()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the listing view so the fragment does not hold it after its view is destroyed.
        productTileLayout = null
    }

    override fun getInternalTag(): String = TAG
}

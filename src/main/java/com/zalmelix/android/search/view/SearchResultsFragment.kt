/*
 * Shows search results for the search_info arguments. onViewCreated builds CMS shelf variables
 * from those arguments and the view model, then asks the view model for page content. The
 * pageResponse observer then renders zones, redirects or the empty state, while the itemsResponse
 * observer merges later or filtered pages into the product list's adapter. Scroll-end, click and
 * update events come either from the scroll listener or from ViewProviderEventListener and all go
 * through onHandleEvent, which pages via onScrollEvent and viewModel.getItems. The view model
 * holds shared state that the fragment reads and writes: currentPageNumber, paginationViewTagList,
 * sort, filter and lastSelectedFilterGroups.
 */
package com.zalmelix.android.search.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.data.SearchInfo
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlIdParser
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import com.zalmelix.android.base.core.performance.CustomPerformanceTracker
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.EventType
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.interfaces.OnEventListener
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.cmsprovider.model.PageData
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType as CmsEventType
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.cms.model.ProductUpdateType
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.constants.EventConstants
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.PushNotificationEvent
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.AsdaSearchCore
import com.zalmelix.android.search.R
import com.zalmelix.android.search.datasource.RecentSearchDB
import com.zalmelix.android.search.model.NextTerms
import com.zalmelix.android.search.model.RelatedTerms
import com.zalmelix.android.search.model.SearchResultsInfoModel
import com.zalmelix.android.search.viewmodel.SearchResultsViewModel

class SearchResultsFragment : BaseFragment() {

    companion object {
        private const val TAG = "SearchResultsFragment"
        const val SEARCH_INTERACTION = "Search_Interaction"
        const val FIREBASE_TRACE_TAG = "Search_Result_UI_Time"
        const val FIREBASE_NETWORK_TRACE_TAG = "Search_Result_Network_loading_Time"
    }

    /**
     * Request code passed to launchFilter and matched in onActivityResult, where FILTER_GROUPS is
     * read from the returned intent.
     */
    private val filtersRequestCode = 100
    /**
     * Caps how many related or next search terms reach the adapter; a response with 12 terms shows
     * the first 8.
     */
    private val SEARCH_TERMMAX_SIZE = 8
    /**
     * True until the first page response with zones has been tracked. It is passed to
     * trackPageViewEvent and then cleared, so later pages report as not the first load.
     */
    private var isFirstPageLoad = true
    private val deepLinkUrlParser = DeepLinkUrlParser()
    private val deepLinkUrlIdParser = DeepLinkUrlIdParser()
    lateinit var onHandleMerchandisingEvent: (PushNotificationEvent) -> Unit
    /**
     * Facets of the first product listing zone. Each items response with facets replaces them with
     * the result of updateFilterFacet, and they are cleared when the filter screen returns
     * clear_filter.
     */
    private var previousFacets: MutableList<Facet>? = null
    /**
     * Facets of the latest items response, or null when that response had none.
     */
    private var newFacets: List<Facet>? = null
    /**
     * Filter groups last returned by the filter screen; passed into facet processing so that the
     * current selection carries across pages.
     */
    private var selectedFilterGroup: ArrayList<FilterGroup>? = null
    /**
     * Copy of viewModel.lastSelectedFilterGroups taken before a new selection is applied; compared
     * with the new selection to detect a category change.
     */
    private var lastSelectedFilterGroup: List<FilterGroup>? = null

    lateinit var onSearchRequested: (AsdaSearchData) -> Unit
    var sourcePageId: String? = null
    /**
     * Set in onCreate before the observers are registered, because every observer and handler
     * reads it.
     */
    lateinit var viewModel: SearchResultsViewModel
    /**
     * Created anew on each setUpRelatedSearch call. getNextSearchItems reuses whatever instance
     * exists and skips the data swap when there is none.
     */
    private var relatedSearchAdapter: RelatedSearchAdapter? = null
    /**
     * Search data copied from the arguments in onViewCreated. It is read for keywords, analytics,
     * the empty-state text and the removal of failed queries.
     */
    private var mSearchData: AsdaSearchData? = null

    /**
     * Timer started in onViewCreated and stopped each time a page response in state 2 has been
     * processed.
     */
    private val customPerformanceUITracker: CustomPerformanceTracker by lazy {
        UiTimeTrackerProvider()
    }
    /**
     * Started in onViewCreated and stopped as soon as a page response reaches state 2, before any
     * rendering.
     */
    private val customPerformanceNetworkTracker: CustomPerformanceTracker by lazy {
        NetworkLoadingTrackerProvider()
    }
    /**
     * Started in onCreate and stopped in onResume, so it times the span between the two.
     */
    private val searchInteraction: CustomPerformanceTracker by lazy {
        SearchInteractionTrackerProvider()
    }

    /*check if category is changed*/
    private var categoryChange = false
    /**
     * Starts the interaction timer, gets the view model scoped to this fragment and registers the
     * observers. The observers use the fragment itself as lifecycle owner, so they follow the
     * fragment's lifecycle rather than its view's.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchInteraction.startTraceManually("screen_response_time")
        viewModel = ViewModelProvider(this).get(SearchResultsViewModel::class.java)
        setUpObservables()
    }

    override fun onResume() {
        super.onResume()
        searchInteraction.stopTraceManually()
    }

    /**
     * Shows up to SEARCH_TERMMAX_SIZE related terms for searchTerm in a fresh adapter. The result
     * arrives by callback. Only a RelatedTerms.Success fills slot 0, sets the click handler and
     * reveals the list; any other result leaves the list as it was. Impression analytics get the
     * full term list, not the truncated one, labelled Refined.
     */
    private fun setUpRelatedSearch(searchTerm: String) {

        // Skipped while the fragment is detached, because context is then null.
        context?.let {
            relatedSearchAdapter = RelatedSearchAdapter()
            requireView().findViewById<RecyclerView?>(R.id.related_recycler_view)?.adapter = relatedSearchAdapter
            viewModel.getRelatedSearchItems(searchTerm) {
                if (it is RelatedTerms.Success) {
                    relatedSearchAdapter?.swapData(
                        0,
                        it.relatedSearchResponse.searchTermDTOList.take(SEARCH_TERMMAX_SIZE)
                    )
                    relatedSearchAdapter?.onItemClick = RelatedSearchClickHandler(searchTerm, this)
                    viewModel.checkAndSendImpressionAnalytics(searchTerm, it.relatedSearchResponse.searchTermDTOList, "Refined")
                    requireView().findViewById<RecyclerView>(R.id.related_recycler_view).visible()
                }
            }
        }
    }

    private fun setUpObservables() {
        // Only events in state 2 whose sourcePageId matches a view in the results container are
        // handled. Setting state 4 afterwards makes isValidEvent reject the same event if LiveData
        // delivers it again, for example to an observer that becomes active later.
        ViewProviderEventListener.event.observe(this) {
            if (it != null) {
                if (isValidEvent(it)) {
                    onHandleEvent(viewModel, it.data)
                    it.state = 4
                }
            }
        }

        viewModel.pageResponse.observe(this) { pageResponse ->
            onPageResponseChanged(pageResponse)
        }

        viewModel.itemsResponse.observe(this) { itemsResponse ->
            onItemResponseChanged(itemsResponse)
        }
    }

    /**
     * Removes every hook logic zone from the response in place, before any zone lookup, so no
     * later step sees one. The iterator's own remove is used because removing inside a loop over
     * the same list would throw a concurrent modification error. A null response, data or zone
     * list means the loop never runs.
     */
    private fun removeHookLogicZone(response: BaseStateResponse<CMSResponse>?) {
        val iterator = response?.currentData?.data?.tempoCmsContent?.zones?.iterator()
        while (iterator?.hasNext() == true) {
            val zone = iterator.next()
            if (zone.type == ZoneType.HOOK_LOGIC.value) {
                iterator.remove()
            }
        }
    }

    /**
     * Called on ADD_CART events. It fetches next terms for the current search text and puts them
     * in slot 1 of the related adapter, with a next-search click handler and Related labels. Any
     * result other than success hides the related list. isFirstImpressionEvent is set to false
     * only after a success.
     */
    private fun getNextSearchItems() {
        context?.let {
            // With no search data the empty string is requested. Otherwise the text's toString is
            // used, which gives the string null when searchText itself is null.
            val searchTerm = if (mSearchData != null) mSearchData?.searchText.toString() else ""
            AsdaSearchCore.getRepository().getNextSearchItems(searchTerm) {
                when (it) {
                    is NextTerms.Success -> {
                        // SearchInfo is shared state, and getAdditionalInfo reads searchType from
                        // it, so this value appears in the additional info of later views.
                        SearchInfo.searchType = "Related"
                        relatedSearchAdapter?.swapData(
                            1,
                            it.nextSearchResponse.searchTermDTOList.take(SEARCH_TERMMAX_SIZE)
                        )
                        relatedSearchAdapter?.onItemClick = NextSearchItemSelectedHandler(searchTerm, this)
                        viewModel.checkAndSendImpressionAnalytics(searchTerm, it.nextSearchResponse.searchTermDTOList, "Related")
                        requireView().findViewById<RecyclerView>(R.id.related_recycler_view).visible()
                        viewModel.isFirstImpressionEvent = false
                    }
                    else -> {
                        requireView().findViewById<RecyclerView>(R.id.related_recycler_view).gone()
                    }
                }
            }
        }
    }

    /**
     * Builds the request variables for the first page and for later pages. It returns null when
     * there is no search_info argument, and callers then skip the request. The page number is read
     * from viewModel.currentPageNumber, so callers must set it first, as onScrollEvent and
     * onActivityResult do. Sort and filter are read at call time, so a filter change takes effect
     * on the next call.
     */
    private fun getCMSShelfVariables(): CMSShelfVariablesV2? {
        val searchResultsInfoModel = getBundleInfo() ?: return null
        val storeId = AsdaSearchConfig.asdaService.lastStoreIdFromSessionMetadata
        val pageNumber = viewModel.currentPageNumber
        val userSegment = viewModel.getUserSegment(null, searchResultsInfoModel.isSpecialOffers)
        val previewDate = arguments?.getString("previewDate")
        val taggingTestLoggedIn = true
        val keyword = getKeywordFromSearchResultsInfo(searchResultsInfoModel)
        val isPersonalizedSearch = viewModel.isPersonalizedSearch()
        val sortBy = viewModel.sortBy
        val filter = viewModel.filter
        val previouslyPurchasedEnabled = viewModel.isPreviouslyPurchasedEnabled()
        // Payload fields are positional. The search page id, keyword, personalisation flag, sort,
        // filter and previously purchased flag sit at fixed positions, and every other slot is
        // null.
        val payload = Payload(
            null,
            "app_searchPage",
            taggingTestLoggedIn,
            keyword,
            isPersonalizedSearch,
            null,
            null,
            sortBy,
            filter,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            previouslyPurchasedEnabled,
            null
        )
        // Also positional: store id, page number, user segment, the page type search, the payload
        // and the preview date. The final true is passed as it stands.
        val shelfVariables = CMSShelfVariablesV2(
            storeId,
            pageNumber,
            userSegment,
            null,
            null,
            "search",
            payload,
            null,
            null,
            previewDate,
            true
        )
        return shelfVariables
    }

    /**
     * For a barcode scan search the keyword is the barcode string when present. Otherwise, and for
     * every other search, it is the search data's toString, which is the string null when
     * searchData is null.
     */
    private fun getKeywordFromSearchResultsInfo(searchResultsInfoModel: SearchResultsInfoModel): String? {
        var result: String
        if (searchResultsInfoModel.searchData?.isBarcodeScanSearch.orFalse()) {
            result = searchResultsInfoModel.searchData?.barcodesStr ?: searchResultsInfoModel.searchData.toString()
        }
        else {
            result = searchResultsInfoModel.searchData.toString()
        }
        return result
    }

    /**
     * Handles the first-page response. Hook logic zones are removed first, so redirect and error
     * lookups and the rendered zones never include them. State 2 stops the network timer, updates
     * paging and item positions, then picks one outcome: a redirect, the result list or the empty
     * state. The other states only adjust the progress bar, plus the message and scroll container
     * for state 3.
     */
    private fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {

        removeHookLogicZone(it)

        when (it.state) {
            2 -> {
                customPerformanceNetworkTracker.stopTraceManually()
                // In showResultData only a null tag rebuilds the whole zone view.
                val tag = it.data?.additionalProperties?.get("tag")
                val zones = it.data?.data?.tempoCmsContent?.zones

                /* set search pagination details */
                zones?.let { zoneList ->
                    viewModel.updateItemPageNumber(
                            viewModel.getSearchItems(zoneList),
                            viewModel.getPageNumber(zoneList))

                    /* record the position of the product */
                    viewModel.updateItemPosition(viewModel.getSearchItems(zoneList))

                    // The first zone that is a redirect or an error module, if any; its type
                    // chooses the branch below.
                    val redirectOrErrorZone = viewModel.getRedirectOrErrorZone(zoneList)

                    val redirectURL = redirectOrErrorZone?.configs?.redirectUrl
                    val redirectInfoModel = DeepLinkUrlParserInputModel(redirectURL, null)
                    // Parsed here only to test whether the parser returns a non-empty result for
                    // the redirect URL.
                    val redirectMetadata = deepLinkUrlParser.parse(redirectInfoModel)

                    /*get queryRelaxationStrategy*/
                    viewModel.setQueryRelaxationStrategy(zoneList)
                    // Switches between the normal header and the word relaxation layout before the
                    // result branch runs.
                    updateWordRelaxationUI(viewModel.getQueryRelaxationStrategy())

                    // Case order matters. With redirection enabled and a redirect zone, a
                    // non-empty parse result wins, then any results, then the redirect URL anyway.
                    // Otherwise a zone that is not an error module shows results when there are
                    // any, and an error module zone always shows the empty state. For example,
                    // redirection disabled plus a redirect zone with 5 records falls to the second
                    // case and shows the 5 results.
                    when {

                        isSearchRedirectionEnabled() && ZoneType.REDIRECT_MODULE.value == redirectOrErrorZone?.type -> {

                            if (redirectMetadata != "") {

                                handleUrlRedirection(redirectOrErrorZone?.configs?.redirectUrl)

                                /*check if there is productlisting zone and show that products on search result page*/
                            } else if (viewModel.getTotalRecords(zoneList) != 0) {
                                showResultData(zoneList, tag)
                                /*show success else error data on search result page*/
                            } else {
                                // Reached when the parse result is empty and there are zero
                                // records; handleUrlRedirection still acts if the URL is not
                                // blank.
                                handleUrlRedirection(redirectOrErrorZone?.configs?.redirectUrl)
                            }
                        }

                        ZoneType.ERROR_MODULE_RICH_TEXT.value != redirectOrErrorZone?.type -> {
                            /*no redirection and error zone so show default top products on search result page */
                            if (viewModel.getTotalRecords(zoneList) != 0)
                                showResultData(zoneList, tag)
                                /*show empty page when products list is empty */
                            else
                                showError()
                        }

                        else -> {
                            showError()
                        }
                    }
                    /*track analytics everytime when page zones load*/
                    viewModel.trackPageViewEvent(mSearchData,
                            isFirstPageLoad,
                            viewModel.getSearchItems(zoneList),
                            viewModel.getPositionChange(zoneList),
                            viewModel.getPageNumber(zoneList),
                            zoneList,
                            viewModel.getReranked(zoneList))

                    /*update first page load; so that when user scrolls down and reloads the data; it happens only once*/
                    isFirstPageLoad = false
                }

                // Runs for state 2 even when the response has no zones, so the spinner hides and
                // the UI timer stops either way.
                requireView().findViewById<ProgressBar>(R.id.search_progress_bar).gone()
                customPerformanceUITracker.stopTraceManually()
            }
            1 -> {
                requireView().findViewById<ProgressBar>(R.id.search_progress_bar).visible()
            }
            // In state 3 on page 1 the message replaces the results; on a later page the results
            // already loaded stay visible.
            3 -> {
                if (viewModel.currentPageNumber == 1) {
                    requireView().findViewById<TextView>(R.id.search_message).visible()
                    requireView().findViewById<NestedScrollView>(R.id.search_scroll_container).gone()
                } else {
                    requireView().findViewById<TextView>(R.id.search_message).gone()
                    requireView().findViewById<NestedScrollView>(R.id.search_scroll_container).visible()
                }
                requireView().findViewById<ProgressBar>(R.id.search_progress_bar).gone()
            }
            else -> {
                requireView().findViewById<ProgressBar>(R.id.search_progress_bar).gone()
            }
        }
    }

    /**
     * A non-empty strategy means the query was relaxed: the normal header is hidden and the
     * relaxation layout shows the search term. An empty strategy restores the normal header. This
     * runs on every state 2 page response, after onViewCreated, so its choice overrides the header
     * visibility set there.
     */
    private fun updateWordRelaxationUI(queryRelaxationStrategy: String) {

        if(queryRelaxationStrategy.isNotEmpty()) {
            requireView().findViewById<View>(R.id.header)?.gone()
            requireView().findViewById<ConstraintLayout>(R.id.word_relaxation_layout)?.visible()
            requireView().findViewById<TextView>(R.id.word_relaxation_value)?.text = getString(R.string.word_relaxation_value, viewModel.getSearchTerm(mSearchData))
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.word_relaxation_layout)?.gone()
            requireView().findViewById<View>(R.id.header)?.visible()
        }
    }

    /*show the empty results state and forget the failed query*/
    private fun showError(){
        // handleError fills the empty-state texts, then the query text is deleted from the
        // recent_product_searches store.
        handleError()
        removeSearchQueryFromFrequentSearch(mSearchData?.searchText.toString())
    }

    /**
     * Renders a successful result. A barcode search with exactly one product opens that product's
     * detail page directly, and the result UI is still built. checkForAutoCorrect picks the
     * header. The zone view is rebuilt only for an untagged response, replacing every child of the
     * item container. Facets of the first product listing zone are then stored and processed with
     * the current filter selection.
     */
    private fun showResultData(zonesList: MutableList<Zone>, sourceTag: Any?)
    {
        //open pdp page when only one product item is being shown from search result products after barcode scan
        val items = zonesList.firstOrNull { it.type == ZoneType.PRODUCT_LISTING.value }?.configs?.products?.items
        val context = getContext()
        if (getBundleInfo()?.searchData?.isBarcodeScanSearch.orFalse() && items?.size == 1 && context != null){
            AsdaSearchConfig.productManager.launchProductDetail(null, context, items[0].itemId ?: "", false)
        }
        /*check whether to show autocorrect flow or not*/
        checkForAutoCorrect(zonesList)
        /* update zone item */
        if (sourceTag == null) {
            val totalRecords = viewModel.getTotalRecords(zonesList)
            val isSearchPersonalised = viewModel.getReranked(zonesList)
            val additionalInfo = getAdditionalInfo(totalRecords, isSearchPersonalised)
            // Position change and item info are written into the zones before the view manager
            // builds views from them.
            viewModel.applyPositionChangeInfo(zonesList)
            viewModel.applyItemInfo(zonesList)
            context?.let {
                // A null view leaves the previous content in place.
                val view = AsdaCMSConfig.viewManager.get(this, it, "app_searchPage", zonesList, additionalInfo)
                if (view != null) {
                    requireView().findViewById<LinearLayout>(R.id.search_item_container)?.removeAllViews()
                    requireView().findViewById<LinearLayout>(R.id.search_item_container)?.addView(view)
                }
            }
        }
        val productListingZone = zonesList.filter {
            it.type == ZoneType.PRODUCT_LISTING.value
        }

        if (productListingZone.isNotEmpty()) {
            previousFacets = productListingZone[0].configs?.facets
            // get filter functions from filter list
            viewModel.processFacets(productListingZone[0].configs?.facets, selectedFilterGroup)
        }
        // Hides the empty-results panel in case an earlier response showed it.
        requireView().findViewById<ScrollView>(R.id.no_search_results).gone()

    }

    /**
     * Opens the recent_product_searches store with the activity as context. When the fragment is
     * detached there is no activity and nothing is deleted.
     */
    private fun removeSearchQueryFromFrequentSearch(query: String) {
        val dbFrequentSearchTerms: RecentSearchDB? = activity?.let { RecentSearchDB(it as Context, "recent_product_searches") }
        if (dbFrequentSearchTerms != null) {
            dbFrequentSearchTerms.deleteRecentSearch(query)
        }
    }

    /**
     * Builds the map of extra values given to the view manager and to item adapters. Several
     * entries use the search data's toString: with no search data, taxonomyId becomes the string
     * null while SEARCH_KEYWORDS falls back to the empty string. WordRelaxation is true for any
     * non-empty strategy. Sort and filter info come from the view model's last selected filter
     * groups.
     */
    private fun getAdditionalInfo(totalRecords: Int, isSearchPersonalised: Boolean?):
            MutableMap<String, Any?> {
        val searchData = mSearchData
        val bundle = getBundleInfo()
        val args = arguments
        val filterList = viewModel.lastSelectedFilterGroups
        val sortApplied = viewModel.getSortAppliedInfo(filterList)
        val filterApplied = viewModel.getFilterAppliedInfo(filterList)
        val isWordRelaxed = viewModel.getQueryRelaxationStrategy().length > 0

        return mutableMapOf(
                "isScrollable" to true,
                "categoryMerchandising" to "Search Result Page",
                "keyHookLogicPageId" to "viewSearchResultAppAndroid",
                "keyHookLogickeyword" to "keywords",
                "taxonomyId" to "$searchData",
                "searchTerm" to searchData?.toString(),
                "searchResults" to totalRecords,
                "isShoppingList" to bundle?.isShoppingList,
                "searchType" to SearchInfo.searchType,
                "previousSearchTerm" to SearchInfo.previousSearchTerm,
                "previousModule" to "product list",
                "isMobileAppPreview" to args?.getBoolean("isMobileAppPreview").orFalse(),
                "M10N_SECTION" to "Search",
                "sortApplied" to sortApplied,
                "filterApplied" to  filterApplied,
                "retail_page" to "home/search",
                "SEARCH_KEYWORDS" to (searchData?.toString() ?: ""),
                "ADS_PAGE_TYPE" to "search",
                "WordRelaxation" to isWordRelaxed,
                "isSearchPersonalised" to isSearchPersonalised.orFalse().toString(),
                "pageName" to "Search Result Page",
                "p13n_cartridge_strategy_title" to searchData.toString(),
                "pageNameBenchmark" to "Search Result Page"
        )
    }

    /**
     * Shows the empty-results panel. A barcode search gets the fixed barcode title and an empty
     * extra line. Any other search gets HTML-formatted title and extra texts, with the title built
     * from the search data.
     */
    private fun handleError(){
        requireView().findViewById<ScrollView>(R.id.no_search_results).visible()
        if (getBundleInfo()?.searchData?.isBarcodeScanSearch.orFalse()) {
            ViewUtil.setText(R.id.null_results_title,
                    requireView().findViewById(R.id.null_results_title),
                    (getString(R.string.null_results_barcode)))
            ViewUtil.setText(R.id.null_results_extra,
                    requireView().findViewById(R.id.null_results_extra),
                    "")
        }
        else {
            ViewUtil.setText(R.id.null_results_title,
                    requireView().findViewById(R.id.null_results_title),
                    HtmlCompat.fromHtml(getString(R.string.null_results, mSearchData?.toString()), HtmlCompat.FROM_HTML_MODE_LEGACY))
            ViewUtil.setText(R.id.null_results_extra,
                    requireView().findViewById(R.id.null_results_extra),
                    HtmlCompat.fromHtml(getString(R.string.null_results_extra), HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
    }

    /**
     * Picks the header for a rendered result. Without a header zone, the default header shows the
     * searched text and record count, and related terms are fetched for that text. With a header
     * zone that has an autocorrect term, the autocorrect header is used and related terms are
     * fetched for the corrected term. A header zone without autocorrect changes neither the header
     * nor the related terms.
     */
    private fun checkForAutoCorrect(zones: MutableList<Zone>) {
        val headerZone = viewModel.getSearchTermHeaderZone(zones)
        val actualSearchText = getBundleInfo()?.searchData?.toString().orEmpty()
        if (headerZone == null) {
            setUpHeaderText(
                HtmlCompat.fromHtml(
                    getString(
                        R.string.search_default_header,
                        actualSearchText,
                        viewModel.getTotalRecords(zones)),
                    HtmlCompat.FROM_HTML_MODE_LEGACY)
            )
            setUpRelatedSearch(actualSearchText)
        } else if (headerZone.configs?.autoCorrect.isNullOrEmpty().not()) {
            /*show autocorrect flow when autocorrect is not null or empty*/
            setUpAutoCorrectHeader(
                actualSearchText,
                headerZone.configs?.autoCorrect,
                viewModel.getTotalRecords(zones)
            )
            setUpRelatedSearch(headerZone.configs?.autoCorrect.orEmpty())
        }
    }

    /**
     * With the did-you-mean feature on, the corrected term comes first, then the count, then the
     * original text, using a separate string on tablets. With it off, the order is original text,
     * correction, then count. The argument order must match each string's placeholders.
     */
    private fun setUpAutoCorrectHeader(actualSearchText: String, autoCorrectSearchText: String?, totalRecords: Int){
        if (AsdaSearchConfig.featureSettingManager.isDidYouMeanTermEnabled(requireContext())) {
            if (RestUtils.isTablet(requireContext())) {
                setUpHeaderText(HtmlCompat.fromHtml(getString(R.string.did_you_mean_tablet, autoCorrectSearchText, totalRecords, actualSearchText), HtmlCompat.FROM_HTML_MODE_LEGACY))
            } else {
                setUpHeaderText(HtmlCompat.fromHtml(getString(R.string.did_you_mean, autoCorrectSearchText, totalRecords, actualSearchText), HtmlCompat.FROM_HTML_MODE_LEGACY))
            }
        } else {
            setUpHeaderText(HtmlCompat.fromHtml(getString(R.string.autocorrect_header, actualSearchText, autoCorrectSearchText, totalRecords), HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
    }

    /**
     * Uses the same state numbers as page responses, but only state 2 does more than show or hide
     * the progress bar.
     */
    private fun onItemResponseChanged(it: BaseStateResponse<CMSItemsResponse>) {
        when (it.state) {
            2 -> {
                onItemResponseSuccess(it)
            }
            1 -> {
                requireView().findViewById<ProgressBar>(R.id.search_progress_bar).visible()
            }
            3 -> {
                requireView().findViewById<ProgressBar>(R.id.search_progress_bar).gone()
            }
            else -> {
                requireView().findViewById<ProgressBar>(R.id.search_progress_bar).gone()
            }
        }
    }

    /**
     * Merges a later or filtered page into the product list. The tag names the container view. Its
     * RecyclerView's adapter is updated through whichever of the two listener interfaces it
     * implements, replacing on page 1 and appending otherwise. Then the header, analytics, facets
     * and empty message are updated. For example, after a filter currentPageNumber is 1, so the
     * list is replaced; scrolling to page 3 appends.
     */
    private fun onItemResponseSuccess(it: BaseStateResponse<CMSItemsResponse>) {
        val type = it.data?.additionalProperties?.get("tag")
        val view = getView(type as String?)
        val recyclerView = getRecyclerView(view)

        //set pagination details when search page items are loading
        it.data?.data?.tempoCmsContent?.products?.items.let { productList ->
            viewModel.updateItemPageNumber(
                productList?.filterNotNull(), it.data?.data?.tempoCmsContent?.currentPage
            )
        }

        // record the position of the products
        viewModel.updateItemPosition(
            it.data?.data?.tempoCmsContent?.products?.items?.filterNotNull()
        )

        // Without a matching RecyclerView, the adapter, header and analytics are not updated, but
        // facets and the message below still are.
        if (recyclerView != null) {
            (recyclerView.adapter as? OnUpdateListener<Any?>)?.onUpdate(
                it.data?.data?.tempoCmsContent?.products,
                if (viewModel.currentPageNumber == 1) UpdateType.REPLACE else UpdateType.APPEND
            )
            (recyclerView.adapter as? com.zalmelix.android.base.core.model.OnUpdateListener<IGroupAdapterData>)?.let { onUpdateListener ->
                val updateType = if (viewModel.currentPageNumber == 1) AdapterUpdateType.REPLACE() else AdapterUpdateType.APPEND()
                //apply the updated information to the view model
                viewModel.applyPositionChangeInfo(it.data?.data?.tempoCmsContent)
                // Runs after applyPositionChangeInfo on the same content and before the items are
                // turned into adapter items, so adapters receive the updated items.
                viewModel.applyItemInfo(it.data?.data?.tempoCmsContent)
                // Null entries are dropped before conversion to adapter items.
                val itemList = it.data?.data?.tempoCmsContent?.products?.items?.filterNotNull()
                itemList?.let { productItems ->
                    val adapterItems = AsdaBaseCoreConfig.groupAdapterManager
                        .getAdapterItems(productItems)
                    // Total records and the reranked flag come from this page's content, not from
                    // the first page's zones.
                    val info = getAdditionalInfo(
                        totalRecords = it.data?.data?.tempoCmsContent?.totalRecords.orZero(),
                        isSearchPersonalised = it.data?.data?.tempoCmsContent?.reranked
                    )
                    onUpdateListener.onUpdate(adapterItems, updateType, info as Map<String, Any>)
                }

                // Only adapters that also listen for events receive the new max page.
                if (onUpdateListener is OnEventListener) {
                    // Replaces the most recent pagination entry with a copy holding this page's
                    // maxPages, so the next scroll-end event uses the updated limit.
                    if (viewModel.paginationViewTagList.isNotEmpty()) {
                        val viewTagPair = viewModel.paginationViewTagList.last()
                        viewModel.paginationViewTagList.remove(viewTagPair)
                        val data = viewTagPair.second.copy(maxPage = it.data?.data?.tempoCmsContent?.maxPages.orZero())
                        viewModel.paginationViewTagList.add(viewTagPair.copy(second = data))
                    }
                    onUpdateListener.onChanged(EventType.CONFIG_UPDATE, mutableMapOf<String, Any?>(Pair("maxPage", it.data?.data?.tempoCmsContent?.maxPages)) as Map<String, Any>)
                }
            }

            // The header is refreshed with this page's total and the first page's header zone, so
            // after filtering it shows the filtered count.
            val totalRecord = it.data?.data?.tempoCmsContent?.totalRecords.orZero()
            // Zones are read from the last page response held by the view model; the items
            // response is not used for zones here.
            val zones = (viewModel.pageResponse.value)?.data?.data?.tempoCmsContent?.zones
            updateHeaderText(totalRecord, zones)

            /*track analytics everytime items change */
            viewModel.trackPageViewEvent(
                mSearchData,
                isFirstPageLoad,
                it.data?.data?.tempoCmsContent?.products?.items?.toList(),
                it.data?.data?.tempoCmsContent?.positionChange,
                it.data?.data?.tempoCmsContent?.currentPage,
                null,
                it.data?.data?.tempoCmsContent?.reranked
            )
        }

        // get filter functions from items list
        if(it.data?.data?.tempoCmsContent?.facets.isNullOrEmpty().not()) {

            // Non-empty facets are merged with the earlier facets, the current selection and the
            // category change flag, and the view model's result becomes the new previousFacets.
            newFacets = it.data?.data?.tempoCmsContent?.facets
            previousFacets = viewModel.updateFilterFacet(newFacets, previousFacets,selectedFilterGroup,categoryChange)

        } else {
            newFacets = null
            //when there are no filters
        }

        // An empty or missing item list shows the no products message instead of the results, on
        // any page.
        if (it.data?.data?.tempoCmsContent?.products?.items.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.search_message).visible()
            requireView().findViewById<TextView>(R.id.search_message)?.text = getString(R.string.no_products_available)
            requireView().findViewById<NestedScrollView>(R.id.search_scroll_container).gone()
        } else {
            requireView().findViewById<TextView>(R.id.search_message).gone()
            requireView().findViewById<NestedScrollView>(R.id.search_scroll_container).visible()
        }
        val progressBar = requireView().findViewById<ProgressBar>(R.id.search_progress_bar)
        // Posting defers hiding the spinner to a later run of the main thread's message loop
        // instead of doing it inline.
        progressBar.post {
            progressBar.gone()
        }
    }

    /**
     * Only a positive total changes the header. A header zone with autocorrect gives the
     * autocorrect header, a header zone without it leaves the header unchanged, and no header zone
     * gives the default header. Unlike checkForAutoCorrect, this does not fetch related terms
     * again.
     */
    private fun updateHeaderText(totalRecords: Int, zones: MutableList<Zone>?) {
        if (totalRecords > 0) {
            val headerZone = zones?.let { viewModel.getSearchTermHeaderZone(it) }
            val actualSearchText = getBundleInfo()?.searchData?.toString().orEmpty()
            if (headerZone != null) {
                if (headerZone.configs?.autoCorrect.isNullOrEmpty().not()) {
                    setUpAutoCorrectHeader(
                        actualSearchText,
                        headerZone.configs?.autoCorrect,
                        totalRecords
                    )
                }
            } else {
                setUpHeaderText(
                    HtmlCompat.fromHtml(
                        getString(R.string.search_default_header, actualSearchText, totalRecords),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                )
            }
        }
    }

    /**
     * Searches the results container and its descendants for the view whose tag equals tag. It
     * returns null when nothing matches, and a null tag finds nothing. Used for event source ids
     * and item response tags.
     */
    fun getView(tag: String?): View? {
        return requireView().findViewById<LinearLayout>(R.id.search_item_container)?.findViewWithTag(tag)
    }

    /**
     * Returns the tagged view itself when it is a RecyclerView; otherwise looks inside it for the
     * descendant tagged listing_type_product.
     */
    private fun getRecyclerView(view: View?): RecyclerView? {
        return if (view is RecyclerView) {
            view
        } else {
            view?.findViewWithTag("listing_type_product")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_results, container, false)
    }

    override fun getInternalTag(): String {
        return TAG
    }

    /**
     * Starts both timers, then loads page data only when search_info is present. The search data
     * is copied first because the request and its handlers read it. Afterwards the header is shown
     * or hidden by device type, and the scroll listener and both filter buttons are wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        customPerformanceNetworkTracker.startTraceManually("screen_response_time")
        customPerformanceUITracker.startTraceManually("screen_response_time")

        getBundleInfo()?.let {
            mSearchData = it.searchData
            loadPageData(viewModel)
        }

        // On tablets the header starts hidden; updateWordRelaxationUI may show it later.
        if (RestUtils.isTablet(context)) {
            requireView().findViewById<View>(R.id.header).gone()
        } else {
            requireView().findViewById<View>(R.id.header).visible()
        }

        val scrollView = requireView().findViewById<NestedScrollView>(R.id.search_scroll_container)
        addScrollListener(scrollView, viewModel)

        // Each filter button disables itself while the filter screen is open; onActivityResult
        // re-enables both buttons for any result.
        requireView().findViewById<View>(R.id.header)?.findViewById<Button>(R.id.filter_button)?.setOnClickListener {
            AsdaSearchConfig.productManager.launchFilter(this, filtersRequestCode, "Search Results")
            requireView().findViewById<View>(R.id.header)?.findViewById<Button>(R.id.filter_button)?.isEnabled = false
        }

        requireView().findViewById<View>(R.id.word_relaxation_header)?.findViewById<Button>(R.id.filter_button)?.setOnClickListener {
            AsdaSearchConfig.productManager.launchFilter(this, filtersRequestCode, "Search Results")
            requireView().findViewById<View>(R.id.word_relaxation_header)?.findViewById<Button>(R.id.filter_button)?.isEnabled = false
        }

    }

    /**
     * Attaches a ScrollStateDetachListener, built around the scroll listener, to the same scroll
     * view.
     */
    private fun handleDetach(
        scrollView: NestedScrollView,
        scrollStateListener: ViewTreeObserver.OnScrollChangedListener
    ) {
        scrollView.addOnAttachStateChangeListener(ScrollStateDetachListener(scrollStateListener))
    }

    /**
     * Sets the left drawable of the filter button in both headers to the active or inactive icon
     * and leaves the other sides empty.
     */
    private fun setRefineButtonDrawable(isFiltersApplied: Boolean) {
        requireView().findViewById<View>(R.id.header)?.findViewById<Button>(R.id.filter_button)?.setCompoundDrawablesWithIntrinsicBounds(
            if (isFiltersApplied) R.drawable.icn_activefilter else R.drawable.icn_inactivefilter,
            0, 0, 0
        )
        requireView().findViewById<View>(R.id.word_relaxation_header)?.findViewById<Button>(R.id.filter_button)?.setCompoundDrawablesWithIntrinsicBounds(
            if (isFiltersApplied) R.drawable.icn_activefilter else R.drawable.icn_inactivefilter,
            0, 0, 0
        )
    }

    /**
     * On every scroll, checks whether the bottom of the last child, or of the product
     * RecyclerView, has been reached. If so, and a pagination entry exists, it sends a SCROLL_END
     * event for the most recently registered source, with its max page and page size, through the
     * same path as CMS events. It then posts the scroll view's hit rectangle to the ad manager.
     * For example, a child bottom of 2400, height 800 and scrollY 1600 give 2400 - 2400 = 0, which
     * counts as the end.
     */
    private fun addScrollListener(scrollView: NestedScrollView, viewModel: SearchResultsViewModel) {
        val scrollStateListener = ViewTreeObserver.OnScrollChangedListener {
            val view = scrollView.getChildAt(scrollView.childCount - 1)
            // Exact equality is required; a difference of even one pixel does not count as the
            // end.
            if (view.bottom - (scrollView.height + scrollView.scrollY) == 0 || isViewBeneathVisible(scrollView)) {
                if (viewModel.paginationViewTagList.isNotEmpty()) {
                    val pair = viewModel.paginationViewTagList.lastOrNull()
                    val event = Event(
                            sourcePageId = pair?.first,
                            eventType = CmsEventType.SCROLL_END,
                            eventInfo = mutableMapOf(
                                    "maxPage" to pair?.second?.maxPage.orZero(),
                                    EventConstants.PAGE_SIZE to pair?.second?.pageContentSize.orZero()
                            )
                    )
                    onHandleEvent(viewModel, event)
                }
            }
            // Any exception from reading the hit rectangle or posting it is discarded, so the
            // scroll handling still completes.
            try {
                val scrollBounds = Rect()
                scrollView.getHitRect(scrollBounds)
                AsdaBaseCoreConfig.adManager.postCurrentScrollBoundsLiveData(scrollBounds)
            } catch (exception: Exception) {}
        }
        // The listener is added to the view tree observer, and handleDetach passes it to a detach
        // listener on the same scroll view.
        scrollView.viewTreeObserver.addOnScrollChangedListener(scrollStateListener)
        handleDetach(scrollView, scrollStateListener)
    }

    /**
     * Treats the first child as a ViewGroup and looks for the product list by tag. Returns true
     * when that list's bottom equals the scroll view's height plus its scroll offset.
     */
    private fun isViewBeneathVisible(scrollView: NestedScrollView): Boolean {
        val child = getRecyclerView(scrollView.getChildAt(0) as ViewGroup)
        return child != null && (child.bottom - (scrollView.height + scrollView.scrollY) == 0)

    }

    /**
     * Routes a CLICK by its tag entry. linkSave opens link save with eventValue and description;
     * taxonomyTile opens the taxonomy when eventValue is a list; banner passes the whole map to
     * the taxonomy manager. Other tags and a null map do nothing.
     */
    private fun handleEventClick(it: Event){
        val eventValues = it.eventInfo
        if (eventValues != null) {
            if (eventValues["tag"] == "linkSave") {
                context?.let {
                    AsdaSearchConfig.productManager.launchLinkSave(it, getCurrentFragmentManager(), transitionListener,
                        eventValues["eventValue"] as String?, eventValues["description"] as String?)
                }
            } else if (eventValues["tag"] == "taxonomyTile") {
                val taxonomy = eventValues["eventValue"]
                // Only the list type is checked; the cast does not check the element types.
                if (taxonomy is ArrayList<*>) {
                    AsdaSearchConfig.taxonomyManager.launchTaxonomy(this, taxonomy as ArrayList<Refinement>)
                }
            } else if (eventValues["tag"] == "banner") {
                AsdaSearchConfig.taxonomyManager.handleClickEvent(
                        activity,
                        getCurrentFragmentManager(),
                        this,
                        eventValues
                )
            }
        }
    }

    /**
     * An update acts only when its sourcePageId matches a tagged view in the results container.
     */
    private fun onUpdateEvent(event: Event, sourcePageId: String?) {
        val view = getView(sourcePageId)
        if (view != null) {
            onUpdate(view, event)
        }
    }

    /**
     * Picks the update by the type of eventValue: product updates can go to any view, P13N updates
     * only to a LinearLayout. Both checks run, so a value matching both types triggers both
     * updates.
     */
    private fun onUpdate(view: View, event: Event) {
        val eventParam = event.eventInfo?.get("eventValue")
        if (eventParam is ProductUpdateType) {
            onUpdateProducts(view, eventParam, event)
        }
        if (eventParam is P13NResponse && view is LinearLayout) {
            onUpdateP13N(view, event)
        }

    }

    /**
     * Maps REPLACE and PREPEND to the matching update types and every other event type to APPEND.
     * The P13N event is tracked with the search page labels even when the view is not an update
     * listener.
     */
    private fun onUpdateP13N(view: LinearLayout, event: Event) {
        val eventParam = event.eventInfo?.get("eventValue")
        if((eventParam is P13NResponse)) {
            val updateType = when (event.eventType) {
                CmsEventType.REPLACE -> UpdateType.REPLACE
                CmsEventType.PREPEND -> UpdateType.PREPEND
                else -> {
                    UpdateType.APPEND
                }
            }
            if (view is OnUpdateListener<*>) {
                (view as OnUpdateListener<Any?>).onUpdate(eventParam, updateType)
            }
            viewModel.trackP13NEvent(eventParam, "Search", "Search Result Page", mSearchData?.toString())
        }
    }

    /**
     * Uses the same mapping from event type to update type; the progress bar is hidden only when
     * the view accepted the update.
     */
    private fun onUpdateProducts(view: View, items: ProductUpdateType, event: Event) {
        val updateType = when (event.eventType) {
            CmsEventType.REPLACE -> UpdateType.REPLACE
            CmsEventType.PREPEND -> UpdateType.PREPEND
            else -> UpdateType.APPEND
        }

        if (view is OnUpdateListener<*>) {
            (view as OnUpdateListener<Any?>).onUpdate(items, updateType)
            requireView().findViewById<ProgressBar>(R.id.search_progress_bar).gone()
        }
    }

    /**
     * Accepts an event only in state 2 with data whose source id matches a view in the results
     * container. Any exception, such as requireView throwing when there is no view, yields false.
     */
    protected fun isValidEvent(event: BaseStateResponse<Event>): Boolean {
        try {
            if (event.state != 2) {
                return false
            }
            return event.data?.let{ getView(it.sourcePageId) != null } ?: false
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Central dispatch for CMS events and the scroll-end events built locally. SCROLL_END pages,
     * CLICK opens targets, and REPLACE, APPEND and PREPEND update a tagged view.
     * ADDED_TO_CART_ON_FIRST_LOGIN reloads page content, ADD_CART fetches next search terms, and
     * HANDLE_SCROLL registers a source for pagination. Other event types are ignored.
     */
    private fun onHandleEvent(viewModel: SearchResultsViewModel, it: Event?){
        if (it != null) {
            when (it.eventType) {
                CmsEventType.SCROLL_END -> {
                    onScrollEvent(viewModel, it.sourcePageId,
                        it.eventInfo?.get("maxPage") as Int?,
                        it.eventInfo?.get(EventConstants.PAGE_SIZE) as Int?
                    )
                }
                CmsEventType.CLICK -> {
                    handleEventClick(it)
                }
                CmsEventType.REPLACE, CmsEventType.APPEND, CmsEventType.PREPEND  -> {
                    onUpdateEvent(it, it.sourcePageId)
                }
                CmsEventType.ADDED_TO_CART_ON_FIRST_LOGIN -> {
                    // Reloads with the current page number, which may be above 1 after scrolling.
                    loadPageData(viewModel)
                }
                CmsEventType.ADD_CART -> {
                    getNextSearchItems()
                }
                CmsEventType.HANDLE_SCROLL -> {
                    // Appends an entry, and the scroll listener always pages the most recently
                    // added one. A missing maxPage becomes 0, while a missing page size stays
                    // null.
                    val maxPage = it.eventInfo?.get("maxPage") as Int?
                    it.sourcePageId?.let { sourceId ->
                        viewModel.paginationViewTagList.add(
                            Pair(
                                sourceId,
                                PageData(
                                    maxPage.orZero(),
                                    pageContentSize = it.eventInfo?.get(EventConstants.PAGE_SIZE) as Int?
                                )
                            )
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Requests page content only when shelf variables can be built, passing any scanned barcodes.
     * The response arrives through pageResponse.
     */
    private fun loadPageData(viewModel: SearchResultsViewModel){
        val shelfVars = getCMSShelfVariables()
        if (shelfVars != null) {
            val barcodeList = getBundleInfo()?.searchData?.barcodes
            viewModel.getPageContent(shelfVars, barcodeList)
        }
    }

    /**
     * Loads the next page only when no item request is in state 1, the current page is below
     * maxPage and the search was not a barcode scan. For example, page 2 with maxPage 3 advances
     * to 3 and requests it; at page 3 nothing happens. The page number is incremented before the
     * shelf variables are built so they carry the new page. A null pageSizePagination leaves
     * pageSize as built.
     */
    private fun onScrollEvent(
            viewModel: SearchResultsViewModel,
            tag: String?,
            maxPage: Int?,
            pageSizePagination: Int? = null
    ) {
        if ((viewModel.itemsResponse.value)?.state != 1 && viewModel.currentPageNumber < maxPage.orZero() && !getBundleInfo()?.searchData?.isBarcodeScanSearch.orFalse()) {
            viewModel.currentPageNumber = viewModel.currentPageNumber + 1
            val shelfVars = getCMSShelfVariables()
            if (shelfVars != null) {
                if (pageSizePagination != null) {
                    shelfVars.pageSize = pageSizePagination
                }
                viewModel.getItems(tag, shelfVars)
            }
        }
    }

    /**
     * Both filter buttons are re-enabled for any result, undoing the disable on launch. Request
     * code 7 with RESULT_OK forwards a logged-in event to the list named by extra_source_page_id.
     * The filter request code with RESULT_OK applies the returned filter groups.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        requireView().findViewById<View>(R.id.header)?.findViewById<Button>(R.id.filter_button)?.isEnabled = true
        requireView().findViewById<View>(R.id.word_relaxation_header)?.findViewById<Button>(R.id.filter_button)?.isEnabled = true
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            val bundle = data?.getBundleExtra("bypass_data")
            if (bundle != null && bundle.containsKey("extra_source_page_id")) {
                val sourceId = bundle.getString("extra_source_page_id")
                if (sourceId != null) {
                    handleAddToTrolleyOnLoggedIn(sourceId)
                }
            }
        }
        else if (requestCode == filtersRequestCode && resultCode == Activity.RESULT_OK) {
            data?.let{
                // This local selectedFilterGroup shadows the field, and the field is assigned the
                // same list just below.
                val selectedFilterGroup = data.getParcelableArrayListExtra<FilterGroup>("FILTER_GROUPS")
                lastSelectedFilterGroup = viewModel.lastSelectedFilterGroups
                this.selectedFilterGroup = selectedFilterGroup

                // categoryChange is recomputed only when both the old and the new selection exist;
                // otherwise it keeps its previous value.
                if(lastSelectedFilterGroup != null && selectedFilterGroup != null) {
                    if (lastSelectedFilterGroup!!.all { it is FilterGroup }) {
                        val lastSelectedFilterGroupCopy = ArrayList(lastSelectedFilterGroup!!)
                        if (selectedFilterGroup.all { it is FilterGroup }) {
                            val selectedFilterGroupCopy = ArrayList(selectedFilterGroup)
                            categoryChange = viewModel.isCategoryChanged(selectedFilterGroupCopy,lastSelectedFilterGroupCopy)
                        }
                    }
                }


                if(selectedFilterGroup != null) {
                    // A false result from checkAndApplyFilters reloads from page 1 and scrolls to
                    // the top; a true result skips the reload.
                    val result = viewModel.checkAndApplyFilters(selectedFilterGroup)
                    if(!result) {
                        viewModel.currentPageNumber = 1
                        requireView().findViewById<NestedScrollView>(R.id.search_scroll_container)?.smoothScrollTo(0, 0)

                        val clearAllApplied = data.getBooleanExtra("clear_filter",false)
                        // clear_filter empties previousFacets, so facet merging starts again from
                        // the next response.
                        if(clearAllApplied){

                            previousFacets?.clear()
                        }

                        val shelfVars = getCMSShelfVariables()
                        if (shelfVars != null) {
                            // The button shows the active icon only when groups are selected and
                            // clear all was not used. Two groups without clear_filter give active;
                            // clear_filter gives inactive.
                            setRefineButtonDrawable(!(selectedFilterGroup.isNullOrEmpty() || clearAllApplied))
                            // Requests with the product listing tag, so onItemResponseSuccess
                            // finds the same list and replaces it because the page is 1.
                            viewModel.getItems("listing_type_product", shelfVars)
                        }
                    }
                }
            }

        }
    }

    /**
     * Finds the list for the source id and sends LOGGED_IN to its adapter when the adapter listens
     * for events.
     */
    private fun handleAddToTrolleyOnLoggedIn(sourcePageId: String) {
        val view = getRecyclerView(getView(sourcePageId))
        val adapter = view?.adapter
        if (adapter is OnEventListener) {
            adapter.onChanged(EventType.LOGGED_IN)
        }
    }

    /**
     * Null or blank URLs do nothing. Otherwise this fragment is popped first, then the URL is
     * parsed into metadata and an id pair. Both are passed with the URL to the merchandising
     * handler, which receives the context cast to an Activity.
     */
    private fun handleUrlRedirection(redirectURL: String?) {

        if (redirectURL.isNullOrBlank().not()) {

            pop()

            val redirectInfoModel = DeepLinkUrlParserInputModel(redirectURL, null)
            val redirectMetadata = deepLinkUrlParser.parse(redirectInfoModel)
            val redirectIds = deepLinkUrlIdParser.parse(redirectInfoModel)

            AsdaProductsConfig.productManager.handleCmsMerchandisingEvent(
                    context as Activity,
                    getCurrentFragmentManager(),
                    this,
                    redirectMetadata,
                    redirectIds.first,
                    null,
                    redirectIds.second,
                    redirectURL,
                    null
            )

        }
    }

    /**
     * Reads the SearchResultsInfoModel parcelable stored under search_info; null when there are no
     * arguments or the key is absent.
     */
    private fun getBundleInfo(): SearchResultsInfoModel? {
        return arguments?.getParcelable("search_info")
    }

    /**
     * False when detached, so redirect zones then follow the branches used when redirection is
     * off.
     */
    private fun isSearchRedirectionEnabled(): Boolean {
        return context?.let {  AsdaSearchConfig.featureSettingManager.isSearchRedirectionEnabled(it) } ?: false
    }

    /**
     * Asks the ad manager to remove floating views from this fragment's view while it still
     * exists, then lets the base class destroy the view.
     */
    override fun onDestroyView() {
        view?.let { AsdaSearchConfig.adManager.removeFloatingViewFromMainView(it) }
        super.onDestroyView()
    }

    /**
     * The same text goes into the normal header and the word relaxation header, so switching
     * layouts keeps the text. Only the normal header's text view is made visible here.
     */
    private fun setUpHeaderText(spanned: Spanned) {
        requireView().findViewById<View>(R.id.header)?.findViewById<TextView>(R.id.header_text)?.apply { text = spanned; visible() }
        requireView().findViewById<View>(R.id.word_relaxation_header)?.findViewById<TextView>(R.id.header_text)?.text = spanned
    }

}

/*
 * Backs a search results screen. It forwards page and item responses from two repositories into
 * observable live data, and turns server facets into filter groups and then into sort and filter
 * queries. It also builds analytics for page views, related searches and personalised
 * recommendations. Loads start through getPageContent and getItems, and their results arrive only
 * through pageResponse and itemsResponse. Filter state is kept across calls in
 * lastSelectedFilterGroups, sortBy, filter and changedFacetsPos, and updateFilterFacet relies on
 * the position that multipleFacetsGroups recorded earlier. Several helpers find the product
 * listing zone and annotate its items, and page-view tracking later reads those annotations back.
 */
package com.zalmelix.android.search.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine
import com.zalmelix.android.analytics.events.RelatedSearchClickEvent
import com.zalmelix.android.analytics.events.RelatedSearchImpressionEvent
import com.zalmelix.android.analytics.info.ProductTrackingInfo
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.formatter.FacetsFormatter
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.FilterQuery
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.cmsprovider.model.PageData
import com.zalmelix.android.cmsprovider.model.SortBy
import com.zalmelix.android.products.ui.detail.model.P13NInfoModel
import com.zalmelix.android.products.ui.detail.model.PdpEventInfo
import com.zalmelix.android.products.ui.detail.repository.PdpRemoteRepository
import com.zalmelix.android.products.ui.product.formatter.BygPageViewInfoFormatter
import com.zalmelix.android.products.ui.utils.orZero
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.cms.model.PersonalisedItems
import com.zalmelix.android.restapi.cms.model.PositionChange
import com.zalmelix.android.restapi.cms.model.PreviouslyPurchased
import com.zalmelix.android.restapi.cms.model.TempoItems
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.Items
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.AsdaSearchCore
import com.zalmelix.android.search.R
import com.zalmelix.android.search.datasource.repository.ItemsRepository
import com.zalmelix.android.search.datasource.repository.PageContentRepository
import com.zalmelix.android.search.datasource.source.Repository
import com.zalmelix.android.search.datasource.source.SearchPageViewTrackerRepository
import com.zalmelix.android.search.formatter.SearchQueryStringFormatter
import com.zalmelix.android.search.formatter.SearchTypeForPageViewFormatter
import com.zalmelix.android.search.model.RelatedTerms
import com.zalmelix.android.search.model.SearchPageViewEventInfoModel
import com.zalmelix.android.search.model.SearchTermDTO
import io.reactivex.Single

/**
 * Extends AndroidViewModel so the application context is available for string resources, feature
 * settings and shared preferences.
 */
class SearchResultsViewModel(application: Application) : AndroidViewModel(application) {

    val paginationViewTagList = mutableListOf<Pair<String, PageData>>()
    /**
     * Receives each page state from the page content repository through
     * CMSResponseLiveDataObserver. postValue delivers it on the main thread, even when the
     * emission comes from another thread.
     */
    val pageResponse = MediatorLiveData<BaseStateResponse<CMSResponse>>()
    /**
     * Mirrors pageResponse for item loads, fed by CMSItemsResponseLiveDataObserver.
     */
    val itemsResponse = MediatorLiveData<BaseStateResponse<CMSItemsResponse>>()
    var currentPageNumber: Int = 1
    /**
     * sortBy and filter are cleared and rebuilt together by setFilterQueries, so they always
     * describe a single selection.
     */
    val sortBy: MutableList<SortBy> = mutableListOf()
    val filter: MutableList<FilterQuery> = mutableListOf()

    /**
     * Index in the incoming groups of the first group whose attributes differ from the same-titled
     * stored group. Only multipleFacetsGroups assigns it, and updateFilterFacet reads whatever
     * value was recorded last.
     */
    private var changedFacetsPos: Int? = null
    /**
     * Created on first use by getFacetsFormatter and reused after that.
     */
    private var facetsFormatter: FacetsFormatter? = null
    /**
     * An empty string means no query relaxation was reported. trackPageViewEvent sends only
     * whether this is non-empty.
     */
    private var wordRelaxationStrategy: String = ""

    /**
     * The selection applied most recently. checkAndApplyFilters compares incoming groups against
     * it, and page-view tracking derives its sort and filter strings from it.
     */
    val lastSelectedFilterGroups = mutableListOf<FilterGroup>()
    private val provider: ISchedulerProvider = SchedulerProvider()
    private val pageContentRepository =
        PageContentRepository(provider)
    private val itemsRepository =
        ItemsRepository(provider)
    /**
     * Running counter for updateItemPosition, so numbering continues across pages instead of
     * restarting for each batch.
     */
    var lastItemPosition: Int = 0

    /**
     * These getters read AsdaSearchConfig on every access instead of holding their own reference.
     */
    val asdaService: IAsdaService
        get() = AsdaSearchConfig.asdaService
    val featureSettingManager: IFeatureSettingManager
        get() = AsdaSearchConfig.featureSettingManager
    val productManager: IProductManager
        get() = AsdaSearchConfig.productManager
    val sitespectAbTestingEngine: SitespectAbTestingEngine
        get() = AsdaSearchConfig.sitespectAbTestingEngine
    val authentication: IAuthentication
        get() = AsdaSearchConfig.authentication
    val p13nInfoFormatter: BygPageViewInfoFormatter = BygPageViewInfoFormatter()

    /**
     * Receives the events built by track.
     */
    val dataSource: PdpRemoteRepository = PdpRemoteRepository()

    /**
     * Each repository's LiveData is registered as a source, so every emission is passed through
     * unchanged to the matching mediator.
     */
    init {
        pageResponse.addSource(pageContentRepository.getResponse(), CMSResponseLiveDataObserver())
        itemsResponse.addSource(itemsRepository.response, CMSItemsResponseLiveDataObserver())
    }

    fun getItems(tag: String?, shelfPageVariables: CMSShelfVariablesV2) {
        // No value is returned. The outcome is observed through itemsResponse, tagged with the
        // given tag.
        itemsRepository.execute(tag, shelfPageVariables)
    }

    fun getPageContent(shelfPageVariables: CMSShelfVariablesV2, barcodes: Array<String>?) {
        // Always requests the fixed CMS search path. The outcome is observed through pageResponse.
        pageContentRepository.execute(shelfPageVariables, "mobile/cms/v3/search", barcodes)
    }

    override fun onCleared() {
        super.onCleared()
        pageContentRepository.onCleared()
        itemsRepository.onCleared()
        // Resets the shared product manager to an empty list, so it no longer holds this screen's
        // filter groups.
        productManager.setFilterGroups(ArrayList())
    }

    /**
     * Single.just emits as soon as it is subscribed and no scheduler is applied, so the body runs
     * on the calling thread before processFacets returns. The sort group is inserted at index 0,
     * ahead of the formatted facets. Selections are then copied in and the final list is published
     * to the product manager.
     */
    @SuppressLint("CheckResult")
    fun processFacets(facets: List<Facet>?, selectedFacets: ArrayList<FilterGroup>?) {
        Single.just(AsdaSearchConfig.bootstrapManager.getSiteConfig())?.subscribe { siteConfig ->
            val filterGroups = getFacetsFormatter().format(facets)
            filterGroups.add(
                0,
                getFacetsFormatter().formatSortFilters(siteConfig, getSortByString())
            )
            updateFilterGroups(
                selectedFacets,
                filterGroups
            )
            productManager.setFilterGroups(filterGroups)
        }
    }

    /**
     * For each formatted group, finds the selected groups with the same title and copies
     * isSelected onto attributes whose value matches. In the sort_by group, a non-matching
     * attribute is deselected. Example: sort_by [A, B, C] with only A selected previously gives A
     * selected, B and C not. Nothing changes when selectedGroups is null or empty.
     */
    fun updateFilterGroups(
        selectedGroups: ArrayList<FilterGroup>?,
        filterGroups: List<FilterGroup>
    ) {
        if (selectedGroups.isNullOrEmpty().not()) {
            filterGroups.forEach { filter ->
                selectedGroups?.asSequence()?.filter { it.title == filter.title }?.forEach {
                    it.attributes?.forEach { mAttribute ->
                        filter.attributes?.forEach { filterGroups ->
                            if (filterGroups.value == mAttribute.value) {
                                filterGroups.isSelected = mAttribute.isSelected
                            } else {
                                if (filter.title == "sort_by") {
                                    filterGroups.isSelected = false
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first redirect or rich-text error zone in list order. Returns null when there is
     * none or when zones is null.
     */
    fun getRedirectOrErrorZone(zones: List<Zone>?): Zone? {
        zones?.forEach { zone ->
            if (zone.type == ZoneType.REDIRECT_MODULE.value || zone.type == ZoneType.ERROR_MODULE_RICH_TEXT.value) {
                return zone
            }
        }

        return null
    }

    /**
     * Localised title passed to formatSortFilters when the sort group is built.
     */
    fun getSortByString(): String {
        return getApplication<Application>().getString(R.string.sort_by)
    }

    internal inner class CMSResponseLiveDataObserver :
        Observer<BaseStateResponse<CMSResponse>> {
        override fun onChanged(t: BaseStateResponse<CMSResponse>) {
            pageResponse.postValue(t)
        }
    }

    internal inner class CMSItemsResponseLiveDataObserver :
        Observer<BaseStateResponse<CMSItemsResponse>> {
        override fun onChanged(t: BaseStateResponse<CMSItemsResponse>) {
            itemsResponse.postValue(t)
        }
    }

    /*Filter logic starts*/

    fun getUserSegment(campaignId: String?, isSpecialOffers: Boolean): List<String>? {
        // The combined segment string is passed together with the campaign id, and the service
        // result is converted to a list.
        return asdaService.getUserSegments(
            campaignId,
            getSearchPageUserSegments(isSpecialOffers)
        ).toUserSegmentList()
    }

    /**
     * Appends the shelf segment and then the P13N segment, each starting with "|". Example:
     * special offers, feature on, logged in, variation present and P13N on gives
     * "|mobileAllOffersP13N|P13N_SEARCH_HORIZONTAL". When neither applies the result is an empty
     * string.
     */
    fun getSearchPageUserSegments(isSpecialOffers: Boolean): String {
        val segments = StringBuilder()
        getShelfPageUserSegment(isSpecialOffers)?.also {
            segments.append(it)
        }
        getP13nUserSegment()?.also {
            segments.append(it)
        }
        return segments.toString()
    }

    fun getP13nUserSegment(): String? {
        // The leading "|" is what trackP13NEvent strips to form its list name.
        return if (featureSettingManager.isP13NOnSearchEnabled(getApplication())) {
            "|P13N_SEARCH_HORIZONTAL"
        } else {
            null
        }
    }

    fun getShelfPageUserSegment(
        isSpecialOffers: Boolean
    ): String? {
        // All three conditions must hold. The A/B engine's answer for the variation id then
        // chooses between the two segment names.
        return if (
            isSpecialOffers &&
            isAllOffersP13NEnabled(getApplication()) &&
            isLoggedIn()
        ) {
            if (sitespectAbTestingEngine.hasVariation(1670683)) { // mobileAllOffersP13N
                "|mobileAllOffersP13N"
            } else {
                "|mobileAllOffersP13NOrchestration"
            }
        } else {
            null
        }
    }

    fun isAllOffersP13NEnabled(context: Context) =
        featureSettingManager.isAllOffersP13NEnabled(context)

    fun isLoggedIn() = authentication.isLoggedIn()

    /**
     * Returns areFiltersGroupsSame's result unchanged. Only a false result updates the stored
     * selection and queries. On a category change, groups is cut in place, so the caller's list
     * changes too. Example: stored [sort, Category:A], incoming [sort, Category:B, Brand:X] gives
     * differing index 1, and groups becomes [sort, Category:B].
     */
    fun checkAndApplyFilters(groups: ArrayList<FilterGroup>): Boolean {
        val hasFilterGroupChanged = productManager.areFiltersGroupsSame(
            groups, lastSelectedFilterGroups
        )

        if (!hasFilterGroupChanged) {
            // A copy of the stored selection is passed, so the check cannot alter it.
            var isCategorySelected =
                lastSelectedFilterGroups.isNotEmpty() && isCategoryChanged(groups, ArrayList(lastSelectedFilterGroups))

            if (isCategorySelected) {
                // Must run before lastSelectedFilterGroups is cleared, because it reads that list.
                // It copies the prefix into a new list, so clearing groups afterwards leaves the
                // result intact.
                val filterGroups = multipleFacetsGroups(groups, lastSelectedFilterGroups)
                lastSelectedFilterGroups.clear()
                groups.clear()
                groups.addAll(filterGroups)
                lastSelectedFilterGroups.addAll(groups)

            } else {
                // Without a category change the new groups replace the existing selection.
                lastSelectedFilterGroups.clear()
                lastSelectedFilterGroups.addAll(groups)
            }
            // Runs for both branches, so the queries always match the selection just stored.
            setFilterQueries(groups)
        }
        return hasFilterGroupChanged
    }

    /**
     * Scans from index 0, including the sort group, for the first incoming group whose attributes
     * differ from a same-titled previous group. It records that index and returns the incoming
     * groups up to and including it. Returns an empty list when the previous list is empty. If no
     * pair differs, changedFacetsPos keeps its earlier value and the prefix is taken using that
     * value.
     */
    fun multipleFacetsGroups(
        groups: ArrayList<FilterGroup>,
        lastSelectedFilterGroups: List<FilterGroup>
    ): List<FilterGroup> {
        val multipleFacetGroups = mutableListOf<FilterGroup>()
        val filterSize = groups.indices
        val filterSelectedSize = lastSelectedFilterGroups.indices

        if (lastSelectedFilterGroups.isNotEmpty()) {
            mainLoop@ for (i in filterSize) {
                for (j in filterSelectedSize) {
                    if (groups[i].title == lastSelectedFilterGroups[j].title &&
                        groups[i].attributes != lastSelectedFilterGroups[j].attributes
                    ) {
                        changedFacetsPos = i
                        break@mainLoop
                    }
                }
            }

            changedFacetsPos?.apply {
                multipleFacetGroups.addAll(groups.subList(0, this + 1))
            }
        }
        return multipleFacetGroups
    }

    /**
     * Both loops start at index 1, past the sort slot that processFacets inserts. Returns true for
     * any same-titled pair with different attributes, whatever their positions.
     */
    fun isCategoryChanged(groups: ArrayList<FilterGroup>, lastSelectedFilterGroups: ArrayList<FilterGroup>): Boolean {
        for (i in 1 until groups.size) {
            for (j in 1 until lastSelectedFilterGroups.size) {
                if (groups[i].title == lastSelectedFilterGroups[j].title &&
                    groups[i].attributes != lastSelectedFilterGroups[j].attributes
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * clearFilters runs first so the lists are rebuilt from scratch. The formatter's map must hold
     * a String under "sort" and "filter" and a List under "nutrition", or the casts throw.
     */
    fun setFilterQueries(groups: ArrayList<FilterGroup>) {
        clearFilters()
        val queryMap = getFacetsFormatter().formatToFilterQuery(groups)

        var sort = queryMap["sort"] as String
        var filter = queryMap["filter"] as String
        val nutrition = queryMap["nutrition"] as List<String>

        val tempSort = sort.split(":")
        // Only a two-part sort string produces a SortBy. The second part goes first and the first
        // part, with store_price renamed to price, goes second. Example: "store_price:asc" gives
        // SortBy("asc", "price").
        if (tempSort.size == 2) {
            val sortOn = if (tempSort[0] == "store_price") "price" else tempSort[0]
            sortBy.add(SortBy(tempSort[1], sortOn))
        }

        // Entries are separated by "-", and each entry needs exactly three ":" parts. Example:
        // "a:b:c" gives FilterQuery("b", "a", "c"). Entries with any other part count are skipped.
        val fl = filter.split("-")
        for (i in fl.indices) {
            val filters = fl[i].split(":")
            if (filters.isNotEmpty() && filters.size == 3) {
                this.filter.add(FilterQuery(filters[1], filters[0], filters[2]))
            }
        }

        // Each nutrition value becomes a query under the fixed nutrition group, added after the
        // other filters.
        for (j in nutrition) {
            this.filter.add(FilterQuery("nutrition", "nutritional_info", j))
        }
    }

    fun clearFilters() {
        sortBy.clear()
        filter.clear()
    }

    fun sendClickAnalytics(clickedTerm: String, position: Int, searchType: Int, searchTerm: String? = null) {
        // The position is sent exactly as given, unlike sendImpressionAnalytics, which numbers
        // from 1. The int search type is mapped by getSearchType.
        val event = RelatedSearchClickEvent(
            searchTerm = searchTerm,
            searchType = getSearchType(searchType),
            customerId = getCustomerId(),
            searchRelatedTerm = clickedTerm,
            searchRelatedTermPosition = position.toString()
        )
        getTracker().trackEvent(event)
    }

    fun getCustomerId(): String {
        // An empty string when no profile id is available.
        return AsdaSearchConfig.authentication.getProfileId() ?: ""
    }

    fun sendImpressionAnalytics(searchTerm: String, itemList: List<SearchTermDTO>, searchType: String) {
        // Sends one event per term, for at most the first 8 terms. Positions are 1-based, so the
        // third term is reported as "3".
        itemList.take(8).forEachIndexed { index, clickedTerm ->
            val event = RelatedSearchImpressionEvent(
                searchTerm = searchTerm,
                searchType = searchType,
                customerId = getCustomerId(),
                term = clickedTerm.searchTerm,
                position = (index + 1).toString()
            )
            getTracker().trackEvent(event)
        }
    }

    fun getTracker(): ITracker {
        return AsdaSearchConfig.tracker
    }

    fun getAdManager(): IAdManager {
        return AsdaSearchConfig.adManager
    }

    fun getRelatedSearchItems(
        query: String,
        callback: (RelatedTerms) -> Unit
    ) {
        getRepository().getRelatedSearchItems(query, callback)
    }

    fun isPersonalizedSearch(): Boolean {
        // Personalisation is reported purely from login state.
        return isLoggedIn()

    }

    /**
     * Cached in facetsFormatter, so every caller shares one instance.
     */
    fun getFacetsFormatter(): FacetsFormatter =  facetsFormatter ?: run {
        FacetsFormatter().also { facetsFormatter = it }
    }


    fun getSearchPageViewTrackerRepository(): SearchPageViewTrackerRepository {
        // Returns a new repository on each call, as do the two formatter getters below.
        return SearchPageViewTrackerRepository()
    }
    /*Filter logic ends*/

    fun getRepository(): Repository {
        return AsdaSearchCore.getRepository()
    }

    fun getSearchQueryStringFormatter(): SearchQueryStringFormatter {
        return SearchQueryStringFormatter()
    }

    fun getSearchTypeForPageViewFormatter() : SearchTypeForPageViewFormatter{
        return SearchTypeForPageViewFormatter()
    }

    fun getSearchAutoSuggestEnabledFlag(): Boolean =
        SharedPreferencesUtil.getSearchAutoSuggestEnabledFlag(getApplication())

    fun trackPageViewEvent(searchData: AsdaSearchData?, isFirstPageLoad: Boolean, items: List<Items>?, positionChange: List<PositionChange>?, pageNumber: Int?, zones : List<Zone>?, isSearchPersonalized: Boolean?) {
        // Nothing is tracked without search data.
        if(searchData==null) return
        val eventModel = SearchPageViewEventInfoModel()

        /*populate product list with tracking info*/
        val productList = arrayListOf<ProductTrackingInfo>()

        // If several position changes share an item's id, the margin of the last one wins. Items
        // with no match send null.
        items?.forEach { item ->
            // margin of the last position change matching this item
            var boostedPosition: String? = null
            positionChange?.forEach { change ->
                if (change.id == item.itemId) {
                    boostedPosition = change.positionChageByMargin.toString()
                }
            }
            // Matches the "true"/"false" string that applyItemInfo stores, so applyItemInfo must
            // have run on these items for this flag to be true.
            val isItemPersonalised = item.additionalProperties["isItemPersonalised"] == "true"
            productList.add(
                ProductTrackingInfo(
                    item.itemId ?: "",
                    isItemPersonalised,
                    boostedPosition,
                    item.item?.isClothingProduct,
                    AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(item.promotionInfo?.getOrNull(0)?.asdaRewards?.loyaltyPromoType ?: "")
                )
            )
        }

        /*getting position count based on margin greater than 0 or less*/
        var boosted = 0
        var buried = 0
        // Margins above zero count as boosted and below zero as buried. Zero and null count as
        // neither. Example: margins [3, -1, 0, null] give "1|1".
        positionChange?.forEach {position ->
            if(position.positionChageByMargin!=null){
                if(position.positionChageByMargin!! > 0){
                    boosted = boosted + 1
                }else if(position.positionChageByMargin!! < 0){
                    buried  = buried + 1
                }
            }
        }

        // Null zones are treated as an empty list.
        eventModel.bannerIds = getAdManager().getBannerIdsFromZones(zones.orEmpty())
        eventModel.resultCount = items?.size ?: 0
        eventModel.isSearchPersonalized = isSearchPersonalized.orFalse()
        eventModel.searchTerm = getSearchQueryStringFormatter().format(searchData)
        eventModel.storeId = asdaService.lastStoreIdFromSessionMetadata
        eventModel.searchType = getSearchTypeForPageViewFormatter().format(Pair(searchData , getSearchAutoSuggestEnabledFlag()))
        eventModel.itemsBoostedAndBuried = "$boosted|$buried"
        eventModel.products = productList
        eventModel.isFirstPageLoad = isFirstPageLoad.toString()
        eventModel.pageNumber = pageNumber
        // Sort and filter strings reflect the selection last stored by checkAndApplyFilters, not
        // the groups currently displayed.
        eventModel.sortApplied = getSortAppliedInfo(lastSelectedFilterGroups)
        eventModel.filterApplied =getFilterAppliedInfo(lastSelectedFilterGroups)
        // Sent as the string "true" or "false".
        eventModel.wordRelaxation = (getQueryRelaxationStrategy().isNotEmpty()).toString()

        getSearchPageViewTrackerRepository().execute(eventModel)
    }

    /**
     * Concatenates the value of every attribute in sort_by groups, with no separator between
     * values.
     */
    fun getSortAppliedInfo(selectedFilterGroups: List<FilterGroup>): String {
        val sortInfoString = StringBuilder()
        selectedFilterGroups.forEach { group ->
            if (group.title == "sort_by"){
                group.attributes.forEach { attribute ->
                    sortInfoString.append(attribute.value)
                }
            }
        }
        return sortInfoString.toString()
    }

    /**
     * Joins "title^value" for every attribute of the non-sort groups, separated by ", ". Example:
     * Brand [X, Y] and Size [M] give "Brand^X, Brand^Y, Size^M".
     */
    fun getFilterAppliedInfo(selectedFilterGroups: List<FilterGroup>): String {
        val filterInfoString = StringBuilder()
        selectedFilterGroups.forEach { group ->
            if (group.title != "sort_by"){
                group.attributes.forEach { attribute ->
                    if (filterInfoString.isEmpty()){
                        filterInfoString.append(group.title+"^"+attribute.value)
                    }else{
                        filterInfoString.append(", "+group.title+"^"+attribute.value)
                    }

                }
            }
        }
        return filterInfoString.toString()
    }

    fun getSearchTermHeaderZone(zones: MutableList<Zone>): Zone?{
        val searchTermHeaders = zones.filter { it.type == ZoneType.SEARCH_TERM_HEADER.value }
        // Requires exactly one header zone. Zero or several give null.
        return if(searchTermHeaders.size == 1) searchTermHeaders[0] else null
    }

    fun getTotalRecords(zones: MutableList<Zone>) : Int{
        val productListing = zones.filter { it.type == ZoneType.PRODUCT_LISTING.value }
        // Also requires exactly one listing zone. Otherwise, or when totalRecords is null, the
        // result is 0.
        return if(productListing.size == 1) productListing[0].configs?.totalRecords.orZero() else 0

    }

    /**
     * While true, checkAndSendImpressionAnalytics forwards impressions. It is public so callers
     * can switch it.
     */
    var isFirstImpressionEvent = true

    fun checkAndSendImpressionAnalytics(searchTerm: String, itemList: List<SearchTermDTO>, searchType: String) {
        if (isFirstImpressionEvent) {
            sendImpressionAnalytics(searchTerm, itemList, searchType)
        }
    }

    fun getPositionChange(zones: MutableList<Zone>): List<PositionChange>?{
        // Uses the first listing zone even when several exist, unlike getTotalRecords. The same
        // applies to the next two helpers.
        return zones.firstOrNull { it.type == ZoneType.PRODUCT_LISTING.value }?.configs?.positionChange
    }

    fun getSearchItems(zones: MutableList<Zone>) : List<Items>?{
        // Null entries are dropped, so indices here can differ from the raw item list.
        return zones.firstOrNull { it.type == ZoneType.PRODUCT_LISTING.value }?.configs?.products?.items?.toMutableList()?.filterNotNull()
    }
    fun getPageNumber(zones: MutableList<Zone>) : Int{
        // Returns 0 when there is no listing zone or no current page.
        return zones.firstOrNull { it.type == ZoneType.PRODUCT_LISTING.value }?.configs?.currentPage.orZero()
    }

    /**
     * Gives every non-null item in the first listing zone the zone's whole positionChange list.
     * Items are copied locally first so the error log can record them. Any exception is logged and
     * not rethrown.
     */
    fun applyPositionChangeInfo(zones: MutableList<Zone>) {
        val zone = zones.firstOrNull { it.type == ZoneType.PRODUCT_LISTING.value}
        val items = mutableListOf<Items?>()
        try {
            zone?.configs?.products?.items?.let { items.addAll(it) }
            if(items.isNotEmpty()) {
                items.indices.forEach { index ->
                    zone?.configs?.products?.items?.get(index)?.posChanger = zone?.configs?.positionChange
                }
            }
        }catch (e: Exception) {
            AsdaBaseCoreConfig.asdaLogger.log(
                eventName = "AsdaInAppEvent",
                additionalInfo = mutableMapOf("input_data" to (zone?.configs?.products?.items
                    ?: emptyList()), "output_data" to items, "error_desc" to "Got this error when applying position change on zone product listing"),
                loggerConfig = IAsdaLogger.LoggerConfig(false, false),
                message = "error in search result positioning"
            )
        }
    }

    /**
     * Same assignment for a TempoItems batch, with nulls skipped and no exception handling.
     */
    fun applyPositionChangeInfo(items: TempoItems?){
        items?.products?.items?.filterNotNull()?.forEach { item ->
            item.posChanger = items.positionChange
        }
    }

    /**
     * Locks on this view model, so concurrent calls to this and updateItemPosition run one at a
     * time.
     */
    @Synchronized
    fun updateItemPageNumber(items: List<Items?>?, pageNumber: Int?){
        items?.forEach { item ->
            item?.pageNumber = pageNumber
        }
    }

    @Synchronized
    fun updateItemPosition(items: List<Items?>?){
        items?.forEach { item ->
            item?.itemPosition = lastItemPosition++
        }
    }

    fun getQueryRelaxationStrategy(): String {
        return wordRelaxationStrategy
    }

    fun setQueryRelaxationStrategy(zones: MutableList<Zone>) {
        // The strategy is stored only when there is exactly one listing zone and it reports a
        // non-empty strategy. Otherwise it is reset to empty.
        val productListing = zones.filter { it.type == ZoneType.PRODUCT_LISTING.value }
        wordRelaxationStrategy = if(productListing.size == 1 && !zones.firstOrNull { it.type == ZoneType.PRODUCT_LISTING.value }?.configs?.queryRelaxationStrategy.isNullOrEmpty()){
             zones.firstOrNull { it.type == ZoneType.PRODUCT_LISTING.value }?.configs?.queryRelaxationStrategy.orEmpty()
        }else{
            ""
        }
    }

    fun getSearchTerm(searchData: AsdaSearchData?): String{
        // Returns an empty string for null search data.
        return searchData?.let { getSearchQueryStringFormatter().format(it) } ?: ""
    }

    // whether the previously purchased experiment is enabled in the bootstrap experiment config
    fun isPreviouslyPurchasedEnabled(): Boolean? {
        // Null when no experiment config is available.
        return AsdaSearchConfig.bootstrapManager.getExperimentConfig()?.isPreviouslyPurchasedEnabled
    }

    @SuppressLint("NullSafeMutableLiveData")
    fun applyItemInfo(zones: MutableList<Zone>){
        val zone = zones.firstOrNull { it.type == ZoneType.PRODUCT_LISTING.value }
        val previouslyPurchasedHashMap = getPreviouslyPurchasedMap(zone?.configs?.previouslyPurchased)
        val itemPersonalisedMap = getItemPersonalisedMap(zone?.configs?.personalisedItems)
        val items = mutableListOf<Items?>()
        try {
            zone?.configs?.products?.items?.let { items.addAll(it) }
            if(items.isNotEmpty()) {
                items.indices.forEach { index ->
                    zone?.configs?.products?.items?.get(index)?.additionalProperties.apply {
                        this?.set("isPreviouslyPurchased", previouslyPurchasedHashMap[zone?.configs?.products?.items?.get(index)?.itemId ?: ""].orFalse())
                        this?.set("isItemPersonalised", itemPersonalisedMap[zone?.configs?.products?.items?.get(index)?.itemId ?: ""].orFalse().toString())
                    }
                }
            }
        }catch (e:Exception) {
            AsdaBaseCoreConfig.asdaLogger.log(
                eventName = "AsdaInAppEvent",
                additionalInfo = mutableMapOf("input_data" to (zone?.configs?.products?.items
                    ?: emptyList()), "output_data" to items, "error_desc" to "Got this error when applying ItemInfo change on zone product listing"),
                loggerConfig = IAsdaLogger.LoggerConfig(false, false),
                message = "Error in search result item positioning"
            )
            AsdaBaseCoreConfig.asdaLogger.reportNonFatal(e, "Got this error when applying ItemInfo change on zone product listing ")
        }
    }

    /**
     * Batch variant of the same annotation, with null items skipped and no exception handling.
     */
    fun applyItemInfo(items: TempoItems?){
        val previouslyPurchasedHashMap = getPreviouslyPurchasedMap(items?.previouslyPurchased)
        val itemPersonalisedMap = getItemPersonalisedMap(items?.personalisedItems)
        items?.products?.items?.filterNotNull()?.forEach { item ->
            item.additionalProperties?.set("isPreviouslyPurchased", previouslyPurchasedHashMap[item.itemId ?: ""].orFalse())
            item.additionalProperties?.set("isItemPersonalised", itemPersonalisedMap[item.itemId ?: ""].orFalse().toString())
        }
    }

    /**
     * Keys by id, using "" for a null id, and maps a null flag to false. With duplicate ids, the
     * later entry overwrites the earlier one.
     */
    private fun getPreviouslyPurchasedMap(previouslyPurchased: List<PreviouslyPurchased?>?): HashMap<String, Boolean> {
        val previouslyPurchasedHashMap = hashMapOf<String, Boolean>()
        previouslyPurchased?.filterNotNull()?.forEach { previouslyPurchased ->
            previouslyPurchasedHashMap[previouslyPurchased.id ?: ""] = previouslyPurchased.isPreviouslyPurchased.orFalse()
        }
        return previouslyPurchasedHashMap
    }

    /**
     * Built the same way as the previously purchased map, from the personalised flag.
     */
    private fun getItemPersonalisedMap(itemPersonalised: List<PersonalisedItems?>?): HashMap<String, Boolean> {
        val itemPersonalisedHashMap = hashMapOf<String, Boolean>()
        itemPersonalised?.filterNotNull()?.forEach { items ->
            itemPersonalisedHashMap[items.id ?: ""] = items.personalised.orFalse()
        }
        return itemPersonalisedHashMap
    }

    fun getReranked(zones: MutableList<Zone>): Boolean {
        val zone = zones.firstOrNull { it.type == ZoneType.PRODUCT_LISTING.value }
        // Returns false when there is no listing zone or reranked is null.
        return zone?.configs?.reranked.orFalse()
    }

    /**
     * Formats each result with the response's placement. Only results that Content.checkArray
     * accepts are tracked. section is passed as both section and channel. The list name is the
     * P13N segment without its leading "|", or null when the feature is off.
     */
    fun trackP13NEvent(response: P13NResponse, section: String?, pageName: String?, searchTerm: String?) {
        response.run {
            results?.forEach { item ->
                val p13nInfo = p13nInfoFormatter.format(placement, item)
                if (Content.checkArray(p13nInfo)) {
                    val eventInfo = P13NInfoModel(
                        bygPageViewInfos = p13nInfo,
                        hasP13nProducts = true,
                        pageName = pageName
                    )
                    val listName = getP13nUserSegment()?.substring(1)
                    track(eventInfo, section, section, listName, searchTerm)
                }
            }
        }
    }

    fun track(eventInfo: PdpEventInfo?, section: String?, channel: String?, listName: String?, searchTerm: String?) {
        // A null eventInfo is ignored.
        eventInfo?.also {
            dataSource.trackEvent(it, section, channel, listName, searchTerm)
        }
    }

    /**
     * Needs both facet lists, otherwise it returns an empty list without calling processFacets.
     * Example: previous [Category, Brand], new [Brand], no category change gives [Category,
     * Brand(new)].
     */
    fun updateFilterFacet(newFacets: List<Facet>?, previousFacets: List<Facet>?, selectedFilterGroup: ArrayList<FilterGroup>?, categoryChange: Boolean): ArrayList<Facet>{
        val filterList = arrayListOf<Facet>()

        if(newFacets!=null && previousFacets!=null){
            // on category change keep previous facets only up to the changed position
            if (categoryChange) {
                // Keeps the previous facets up to and including changedFacetsPos, or none when it
                // is null.
                filterList.addAll(previousFacets.subList(0, changedFacetsPos?.plus(1) ?: 0))
            } else {
                filterList.addAll(previousFacets)
            }
            filterList.addAll(newFacets)
            // Any previous facet whose name is contained in a new facet's name is removed, so the
            // new facet replaces it. List.remove drops the first equal element.
            newFacets.forEach { mutableFacet ->
                previousFacets.forEach { facet ->
                    if(mutableFacet.name.contains(facet.name)){
                        filterList.remove(facet)
                    }
                }
            }
            // setting filter groups
            processFacets(filterList, selectedFilterGroup)
        }

        return filterList
    }

    /**
     * 0 maps to "Refined" and any other value to "Related".
     */
    fun getSearchType(searchType: Int): String {
        return if(searchType == 0) {
            "Refined"
        }else{
            "Related"
        }
    }

}

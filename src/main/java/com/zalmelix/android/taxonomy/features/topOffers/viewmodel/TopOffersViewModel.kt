/*
 * Backs an offers page: it turns CMS facets into filter groups on the shared product manager,
 * tracks which filters are selected, turns a changed selection into sort, filter and nutrition
 * queries, collects applied filter values for analytics and patches CMS zone lists. processFilters
 * seeds lastSelectedFilterGroups through initFiltersState, and checkAndApplyFilters later compares
 * new selections against that baseline. A category lookup and a merge of product data into a saved
 * CMS response run as one Rx chain held in disposable, and the result is published through
 * categoryTaxonomyIdAndUpdatedCMSResponse. onCleared empties the product manager's filter groups
 * and drops that chain.
 */
package com.zalmelix.android.taxonomy.features.topOffers.viewmodel

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.base.core.formatter.FacetsFormatter
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.base.interfaces.OneTimeLiveDataEvent
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.FilterQuery
import com.zalmelix.android.cmsprovider.model.NutritionItem
import com.zalmelix.android.cmsprovider.model.SortBy
import com.zalmelix.android.restapi.app.product.model.FilterAttribute
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.taxonomy.helper.FilterHelper
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class TopOffersViewModel(application: Application) : BaseTaxonomyViewModel(application) {
    companion object {
        const val BFF_CONTRACT = "mobile/cms/v3/topOffers"
        const val OFFERS_BFF_CONTRACT = "mobile/cms/v3/offersNew"
        /**
         * Prefix used by setPageNameForNewOffers; a pill "Frozen" gives "Special offers > Top
         * Offers > Frozen".
         */
        const val PAGE_NAME_TOP_OFFERS = "Special offers > Top Offers"
    }

    private val facetsFormatter: FacetsFormatter = FacetsFormatter()
    private val filterHelper: FilterHelper = FilterHelper()
    /**
     * These three lists are handed to filterHelper.setFilterQueries each time checkAndApplyFilters
     * sees a changed selection.
     */
    val sortBy: MutableList<SortBy> = ArrayList<SortBy>()
    val filter: MutableList<FilterQuery> = ArrayList<FilterQuery>()
    val nutrition: MutableList<NutritionItem> = ArrayList<NutritionItem>()

    /**
     * Baseline of the current selection: after initFiltersState only groups with at least one
     * selected attribute, after checkAndApplyFilters the groups exactly as passed in.
     */
    val lastSelectedFilterGroups = mutableListOf<FilterGroup>()

    private var selectedCategoryType = SingleEventMediator<String>()

    /**
     * Both analytics lists keep growing across calls, duplicates included, until clearFilterArrays
     * empties them.
     */
    var nutritionalInfoItems = arrayListOf<String>()
    var sortByFilterItems = arrayListOf<String>()

    fun getSelectedCategoryType(): MediatorLiveData<String> {
        return selectedCategoryType
    }

    fun setSelectedCategoryType(category: String) {
        selectedCategoryType.value = category
    }

    /**
     * Also the default shelf type in getPageContent; decapitalize leaves "offersNew" unchanged
     * because it already starts lowercase.
     */
    override fun getTaxonomyType(): String = "offersNew"

    override fun getTaxonomyMenuType(): String {
        return getTaxonomyType()
    }

    /**
     * productManager comes from global config and outlives this view model, so its filter groups
     * are emptied here; clearing disposable stops a pending category lookup from posting.
     */
    override fun onCleared() {
        super.onCleared()
        productManager.setFilterGroups(arrayListOf())
        disposable.clear()
    }

    /**
     * Mutates the caller's object: a type already set is kept, and the filter query is reset and
     * page meta info requested only when payload is non-null.
     */
    override fun getPageContent(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        shelfPageVariables.type = shelfPageVariables.type ?: getTaxonomyType().decapitalize()
        shelfPageVariables.payload?.filterQuery = ArrayList()
        shelfPageVariables.payload?.pageMetaInfo = true
        super.getPageContent(shelfPageVariables, contract)
    }

    fun getCartContents(): List<String>? {
        // Yields null when there is no cart manager or no item list; items without a skuId are
        // dropped.
        return AsdaTaxonomyConfig.cxoCartManager?.cartItems?.mapNotNull { it.skuId }
    }

    fun getUserSegment(): List<String>? {
        return asdaService.getUserSegments(null, null).toUserSegmentList()
    }

    /**
     * Reads only groups titled exactly "sort_by" and adds every attribute value without checking
     * isSelected.
     */
    fun getAppliedSortFiltersForAnalytics(filterGroupArray: ArrayList<FilterGroup>) {
        filterGroupArray.filter { it.title == "sort_by" }.forEach { group ->
            group.attributes.forEach { attribute ->
                sortByFilterItems.add(attribute.value)
            }
        }
    }

    /**
     * The complement of the sort pass: every group whose title is not "sort_by" counts as
     * nutritional.
     */
    fun getAppliedNutritionalFiltersForAnalytics(filterGroupArray: ArrayList<FilterGroup>) {
        filterGroupArray.filter { it.title != "sort_by" }.forEach { group ->
            group.attributes.forEach { attribute ->
                nutritionalInfoItems.add(attribute.value)
            }
        }
    }

    fun clearFilterArrays() {
        sortByFilterItems.clear()
        nutritionalInfoItems.clear()
    }

    fun processFilters(facetList: ArrayList<Facet>) {
        // No scheduler is given, so the subscribe body runs at once on the calling thread.
        Single.just(AsdaTaxonomyConfig.bootstrapManager.getSiteConfig())?.let {
            it.subscribe { siteConfig ->
                val tempList = facetsFormatter.format(facetList)
                // The sort group is put at index 0, ahead of all facet groups.
                tempList.add(0, facetsFormatter.formatSortFilters(siteConfig, getSortByString()))
                productManager.setFilterGroups(tempList)
                // Runs after publishing, so the baseline matches the groups the product manager
                // now holds.
                initFiltersState(tempList)
            }
        }
    }

    fun getSortByString(): String {
        return getApplication<Application>().getString(R.string.sort_by)
    }

    val productManager: IProductManager
        get() = AsdaTaxonomyConfig.productManager

    /**
     * Returns true when groups equal the last selection, and then changes nothing; otherwise
     * stores groups as the new baseline, rebuilds the queries and returns false.
     */
    fun checkAndApplyFilters(groups: ArrayList<FilterGroup>): Boolean {
        val preFilterGroup = productManager.areFiltersGroupsSame(groups, lastSelectedFilterGroups)
        if (preFilterGroup.not()) {
            lastSelectedFilterGroups.clear()
            lastSelectedFilterGroups.addAll(groups)
            filterHelper.setFilterQueries(groups, sortBy, filter, nutrition, facetsFormatter)
        }
        return preFilterGroup
    }

    /**
     * Example: a group with three attributes of which one is selected is stored as a new group
     * holding only that one; a group with none selected is left out.
     */
    fun initFiltersState(filterGroups: List<FilterGroup>) {
        lastSelectedFilterGroups.clear()
        filterGroups.forEach { filterGroup ->
            val filterAttributes = arrayListOf<FilterAttribute>()
            filterGroup.attributes.forEach { filterAttribute ->
                if (filterAttribute.isSelected) {
                    filterAttributes.add(filterAttribute)
                }
            }

            if (filterAttributes.isNotEmpty()) {
                lastSelectedFilterGroups.add(
                    FilterGroup(
                        filterGroup.title,
                        sortOrderAscending = filterGroup.sortOrderAscending,
                        type = filterGroup.type,
                        attributes = filterAttributes
                    )
                )
            }
        }

    }

    /**
     * A null pill leaves taxonomyName unchanged.
     */
    fun setPageNameForNewOffers(selectedPill: String?){
        val pageName = StringBuilder()
        selectedPill?.let {
            taxonomyName = pageName.append(PAGE_NAME_TOP_OFFERS).append(" > ").append(it).toString()
        }
    }

    /**
     * Replaces a product listing zone without products by the offers error placeholder.
     */
    fun checkEmptyProductListing(zones: MutableList<Zone>): MutableList<Zone> {
        // Only the first matching zone is replaced; a null item list counts as empty.
        zones.find {
            it.type == ZoneType.PRODUCT_LISTING.value && it.configs?.products?.items.isNullOrEmpty()
        }?.let { productListingZone ->
            val indexOfProductListingZone = zones.indexOf(productListingZone)
            // indexOf matches by equality, so the placeholder goes in at the first equal zone's
            // position and the order of the other zones is kept.
            if (indexOfProductListingZone!=-1){
                zones.remove(productListingZone)
                zones.add(indexOfProductListingZone, Zone(type = ZoneType.OFFERS_ERROR_PLACEHOLDER.value))
            }
        }
        // The list passed in is changed in place and returned.
        return zones
    }

    fun getFilterQueryForItems(facetType:String?, categoryArg: String?):ArrayList<FilterQuery>{
        val filterQueryList = ArrayList<FilterQuery>()
        // "brand:Acme" gives field "brand", value "Acme"; with more colons only the first two
        // parts are used, and with no colon no facet query is added.
        val stringFacetType = facetType?.split(":")
        if(stringFacetType != null && stringFacetType.size > 1){
            filterQueryList.add(FilterQuery(field = stringFacetType.get(0), value = stringFacetType.get(1)))
        }
        if(categoryArg != null){
            filterQueryList.add(FilterQuery(field = "super_dept_name", value = categoryArg))
        }
        // Empty when facetType has no colon and categoryArg is null.
        return filterQueryList
    }

    val disposable = CompositeDisposable()

    /**
     * Each value is a triple of taxonomy id, CMS response and item response; an empty id means the
     * lookup or the merge did not happen.
     */
    val categoryTaxonomyIdAndUpdatedCMSResponse =
        MutableLiveData<OneTimeLiveDataEvent<Triple<String, BaseStateResponse<CMSResponse>, BaseStateResponse<CMSItemsResponse>>>>()

    private fun getCategoryTaxonomyId(categoryName: String): Single<String> {
        // Reads only the cached menu value and fetches nothing.
        val taxonomyResponse =
            AsdaCMSConfig.cmsRepository.getTaxonomyMenuLiveData().value
        // Names match case-insensitively using UK locale rules, and the first match wins.
        val category = taxonomyResponse?.data?.tempoTaxonomy?.categories?.firstOrNull {
            it?.taxonomyName?.lowercase(Locale.UK) == categoryName.lowercase(Locale.UK)
        }

        // Empty when the menu is not loaded, no category matches or it has no hierarchyId.
        val id = category?.hierarchyId ?: ""
        // Single.just takes an already computed value, so this lookup runs on the caller's thread
        // when the chain is built, not on the computation scheduler.
        return Single.just(id)
    }

    private fun getUpdatedTempoResponse(
        taxonomyId: String,
        lastSavedTempoResponse: BaseStateResponse<CMSResponse>,
        cmsItemResponse: BaseStateResponse<CMSItemsResponse>
    ): Single<Triple<String, BaseStateResponse<CMSResponse>, BaseStateResponse<CMSItemsResponse>>> {
        // Without an id the saved response is passed on untouched.
        if (taxonomyId.isEmpty()) {
            return Single.just(
                Triple(
                    "",
                    lastSavedTempoResponse,
                    cmsItemResponse
                )
            )
        }

        val productListingZone =
            lastSavedTempoResponse.currentData?.data?.tempoCmsContent?.zones?.find {
                it.type == ZoneType.PRODUCT_LISTING.value
            } ?: return Single.just(
                Triple(
                    "",
                    lastSavedTempoResponse,
                    cmsItemResponse
                )
            )


        // Copies products and paging fields into the saved response's zone in place; with no item
        // content or null configs the zone stays as it was, but the id is still returned.
        cmsItemResponse.currentData?.data?.tempoCmsContent?.let { ourCmsResponse ->
            productListingZone.configs?.products = ourCmsResponse.products
            productListingZone.configs?.maxPages = ourCmsResponse.maxPages
            productListingZone.configs?.totalRecords = ourCmsResponse.totalRecords
            productListingZone.configs?.positionChange = ourCmsResponse.positionChange
            productListingZone.configs?.currentPage = ourCmsResponse.currentPage
        }
        return Single.just(
            Triple(
                taxonomyId,
                lastSavedTempoResponse,
                cmsItemResponse
            )
        )
    }

    fun getCategoryTaxonomyIdAndUpdatedCMSResponse(
        categoryName: String,
        lastSavedTempoResponse: BaseStateResponse<CMSResponse>,
        cmsItemResponse: BaseStateResponse<CMSItemsResponse>
    ) {
        // Only the flatMap merge runs on the computation scheduler; the result is handled on the
        // main thread.
        disposable.add(
            getCategoryTaxonomyId(categoryName)
                .subscribeOn(Schedulers.computation())
                .flatMap { categoryTaxonomyId ->
                    getUpdatedTempoResponse(categoryTaxonomyId, lastSavedTempoResponse, cmsItemResponse)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // postValue hands the value to the main thread, and if several are posted
                    // before it runs, observers get only the last.
                    categoryTaxonomyIdAndUpdatedCMSResponse.postValue(OneTimeLiveDataEvent(it))
                }, {
                    // On any error observers still get an event, with an empty id and the two
                    // responses as passed in.
                    categoryTaxonomyIdAndUpdatedCMSResponse.postValue(
                        OneTimeLiveDataEvent(
                            Triple(
                                "",
                                lastSavedTempoResponse,
                                cmsItemResponse
                            )
                        )
                    )
                })
        )
    }

}

/*
 * Prepares and filters shelf pages on top of the shared taxonomy view model. processFacets turns
 * CMS facets into filter groups with a sort group placed first, stores them in the shared product
 * manager and records which attributes arrive already selected. When the user applies filters,
 * checkAndApplyFilters compares the new groups with that record and rebuilds the sortBy, filter
 * and nutrition lists only if the selection changed. It also picks the user segment string for
 * special-offer shelves, and empties the product manager's filter groups when the view model is
 * cleared.
 */
package com.zalmelix.android.taxonomy.features.shelf.viewmodel

import android.app.Application
import android.content.Context

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine
import com.zalmelix.android.base.core.formatter.FacetsFormatter
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.cmsprovider.constants.TaxonomyType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.FilterQuery
import com.zalmelix.android.cmsprovider.model.NutritionItem
import com.zalmelix.android.cmsprovider.model.SortBy
import com.zalmelix.android.restapi.app.product.model.FilterAttribute
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.taxonomy.helper.FilterHelper
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

import io.reactivex.Single

class ShelfViewModel(application: Application) : BaseTaxonomyViewModel(application) {

    companion object {
        private const val USER_SERGMENT_OFFERS_ORCH = "|mobileAllOffersP13NOrchestration"
        private const val USER_SERGMENT = "|mobileAllOffersP13N"
    }

    override fun getTaxonomyType(): String = "Shelf"

    override fun getTaxonomyMenuType(): String = TaxonomyType.SHELF.value

    private val facetsFormatter = FacetsFormatter()
    private val filterHelper = FilterHelper()
    /**
     * The three query lists below are handed to filterHelper.setFilterQueries together with the
     * chosen groups, and only when checkAndApplyFilters sees a changed selection.
     */
    val sortBy: MutableList<SortBy> = mutableListOf()
    val filter: MutableList<FilterQuery> = mutableListOf()
    val nutrition: MutableList<NutritionItem> = mutableListOf()
    /**
     * Holds only the selected attributes of each group; initFiltersState rebuilds it, and
     * checkAndApplyFilters replaces it with whatever groups it is given.
     */
    val lastSelectedFilterGroups = mutableListOf<FilterGroup>()

    override fun onCleared() {
        super.onCleared()
        // Empties the filter groups that processFacets stored in the shared product manager.
        productManager.setFilterGroups(ArrayList())
    }

    override fun getTaxonomyLevel(): String = "Shelf"

    /**
     * @param shelfPageVariables Shelf page request body
     * @param contract Page contract
     */
    override fun getPageContent(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        // request page meta info; special offers use the view-all zone
        val payload = shelfPageVariables.payload

        // With a null payload nothing is changed and the request still goes to the base class; for
        // a shelf that is not a special offer, zoneId is reset to null.
        payload?.apply {
            pageMetaInfo = true
            zoneId = if (isSpecialOffer) "viewAll" else null
        }

        super.getPageContent(shelfPageVariables, contract)
    }

    fun processFacets(facets: List<Facet>?) {
        // Single.just emits the site config once, so the block runs a single time for each call.
        Single.just(AsdaTaxonomyConfig.bootstrapManager.getSiteConfig())?.subscribe { config ->
            val filters = facetsFormatter.format(facets)
            val sortFilters = facetsFormatter.formatSortFilters(config, getSortByString())

            // The sort group goes in at index 0, so facets formatted as [Brand, Price] become
            // [Sort, Brand, Price].
            filters.add(0, sortFilters)

            productManager.apply {
                setFilterGroups(filters)
            }
            // Runs after the groups are stored, so the recorded baseline matches the pre-selected
            // attributes of the same list.
            initFiltersState(filters)
        }
    }

    fun getSortByString(): String {
        return getApplication<Application>().getString(R.string.sort_by)
    }

    /**
     * Both getters read AsdaTaxonomyConfig on every access instead of keeping their own copy.
     */
    val productManager: IProductManager
        get() = AsdaTaxonomyConfig.productManager
    val sitespectAbTestingEngine: SitespectAbTestingEngine
        get() = AsdaTaxonomyConfig.sitespectAbTestingEngine

    fun checkAndApplyFilters(
        groups: ArrayList<FilterGroup>,
    ): Boolean {
        val areFiltersGroupsSame = productManager.areFiltersGroupsSame(
            groups,
            lastSelectedFilterGroups
        )


        // Equal groups leave the record and the query lists untouched, and the method returns
        // true.
        if(!areFiltersGroupsSame){
            lastSelectedFilterGroups.clear()
            lastSelectedFilterGroups.addAll(groups)
            filterHelper.setFilterQueries(
                groups,
                sortBy,
                filter,
                nutrition,
                facetsFormatter
            )
        }

        // Returns true when nothing changed and false when the filters were just rebuilt.
        return areFiltersGroupsSame
    }

    /**
     * When getShelfPageUserSegment returns null, null is passed on as the segment.
     */
    fun getUserSegment(campaignId: String?, isSpecialOffers: Boolean) =
        asdaService.getUserSegments(campaignId, getShelfPageUserSegment(isSpecialOffers))
            .toUserSegmentList()

    /**
     * All three checks must hold, and then the Sitespect variation decides the suffix. A logged-in
     * user on a special-offer shelf with the feature on gets USER_SERGMENT if the variation is
     * present and USER_SERGMENT_OFFERS_ORCH otherwise. A shelf that is not a special offer always
     * gets null.
     */
    fun getShelfPageUserSegment(isSpecialOffers: Boolean): String? {
        return if (isSpecialOffers && isAllOffersP13NEnabled(getApplication()) && isLoggedIn()) {
            // Sitespect variation for the all offers P13N segment
            if (sitespectAbTestingEngine.hasVariation(1670683))
                USER_SERGMENT
            else USER_SERGMENT_OFFERS_ORCH
        } else {
            null
        }
    }

    fun setMobilePageSize(mobilePageSize: Int?) {
        productManager.setMobilePageSize(mobilePageSize)
    }

    fun isAllOffersP13NEnabled(context: Context): Boolean {
        return getFeatureSettingManager().isAllOffersP13NEnabled(context)
    }

    fun isLoggedIn(): Boolean {
        return getAuthentication().isLoggedIn()
    }

    /**
     * A group with attributes A (selected) and B (not selected) is saved as a copy holding only
     * [A]. Groups with no selected attribute are dropped, and an empty input leaves the record
     * empty.
     */
    fun initFiltersState(filterGroups: List<FilterGroup>) {
        lastSelectedFilterGroups.clear()
        filterGroups.forEach { item ->
            val selectedFilters = arrayListOf<FilterAttribute>()
            for (filter in item.attributes) {
                if (filter.isSelected) {
                    selectedFilters.add(filter)
                }
            }
            if (selectedFilters.isNotEmpty()) {
                lastSelectedFilterGroups.add(FilterGroup(
                    title = item.title,
                    sortOrderAscending = item.sortOrderAscending,
                    type = item.type,
                    attributes = selectedFilters
                ))
            }
        }
    }
}

/*
 * Backs the view-all product listing by tagging CMS page requests with page meta info and the
 * view-all zone before the base class sends them. It turns incoming facets into filter groups,
 * with a sort group always placed first, and hands them to the product manager. When the user's
 * chosen filter groups differ from the last applied set, it rebuilds the public sortBy, filter and
 * nutrition lists. lastSelectedFilterGroups carries state between calls to checkAndApplyFilters.
 */
package com.zalmelix.android.taxonomy.features.viewall.viewmodel

import android.app.Application
import com.zalmelix.android.base.core.formatter.FacetsFormatter
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.FilterQuery
import com.zalmelix.android.cmsprovider.model.NutritionItem
import com.zalmelix.android.cmsprovider.model.SortBy
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.taxonomy.helper.FilterHelper
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel
import io.reactivex.Single

class ViewAllViewModel(app: Application) : BaseTaxonomyViewModel(app) {

    /**
     * Returns whatever the caller last stored in taxonomyTypeValue, or an empty string if nothing
     * has been stored; getTaxonomyMenuType reports the same value.
     */
    override fun getTaxonomyType(): String {
       return taxonomyTypeValue
    }

    /**
     * The level is always empty for this model.
     */
    override fun getTaxonomyLevel(): String = ""

    var taxonomyTypeValue: String = ""

    fun getUserSegments(): List<String>? {
        return asdaService.getUserSegments(null,null).toUserSegmentList()
    }

    override fun getTaxonomyMenuType(): String {
        return getTaxonomyType()
    }

    override fun getPageContent(
        shelfPageVariables: CMSShelfVariablesV2,
        contract: String
    ) {
        // The payload is changed in place before the base class runs, so the request it sends
        // carries these settings; a null payload skips this step and the request still goes out.
        shelfPageVariables?.payload?.let {
            it.pageMetaInfo = true
            it.zoneId = ZoneType.VIEW_ALL.value
        }

        super.getPageContent(shelfPageVariables, contract)
    }


    companion object {
        const val BFF_CONTRACT = "mobile/cms/v3/taxonomy"
    }

    private val facetsFormatter = FacetsFormatter()
    private val filterHelper = FilterHelper()
    /**
     * Baseline for change detection: it holds the group selection most recently turned into query
     * lists.
     */
    private val lastSelectedFilterGroups: MutableList<FilterGroup> = arrayListOf()

    /**
     * These three lists are filled by filterHelper and are only rebuilt when the selection
     * changes.
     */
    val sortBy: MutableList<SortBy> = mutableListOf()
    val filter: MutableList<FilterQuery> = mutableListOf()
    val nutrition: MutableList<NutritionItem> = mutableListOf()


    /**
     * Returns true when the groups match the previous selection, and in that case nothing is
     * recomputed; false means the lists were just rebuilt.
     */
    fun checkAndApplyFilters(groups: ArrayList<FilterGroup>): Boolean {
        val isSame =
            productManager.areFiltersGroupsSame(groups, lastSelectedFilterGroups)
        if (!isSame) {
            // The groups are copied into this model's own list instead of keeping a reference to
            // the caller's list.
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
        return isSame
    }

    fun processFacets(facets: List<Facet>?) {
        // Single.just emits as soon as it is subscribed, so the formatting runs right away on the
        // calling thread.
        Single.just(AsdaTaxonomyConfig.bootstrapManager.getSiteConfig())?.subscribe { config ->
            val filterGroups = facetsFormatter.format(facets)
            // The sort group is inserted at index 0 so it comes before every facet group.
            filterGroups.add(
                0, facetsFormatter.formatSortFilters(
                    config,
                    sortByString
                )
            )
            productManager.setFilterGroups(filterGroups)
        }
    }
    /**
     * Read from the config on each access, not cached.
     */
    val productManager: IProductManager
        get() = AsdaTaxonomyConfig.productManager

    val sortByString: String
        get() = getApplication<Application>().getString(R.string.sort_by)

    fun getPageType(hierarchyId: String?): String{
        // For example, "a-b-c" splits into three parts and gives the aisle type; an empty string
        // still splits into one part and gives the category type; null, or five or more parts,
        // gives the plain type.
        val count:Int? = hierarchyId?.split("-")?.count()
        return when(count){
            1 -> "app_allOffers_category"
            2 -> "app_allOffers_dept"
            3 -> "app_allOffers_aisle"
            4 -> "app_allOffers_shelf"
            else -> "app_allOffers"
        }
    }

    fun setMobilePageSize(mobilePageSize: Int?) {
        productManager.setMobilePageSize(mobilePageSize)
    }

}

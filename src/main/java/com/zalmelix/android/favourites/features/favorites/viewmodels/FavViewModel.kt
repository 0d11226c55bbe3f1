/*
 * Backs the favourites screen by sending page-content and item requests to two repositories and
 * republishing their results through pageResponse and itemsResponse, which observers registered in
 * init keep fed. Sort and filter choices live in sortBy and filter, and are rebuilt from filter
 * groups only when checkAndApplyFilters finds the groups differ from the last applied ones.
 * trackPageView reads pageNumber, the first sort field, the first filter description and the time
 * since loadStart, so these should be current before it is called. The class also removes
 * favourites-zone featured items for departments whose banner already inserts products. It builds
 * user segments that depend on a feature setting read from the shared config.
 */
package com.zalmelix.android.favourites.features.favorites.viewmodels

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.model.ItemInfo
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.FilterQuery
import com.zalmelix.android.cmsprovider.model.SortBy
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.favorites.formatter.FilterGroupsToQueryFormatter
import com.zalmelix.android.favourites.features.favorites.repository.ItemsRepository
import com.zalmelix.android.favourites.features.favorites.repository.PageContentRepository
import com.zalmelix.android.favourites.features.favorites.repository.PageViewRepository
import com.zalmelix.android.restapi.app.product.model.FilterAttribute
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.DepartMent
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.data.DateUtil
import com.zalmelix.android.restapi.utils.toUserSegmentList
import java.util.Date

const val FAV_CONTRACT = "mobile/cms/favourites"
/**
 * Default sort field, and the value checkGrouping compares against without regard to case.
 */
const val DEPARTMENT = "department"

class FavViewModel : ViewModel() {
    private val pageContentRepository = PageContentRepository(SchedulerProvider())
    private val itemsRepository = ItemsRepository(SchedulerProvider())
    var pageSize: Int = 0
    val pageResponse = SingleEventMediator<BaseStateResponse<CMSResponse>>()
    val itemsResponse = MediatorLiveData<BaseStateResponse<CMSItemsResponse>>()

    private val pageViewRepo = PageViewRepository()

    var pageNumber: Int = 1

    var departmentsList: MutableList<DepartMent> = ArrayList()

    /**
     * Starts with a department sort, so before any filter is applied findSortApplied returns
     * "department" and checkGrouping returns true.
     */
    val sortBy: MutableList<SortBy> = mutableListOf(SortBy("", DEPARTMENT))
    val filter: MutableList<FilterQuery> = ArrayList()
    /**
     * Copy of the groups from the last call to checkAndApplyFilters that changed state; used to
     * skip re-applying an identical selection.
     */
    private val lastSelectedFilterGroups: MutableList<FilterGroup> = ArrayList()

    /**
     * Reference time for trackPageView's load duration; it is set only at construction here, so
     * callers must reset it for each new load.
     */
    var loadStart: Date = Date()

    /**
     * Sources are added once per instance, so each repository result reaches its mediator through
     * one observer.
     */
    init {
        pageResponse.addSource(pageContentRepository.response, CMSResponseLiveDataObserver())
        itemsResponse.addSource(itemsRepository.response, CMSItemsResponseLiveDataObserver())
    }

    fun getPageContent(shelfPageVariables: CMSShelfVariablesV2) {
        pageContentRepository.execute(shelfPageVariables, FAV_CONTRACT)
    }

    fun getItems(tag: String?, shelfPageVariables: CMSShelfVariablesV2) {
        itemsRepository.execute(tag, shelfPageVariables)
    }

    fun trackPageView(items: ArrayList<ItemInfo>) {


        // Measured at call time, so calling this later than the load finishes inflates the
        // reported duration.
        val loadDuration = DateUtil.computeLoadDuration(loadStart)
        pageViewRepo.execute(
            items,
            pageNumber,
            findFilterApplied(),
            findSortApplied(),
            loadDuration
        )
    }

    fun findFilterApplied(): String {
        // Only the first filter counts, and it yields "" when the list is empty or its description
        // is null or empty.
        val description: String? = filter.firstOrNull()?.description

        return if (description.isNullOrEmpty()) {
            ""
        } else {
            description
        }
    }

    fun findSortApplied(): String {
        // Same rule as findFilterApplied, so an empty sortBy after clearFilters gives "".
        val field: String? = sortBy.firstOrNull()?.field

        return if (field.isNullOrEmpty()) {
            ""
        } else {
            field
        }
    }

    /**
     * False when sortBy is empty; for example, after a formatter result with no sort, grouping is
     * off.
     */
    fun checkGrouping() = sortBy.firstOrNull()?.field?.equals(DEPARTMENT, true) ?: false

    /**
     * The sort group is always first, with Department preselected. The department group is added
     * only when at least one department has both an id and a name.
     */
    fun getFavouriteFilterGroups(): List<FilterGroup> {

        val filterGroupList: MutableList<FilterGroup> = ArrayList()

        // Sorts
        val sortByAttributes = listOf(
            FilterAttribute(
                "department",
                "Department",
                isSelected = true
            ),
            FilterAttribute(
                "purchasefrequency",
                "Frequently Purchased"
            ),
            FilterAttribute(
                "productname",
                "A-Z"
            ),
            FilterAttribute(
                "price-low-high",
                "Price (Low - High)"
            ),
            FilterAttribute(
                "price-high-low",
                "Price (High - Low)"
            ),
            FilterAttribute(
                "datepurchased",
                "Purchased Date"
            )
        )

        filterGroupList.add(
            FilterGroup(
                "sort_by",
                false,
                false,
                false,
                "Sort By",
                1,
                sortByAttributes
            )
        )

        val departmentsFilter = getDepartmentFilters()

        if (departmentsFilter.isNotEmpty()) {

            //Filter
            filterGroupList.add(
                FilterGroup(
                    "filter",
                    false,
                    false,
                    false,
                    "Filter by Department",
                    1,
                    departmentsFilter
                )
            )
        }

        return filterGroupList
    }

    /**
     * Keeps departments in list order and skips any with a null id or name; three departments, one
     * with a null name, give two attributes.
     */
    fun getDepartmentFilters(): List<FilterAttribute> {
        val filterAttributeList: MutableList<FilterAttribute> = ArrayList()
        if (departmentsList.isNotEmpty()) {
            departmentsList.forEach {
                if (it.id != null && it.name != null) {
                    filterAttributeList.add(
                        FilterAttribute(
                            it.id!!,
                            it.name!!
                        )
                    )
                }
            }
        }
        return filterAttributeList
    }

    /**
     * Clears both lists first, so each holds at most one entry afterwards; a null half of the
     * formatter pair leaves that list empty.
     */
    fun setFilterQueries(groups: ArrayList<FilterGroup>) {
        clearFilters()
        val pairs = FilterGroupsToQueryFormatter().format(groups)

        val currentSort = pairs.first
        currentSort?.let { sortBy.add(it) }

        val currentFilter = pairs.second
        currentFilter?.let { filter.add(it) }
    }

    fun clearFilters() {
        sortBy.clear()
        filter.clear()
    }

    /**
     * Returns true when nothing changed, and then leaves every list untouched. When the groups
     * differ, it stores them first and then rebuilds sortBy and filter, so the next identical call
     * is skipped.
     */
    fun checkAndApplyFilters(groups: ArrayList<FilterGroup>): Boolean {
        val areFiltersSame =
            AsdaFavoritesConfig.productManager.areFiltersGroupsSame(
                groups,
                lastSelectedFilterGroups
            )
        if (!areFiltersSame) {
            lastSelectedFilterGroups.clear()
            lastSelectedFilterGroups.addAll(groups)
            setFilterQueries(groups)
        }
        return areFiltersSame
    }

    inner class CMSResponseLiveDataObserver :
        Observer<BaseStateResponse<CMSResponse>> {
        @SuppressLint("NullSafeMutableLiveData")
        override fun onChanged(resource: BaseStateResponse<CMSResponse>) {
            // postValue delivers the result asynchronously on the main thread instead of setting
            // it in place.
            pageResponse.postValue(resource)
        }
    }

    inner class CMSItemsResponseLiveDataObserver :
        Observer<BaseStateResponse<CMSItemsResponse>> {
        @SuppressLint("NullSafeMutableLiveData")
        override fun onChanged(resource: BaseStateResponse<CMSItemsResponse>) {
            itemsResponse.postValue(resource)
        }
    }

    /**
     * Changes the first FAVORITES zone in place and returns the same list. Featured items are
     * dropped for each department banner that inserts products (flag true, count above zero) and
     * links to a featured item's department. For example, items in departments A, A and B with
     * such a banner for A leave only the B item.
     */
    fun removeFeaturedItems(zones: List<Zone>): List<Zone> {
        zones.firstOrNull { it.type == ZoneType.FAVORITES.value }?.let { zone ->
            val featuredItems = zone.configs?.featuredItems

            val featuredItemsClone = featuredItems?.toMutableList()
            // With no featured items there is nothing to trim, and zones are returned as passed.
            if (featuredItems.isNullOrEmpty()) {
                return zones
            }
            val featuredItemsDepartmentIds = featuredItems.map { featuredItem ->
                featuredItem.deptId
            }
            zone.configs?.additionalContents?.firstOrNull()?.configs?.departmentBanners?.let { banners ->
                banners.forEach { banner ->
                    if (banner.isHookLogicInsert == true && banner.hookLogicInsertProductCount.orZero() > 0 && featuredItemsDepartmentIds.contains(
                            banner.deptLink?.value
                        )
                    ) {
                        // Matches by department id, so every featured item of that department is
                        // removed from the clone, not just as many as the banner's count.
                        featuredItems.filter { it.deptId == banner.deptLink?.value }
                            .let { departmentBasedFeaturedItems ->
                                featuredItemsClone?.removeAll(
                                    departmentBasedFeaturedItems
                                )
                            }
                    }
                }
            }
            //set featured items removed list to zone configs
            zone.configs?.featuredItems = featuredItemsClone
        }

        return zones
    }

    fun getFavouritesUnavailableItemsSegment(context: Context): String? {

        // Yields the unavailable-items segment only when the cartridge setting is on, otherwise
        // null.
        return if (isUnavailableItemsEnabledSetting(context)) {
            FavViewModel.USER_SERGMENT_UNAVAILABLE_ITEMS
        } else null
    }

    fun isUnavailableItemsEnabledSetting(context: Context): Boolean {
        return featureSettingManager.isUnavailableItemsCartridgeEnabled(context)
    }

    /**
     *
     * get User Segments
     */
    fun getUserSegments(): List<String>? {
        // The segment from getFavouritesUnavailableItemsSegment is the second argument, so its
        // presence follows the feature setting.
        return asdaService.getUserSegments(
            null,
            getFavouritesUnavailableItemsSegment(AsdaFavoritesConfig.context)
        ).toUserSegmentList()
    }

    /**
     * Read from the shared config on each access rather than cached.
     */
    val featureSettingManager: IFeatureSettingManager
        get() = AsdaFavoritesConfig.featureSettings

    val asdaService: IAsdaService
        get() = AsdaFavoritesConfig.asdaService

    companion object {
        /**
         * Returned by getFavouritesUnavailableItemsSegment when the unavailable-items setting is
         * enabled.
         */
        const val USER_SERGMENT_UNAVAILABLE_ITEMS = "|FAV_UNAVAILABLE_ITEMS"
    }
}

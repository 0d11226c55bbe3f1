/*
 * Builds CMS request variables for the recipe landing page and for recipe item listings, passes
 * them to the two repositories, and relays each repository's LiveData through a MediatorLiveData
 * that screens observe. Sort and filter state lives in sortByList and filterList. setFilterQueries
 * rewrites both lists, getPageContent and getItems copy them into request payloads, and
 * processFacets reads the filter list to mark chosen attributes before publishing filter groups to
 * the shared product manager. Both the non-curated page request and getItems read
 * currentPageNumber, so it must be set before either call.
 */
package com.zalmelix.android.recipes.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.zalmelix.android.base.core.formatter.FacetsFormatter
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.FilterQuery
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.cmsprovider.model.SortBy
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.repository.ItemsRepository
import com.zalmelix.android.recipes.repository.PageContentRepository
import com.zalmelix.android.restapi.app.product.model.FilterAttribute
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.bootstrap.SiteConfig
import com.zalmelix.android.restapi.utils.toUserSegmentList
import io.reactivex.Single
import java.util.Locale

class RecipeViewModel(
    application: Application,
    private val pageContentRepository: PageContentRepository = PageContentRepository(SchedulerProvider()),
    private val itemsRepository: ItemsRepository = ItemsRepository(SchedulerProvider())
) :
    AndroidViewModel(application) {

    companion object {
        const val CONTRACT = "mobile/cms/v3/recipes"
        const val RECIPE = "recipe"
        const val NA = "NA"
        private const val RECIPE_HOOK_LOGIC_CAT_ID = "recipes"
        private const val RECIPE_HOOK_LOGIC_PAGE_NUM = "1"
        private const val CURATED = "curated"
        private const val NON_CURATED = "nonCurated"
        private const val HYPHEN = "-"
        private const val SPACE = " "
        /**
         * Applied only to the curated request; the non-curated and item requests send a page
         * number instead of a page size.
         */
        private const val RECIPE_CURATED_PAGE_SIZE = 60
    }

    private val facetsFormatter: FacetsFormatter = FacetsFormatter()
    val pageResponse = MediatorLiveData<BaseStateResponse<CMSResponse>>()
    val itemsResponse = MediatorLiveData<BaseStateResponse<CMSItemsResponse>>()
    private val sortByList: MutableList<SortBy> = mutableListOf()
    val sortBy: List<SortBy> get() = sortByList
    private val filterList: MutableList<FilterQuery> = mutableListOf()
    val filter: List<FilterQuery> get() = filterList
    /**
     * Read when the request is built, so changing it affects only later non-curated page or item
     * requests.
     */
    var currentPageNumber = 1

    /**
     * Each mediator is wired to its repository once, here, so every later repository emission
     * reaches the exposed LiveData without any further subscription.
     */
    init {
        pageResponse.addSource(pageContentRepository.response, CMSResponseLiveDataObserver())
        itemsResponse.addSource(itemsRepository.itemsResponse, CMSItemsResponseLiveDataObserver())
    }

    /**
     * Curated variant: the payload carries the caller's search term, the page size is fixed at 60,
     * and no page number is sent.
     */
    fun getCMSShelfVariables(
        searchTerm: String,
        previewDate: String? = null
    ): CMSShelfVariablesV2 {
        val storeId = AsdaRecipeConfig.asdaService.lastStoreIdFromSessionMetadata
        val payload = Payload(
            pageName = "app_recipes",
            pageType = CURATED,
            searchTerm = searchTerm
        )

        val recipeUserSegmentsList = AsdaRecipeConfig.asdaService.getUserSegments(
            null,
            null
        ).toUserSegmentList()

        return CMSShelfVariablesV2(
            storeId = storeId,
            userSegments = recipeUserSegmentsList,
            pageSize = RECIPE_CURATED_PAGE_SIZE,
            analyticsContext = RECIPE,
            payload = payload,
            previewDate = previewDate
        )
    }

    /**
     * Non-curated variant: the payload's search term is the literal NA, and paging comes from
     * currentPageNumber rather than a fixed page size.
     */
    fun getCMSShelfVariables(previewDate: String? = null): CMSShelfVariablesV2 {
        val storeId = AsdaRecipeConfig.asdaService.lastStoreIdFromSessionMetadata
        val payload = Payload(
            pageName = "app_recipes",
            pageType = NON_CURATED,
            searchTerm = NA
        )

        val recipeUserSegmentsList = AsdaRecipeConfig.asdaService.getUserSegments(
            null,
            null
        ).toUserSegmentList()

        return CMSShelfVariablesV2(
            storeId = storeId,
            page = currentPageNumber,
            userSegments = recipeUserSegmentsList,
            analyticsContext = RECIPE,
            payload = payload,
            previewDate = previewDate
        )
    }

    fun getPageContent(
        searchTerm: String? = null,
        isCurated: Boolean,
        facets: List<Facet>?,
        previewDate: String? = null
    ) {
        val cmsShelfVariables: CMSShelfVariablesV2 = if (isCurated)
            // A null search term is sent as an empty string on curated requests; non-curated
            // requests ignore it.
            getCMSShelfVariables(searchTerm ?: "", previewDate)
        else getCMSShelfVariables(previewDate)
        val filterList = mutableListOf<FilterGroup>()
        // Each facet becomes one group of type 2. The facet code serves as both the id and the
        // value of each attribute, so later matching on value compares facet codes.
        facets?.forEachIndexed { _, facet ->
            val items = mutableListOf<FilterAttribute>()
            facet.items?.forEachIndexed { _, facetItems ->
                items.add(
                    FilterAttribute(
                        id = facetItems.facet,
                        value = facetItems.facet,
                        description = facetItems.description
                    )
                )
            }
            filterList.add(
                FilterGroup(
                    title = facet.name,
                    type = 2,
                    attributes = items
                )
            )
        }
        // With null or empty facets, the stored sort and filter lists stay as they were and the
        // payload gets no filter query.
        if (filterList.isNotEmpty()) {
            // On the JVM, mutableListOf returns an ArrayList, so this cast holds. The call also
            // clears sortByList along with the filters.
            setFilterQueries(filterList as ArrayList<FilterGroup>)
            cmsShelfVariables.payload?.filterQuery = filter
        }
        pageContentRepository.execute(
            cmsShelfVariables,
            CONTRACT
        )
    }

    /**
     * Sends only sort, filter, page and user segments; unlike the page requests, the payload has
     * no page name or page type.
     */
    fun getItems(previewDate: String? = null) {

        val storeId = AsdaRecipeConfig.asdaService.lastStoreIdFromSessionMetadata
        val payload = Payload(
            sortBy = sortBy,
            filterQuery = filter
        )
        val cmsShelfVariables = CMSShelfVariablesV2(
            storeId = storeId,
            page = currentPageNumber,
            userSegments = AsdaRecipeConfig.asdaService.getUserSegments(
                null,
                null
            ).toUserSegmentList(),
            analyticsContext = RECIPE, payload = payload,
            previewDate = previewDate
        )
        itemsRepository.executeRecipes(cmsShelfVariables)
    }

    fun trackPageView(title: String) {
        // Replaces the placeholder word with the lowercased, hyphenated title; for example, "Quick
        // Meals" becomes "recipe > quick-meals".
        pageContentRepository.trackPageView(
            "$RECIPE > categories".replace(
                "categories",
                title.lowercase(Locale.getDefault()).replace(SPACE, HYPHEN)
            ), "Browse Products"
        )
    }

    fun processFacets(facets: List<Facet>?) {
        // Single.just reads the site config right away, and with no scheduler set the subscriber
        // runs synchronously on the calling thread.
        Single.just(AsdaRecipeConfig.bootstrapManager.getSiteConfig()).subscribe { siteConfig: SiteConfig ->
            val formatter = getFacetsFormatter()
            val mutableFilterGroups = formatter.formatRecipeFilters(facets)

            val sortFilterGroups = formatter.formatSortFilters(
                siteConfig,
                getSortByString(),
                true
            )
            // The sort group is inserted first, ahead of every recipe filter group.
            mutableFilterGroups.add(0, sortFilterGroups)

            if (filter.isNotEmpty()) {
                // An attribute is marked selected when its group title equals a stored filter's
                // field and its value equals that filter's value.
                filter.forEach { filter: FilterQuery ->
                    mutableFilterGroups.forEach { group: FilterGroup ->
                        if (group.title == filter.field) {
                            group.attributes.forEach { attribute: FilterAttribute ->
                                if (attribute.value == filter.value) {
                                    attribute.isSelected = true
                                }
                            }
                        }
                    }
                }
            }
            AsdaRecipeConfig.productManager.setFilterGroups(mutableFilterGroups)

        }
    }

    fun getFacetsFormatter(): FacetsFormatter {
        return FacetsFormatter()
    }


    fun getSortByString(): String {
        return getApplication<Application>().getString(R.string.sort_by)
    }

    /**
     * Both lists are cleared first, so groups with nothing selected leave no sort and no filters.
     */
    fun setFilterQueries(groups: ArrayList<FilterGroup>) {
        sortByList.clear()
        filterList.clear()
        val map = facetsFormatter.formatMultiSelectGroupsToFilterQuery(groups)
        // The formatter's map must hold string values under "sort" and "filter"; otherwise these
        // casts throw.
        val sort: String = map["sort"] as String
        val filters = map["filter"] as String
        // A sort string of the form "dir:field" yields one SortBy. For example, "asc:name" gives
        // dir "asc" and field "name"; any other shape adds no sort.
        val sortedBy = sort.split(":")
        if (sortedBy.size == 2) {
            val sortBy = SortBy(
                field = sortedBy[1],
                dir = sortedBy[0]
            )
            sortByList.add(sortBy)
        }
        // Comma-separated "field:value" pairs. For example, "diet:Vegan,cuisine:Thai" yields two
        // filter queries, and an element without exactly one colon is dropped.
        val brandFilterSplit = filters.split(",")
        brandFilterSplit.forEachIndexed { _, element ->
            val facet = element.split(":")
            if (facet.size == 2)
                filterList.add(FilterQuery(field = facet[0], value = facet[1]))
        }
    }

    inner class CMSResponseLiveDataObserver : Observer<BaseStateResponse<CMSResponse>> {
        override fun onChanged(response: BaseStateResponse<CMSResponse>) {
            // postValue hands the value to the main thread, so repositories may emit from any
            // thread; posts that arrive before that dispatch collapse to the latest one.
            pageResponse.postValue(response)
        }
    }

    inner class CMSItemsResponseLiveDataObserver : Observer<BaseStateResponse<CMSItemsResponse>> {
        override fun onChanged(response: BaseStateResponse<CMSItemsResponse>) {
            itemsResponse.postValue(response)
        }
    }

    // Clears the shared filter groups when this view model goes away
    override fun onCleared() {
        super.onCleared()
        AsdaRecipeConfig.productManager.setFilterGroups(emptyList<FilterGroup>().toMutableList())
    }

    fun getAdditionalInfo(zones: List<Zone>?): MutableMap<String, Any?> = mutableMapOf(
        "pageName" to "app_recipes",
        "keyHookLogicPageId" to "viewCategoryApiRecipeAndroid",
        "keyHookLogicPageNum" to RECIPE_HOOK_LOGIC_PAGE_NUM,
        "taxonomyId" to RECIPE_HOOK_LOGIC_CAT_ID,
        "recipe_filters" to getRecipeFilters(zones)
    )

    /**
     * Gathers recipe ids from listing and spotlight zones only, in zone order. A missing id
     * contributes an empty entry.
     */
    fun getRecipeFilters(zones: List<Zone>?): String {
        val filters = mutableListOf<String>()
        zones?.filter {
            listOf(
                ZoneType.RECIPE_LISTING.value ?: "",
                ZoneType.RECIPE_SPOTLIGHT.value ?: ""
            ).contains(
                it.type
            )
        }?.forEach { zoneType ->
            zoneType.configs?.recipes?.mapTo(mutableListOf()) {
                it.recipeId ?: ""
            }?.let {
                filters.addAll(it)
            }
        }
        // For example, ids a and b give "(recipe_id,in,a,b)". Null or non-matching zones give
        // "(recipe_id,in,)".
        return "(recipe_id,in,${filters.joinToString(",")})"
    }

}

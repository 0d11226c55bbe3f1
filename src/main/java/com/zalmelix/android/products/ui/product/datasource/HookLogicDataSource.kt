/*
 * Fetches sponsored products for a page, merges them with catalog item details and reports them to
 * callers and analytics. `execute` picks a source depending on the RMP migration flag and returns
 * a BehaviorSubject at once. `processRequest` subscribes on the io scheduler and handles the
 * result on the main thread. Both the returned subject and the shared `response` LiveData then
 * receive a HookLogicUpdateResult; on error that result is built from an empty Products. On
 * success, `mapHookLogicAndIroItems` and `updateProductsAndPositions` shape the list in place
 * before impressions and load beacons are fired.
 */
package com.zalmelix.android.products.ui.product.datasource

import android.content.Context

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.analytics.events.SponsoredItemImpressionEvent
import com.zalmelix.android.analytics.model.SponsoredItem
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.datasource.CMSRepository
import com.zalmelix.android.cmsprovider.model.RmpHookLogicParams
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.product.model.HookLogicInfoModel
import com.zalmelix.android.products.ui.utils.ProductUtils
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.ad.model.HookLogicUpdateResult
import com.zalmelix.android.restapi.cms.model.HooklogicProducts
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.cms.model.RmpHookLogicResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class HookLogicDataSource {
    /**
     * Shared by every request made through this instance: it gets an initial state when a
     * subscription starts and the final state from `complete`, tagged with the model's tag.
     */
    val response = MediatorLiveData<BaseStateResponse<HookLogicUpdateResult>>()
    /**
     * Supplies the io scheduler used for subscribing and the main-thread scheduler on which
     * results are handled.
     */
    val schedulerProvider: ISchedulerProvider = SchedulerProvider()
    /**
     * Sent as the category id for the product-detail and "Category" plus "Special Offers" branches
     * of the query builder.
     */
    private val tempCatgId = "1215660378320"
    /**
     * Used as the starting filter for special-offer taxonomy pages; it still passes through the
     * HFSS filter update afterwards.
     */
    private val specialOffersFilters = "(promo,eq,specialoffers)"

    /**
     * Returns stored slot positions only for in-grid requests (parseBottom false) in a
     * product-listing zone, and an empty list otherwise. With stored [0, 4, 8] and
     * skipFirstHookLogicPosition set, the result is [4, 8]; `remove(0)` on a MutableList<Int>
     * removes the value 0, not the first index.
     */
    fun getSponsoredPositions(
        context: Context,
        hookLogicInfoModel: HookLogicInfoModel,
        zoneType: String?
    ): List<Int> {
        if (!hookLogicInfoModel.parseBottom &&
            ZoneType.get(zoneType) == ZoneType.PRODUCT_LISTING) {
            val positions = SharedPreferencesUtil.getHookLogicPositions(context).toMutableList()
            if (hookLogicInfoModel.skipFirstHookLogicPosition && positions.contains(0)) {
                positions.remove(0)
            }
            return positions
        }
        return ArrayList()
    }

    /**
     * The subject is returned before any data arrives, so callers must observe it. The positions
     * are computed up front and passed on unchanged to the result.
     */
    fun execute(
        context: Context,
        hookLogicInfoModel: HookLogicInfoModel,
        zoneType: String?,
        isCachingEnabled: Boolean = true,
        additionalInfo: Map<String, Any?>
    ): BehaviorSubject<HookLogicUpdateResult> {
        val sponsoredPositions = getSponsoredPositions(context, hookLogicInfoModel, zoneType)
        val disposable = getDisposable()
        val result = BehaviorSubject.create<HookLogicUpdateResult>()
        // With migration on, the display-ad manager is queried by a page key. Otherwise the
        // repository is called with query params built from the model and additionalInfo.
        val itemResponse = if (AsdaCMSConfig.featureSettingsManager.isRMPMigrationEnabled(
                AsdaBaseCoreConfig.application)) {
            var pageId = hookLogicInfoModel.cmsPageId.toString()
            // For Favourites the keyword name is prefixed with a "~::~" separator, e.g.
            // apiKeywordName "milk" and cmsPageId 42 give "milk~::~42".
            if (hookLogicInfoModel.pageName.equals("Favourites", ignoreCase = true)) {
                pageId = hookLogicInfoModel.apiKeywordName + "~::~" + pageId
            }

            // This match is case-sensitive, and it replaces the whole key, including any
            // Favourites prefix set just above.
            if (hookLogicInfoModel.pageName.equals("searchEAC")) {
                pageId = "searchEAC"
            }
            AsdaProductsConfig.rmpDisplayAdManager.getSponsoredProduct(pageId,
                isCachingEnabled)
        } else {
           HookLogicRepository.fetchRmpHookLogicCall(hookLogicInfoModel.cmsPageId,
                getRmpHooklogicQueryParams(context, hookLogicInfoModel,additionalInfo),
                isCachingEnabled)
        }


        // The subscription is held in this request's own CompositeDisposable so that `complete`
        // can dispose it once a result has been handled.
        disposable.add(
            processRequest(
                itemResponse,
                result,
                hookLogicInfoModel,
                disposable,
                sponsoredPositions,
                additionalInfo
            )
        )
        return result
    }

    /**
     * Both the success and the error branch end by calling `complete` and pushing to `result`, so
     * a caller always gets exactly one value per handled emission. After success, tracking and
     * placement beacons follow.
     */
    fun processRequest(
        itemResponse: BehaviorSubject<RmpHookLogicResponse>,
        result: BehaviorSubject<HookLogicUpdateResult>,
        hookLogicInfoModel: HookLogicInfoModel,
        disposable: CompositeDisposable,
        positions: List<Int>,
        additionalInfo: Map<String, Any?>
    ): Disposable {
        // The initial state is posted when subscribing starts, before any data arrives; the work
        // itself runs on io and the callbacks run on the main thread.
        return itemResponse.doOnSubscribe { response.postValue(BaseStateResponse(1)) }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ it ->
                val products = mapHookLogicAndIroItems(it, hookLogicInfoModel.parseBottom)
                // Uses the response's taxonomyId when present; only Favourites pages fall back to
                // the keyword value, and other pages keep null.
                var taxonomyId = it.additionalProperties["taxonomyId"] as? String
                if (taxonomyId == null) {
                    if (hookLogicInfoModel.pageName.equals("Favourites", ignoreCase = true)) {
                        taxonomyId = hookLogicInfoModel.apiKeywordValue.orEmpty()
                    }
                }

                // Mutates `products.items` in place, so the results built below hold the filtered,
                // whitelisted and trimmed list.
                updateProductsAndPositions(hookLogicInfoModel, products, additionalInfo)
                // The LiveData and the subject receive separate HookLogicUpdateResult instances
                // with the same contents.
                val hookLogicResult = HookLogicUpdateResult(products, positions, taxonomyId)
                complete(
                    BaseStateResponse(
                        HookLogicUpdateResult(
                            products, positions,
                            taxonomyId
                        )
                    ), hookLogicInfoModel.tag, disposable
                )

                result.onNext(hookLogicResult)
                // Must be set before `trackSponsoredProducts`, which reads these positions to
                // compute in-grid positions.
                hookLogicInfoModel.productPositions = positions
                trackSponsoredProducts(hookLogicInfoModel, products, additionalInfo)

                AsdaProductsConfig.adBannerManager.firePlacementBeacons(
                        it, hookLogicInfoModel.parseBottom, products)
            }, {
                // On error an empty Products still goes through the same shaping, so whitelisted
                // items can still be added. The result has no taxonomyId, and no tracking or
                // beacons fire.
                val products = Products()
                updateProductsAndPositions(hookLogicInfoModel, products, additionalInfo)
                val hookLogicResult = HookLogicUpdateResult(products, positions)

                complete(
                    BaseStateResponse(hookLogicResult),
                    hookLogicInfoModel.tag,
                    disposable
                )
                result.onNext(hookLogicResult)
            })
    }

    /**
     * Order matters. Whitelisted items are added first, then entries without beacon data are
     * dropped, then null entries and entries without `item` are removed.
     * `getFirstNSponsoredProducts` then limits the list using `hookLogicInfoModel.size`.
     * Whitelisted items carry an isSponsored flag, so their property map is not empty and the
     * beacon filter keeps them.
     */
    private fun updateProductsAndPositions(
        hookLogicInfoModel: HookLogicInfoModel,
        products: Products,
        additionalInfo: Map<String, Any?>
    ) {
        addWhiteListedProducts(hookLogicInfoModel, products)
        keepUpdatedProducts(products)
        val productUtils = ProductUtils()

        products.items = productUtils.getFirstNSponsoredProducts(products.items?.filterNotNull()
                ?.filter { it.item != null }?.toMutableList(), hookLogicInfoModel.size)?.toMutableList()
        if (additionalInfo["categoryMerchandising"] == "Search Result Page") {
            updateItemPosition(products)
        }
    }

    /**
     * Assigns zero-based positions in list order, e.g. three items get 0, 1, 2. Only search result
     * pages call this, after trimming.
     */
    fun updateItemPosition(products: Products) {
        products.items?.filterNotNull()?.forEachIndexed { index, item ->
            item.itemPosition = index
        }
    }

    /**
     * Removes entries through the iterator so that the list can change while it is walked. Entries
     * left untouched by `updateIroItems` (empty property map) are dropped, as are entries whose
     * click beacon is an empty string; a missing beacon (null) is not equal to "", so it stays.
     */
    fun keepUpdatedProducts(products: Products) {
        products.items?.apply {
            val iterator = iterator()
            while (iterator.hasNext()) {
                val product = iterator.next()
                if (product.additionalProperties.isEmpty() ||
                    product.additionalProperties["onClickBeacon"] == ""
                ) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Selects products marked sponsored, or every product for below-grid requests, and builds one
     * SponsoredItem for each. Each product also gets the list size written back, and its load
     * beacon is fired when migration is on. A single impression event is tracked only if at least
     * one item was built.
     */
    fun trackSponsoredProducts(
        hookLogicInfoModel: HookLogicInfoModel,
        products: Products,
        additionalInfo: Map<String, Any?>
    ) {
        val productUtils = ProductUtils()
        val sponsoredProducts =
            products.items?.filterNotNull()?.filter {
                productUtils.isSponsored(it) || hookLogicInfoModel.parseBottom
            }
        val sponsoredItems = ArrayList<SponsoredItem>()
        val productPositions = hookLogicInfoModel.productPositions
        // Each SponsoredItem gets the price without its symbol, the total sponsored count, a
        // 1-based grid position and the HFSS flag, which becomes "undefined" when unknown.
        sponsoredProducts?.forEachIndexed { index, item ->
            val sponsoredItem = SponsoredItem(
                item.itemId.orEmpty(),
                productUtils.getPriceWithoutSymbol(item).toString(),
                sponsoredProducts.size,
                getInGridProductPosition(productPositions, index),
                item.lineItemId, item.item?.isHfss?.toString() ?: "undefined"
            )
            // Only items already present in the list and marked by `isWhiteListItemAdded` carry
            // this Boolean; the others leave isMonetizedItem at its default.
            if (item.additionalProperties["isWhitelisted"] is Boolean) {
                sponsoredItem.isMonetizedItem = 
                    item.additionalProperties["isWhitelisted"] as Boolean
            }
            sponsoredItem.isClothingProduct = item.item?.isClothingProduct
            sponsoredItem.isASDARewardsProduct =
                AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(
                    item.promotionInfo?.getOrNull(0)?.asdaRewards?.loyaltyPromoType ?: ""
                )
            sponsoredItems.add(sponsoredItem)

            // Records the count of selected products on each item's property map.
            item.additionalProperties["hooklogic_size"] = sponsoredProducts.size

            // Firing onLoadBeacons here for sponsored items
            if (AsdaBaseCoreConfig.featureSettingManager
                    .isRMPMigrationEnabled(AsdaBaseCoreConfig.application as Context)){
                // The load beacon is written by `updateIroItems` only under migration; when it is
                // absent, `?.toString()` passes null.
                AsdaBaseCoreConfig.asdaService.sendClickEvent(item.additionalProperties["onLoadBeacon"]?.toString())
            }
        }
        if (sponsoredItems.isNotEmpty()) {
            val tracker = AsdaProductsConfig.tracker
            // The first flag is true for in-grid requests. The search keyword is sent only when
            // pageId contains "Search". The last argument is true when "cin" is missing or empty.
            val impressionEvent = SponsoredItemImpressionEvent(
                !hookLogicInfoModel.parseBottom,
                additionalInfo["M10N_SECTION"]?.toString() ?: "",
                additionalInfo["taxonomyName"]?.toString(),
                additionalInfo["taxonomyLevel"]?.toString(),
                additionalInfo["categoryMerchandising"]?.toString(),
                "${additionalInfo["categoryMerchandising"]?.toString() ?: ""} > hooklogic",
                sponsoredItems.size,
                if (hookLogicInfoModel.pageId?.contains(
                        "Search",
                        true) == true) hookLogicInfoModel.apiKeywordValue.toString() else null,

                sponsoredItems, additionalInfo["cin"]?.toString().isNullOrEmpty()
            )
            // The monetized count is added only for search pages where the Criteo feed experiment
            // is non-empty and `addWhiteListedProducts` recorded a count.
            val isSearch = hookLogicInfoModel.pageId?.contains("Search",true)
            if(isSearch == true){
                val experiment = AsdaCMSConfig.cmsRepository.getCriteoFeedExperiment(
                    AsdaCMSConfig.bootstrapManager.getExperimentConfig(), "mobile/cms/v3/search")
                if (!experiment.isNullOrEmpty()) {
                    val monetizedItemCount = hookLogicInfoModel.whiteListedItemsSkusCount
                    if(monetizedItemCount != null){
                        impressionEvent.putInt("monetizedItemCount", monetizedItemCount)
                    }
                }
            }
            // For the Favourites section the event also carries the department name of the first
            // selected product.
            val isFavourites = additionalInfo["M10N_SECTION"]?.toString()
                .equals("Favourites", ignoreCase = true)
            if (isFavourites && sponsoredProducts != null) {
                sponsoredProducts.firstOrNull()?.let {
                    impressionEvent.putString("deptName", it.item?.taxonomyInfo?.deptName)
                }
            }
            tracker.trackEvent(impressionEvent)
        }
    }

    /**
     * Maps a list index to a 1-based slot. With positions [3, 7], index 1 gives 8, while index 2
     * has no entry and falls back to 3.
     */
    private fun getInGridProductPosition(productPositions: List<Int>?, index: Int): Int {
        var inGridPosition = index + 1
        productPositions?.getOrNull(index)?.let {
            inGridPosition = it + 1
        }
        return inGridPosition
    }

    fun getRepository(): CMSRepository {
        return AsdaCMSConfig.cmsRepository
    }

    /**
     * The branches are tested in order and the first match wins, so a special-offer taxonomy page
     * never reaches the Home, Search or Favourites cases. Values not set by the matching branch
     * keep their defaults: the page id, the keyword value and the repository's SKUs.
     */
    private fun getRmpHooklogicQueryParams(context: Context,
                                           hookLogicInfoModel: HookLogicInfoModel, additionalInfo:Map<String, Any?>): RmpHookLogicParams {
        val queryParams = AsdaProductsConfig.adBannerManager.getBasicQueryParams(context)
        var eventIdParam: String? = hookLogicInfoModel.pageId
        var categoryIdsParam: String? = hookLogicInfoModel.apiKeywordValue
        var tier2ItemIdsParam: String? = HookLogicRepository.getSkus(hookLogicInfoModel.cmsPageId)
        val isNewAssortmentAvail = AsdaCMSConfig.featureSettingsManager.isP13NSponsoredProductEnabled(context)
        val merchandising = additionalInfo["page_type"] as? String
        val refinements = ((additionalInfo["refinements"] as? ArrayList<Refinement>) ?: ArrayList())
        val legislativeId = additionalInfo["legislative_id"] as? String
        val fulfilmentEventId = AsdaProductsConfig.adBannerManager.getRetailPageName(merchandising,refinements,additionalInfo)
        var zone: String? = null
        var whiteListedSkusParam: String? = null
        var retailPromo = ""
        var searchKeyParam = ""
        var pdpAvailability = false
        var isYourRegulars = false
        val isSpecialOfferPage = hookLogicInfoModel.isSpecialOfferTaxonomyPage
        if (isSpecialOfferPage) {
            zone = specialOffersFilters

            // These two merchandising values also replace the category with "specialoffers".
            if (listOf("app_topOffers", "app_offersNew").contains(
                    merchandising)) {
                categoryIdsParam = "specialoffers"
            }

            eventIdParam = "viewCategoryApiSpecialoffersAndroid"

        } else if (hookLogicInfoModel.pageId?.contains("Home", true) == true) {
            eventIdParam = "viewHomeApiAndroid"
        } else if (hookLogicInfoModel.pageName?.contains("rollback", true) == true) {
            eventIdParam = "viewCategoryApiRollbackAndroid"
            categoryIdsParam = "rollback"
        } else if (hookLogicInfoModel.pageName?.contains("Product Detail", true) == true
            && hookLogicInfoModel.pageId?.contains("PDPApp", true) == true) {
            // Product detail requests send the keyword value as item ids, plus availability and
            // price from the model.
            eventIdParam = "viewItemApiAndroid"
            categoryIdsParam = tempCatgId
            tier2ItemIdsParam = hookLogicInfoModel.apiKeywordValue
            pdpAvailability = hookLogicInfoModel.rmpAvailability == true
            retailPromo = hookLogicInfoModel.rmpPrice.toString()
        } else if (hookLogicInfoModel.pageName?.contains("Category", true) == true
            && hookLogicInfoModel.pageName?.contains(
                "Special Offers", true) == true) {
            eventIdParam = "viewCategoryApiSpecialoffersAndroid"
            categoryIdsParam = tempCatgId
        } else if (hookLogicInfoModel.apiKeywordName?.contains("Category",
                ignoreCase = true) == true) {
            // The rec-engine event id is chosen when the P13N sponsored product flag is on.
            eventIdParam = if (isNewAssortmentAvail) "viewCategoryApiRecEngineAndroid" else "viewCategoryApiAndroid"
        } else if (hookLogicInfoModel.pageId?.contains("Search", true) == true) {
            eventIdParam = "viewSearchResultApiAndroid"
            searchKeyParam = hookLogicInfoModel.apiKeywordValue.toString()
            // Whitelisted SKUs are sent only for in-grid search with a non-empty experiment; a
            // null from the repository becomes "".
            if (!hookLogicInfoModel.parseBottom) {
                val experiment = getRepository().getCriteoFeedExperiment(
                    AsdaCMSConfig.bootstrapManager.getExperimentConfig(), "mobile/cms/v3/search")
                if (!experiment.isNullOrEmpty()) {
                    whiteListedSkusParam = HookLogicRepository.getWhiteListedSKUs(
                        hookLogicInfoModel.cmsPageId) ?: ""
                    eventIdParam = "viewSearchResultApiRecAndroid"
                }
            }
        } else if (hookLogicInfoModel.pageName?.contains("app_recipes", true) == true) {
            // Recipe pages use the model's recipe filters as the zone.
            zone = hookLogicInfoModel.recipeFilters
            categoryIdsParam = hookLogicInfoModel.apiKeywordValue.toString()
        } else if (hookLogicInfoModel.pageName?.contains("Favourites",
                ignoreCase = true) == true) {
            searchKeyParam = hookLogicInfoModel.apiKeywordName.toString()
            categoryIdsParam = hookLogicInfoModel.apiKeywordValue.toString()
            // Favourites send the keyword name as the search key and the model's itemIds as item
            // ids.
            tier2ItemIdsParam = hookLogicInfoModel.itemIds
        } else if (hookLogicInfoModel.pageName?.contains("Your Regulars", true) == true) {
            categoryIdsParam = hookLogicInfoModel.pageName
            isYourRegulars = true
        }
        // Runs for every branch, including when zone is still null.
        zone = AsdaProductsConfig.adBannerManager.updateFiltersForHFSS(zone, legislativeId ?: "", merchandising)
        // Derived from the chosen event id, e.g. "viewHomeApiAndroid" gives "viewHome". A null
        // event id turns into the string "null" through `toString()`.
        val event_id = eventIdParam?.let { getEventId(it) }.toString()
        val merchandisingNodeDimensions =
            AsdaProductsConfig.taxonomyManager.getDimensionIds(additionalInfo)
        // The product details page sends no category
        val categoryIds = if (merchandising == "app_productDetailsPage") null else categoryIdsParam

        val params = RmpHookLogicParams(
            queryParams["retail-shop"],
            queryParams["retailer-visitor-id"],
            queryParams["customer-id"],
            eventIdParam, event_id,
            categoryIds,
            tier2ItemIdsParam,
            whiteListedSkusParam,
            price = retailPromo,
            availability = pdpAvailability,
            keywords = searchKeyParam,
            quantity = hookLogicInfoModel.quantities,
            filters = zone,
            shipOnDate = AsdaCMSConfig.asdaService?.getShipDate(),
            forYourRegulars = isYourRegulars,
            retailPage = fulfilmentEventId)
        // When dimensions exist and P13N applies, indexes 0 to 3 become the category, department,
        // aisle and shelf ids; missing indexes become empty strings.
        if (merchandisingNodeDimensions != null &&
            AsdaProductsConfig.adBannerManager.isP13NSponsoredProductApplicable(additionalInfo)) {
            params.p13n_sponsored_product = true
            params.category_id = merchandisingNodeDimensions.getOrNull(0).orEmpty()
            params.department_id = merchandisingNodeDimensions.getOrNull(1).orEmpty()
            params.aisle_id = merchandisingNodeDimensions.getOrNull(2).orEmpty()
            params.shelf_id = merchandisingNodeDimensions.getOrNull(3).orEmpty()
        }
        return params
    }


    /**
     * Returns the text before the first "Api", e.g. "viewItemApiAndroid" gives "viewItem" and
     * "xApi" gives "x". Without "Api" the split has one part and "" is returned.
     */
    fun getEventId(pageId: String): String {
        val s = pageId.split("Api")
        if (s.size > 1) {
            return s[0]
        }
        return ""
    }

    /**
     * Clearing disposes the subscription that invoked this, so later emissions from the source
     * subject are not handled for this request.
     */
    fun complete(
        state: BaseStateResponse<HookLogicUpdateResult>,
        tag: String?,
        disposable: CompositeDisposable
    ) {
        state.metaData = tag
        response.postValue(state)
        disposable.clear()
    }

    /**
     * A new container for each request, so clearing one request's subscription leaves the others
     * running.
     */
    fun getDisposable(): CompositeDisposable {
        return CompositeDisposable()
    }

    /**
     * Works only when catalog items exist and the first placement has products. It picks the grid
     * or bottom placement, writes beacon data onto the matching catalog items in place, then
     * returns a copy holding only the catalog items whose itemId matches a placement productId, in
     * catalog order. In every other case it returns an empty Products.
     */
    public fun mapHookLogicAndIroItems(
        hookLogicResponse: RmpHookLogicResponse,
        parseBottom: Boolean
    ): Products {

        val iroItems: List<IroProductDetailsPlp.Items?>? =
            hookLogicResponse.data?.hooklogic?.products?.items
        var placmementItems: List<HooklogicProducts>? = null
        if (iroItems != null &&
            hookLogicResponse.data?.hooklogic?.placements?.get(0)?.products != null) {
            val iroProds = ArrayList<IroProductDetailsPlp.Items>()
            iroItems.filterNotNullTo(iroProds)
            placmementItems = getGridProducts(hookLogicResponse, parseBottom)
            updateIroItems(iroProds, placmementItems, parseBottom)
        }
        val products = hookLogicResponse.data?.hooklogic?.products
        if (products != null && placmementItems != null) {
            val iroFilteredItems = ArrayList<IroProductDetailsPlp.Items>()

            // The copy gets a fresh empty list as its items; the loop below fills it, so items
            // with no match are left out.
            val retVal = products.copy(
                iroFilteredItems,
                products.pdpItems?.filterNotNull()?.toMutableList(),
                products.overallInvalidItems
            )
            products.items?.filterNotNull()?.forEach lit@{
                if (!placmementItems.any { item ->
                        item.productId == it.itemId
                    }) {
                    return@lit
                }
                retVal.items?.add(it)
            }
            return retVal
        }
        return Products()
    }

    /**
     * Matches placement names case-insensitively by substring: "bottom" or "BelowGrid" for
     * below-grid requests, otherwise "inGrid". The first matching placement wins; with no match
     * the result is an empty list, which keeps no items.
     */
    fun getGridProducts(
        hookLogicResponse: RmpHookLogicResponse,
        parseBottom: Boolean
    ): List<HooklogicProducts>? {
        val bannerTypes = if (parseBottom) arrayOf(
            "bottom", "BelowGrid")
        else arrayOf("inGrid")

        hookLogicResponse.data?.hooklogic?.placements?.forEach { placement ->
            if (bannerTypes.any { bannerType ->
                    placement.placement?.contains(bannerType, ignoreCase = true) == true
                }) {
                return placement.products
            }
        }

        return emptyList()
    }

    /**
     * For each placement product, finds the first catalog item with the same non-null id and
     * copies its beacons into string properties; null beacons become "null". Under migration the
     * load beacon and lineItemId are used, otherwise the url. Only in-grid items are marked
     * sponsored. Returns true if any item matched, and a repeated productId rewrites the same
     * item.
     */
    fun updateIroItems(
        iroProds: List<IroProductDetailsPlp.Items>?,
        placementProds: List<HooklogicProducts>?, parseBottom: Boolean
    ): Boolean {
        var retVal = false
        if (iroProds != null && placementProds != null) {
            for (iroItem in placementProds) {
                val filteredProduct =
                    iroProds.find { it.itemId != null && it.itemId == iroItem.productId }

                filteredProduct?.let {
                    if (it.itemId != null && it.itemId == iroItem.productId) {
                        it.additionalProperties["onClickBeacon"] =
                            iroItem.onProductClickBeacon.toString()
                        if (AsdaBaseCoreConfig.featureSettingManager
                                .isRMPMigrationEnabled(AsdaBaseCoreConfig.application as Context)){
                            it.additionalProperties["onLoadBeacon"] = iroItem.onProductLoadBeacon.toString()
                            it.lineItemId = iroItem.lineItemId
                        }else{
                            it.additionalProperties["onLoadBeacon"] = iroItem.url.toString()
                        }
                        it.additionalProperties["onViewBeacon"] =
                            iroItem.onProductViewBeacon.toString()
                        it.additionalProperties["onBasketBeacon"] =
                            iroItem.onProductBasketBeacon.toString()
                        if (!parseBottom) {
                            it.additionalProperties["isSponsored"] = true
                        }
                        retVal = true
                    }
                }
            }
        }
        return retVal
    }

    /**
     * Runs only when the Criteo feed experiment is non-empty, taking whitelisted items from the
     * source chosen by the migration flag. The recorded count includes null entries. Items already
     * in the list are marked whitelisted, and the rest are appended after the sponsored items with
     * isSponsored false.
     */
    public fun addWhiteListedProducts(
        hookLogicInfoModel: HookLogicInfoModel,
        products: Products
    ) {
        val experiment = getRepository().getCriteoFeedExperiment(
            AsdaCMSConfig.bootstrapManager.getExperimentConfig(), "mobile/cms/v3/search")
        if (!experiment.isNullOrEmpty()) {
            val filteredWhiteListItems: MutableList<IroProductDetailsPlp.Items> = ArrayList()
            var whiteListedSponsoredProducts: List<IroProductDetailsPlp.Items?>? = null
            if (AsdaCMSConfig.featureSettingsManager
                    .isRMPMigrationEnabled(AsdaBaseCoreConfig.application as Context)) {
                whiteListedSponsoredProducts =
                    AsdaProductsConfig.rmpDisplayAdManager.getWhiteListedSponsoredProducts(
                        hookLogicInfoModel.cmsPageId);
            } else {
                whiteListedSponsoredProducts=HookLogicRepository.getWhiteListedItems(
                    hookLogicInfoModel.cmsPageId)

            }
            hookLogicInfoModel.whiteListedItemsSkusCount=whiteListedSponsoredProducts?.size
            whiteListedSponsoredProducts?.filterNotNull()?.forEach { lit ->
                if (!isWhiteListItemAdded(lit, products.items)) {
                    lit.additionalProperties["isSponsored"] = false
                    filteredWhiteListItems.add(lit)
                }
            }
            if (products.items != null) {
                products.items?.addAll(filteredWhiteListItems)
            } else {
                products.items = filteredWhiteListItems
            }

        }
    }

    /**
     * Marks the first existing item with the same itemId as whitelisted and returns true. A null
     * list or no match gives false and changes nothing.
     */
    fun isWhiteListItemAdded(
        whiteListItem: IroProductDetailsPlp.Items,
        items: List<IroProductDetailsPlp.Items>?
    ): Boolean {
        items?.run {
            val result = items.find { it ->
                return@find it.itemId == whiteListItem.itemId
            }
            result?.let {
                it.additionalProperties["isWhitelisted"] = true
                return true
            }
        }
        return false
    }
}

/*
 * Builds and sends a display-ads request for a CMS page, but only when the RMP migration feature
 * switch is on. process records where each banner-row zone's banners begin, finds a resource
 * group, and hands off to processData. processData runs a fixed sequence: clear per-page state,
 * store SKU and whitelist data in RMPRepository, fill the request's variables, cache the request,
 * then call the API. RMPRepository is the shared store between these steps. Entries are keyed by
 * the CMS page UUID string, or by "searchEAC" for that source page. The request is read back from
 * that store before the call.
 */
package com.zalmelix.android.admonetization.processor

import android.content.Context
import androidx.fragment.app.Fragment
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.formatter.FloatingBannerFormatter
import com.zalmelix.android.admonetization.helper.AdBannerViewProviderHelper
import com.zalmelix.android.admonetization.helper.AdMonPreProcessorHelper
import com.zalmelix.android.admonetization.network.datasource.RMPRepository
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.IZonePreProcessor
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.AdditionalContent
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.rmpdisplayads.RMPDisplayAdsRequest
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID

/**
 * Every property here is a constant, so the object keeps no per-call state of its own; everything
 * that varies between pages goes through RMPRepository under the page's key.
 */
object AdMonPreProcessor : IZonePreProcessor {

    private const val tempCatgId = "1215660378320"
    const val LEGISLATIVE_CAT_ID_DEFAULT_FILTER = "legislative_category_id,in,0"
    /**
     * Fallback category id for the top-offers source pages when no offer category is selected and
     * the selected pill is not "rollback".
     */
    private const val TOP_OFFERS_CATEGORY_ID = "specialoffers"
    private const val specialOffersFilters =
        "(promo,eq,$TOP_OFFERS_CATEGORY_ID)"
    /**
     * The page id constants below are written into variables.pageId, and the event type is later
     * derived from the chosen page id.
     */
    private const val HL_HOME_PAGE_ID = "viewHomeApiAndroid"
    const val HL_SEARCH_PAGE_ID = "viewSearchResultApiAndroid"
    const val HL_REC_API_SEARCH_PAGE_ID = "viewSearchResultApiRecAndroid"
    const val EAC_PAGE_ID = "viewSearchEACApiAndroid"
    private const val HL_ROLLBACK_PAGE_TYPE = "viewCategoryApiRollbackAndroid"
    private const val HL_CATG_SPECIAL_OFFER = "viewCategoryApiSpecialoffersAndroid"
    const val HL_CATG_PAGE_ID = "viewCategoryApiAndroid"
    const val HL_RECIPE_PAGE_ID = "viewCategoryApiRecipeAndroid"
    private const val HL_VIEW_ITEM_API = "viewItemApiAndroid"
    const val HL_API_WORD = "Api"
    const val COMMA = ","
    const val EAC_EVENT_TYPE = "viewSearchResult"

    // hookLogicVariables
    private const val HL_HOME_PAGE = "Home"
    private const val HL_SPECIAL_OFFERS_PAGE = "Special Offers"
    /**
     * Used both as a case-insensitive substring matched against the page name and as the category
     * id value sent for rollback pages.
     */
    private const val HL_ROLLBACK_PAGE = "rollback"
    /**
     * Matched against the keyword variable, not the page name.
     */
    private const val HL_CATEGORY_PAGE = "Category"
    private const val HL_PDP_APP = "PDPApp"
    private const val HL_SEARCH_PAGE = "Search"
    private const val HL_PRODUCT_DETAIL = "Product Detail"

    private const val TAG = "AdMonPreProcessor"

    override fun process(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zones: MutableList<Zone>,
        additionalInfo: MutableMap<String, Any?>
    ) {
        // Without a CMS page id there is no key for the shared store, so nothing further happens.
        // The zones are formatted before the feature switch is checked.
        AdMonPreProcessorHelper().let { helper ->

            // get cms page id
            val cmsPageId = helper.getCMSPageId(additionalInfo) ?: return

            // format zones
            val formattedZones = FloatingBannerFormatter().format(zones)

            // check feature switch whether RMP migration is enabled or not
            if (AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(context)) {
                // process banner row response
                processBannerRowResponse(additionalInfo)

                // get resource group
                val resourceGroup = helper.getResourceGroup(formattedZones, additionalInfo)
                // A null resource group means no request is built. The map is copied with toMap()
                // after processBannerRowResponse has added its position map, so the copy carries
                // that entry too.
                if (resourceGroup != null) {
                    // process data
                    processData(
                        context, sourcePage, formattedZones, additionalInfo.toMap(),
                        resourceGroup, cmsPageId
                    )
                }
            }
        }
    }

    /**
     * The order is required: clearData empties state for this page id, and preProcessData then
     * stores SKUs and whitelists. buildRequestData reads those back, and executeApi fetches the
     * request that updateRequestCache stored.
     */
    private fun processData(
        context: Context,
        sourcePage: String?,
        zones: MutableList<Zone>,
        dataMap: Map<String, Any?>,
        resourceGroup: String,
        cmsPageId: UUID
    ) {
        // Every builder writes through variables?.apply, so if variables is null on this new
        // request, none of the fields are set.
        val rmpDisplayAdsRequest = RMPDisplayAdsRequest()

        // clear existing data
        clearData(context, cmsPageId)

        // preprocess data
        preProcessData(zones, dataMap, cmsPageId)

        // build request data
        val pdpZone = zones.firstOrNull { item ->
            ZoneType.PDPPLACEHOLDER.value.equals(item.type, true)
        }
        // Null when the zones contain no PDP placeholder; this value is passed on as the request's
        // availability field.
        val isP13nSponsoredEnabled = pdpZone?.let {
            AdConfig.productManager.isPdpItemAvailable(it)
        }
        buildRequestData(
            rmpDisplayAdsRequest,
            context,
            sourcePage,
            dataMap,
            resourceGroup,
            cmsPageId,
            isP13nSponsoredEnabled
        )

        // cache request data
        updateRequestCache(sourcePage, rmpDisplayAdsRequest, cmsPageId)

        // execute api
        val isP13NSponsoredProductApplicable =
            AdUtils().isP13NSponsoredProductApplicable(dataMap)
        // The applicability flag comes from a new AdUtils instance evaluated on the same data map
        // used to build the request.
        executeApi(sourcePage, cmsPageId, isP13NSponsoredProductApplicable)
    }

    /**
     * Maps each banner-row zone's moduleId to the index of its first banner in one flat list of
     * all banner-row banners. Zones are taken in response order.
     */
    private fun processBannerRowResponse(dataMap: MutableMap<String, Any?>) {
        // get all zones with bannerRow type zone from response
        val bannerRowZones =
            (dataMap["zones"] as? List<Zone>)?.filter { it.type == ZoneType.BANNER_ROW.value }
                ?: emptyList()
        // For example, zone A with 2 banners and zone B with 3 give a 5-element list. A maps to 0
        // and B maps to 2.
        val allBanners = mutableListOf<AdditionalContent>()

        // get all banners from banner row zones
        for (bannerRowZone in bannerRowZones) {
            // A zone with null configs or null banners adds nothing, so it does not shift later
            // indexes.
            allBanners.addAll(bannerRowZone.configs?.banners ?: emptyList())
        }

        // Create a blank linked hashmap with bannerRowZone moduleId and position as key value pair
        val bannerRowZonePosMap: MutableMap<String, Int> =
            mutableMapOf()
        // The empty map is placed in dataMap first and filled afterwards by reference. The key is
        // therefore present even when "zones" is missing or not a list, in which case it stays
        // empty.
        dataMap["banner_row_zone_pos_map"] = bannerRowZonePosMap

        for (bannerRowZone in bannerRowZones) {
            // indexOf uses equality. A zone with no banners searches for null, gets -1, and falls
            // back to 0. A banner equal to an earlier one resolves to the earlier index.
            val position: Int =
                allBanners.indexOf(bannerRowZone.configs?.banners?.firstOrNull()).takeIf { it >= 0 }
                    ?: 0
            // Zones without a moduleId are skipped. A repeated moduleId keeps the later zone's
            // position.
            val moduleId = bannerRowZone.moduleId ?: continue
            bannerRowZonePosMap[moduleId] = position
        }
    }

    /**
     * The key must be derived exactly as in getRequestDataFromCache and executeApi, or the API
     * call will not find this request.
     */
    private fun updateRequestCache(
        sourcePage: String?,
        rmpDisplayAdsRequest: RMPDisplayAdsRequest,
        cmsPageId: UUID
    ) {
        val sourcePageId =
            if (sourcePage == "searchEAC") "searchEAC" else cmsPageId.toString()
        RMPRepository.setRMPDisplayRequest(sourcePageId, rmpDisplayAdsRequest)
    }

    /**
     * Returns null when nothing was stored under the key.
     */
    private fun getRequestDataFromCache(sourcePage: String?, cmsPageId: UUID): RMPDisplayAdsRequest? {
        return if (sourcePage == "searchEAC")
            RMPRepository.getRMPDisplayRequest("searchEAC")
        else
            RMPRepository.getRMPDisplayRequest(cmsPageId.toString())
    }

    /**
     * Order matters. buildCommonRequestData sets pageId and keywords, then the sponsored step
     * reads that pageId and may overwrite both. The banner step adds retailPage and pageType last.
     */
    private fun buildRequestData(
        rmpDisplayAdsRequest: RMPDisplayAdsRequest, context: Context,
        sourcePage: String?, dataMap: Map<String, Any?>, resourceGroup: String,
        cmsPageId: UUID,
        availability: Boolean?
    ) {
        buildCommonRequestData(rmpDisplayAdsRequest, context, dataMap, resourceGroup)
        buildSponsoredProductsRequestData(
            rmpDisplayAdsRequest, context, sourcePage, dataMap, cmsPageId, availability
        )
        buildBannerRequestData(rmpDisplayAdsRequest, sourcePage, dataMap)
    }

    /**
     * Public so other callers can fill the shared fields. customerId and storeId are null when the
     * basic query params lack those keys.
     */
    fun buildCommonRequestData(
        rmpDisplayAdsRequest: RMPDisplayAdsRequest, context: Context,
        additionalInfo: Map<String, Any?>, resourceGroup: String
    ) {
        val basicQueryParams = AdConfig.adBannerManager.getBasicQueryParams(context)
        rmpDisplayAdsRequest.apply {
            variables?.apply {
                customerId = basicQueryParams["customer-id"]
                // This page id is the starting value that updateSponsoredProductsParams reads and
                // may replace.
                pageId = AdMonPreProcessorHelper().getRMPPageId(additionalInfo) // page id
                this.resGroup = resourceGroup
                // get ship date
                this.shipOnDate = AsdaCMSConfig.asdaService?.getShipDate()
                storeId =
                    basicQueryParams["retail-shop"]
                // Set here from SEARCH_KEYWORDS, but the sponsored-products step writes keywords
                // again.
                keywords = getKeyword(additionalInfo) // search keywords
            }
        }
    }

    /**
     * Null when the key is absent or its value is not a String.
     */
    private fun getKeyword(dataMap: Map<String, Any?>) =
        dataMap["SEARCH_KEYWORDS"] as? String

    /**
     * The retail page is derived from the source page, the refinements and the same map.
     */
    private fun buildBannerRequestData(
        rmpDisplayAdsRequest: RMPDisplayAdsRequest, sourcePage: String?, hookLogicParamsMap: Map<String, Any?>
    ) {
        // get page id
        val pageId =
            AdBannerViewProviderHelper().getRetailPage(
                sourcePage,
                AdMonPreProcessorHelper().getRefinements(hookLogicParamsMap),
                hookLogicParamsMap
            )

        rmpDisplayAdsRequest.apply {
            variables?.apply {
                retailPage = pageId

                // page type
                (hookLogicParamsMap["ADS_PAGE_TYPE"] as? String)?.let { pageType ->
                    this.pageType = pageType
                }
            }
        }
    }

    /**
     * The p13n update runs after the sponsored params because it can overwrite the categoryId
     * those params write.
     */
    private fun buildSponsoredProductsRequestData(
        rmpDisplayAdsRequest: RMPDisplayAdsRequest, context: Context,
        sourcePage: String?, hookLogicVariables: Map<String, Any?>, cmsPageId: UUID,
        availability: Boolean?
    ) {

        val basicQueryParams = AdConfig.adBannerManager.getBasicQueryParams(context)

        rmpDisplayAdsRequest.variables?.visitorId =
            basicQueryParams["retailer-visitor-id"]

        // update sponsored product params
        updateSponsoredProductsParams(
            rmpDisplayAdsRequest, sourcePage, hookLogicVariables, cmsPageId, availability
        )

        // update p13n dimension if available
        updateP13nSponsoredDetails(rmpDisplayAdsRequest, hookLogicVariables)
    }

    /**
     * Each field starts from a map value or a stored value. The special-offer flag or the first
     * matching page check then rewrites pageId, keyword, filters, item and category id, and the
     * results are written in one pass at the end.
     */
    private fun updateSponsoredProductsParams(
        rmpDisplayAdsRequest: RMPDisplayAdsRequest, sourcePage: String?,
        hookLogicVariables: Map<String, Any?>, cmsPageId: UUID,
        availability: Boolean?
    ) {

        // Starts from the page id that buildCommonRequestData stored on the request.
        var hookLogicPageId = rmpDisplayAdsRequest.variables?.pageId

        val helper = AdMonPreProcessorHelper()

        // Holds SKUs stored by setPageLevelData for BYG pages; a String under "item" replaces it.
        var hookLogicVariablesItem: String? = RMPRepository.getSkus(cmsPageId)
        // Missing values default to an empty string, except keyword, category id and page name,
        // which stay null.
        var whiteListedSKUs = RMPRepository.getWhiteListedSKUs(cmsPageId) ?: ""
        var keyword = hookLogicVariables["keyHookLogickeyword"] as? String
        var hookLogicCatId = hookLogicVariables["taxonomyId"] as? String
        var hookLogicPrice = hookLogicVariables["price"] as? String ?: ""
        val hookLogicPageNum = hookLogicVariables["keyHookLogicPageNum"] as? String
        val hookLogicPageName = hookLogicVariables["pageName"] as? String
        var recipeHookLogicFilter: String? = hookLogicVariables["recipe_filters"] as? String ?: ""
        val hookLogicQuantity = hookLogicVariables["quantity"] as? String ?: ""
        (hookLogicVariables["item"] as? String)?.let {
            hookLogicVariablesItem = it
        }

        var filters = hookLogicVariables["legislative_id"] as? String

        // A missing or non-Boolean value counts as not a special-offer page.
        var isSpecialOfferPage: Boolean =
            (hookLogicVariables["isSpecialOffer"] as? Boolean) ?: false

        if (isSpecialOfferPage) {
            // get special offer selected pill
            val specialOffersSelectedPill: String? = hookLogicVariables["specialOfferSelectedPill"] as? String
            // get special offer selected category
            val specialOffersSelectedCategory: String? =
                hookLogicVariables["specialOfferSelectedCategoryTaxonomyId"] as? String
            // get filter according to tab
            val specialFilters = specialOffersSelectedPill?.let {
                // A pill with no matching filter yields null, which then becomes the filter value.
                getFilterTypeFor(
                    it
                )
            }

            // The first element is the pill filter passed through unchanged, so it replaces any
            // recipe filter from the map.
            val updatedPair = updateSpecialOffersParams(
                sourcePage, specialOffersSelectedPill, specialOffersSelectedCategory,
                specialFilters, hookLogicCatId
            )

            recipeHookLogicFilter = updatedPair.first  // filters
            hookLogicCatId = updatedPair.second
            // Special-offer pages always use this page id and an empty keyword, whatever page id
            // the map gave.
            hookLogicPageId = HL_CATG_SPECIAL_OFFER  // variable: pageId
            keyword = ""


        } else {
            // Only the first matching branch runs. For example, a page name containing both
            // "rollback" and "Product Detail" is handled as rollback.
            val pageId = helper.getRMPPageId(hookLogicVariables)
            // check whether home page or not
            val isHomePage = pageId?.contains(HL_HOME_PAGE, true) ?: false

            when {
                isHomePage -> {
                    recipeHookLogicFilter = null  // filters null
                    keyword = ""
                    hookLogicPageId = HL_HOME_PAGE_ID  // variable: pageId
                }

                // Rollback pages send the literal "rollback" as the category id.
                hookLogicPageName?.contains(HL_ROLLBACK_PAGE, true) == true ->  // check whether rollback page or not
                {
                    recipeHookLogicFilter = null  // filters null
                    keyword = ""
                    hookLogicPageId = HL_ROLLBACK_PAGE_TYPE  // variable: pageId
                    hookLogicCatId = HL_ROLLBACK_PAGE  // variable: categoryid
                }

                // check whether PDP app page or not
                (hookLogicPageName?.contains(HL_PRODUCT_DETAIL, true) == true &&
                        helper.getRMPPageId(hookLogicVariables)
                            ?.contains(HL_PDP_APP, true) == true) -> {

                    // On PDP pages, the taxonomyId value is sent as the item, and the category id
                    // is cleared.
                    recipeHookLogicFilter = null  // filters null
                    keyword = ""
                    hookLogicPageId = HL_VIEW_ITEM_API  // variable: pageId
                    hookLogicVariablesItem = hookLogicCatId  // item
                    hookLogicCatId = null  // variable: categoryid
                }

                // check whether Category page or not
                keyword?.contains(HL_CATEGORY_PAGE, true) == true -> {
                    // This branch tests the keyword taken from keyHookLogickeyword, not the page
                    // name.
                    recipeHookLogicFilter = null
                    keyword = ""
                    hookLogicPageId = HL_CATG_PAGE_ID // variable: pageId
                }

                // searchEAC keeps the incoming page id and replaces the keyword with
                // SEARCH_KEYWORDS.
                hookLogicPageName?.contains("searchEAC", true) == true -> {
                    recipeHookLogicFilter = null
                    keyword = getKeyword(hookLogicVariables)
                }

                // Search pages pick between two page ids depending on whether an experiment id
                // exists for the search path.
                helper.getRMPPageId(hookLogicVariables)
                    ?.contains(HL_SEARCH_PAGE, true) == true
                -> {

                    // check whether recomodo implementation is available or not
                    val prpId = AsdaCMSConfig.cmsRepository.getCriteoFeedExperiment(
                        AsdaCMSConfig.bootstrapManager.getExperimentConfig(), "mobile/cms/v3/search"
                    )

                    // Check Recomodo search is enabled
                    hookLogicPageId = when {
                        // Any non-empty experiment id selects the alternative search page id; null
                        // or empty selects the default.
                        !prpId.isNullOrEmpty() -> HL_REC_API_SEARCH_PAGE_ID
                        else -> HL_SEARCH_PAGE_ID
                    }
                    // For search, the taxonomyId value becomes the keyword and the category id is
                    // cleared.
                    keyword = hookLogicCatId
                    recipeHookLogicFilter = null
                    hookLogicCatId = null
                }

                // Recipe pages keep the recipe_filters value and clear only the keyword.
                hookLogicPageName?.contains("app_recipes", true) == true -> {
                    // check whether recipe page or not
                    keyword = ""
                }

                // Favourites keep the incoming keyword and drop the filter.
                hookLogicPageName?.contains("Favourites", true) == true -> {
                    recipeHookLogicFilter = null
                }

                else -> {
                    // Any other page sends an empty keyword and no recipe filter.
                    keyword = ""
                    recipeHookLogicFilter = null
                }
            }
        }

        // The final filter string comes from combining the page filter with legislative_id, which
        // becomes an empty string when missing.
        val filterDefaultParam =
            AdConfig.adBannerManager.updateFiltersForHFSS(recipeHookLogicFilter, filters ?: "", sourcePage)

        rmpDisplayAdsRequest.apply {
            variables?.apply {

                pageId = hookLogicPageId
                this.availability = availability
                price = hookLogicPrice // price

                keywords = keyword // keywords
                item = hookLogicVariablesItem
                this.filters = filterDefaultParam // filters
                itemWhitelist = whiteListedSKUs // item_whitelist
                this.quantity = hookLogicQuantity // quantity
                categoryId = hookLogicCatId // categoryid
                // The event type is derived from the page id chosen above, not from the incoming
                // one.
                eventType =
                    helper.getEventType(hookLogicPageId) // event_type
            }
        }
    }

    /**
     * method to update special offers hook logic params
     * @param sourcePage - page name
     * @param specialOfferSelectedPill - special offer selected pill id
     * @param specialOffersSelectedCategory - special offer selected category id
     * @param filters- filters
     * @param hookLogicCatId- hook logic category id
     * @return pair of special filters and categoryId
     */
    private fun updateSpecialOffersParams(
        sourcePage: String?, specialOfferSelectedPill: String?,
        specialOffersSelectedCategory: String?,
        filters: String?, hookLogicCatId: String?
    ): Pair<String?, String?> {
        // The filters come back unchanged; only the category id is decided here.
        var specialFilters = filters
        var categoryId = specialOffersSelectedCategory

        // The selected category is used only on these two source pages. Elsewhere the existing
        // category id wins, even if a category was selected.
        if (sourcePage in listOf("app_topOffers", "app_offersNew")) {
            if (specialOffersSelectedCategory.isNullOrEmpty()) {
                // For example, with no selected category, the pill "rollback" gives "rollback" and
                // any other pill gives "specialoffers".
                categoryId = if (specialOfferSelectedPill == "rollback")
                    HL_ROLLBACK_PAGE
                else
                    TOP_OFFERS_CATEGORY_ID
            }
        } else {
            categoryId = hookLogicCatId
        }
        return Pair(specialFilters, categoryId)
    }


    /**
     * Each test asks whether the literal contains the pill, not the reverse. So "roll" matches the
     * rollback filter, "offers" matches all-offers, and an empty pill matches the first case.
     */
    private fun getFilterTypeFor(
        specialOffersSelectedPill: String
    ) = when {
        "all-offers".contains(specialOffersSelectedPill) -> {
            "(promo_type,in,Rollback,true,Asda%20Price)"
        }

        "rollback".contains(specialOffersSelectedPill) -> {
            "(promo_type,eq,Rollback)"
        }

        "low-price-lock".contains(specialOffersSelectedPill) -> {
            "(promo_type,eq,Asda%20Price)"
        }

        "multibuys".contains(specialOffersSelectedPill) -> {
            "(linksave,eq,true)"
        }

        else -> {
            null
        }
    }


    /**
     * Runs only when dimensionId is a String. The flag is written even when false, but the
     * dimension ids are copied only when it is true.
     */
    private fun updateP13nSponsoredDetails(
        rmpDisplayAdsRequest: RMPDisplayAdsRequest, hookLogicVariables: Map<String, Any?>
    ) {
        (hookLogicVariables["dimensionId"] as? String)?.split("-")
            ?.let { dimensionIds ->
                val isP13NSponsoredProductApplicable =
                    AdConfig.adBannerManager.isP13NSponsoredProductApplicable(
                        hookLogicVariables
                    )
                rmpDisplayAdsRequest.apply {
                    variables?.apply {
                        isP13nSponsoredProductEnabled =
                            isP13NSponsoredProductApplicable
                        if (isP13NSponsoredProductApplicable) {
                            // split always returns at least one element. For example, "10-20-30"
                            // gives category "10", department "20", aisle "30" and an empty shelf.
                            categoryId = dimensionIds[0]
                            departmentId = dimensionIds.getOrElse(1) { "" }
                            aisleId = dimensionIds.getOrElse(2) { "" }
                            shelfId = dimensionIds.getOrElse(3) { "" }
                        }
                    }
                }
            }
    }

    /**
     * Page-level data is set before module-level data; both store values under cmsPageId for the
     * request builder to read.
     */
    private fun preProcessData(
        zones: MutableList<Zone>,
        hookLogicParamsMap: Map<String, Any?>,
        cmsPageId: UUID
    ) {
        // set page level data
        setPageLevelData(hookLogicParamsMap, cmsPageId)
        // set module level data
        setModuleLevelData(zones, hookLogicParamsMap, cmsPageId)
    }

    /**
     * Only zones that the product manager treats as hook logic zones contribute whitelist data.
     */
    private fun setModuleLevelData(
        zones: MutableList<Zone>,
        hookLogicParamsMap: Map<String, Any?>,
        cmsPageId: UUID
    ) {
        for (zone in zones) {
            if (AdConfig.productManager.isHookLogicZone(zone, hookLogicParamsMap)) {
                preProcessSponsoredProductRequestData(zone, cmsPageId)
            }
        }
    }

    /**
     * Only BYG pages store cart data. When the cart returns null, nothing is stored for this page
     * id.
     */
    private fun setPageLevelData(hookLogicParamsMap: Map<String, Any?>, cmsPageId: UUID) {
        if (AdMonPreProcessorHelper().isBYGPage(hookLogicParamsMap)) {
            // get items and quantities from cart
            val itemsAndQuantities = AdConfig.cxoCartManager.getItemsAndQuantitiesFromCart()
            // set it in data holder
            itemsAndQuantities?.let { itemsAndQuantities1 ->
                setSkus(
                    itemsAndQuantities1.first, cmsPageId
                )
            }
        }
    }

    /**
     * RMPRepository's cache is cleared first. The request then comes from the store under the same
     * key as updateRequestCache, so it is null if none was stored.
     */
    @Suppress("LongParameterList")
    private fun executeApi(
        sourcePage: String?, cmsPageId: UUID,
        isP13NSponsoredProductApplicable: Boolean
    ): BehaviorSubject<RMPRepository.RMPCacheEntry> {

        // clear cache sponsored products
        RMPRepository.clearCache()
        val rmpRequestFrmCache =
            getRequestDataFromCache(sourcePage, cmsPageId) // cached request data
        // Derived the same way as in updateRequestCache so both steps use one entry.
        val sourcePageId =
            if (sourcePage == "searchEAC") "searchEAC" else cmsPageId.toString()
        return RMPRepository.getRMPDisplayAdsResponse(
            sourcePageId,
            rmpRequestFrmCache,
            isP13NSponsoredProductApplicable
        )
    }




    /**
     * Currently only SKU data is prepared per zone.
     */
    private fun preProcessSponsoredProductRequestData(zone: Zone, cmsPageId: UUID) {
        // set sku data
        setSKUData(zone, cmsPageId)
    }

    /**
     * The whitelisted SKU string is stored before the whitelisted item list.
     */
    private fun setSKUData(zone: Zone, cmsPageId: UUID) {
        // set whitelisted skus
        setWhiteListedSkus(zone, cmsPageId)
        // set whitelisted items
        setWhiteListedItems(zone, cmsPageId)
    }

    /**
     * Removes stored data for this page id before new SKUs and whitelists are stored, then
     * reinitializes ad monetization with the context.
     */
    private fun clearData(context: Context, cmsPageId: UUID) {
        // clear request list for id
        RMPRepository.clearListForId(cmsPageId)
        // reinitialize ad monetization
        AdConfig.adMonInitializer.reInitialize(context)
    }

    /**
     * The inner call resolves to the String overload, not this one. A null result from the helper
     * stores nothing.
     */
    private fun setWhiteListedSkus(zone: Zone, cmsPageId: UUID) {
        // get pipe separated monetized skus
        AdMonPreProcessorHelper().getPipeSeparatedMonetizedSkus(zone)?.let { whiteListedSkus ->
            // set white listed skus in data holder
            setWhiteListedSkus(whiteListedSkus, cmsPageId)
        }
    }

    /**
     * Nothing is stored when the helper returns null.
     */
    private fun setWhiteListedItems(zone: Zone, cmsPageId: UUID) {
        // get all white listed items from zone
        val whiteListedItems = AdMonPreProcessorHelper().getWhiteListedItems(zone)
        // set white list item in data holder
        whiteListedItems?.let {
            setWhiteListedItems(
                it,
                cmsPageId
            )
        }
    }

    /**
     * Stores the first value of the cart pair; updateSponsoredProductsParams reads it back as the
     * item value.
     */
    private fun setSkus(itemsAndQuantities: String, cmsPageId: UUID) {
        // set skus list in data holder
        RMPRepository.setSkus(cmsPageId, itemsAndQuantities)
    }

    /**
     * Read back in updateSponsoredProductsParams as the item whitelist, with an empty string when
     * missing.
     */
    private fun setWhiteListedSkus(whiteListedSkus: String, cmsPageId: UUID) {
        RMPRepository.setWhiteListedSKUs(cmsPageId, whiteListedSkus)

    }

    /**
     * Stored under the same page id as the other whitelist data.
     */
    private fun setWhiteListedItems(
        whiteListedItems: List<IroProductDetailsPlp.Items>,
        cmsPageId: UUID
    ) {
        // store white listed items list in request builder data holder
        RMPRepository.setWhiteListedItems(cmsPageId, whiteListedItems)
    }
}

/*
 * Decides from a CMS zone's type and configs what product-listing content the zone needs, and
 * starts the matching data sources for personalised samples, sponsored (hook logic) products,
 * personalisation and ad banners. Each register method creates a new data source, attaches an
 * observer that passes its responses to the given IViewProvider, and then runs the request.
 * registerHookLogic also returns its response subject, so getBannersAndSponsoredData can zip it
 * with the banner subjects into one list that is delivered on the main thread. The caller's
 * additionalInfo map carries page context, such as the CMS page id, the taxonomy id and the search
 * term, into these requests and into the analytics events sent by the other methods.
 */
package com.zalmelix.android.products.ui.product.helper

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.analytics.events.BrandPoweredDiscountEvent
import com.zalmelix.android.analytics.events.MonetizedItemCountEvent
import com.zalmelix.android.analytics.events.PersonalisedSamplesImpressionEvent
import com.zalmelix.android.analytics.model.AnalyticsProductItem
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.listener.HookLogicViewProviderObserver
import com.zalmelix.android.products.ui.listener.P13NViewProviderObserver
import com.zalmelix.android.products.ui.listener.PersonalisedSamplesViewProviderObserver
import com.zalmelix.android.products.ui.product.datasource.HookLogicDataSource
import com.zalmelix.android.products.ui.product.datasource.HookLogicRepository
import com.zalmelix.android.products.ui.product.datasource.P13NDataSource
import com.zalmelix.android.products.ui.product.datasource.PersonalisedSamplesDataSource
import com.zalmelix.android.products.ui.product.model.HookLogicInfoModel
import com.zalmelix.android.products.ui.product.model.ProductViewInfoModel
import com.zalmelix.android.products.ui.utils.orZero
import com.zalmelix.android.restapi.ad.model.CriteoResult
import com.zalmelix.android.restapi.ad.model.HookLogicUpdateResult
import com.zalmelix.android.restapi.cms.model.AdditionalConfig
import com.zalmelix.android.restapi.cms.model.AdditionalContent
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.constants.EventConstants
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.UUID

/**
 * Holds no mutable state, only two constant fields, so one instance can serve many zones; every
 * register call builds its own data source and observer.
 */
class ProductViewProviderHelper {

    companion object {
        const val TAG = "ProdViewProviderHelper"
    }

    /**
     * Name of the viewport whose productCount sets how many sponsored products a HOOK_LOGIC zone
     * asks for.
     */
    private val viewPortMapp = "mapp"
    /**
     * Zone types this helper can render in a listing; isValidZoneType only accepts these four, so
     * P13N and FAVORITES zones fail that check even though other methods handle them.
     */
    private val productListingZones = listOf(ZoneType.PRODUCT_LISTING, ZoneType.PRODUCT_LISTING_SPOTLIGHT, ZoneType.HOOK_LOGIC, ZoneType.PERSONALISED_SAMPLES)

    fun isValidZoneType(zone: Zone) = productListingZones.contains(ZoneType[zone.type])

    /**
     * Only plain PRODUCT_LISTING matches here, not the spotlight variant;
     * isApplicableForMultipleAdSlot relies on this narrower test.
     */
    private fun isProductListingZone(zone: Zone) = (ZoneType[zone.type] == ZoneType.PRODUCT_LISTING)

    /**
     * Compares the raw type string case-insensitively instead of looking it up through ZoneType
     * like the other checks.
     */
    fun isPersonalisedSample(zone: Zone) = ZoneType.PERSONALISED_SAMPLES.value.equals(zone.type, true)

    /**
     * Sponsored products depend on the zone type: HOOK_LOGIC always qualifies, while listing and
     * spotlight zones need the insert flag and a positive count. For example, isHookLogicInsert
     * true with hookLogicInsertProductCount 3 gives true, but a count of 0 or null gives false.
     * P13N zones follow includeSponsoredProducts, and FAVORITES zones defer to the matching
     * department banner.
     */
    fun isHookLogic(zone: Zone, additionalInfo: Map<String, Any?>? = null) = when {
        (ZoneType[zone.type] == ZoneType.HOOK_LOGIC) -> true
        listOf(ZoneType.PRODUCT_LISTING, ZoneType.PRODUCT_LISTING_SPOTLIGHT).contains(ZoneType[zone.type]) -> zone.configs?.isHookLogicInsert == true && zone.configs?.hookLogicInsertProductCount.orZero() > 0
        listOf(ZoneType.PRODUCT_LISTING_P13N).contains(ZoneType[zone.type]) -> zone.configs?.includeSponsoredProducts == true
        (ZoneType[zone.type] == ZoneType.FAVORITES) -> isFavoritesHookLogic(zone, additionalInfo)
        else -> false
    }

    /**
     * A FAVORITES zone qualifies only when additionalInfo holds a String taxonomyId. The first
     * department banner of the first additional content whose deptLink value contains that id,
     * ignoring case, must have the insert flag set and a count above zero.
     */
    fun isFavoritesHookLogic(zone: Zone, additionalInfo: Map<String, Any?>? = null) = when {
        (ZoneType[zone.type] == ZoneType.FAVORITES) && additionalInfo?.get("taxonomyId") is String -> {
            val taxonomyId = additionalInfo["taxonomyId"] as String
            val taxonomyConfig = zone.configs?.additionalContents?.firstOrNull()?.configs?.departmentBanners?.find { taxonomyConfig ->
                (taxonomyConfig.deptLink?.value?.contains(taxonomyId, true) == true)
            }
            taxonomyConfig?.isHookLogicInsert.orFalse() && taxonomyConfig?.hookLogicInsertProductCount.orZero() > 0
        }
        else -> false
    }

    fun isP13N(zone: Zone) = (ZoneType[zone.type] == ZoneType.PRODUCT_LISTING_P13N)

    /**
     * Does nothing for zones that are not personalised samples, so it can be called for every
     * zone.
     */
    fun registerPersonalisedSamples(context: Context, zone: Zone, viewId: String, viewProvider: IViewProvider) {
        if (isPersonalisedSample(zone)) {
            val promoTypesList: List<String>
            // With brand powered discounts turned off, only free samples are requested, whatever
            // the zone config says.
            promoTypesList = if (AsdaCMSConfig.featureSettingsManager.isBrandPowerDiscountEnabled(context)) {
                val promoTypes = zone.configs?.promotionTypes
                if (promoTypes.isNullOrEmpty()) {
                    emptyList()
                } else {
                    // The brand powered discount type is requested as its two concrete variants
                    if (promoTypes.contains("BRAND_POWERED_DISCOUNT")) {
                        // This edits the zone's own promotionTypes list in place, so later calls
                        // on the same zone already see the expanded list. For example,
                        // [BRAND_POWERED_DISCOUNT, X] becomes [X, BPD_AMOUNT_OFF,
                        // BPD_PERCENT_OFF].
                        promoTypes.remove("BRAND_POWERED_DISCOUNT")
                        promoTypes.add("BPD_AMOUNT_OFF")
                        promoTypes.add("BPD_PERCENT_OFF")
                    }
                    promoTypes
                }
            } else {
                listOf("FREE_SAMPLE")
            }
            val personalisedSamplesDataSource = PersonalisedSamplesDataSource()
            val observer = PersonalisedSamplesViewProviderObserver(viewId, personalisedSamplesDataSource.response, viewProvider)
            // The observer is attached before execute so that it receives the response the request
            // produces.
            personalisedSamplesDataSource.response.observeForever(observer)
            personalisedSamplesDataSource.execute(context, viewId, promoTypesList)
        }
    }

    /**
     * Passes straight through to the ad banner manager; the returned subject, when present, is
     * what combineSponsoredAndBannerCalls zips.
     */
    fun makeCriteoCall(context: Context, sourcePage: String?, configs: Configs, additionalInfo: MutableMap<String, Any?>, adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?, startPosition: Int?, hideOnFailure: Boolean): BehaviorSubject<CriteoResult>? {
        return AsdaProductsConfig.adBannerManager.makeCriteoCall(context, sourcePage, configs, additionalInfo, adapter, startPosition, hideOnFailure)
    }

    /**
     * Returns the sponsored-product response subject, or null when the zone needs no sponsored
     * products, the CMS page id is missing or not a UUID, or the resolved product count is exactly
     * 0.
     */
    fun registerHookLogic(context: Context, zone: Zone, viewId: String, additionalInfo: Map<String, Any?>?, viewProvider: IViewProvider, isCachingEnabled: Boolean = true): BehaviorSubject<HookLogicUpdateResult>? {
        if (isHookLogic(zone, additionalInfo)) {
            if (additionalInfo?.get("CMS_PAGE_ID") != null && additionalInfo["CMS_PAGE_ID"] is UUID) {
                val uuid = additionalInfo["CMS_PAGE_ID"] as UUID
                val productCount = getHookLogicProductCount(zone, additionalInfo)
                // A null count still fetches, and only an explicit 0 skips the request, so a
                // HOOK_LOGIC zone without a "mapp" viewport still makes the call.
                if (productCount == null || productCount!=0) {
                    val isMultiAdSlotApplicable = (additionalInfo["is_multi_ad_slots_applicable"] as? Boolean).orFalse()
                    val hookLogicDataSource = getHookLogicDataSource()
                    // With multiple ad slots, no observer is attached here; the caller is expected
                    // to read the returned subject instead, as getBannersAndSponsoredData does.
                    if (!isMultiAdSlotApplicable) {
                        val observer = HookLogicViewProviderObserver(viewId, hookLogicDataSource.response, viewProvider)
                        hookLogicDataSource.response.observeForever(observer)
                    }
                    // Page context comes from additionalInfo via unchecked casts, so each key must
                    // hold the expected type or be absent. The last flag marks dedicated
                    // HOOK_LOGIC zones, as opposed to sponsored products inserted into another
                    // listing.
                    val hookLogicInfoModel = HookLogicInfoModel(
                            viewId,
                            additionalInfo["price"] as String?,
                            additionalInfo["availability"] as Boolean?,
                            additionalInfo["pageName"] as String?,
                            additionalInfo["keyHookLogicPageId"] as String?,
                            additionalInfo["keyHookLogickeyword"] as String?,
                            additionalInfo["taxonomyId"] as String?,
                            additionalInfo["keyHookLogicPageNum"] as String?,
                            getHookLogicProductCount(zone, additionalInfo),
                            (ZoneType[zone.type] == ZoneType.HOOK_LOGIC),
                            uuid)
                    hookLogicInfoModel.isSpecialOfferTaxonomyPage = (additionalInfo["isSpecialOffer"] == true)
                    // These optional filters are copied only when they are Strings, so values of
                    // any other type are ignored rather than cast.
                    if (additionalInfo["quantity"] is String) hookLogicInfoModel.quantities = additionalInfo["quantity"] as String?
                    if (additionalInfo["recipe_filters"] is String) hookLogicInfoModel.recipeFilters = additionalInfo["recipe_filters"] as String?
                    if (additionalInfo["item"] is String) hookLogicInfoModel.itemIds = additionalInfo["item"] as String?
                    hookLogicInfoModel.skipFirstHookLogicPosition = zone.configs?.skipFirstHookLogicPosition.orFalse()
                    return hookLogicDataSource.execute(context, hookLogicInfoModel, zone.type, isCachingEnabled, additionalInfo)
                }
            } else {
                Log.i(TAG, "CMS page id cannot be null, returning without fetching hooklogic data")
            }
        }
        return null
    }

    /**
     * The count source follows the zone type: the "mapp" viewport for HOOK_LOGIC zones, the
     * matching department banner for FAVORITES zones (null without a String taxonomyId), and the
     * zone's own hookLogicInsertProductCount for all others.
     */
    fun getHookLogicProductCount(zone: Zone, additionalInfo: Map<String, Any?>? = null) = when {
        (ZoneType[zone.type] == ZoneType.HOOK_LOGIC) -> zone.configs?.viewports?.find { viewPortMapp == it.name }?.productCount
        (ZoneType[zone.type] == ZoneType.FAVORITES) -> if (additionalInfo?.get("taxonomyId") is String) {
            val taxonomyId = additionalInfo["taxonomyId"] as String
            val taxonomyConfig = zone.configs?.additionalContents?.firstOrNull()?.configs?.departmentBanners?.find { taxonomyConfig ->
                (taxonomyConfig.deptLink?.value?.contains(taxonomyId, true) == true)
            }
            taxonomyConfig?.hookLogicInsertProductCount
        } else null
        else -> zone.configs?.hookLogicInsertProductCount
    }

    /**
     * Returns true when a P13N request was started, so callers can tell whether the zone was
     * handled here.
     */
    fun registerP13N(zone: Zone, viewId: String, sourcePage: String?, viewProvider: IViewProvider, additionalInfo: MutableMap<String, Any?>): Boolean {
        if (isP13N(zone)) {
            val p13NDataSource = getP13NDataSource()
            val observer = P13NViewProviderObserver(viewId, p13NDataSource.response, viewProvider)
            p13NDataSource.response.observeForever(observer)
            // Missing configs fall back to an empty placement id, zero records per page and no
            // sponsored products, and the source page becomes empty when null.
            p13NDataSource.execute(zone.configs?.placementId.orEmpty(), zone.configs?.recordsPerPage.orZero(), zone.configs?.includeSponsoredProducts.orFalse(), false, sourcePage.orEmpty(), additionalInfo)
            return true
        } else
            return false
    }

    /**
     * A new instance on every call, so each zone has its own response stream and observer.
     */
    fun getHookLogicDataSource(): HookLogicDataSource {
        return HookLogicDataSource()
    }

    fun getP13NDataSource(): P13NDataSource {
        return P13NDataSource()
    }

    /**
     * Returns false, sending nothing, when there is no view provider. The event payload carries
     * only maxPage.
     */
    fun sendPaginationEvent(productViewInfoModel: ProductViewInfoModel, eventType: EventType, viewProvider: IViewProvider?): Boolean {
        viewProvider ?: return false
        viewProvider.onEvent(
                Event(productViewInfoModel.viewId, productViewInfoModel.sourcePage, eventType,
                        mutableMapOf<String, Any?>(Pair("maxPage", productViewInfoModel.maxPage)) as Map<String, Any>))
        return true
    }
    /**
     * Unlike the overload above, this one hands the event to the given block and also adds the
     * placement id and pagination page size.
     */
    inline fun sendPaginationEvent(productViewInfoModel: ProductViewInfoModel, eventType: EventType, block:(Event)-> Any?): Unit {
        block.invoke(
                Event(productViewInfoModel.viewId, productViewInfoModel.sourcePage, eventType,
                        mutableMapOf<String, Any?>(Pair("maxPage", productViewInfoModel.maxPage)
                                ,Pair("placement", productViewInfoModel.placementId)
                                ,Pair(EventConstants.PAGE_SIZE, productViewInfoModel.pageSizeForPagination)) as Map<String, Any>))
    }

    /**
     * Builds one impression item for each free-sample product. Positions are 1-based over the
     * whole list, including rows that are skipped, so for [header, sample, sample] the items get
     * positions 2 and 3.
     */
    fun sendPersonalisedSamplesAnalytics(items: List<IGroupAdapterData>, additionalInfo: Map<String, Any?>) {
        var index = 1
        val productItems = mutableListOf<AnalyticsProductItem>()
        items.forEach {
            if (it is GroupAdapterDataImpl<*>) {
                val item = it.data as? IroProductDetailsPlp.Items
                // Items whose data is not a product-details item, and products that are not free
                // samples, are left out but still advance the index.
                if (item != null && item.isFreeSample) {
                    item.item?.cin.orEmpty().let {
                        productItems.add(AnalyticsProductItem(
                                it,
                                index,
                                item.isFreeSample,
                                isAsdaRewardsProduct = AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(item.promotionInfo?.getOrNull(0)?.asdaRewards?.loyaltyPromoType.orEmpty()),
                                isClothingProduct = item.item?.isClothingProduct.orFalse(),
                                isHFSSProduct = item.item?.isHfss?.toString() ?: "undefined"))
                    }
                }
            }
            // Incremented for every row, not only the ones reported, so positions match the rows'
            // places in the adapter list.
            index++
        }
        // No event is tracked when no free-sample product was found.
        if (productItems.isNotEmpty()) {
            val analyticsEvent = PersonalisedSamplesImpressionEvent(
                    additionalInfo["categoryMerchandising"]?.toString().orEmpty(),
                    null, additionalInfo["M10N_SECTION"]?.toString().orEmpty(),
                    AsdaCMSConfig.productManager.getFreeSampleIdFromCart().isNullOrEmpty(), additionalInfo["taxonomyName"]?.toString().orEmpty(),
                    additionalInfo["taxonomyLevel"]?.toString().orEmpty(), productItems)
            AsdaBaseCoreConfig.tracker?.trackEvent(analyticsEvent)
        }
    }

    /**
     * Same walk as the free-sample analytics: 1-based positions over all rows, reporting only
     * products that the product manager treats as brand powered discounts.
     */
    fun sendBrandPoweredDiscountAnalytics(items: List<IGroupAdapterData>, additionalInfo: Map<String, Any?>) {
        var index = 1
        val productItems = mutableListOf<AnalyticsProductItem>()
        items.forEach {
            if (it is GroupAdapterDataImpl<*>) {
                val item = it.data as? IroProductDetailsPlp.Items
                if (item != null && AsdaCMSConfig.productManager.isBrandPoweredDiscountItem(item.samplePromoType)){
                    val itemId=item.itemId.orEmpty()
                    // Maps the two concrete promo types to analytics labels; any other type
                    // reports a null discount type.
                    val discountTypes=when(item.samplePromoType)
                    {
                        "BPD_PERCENT_OFF"->{"Percentage"}
                        "BPD_AMOUNT_OFF"->{"Amount"}
                        else->null
                    }
                    // Takes the first space-separated word of the description, so "20% off"
                    // reports "20%". A null description gives null.
                    val discountValue=
                        item.bpdDescription?.split(" ")?.firstOrNull()
                    val showInFooter=true
                    productItems.add(AnalyticsProductItem(itemId,index,
                            discountType = discountTypes,
                            discountValue = discountValue,
                            isBrandPowered = showInFooter,
                            isHFSSProduct = item.item?.isHfss?.toString() ?: "undefined"
                            ))
                }
            }
            index++
        }
        // Only tracked when at least one brand powered discount product was found.
        if (productItems.isNotEmpty()) {
            val analyticsEvent = BrandPoweredDiscountEvent(
                    additionalInfo["categoryMerchandising"]?.toString().orEmpty(),
                    null, additionalInfo["M10N_SECTION"]?.toString().orEmpty()
                    , additionalInfo["taxonomyName"]?.toString().orEmpty(),
                    additionalInfo["taxonomyLevel"]?.toString().orEmpty(), productItems)
            AsdaBaseCoreConfig.tracker?.trackEvent(analyticsEvent)
        }
    }

    fun isSpotLight(zone: Zone) = (ZoneType[zone.type] == ZoneType.PRODUCT_LISTING_SPOTLIGHT)

    /**
     * Sends the sponsored item ids for a search results listing. It requires a non-empty
     * experiment value for the search CMS path, the "app_searchPage" source page, a
     * PRODUCT_LISTING zone and a UUID page id; otherwise nothing is tracked.
     */
    fun sendMonetizedItemCountEvent(sourcePage: String?, zoneType: String?, additionalInfo: MutableMap<String, Any?>) {
        val isCriteoFeedExperiment=AsdaCMSConfig.cmsRepository.getCriteoFeedExperiment(AsdaCMSConfig.bootstrapManager.getExperimentConfig(),"mobile/cms/v3/search")
        if(!isCriteoFeedExperiment.isNullOrEmpty()){
            if (sourcePage == "app_searchPage" && (ZoneType[zoneType]==ZoneType.PRODUCT_LISTING)) {
                if (additionalInfo["CMS_PAGE_ID"] is UUID) {
                    var uuid = additionalInfo["CMS_PAGE_ID"] as UUID
                    // The feature flag picks which store supplies the whitelisted sponsored items
                    // for this page id. Null item ids are dropped before tracking.
                    val items = if (AsdaCMSConfig.featureSettingsManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application as Context)) {
                        AsdaCMSConfig.rmpDisplayAdManager.getWhiteListedSponsoredProducts(uuid)?.map { it.itemId }
                    } else HookLogicRepository.getWhiteListedItems(uuid)?.map { it.itemId }
                    // A missing search term is sent as an empty string.
                    val searchTerm = additionalInfo["searchTerm"]?.toString() ?: ""
                    AsdaBaseCoreConfig.tracker?.trackEvent(MonetizedItemCountEvent(searchTerm, items?.filterNotNull()))
                }
            }
        }
    }

    /**
     * Multiple ad slots need a plain PRODUCT_LISTING zone, the multi-banner feature turned on and
     * at least one additional content entry. Any one missing returns false.
     */
    fun isApplicableForMultipleAdSlot(zone: Zone): Boolean {
        if (!isProductListingZone(zone)) {
            return false
        }
        if (AsdaBaseCoreConfig.featureSettingManager.isMultiBannersProductListingEnabled(AsdaBaseCoreConfig.application as Context).not()) {
            return false
        }
        return zone.configs?.additionalContents.isNullOrEmpty().not()
    }

    /**
     *  this method takes the configs of @param zone and fetches Hooklogic and Banners Data Source seperately
     *  using @param additionalInfo info data, then zips the responses into one observable.
     */
    fun getBannersAndSponsoredData(context: Context, sourcePage: String?, zone: Zone, viewId: String, additionalInfo: MutableMap<String, Any?>, viewProvider: IViewProvider): Observable<List<Any?>>? {
        // Without zone configs, neither sponsored nor banner requests are started and null is
        // returned.
        zone.configs ?: return null
        val sponsoredBehaviorSubject = registerHookLogic(context, zone, viewId, additionalInfo, viewProvider)
        val bannerBehaviorSubjectList = mutableListOf<BehaviorSubject<*>?>()
        // Additional contents without configs are skipped, so the banner list can be shorter than
        // the content list.
        zone.configs?.additionalContents?.forEach { content ->
            val configs = content.configs ?: return@forEach
            updateBannerCallsList(bannerBehaviorSubjectList, context, sourcePage, content, configs, additionalInfo)
        }
        return combineSponsoredAndBannerCalls(sponsoredBehaviorSubject, bannerBehaviorSubjectList)
    }

    /**
     * Zips the sponsored subject, first when present, with the banner subjects in content order,
     * dropping nulls. The zip emits a list only after every remaining source has emitted, and any
     * error completes the stream empty instead of failing. Results arrive on the Android main
     * thread.
     */
    private fun combineSponsoredAndBannerCalls(sponsoredBehaviorSubject: BehaviorSubject<HookLogicUpdateResult>?, bannerCalls: MutableList<BehaviorSubject<*>?>): Observable<List<Any?>>? {
        val observables = mutableListOf<BehaviorSubject<*>?>(sponsoredBehaviorSubject).apply {
            addAll(bannerCalls)
        }.filterNotNull()
        return Observable.zip(observables) { it ->
            it.asList()
        }.onErrorResumeNext(Observable.empty()). observeOn(AndroidSchedulers.mainThread())
    }

    private fun updateBannerCallsList(bannerCalls: MutableList<BehaviorSubject<*>?>, context: Context, sourcePage: String?, additionContent: AdditionalContent, additionalConfig: AdditionalConfig, additionalInfo: MutableMap<String, Any?>) {
        val bannerType = additionContent.type
        // Works on a copy, so the banner-specific keys set below do not leak into the caller's map
        // or into other banners' requests.
        val newAdditionalInfo = additionalInfo.toMutableMap().apply {
            put("banner_type_in_listing", bannerType)
        }
        val configs = additionalConfig.toConfigs()
        newAdditionalInfo["banner_row_number_in_listing"] = configs.rowNumber
        // Asks for a fallback banner, and calls the ad banner manager with no adapter or start
        // position and with hideOnFailure set. Banners that are not flagged as such are converted
        // directly from the additional config.
        newAdditionalInfo["return_fallback_banner"] = true
        if (configs.isCriteoBanner == true) {
            bannerCalls.add(makeCriteoCall(context, sourcePage, configs, newAdditionalInfo, null, null, true))
        } else {
            bannerCalls.add(AsdaProductsConfig.adBannerManager.convertToAdBannerModel(additionalConfig, bannerType))
        }
    }
}

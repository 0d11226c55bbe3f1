/*
 * Implements the ad manager interface as a singleton that sends banner clicks, basket changes and
 * order events to ad-tracking services and helps build ad requests. A basket change goes through
 * sendAddToBasketEvent. With RMP migration on, it sends an RMP basket-change event. Otherwise it
 * schedules bannerAbkEvent, which writes the change into the banner's trackingInformation map,
 * posts cart tracking and, on increases, logs a trolleyAdd analytics event. A first add outside
 * any banner fires bannerAbpEvent instead. The only state held here is the scroll-bounds LiveData;
 * the other members format names and filters, pick segments, combine ad calls and fire placement
 * beacons.
 */
package com.zalmelix.android.adbanner

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.criteo.AdCartTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdMonetization
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.criteo.DuplicateControl
import com.zalmelix.android.admonetization.criteo.constants.AdConstants
import com.zalmelix.android.admonetization.formatter.BannerIdsFromZonesFormatter
import com.zalmelix.android.admonetization.helper.AdBannerViewProviderHelper
import com.zalmelix.android.admonetization.helper.GoogleAdHelper
import com.zalmelix.android.admonetization.helper.ProductListingMultiAdSlotHelper
import com.zalmelix.android.admonetization.helper.view.AdBannerViewHelper
import com.zalmelix.android.admonetization.network.datamapping.MappingBannerModelToMerchandising
import com.zalmelix.android.admonetization.onetrust.OneTrustHandler
import com.zalmelix.android.admonetization.validator.BannerZoneValidator
import com.zalmelix.android.admonetization.view.FloatingBannerHolder
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.interfaces.IAdManager
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.ad.model.CriteoResult
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.cms.model.AdditionalConfig
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.RmpHookLogicResponse
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel
import com.zalmelix.android.utils.CMSUtils
import com.zalmelix.android.utils.Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * 10_000 ms is 10 seconds, the same delay written inline in sendAddToBasketEvent.
 */
const val ABK_DELAY = 10_000L
const val SITESPECT_USER_ID = "DYN_USER_ID"
/**
 * Same preferences file name that onBannerItemClick reads the user id from.
 */
const val SHARED_PREF_SITESPECT = "sitespect_abtesting_module"

/**
 * Stateless apart from scrollBoundsLiveData, so most calls can be made from anywhere; tracking
 * work is handed to new helper instances on each call.
 */
object AdBannerManager : IAdManager {

    override fun onBannerItemClick(context: Context, tag: Any?, shelfListItem: ShelfListItem) {
        // The preferences file is opened before any check, but it is only read in the
        // personalised-recommendation branch.
        with(context.getSharedPreferences("sitespect_abtesting_module", Context.MODE_PRIVATE)) {

            // The native click event is sent only for items that carry no banner; the hooklogic
            // click below is sent for every item.
            if (shelfListItem.banner == null) {
                AdTrackingServiceQuery().bannerNativeEvent(shelfListItem, tag.toString(), "abp")
            }

            //Hooklogic
            AdConfig.asdaService.sendClickEvent(shelfListItem.clickAddUrl)

            //Sitespect analytics
            if (shelfListItem.personalizedRecommendation && AdConfig.authentication.isLoggedIn()) {
                val uid = getString("DYN_USER_ID", "")
                // Both missing and empty ids skip the metric, so a logged-in user without a stored
                // id is not tracked.
                if (!uid.isNullOrEmpty()) {
                    // trackMetrics may return null, in which case nothing is subscribed and no
                    // request runs.
                    AdConfig.sitespectAbTestingEngine.trackMetrics(
                        1026161,
                        shelfListItem.metricId,
                        1,
                        RestUtils.poundStringToBigDecimal(shelfListItem.priceToDisplay),
                        false
                    )?.subscribe()
                }
            }
        }
    }

    override fun bannerAbpEvent(campaign: String?, item: ShelfListItem) {
        //If RMP migration is enabled don't call this event
        if (AdConfig.featureSettingsManager
                .isRMPMigrationEnabled(AsdaBaseCoreConfig.application)
        ) {
            // With RMP on, the call is a no-op even if a caller has already checked the flag.
            return
        }
        val map = HashMap<String, String>()
        map["rn"] = "asda_app"
        map["rs"] = AdMonetization.getStore()
        map["rp"] = AdUtils().getRetailPageParam(campaign)
        // Falls back to the account's visitor id when no vuid is set. A missing map entry is sent
        // empty.
        if (AdMonetization.vuid.isEmpty()) {
            // A missing account entry becomes an empty vf value rather than leaving the key out.
            val vuid = AdMonetization.account["RETAILIER_VISITOR_ID"] ?: ""
            map["vf"] = vuid
        } else {
            map["vf"] = AdMonetization.vuid
        }
        map["ta"] = "abp"
        // The map holds every parameter of the ABP call: store, retail page, visitor id, action
        // "abp", and item id and simplified name.
        map["pi"] = item.id.toString()
        map["pl"] = AdUtils().simplifyName(item.title)
        AdTrackingServiceQuery().getCriteoTracking(map)
    }

    override fun bannerAbkEvent(
        existingItems: BigDecimal?,
        newItems: BigDecimal?,
        banner: Merchandising.Banner?,
        context: Context?
    ) {
        // The banner's trackingInformation map is changed in place, so values from an earlier call
        // stay in it unless overwritten or removed here.
        banner?.let { bannerData ->
            if (bannerData.trackingInformation.size == 0 || existingItems == null || newItems == null || context == null) {
                // An empty tracking map or any missing input skips all tracking, including the
                // delayed click event.
                return
            }

            bannerData.trackingInformation["ta"] = "abk"
            bannerData.trackingInformation["vf"] = AdMonetization.vuid

            // BigDecimal.compareTo returns only -1, 0 or 1. Equal quantities match neither branch,
            // so te and tn keep their earlier values, yet the cart call and click event below
            // still fire.
            when (newItems.compareTo(existingItems)) {
                -1 -> {
                    //decrease qty
                    bannerData.trackingInformation["te"] = "qty-chge"
                    // Example: existing 3, new 1 gives te "qty-chge" and tn "2".
                    bannerData.trackingInformation["tn"] =
                        existingItems.subtract(newItems).toString()
                }

                1 -> {
                    //increase qty
                    if (existingItems == BigDecimal.ZERO) {
                        bannerData.trackingInformation["te"] = "abk-btn"
                        // A first add from zero is reported as a button add, and any count left
                        // from an earlier change is removed.
                        bannerData.trackingInformation.remove("tn")

                    } else {
                        bannerData.trackingInformation["te"] = "qty-chge"
                        bannerData.trackingInformation["tn"] =
                            newItems.subtract(existingItems).toString()
                    }
                    // Example: existing 1, new 4 gives itemsAdded "3". The analytics event is sent
                    // only on increases, never on decreases.
                    val itemsAdded = newItems.subtract(existingItems).toString()
                    trackCartUpdateFromBanner(itemsAdded, bannerData, context)
                }

            }
            // The current basket is built as XML and sent with the updated map.
            AdCartTrackingServiceQuery().makeCartTrackingApiCall(
                bannerData.trackingInformation,
                Utils.buildBasketXml()
            )
            //Send click tracking event to anivia after some delay
            Handler().postDelayed({
                AdTrackingServiceQuery().sendBannerClickEvent(bannerData)
            }, AdConstants.DELAYED_CALL_TIME)
        }
    }

    /**
     * Logs a trolleyAdd analytics event for units added through a banner, with the banner's
     * tracking string and the current basket id.
     */
    private fun trackCartUpdateFromBanner(
        itemsAdded: String,
        bannerData: Merchandising.Banner,
        context: Context
    ) {
        //Check for potential duplicate
        if (DuplicateControl.isItemDuplicate(
                bannerData.trackingCode,
                2, false
            )
        ) {
            return
        }
        // Only the added quantity is tracked, not the new total in the cart.
        val cartItemsList =
            mutableListOf(ItemQuantityController.createCartItem(context, bannerData.bannerItem, itemsAdded))
        //Track banner event on cart
        val adBannerTrackEvent = AsdaAnalyticsEvent("trolleyAdd")
        adBannerTrackEvent.putString(
            "bannerInfo",
            AdTrackingServiceQuery().buildTrackingStringForAnivia(bannerData)
        )
        adBannerTrackEvent.putString("bannerCartAdd", bannerData.trackingCode)
        Tracker.get().trackCartUpdate(
            adBannerTrackEvent,
            Tracker.toCartItemInfoList(cartItemsList),
            null,
            bannerData.contentid,
            null,
            "trolleyAdd",
            CartManager.getInstance().basketId
        )
    }


    /**
     * Converts to a mutable copy because the formatter takes a mutable list; the caller's list is
     * left as is.
     */
    override fun getBannerIdsFromZones(zone: List<Zone>): String {
        val formatter = getBannerIdFormatter()
        return formatter.format(zone.toMutableList())
    }

    private fun getBannerIdFormatter(): BannerIdsFromZonesFormatter {
        return BannerIdsFromZonesFormatter()
    }

    override fun trackBuyEvent(context: Context, basketXml: String?, campaign: String?) {
        AdCartTrackingServiceQuery().buySummeryEvent(basketXml.orEmpty(), campaign)
    }

    override fun sendAddToBasketEvent(
        context: Context,
        banner: Merchandising.Banner?,
        shelfListItem: ShelfListItem,
        qtyInCart: BigDecimal,
        newQuantity: BigDecimal,
        campaign: String?
    ) {

        // Three outcomes: a banner add under RMP sends an RMP event; a banner add without RMP
        // schedules bannerAbkEvent; a non-banner add from zero without RMP sends an ABP event.
        // Anything else sends nothing.
        if (banner != null) {
            if (AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(
                    AsdaBaseCoreConfig.application
                )
            ) {
                // Brand amplifier and multipack templates send no basket-change event under RMP.
                if (AdUtils().isBrandAmplifier(banner.fullTemplateType)
                    || AdUtils().isMultiPack(banner.fullTemplateType)
                ) {
                    return
                }

                AdTrackingServiceQuery().sendRmpOnBasketChangeEvent(banner)
            } else {

                //Report the basket change after a delay
                Handler().postDelayed({
                    // Goes through the configured manager instead of calling this object directly,
                    // and passes the quantities as they were when the change happened.
                    AsdaProductsConfig.adBannerManager.bannerAbkEvent(
                        qtyInCart,
                        newQuantity,
                        banner, context
                    )
                }, 10000)
            }
        } else if (qtyInCart == BigDecimal.ZERO && !AsdaBaseCoreConfig.featureSettingManager
                .isRMPMigrationEnabled(
                    AsdaBaseCoreConfig.application
                )
        ) {
            //Send ABP tracking event
            AsdaProductsConfig.adBannerManager.bannerAbpEvent(campaign, shelfListItem)
        }
    }

    override fun getBasicQueryParams(context: Context): Map<String, String?> {
        return CMSUtils.setBasicQueryParams(context)
    }

    override fun sendHookLogicOrderConfirmation(
        context: Context,
        orderId: String,
        productIds: String,
        quantities: String,
        productPrices: String
    ) {
        AdUtils().sendHookLogicOrderConfirmation(
            context,
            orderId,
            productIds,
            quantities,
            productPrices
        )
    }

    override fun isDwb(type: String): Boolean {
        return BannerZoneValidator().isDwb(type)
    }

    override fun makeCriteoCall(
        context: Context,
        sourcePage: String?,
        configs: Configs,
        additionalInfo: MutableMap<String, Any?>,
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?,
        startPosition: Int?,
        hideOnFailure: Boolean
    ): BehaviorSubject<CriteoResult>? {
        return AdBannerViewHelper.initiateCriteoCall(
            context,
            sourcePage,
            configs,
            additionalInfo,
            adapter,
            startPosition,
            hideOnFailure
        )
    }

    /**
     * Combines several ad calls into one list of results. Null calls are dropped first. Any error
     * ends the stream empty instead of failing, and the result arrives on the main thread.
     */
    override fun makeCriteoCall(calls: List<Observable<CriteoResult>?>): Observable<List<Any>>? {
        return Observable.zip(calls.filterNotNull()) {
            it.asList()
        }?.let {
            it.onErrorResumeNext(Observable.empty())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }


    /**
     * Lowercases letters and digits and turns each run of other characters between them into one
     * separator. Example: "Fruit & Veg > Apples" gives "fruit_veg/apples". Trailing symbols are
     * dropped, while a leading run still adds a separator.
     */
    override fun formatItemName(name: String): String {
        val result = StringBuilder()
        val currentGroup = StringBuilder()

        for (char in name) {
            if (char.isLetterOrDigit()) {
                if (currentGroup.isNotEmpty()) {
                    // A whitespace-only run trims to empty and becomes "_". Example: "a b" gives
                    // "a_b".
                    val replacement = getReplacementCharacter(currentGroup.toString().trim())
                    result.append(replacement)
                }
                result.append(char.lowercaseChar())
                currentGroup.setLength(0)
            } else {
                currentGroup.append(char)
            }
        }

        return result.toString()
    }


    private fun getReplacementCharacter(symbols: String): String {
        if (symbols.isEmpty()) return "_"

        val firstSymbol = symbols[0]
        // Only the first symbol of the trimmed run decides; ">" or "/" stands for a path step,
        // anything else becomes "_".
        return if (firstSymbol == '>' || firstSymbol == '/') "/" else "_"
    }

    override fun isP13NSponsoredProductApplicable(additionalInfo: Map<String, Any?>): Boolean {
        return AdUtils().isP13NSponsoredProductApplicable(additionalInfo)
    }

    override fun isEligibleForNewRMPSponsoredProducts(additionalInfo: Map<String, Any?>): Boolean {
        val source = additionalInfo["page_type"] as? String
        // A missing or non-string page_type counts as not being the regulars page. The page name
        // is compared without regard to case.
        return !isP13NSponsoredProductApplicable(additionalInfo) && source?.equals("app_yourRegulars", true) != true
    }

    override fun showOneTrustUI(
        activity: AppCompatActivity,
        showErrorPopup: Boolean,
        uiType: Int
    ): LiveData<Boolean> {
        return OneTrustHandler().initializeAndLoadOneTrustUI(
            activity,
            showErrorPopup,
            uiType
        )
    }

    override fun getRetailPageName(
        sourcePage: String?,
        refinements: ArrayList<Refinement>?,
        additionalInfo: Map<String, Any?>?
    ): String? {
        return AdBannerViewProviderHelper().getRetailPage(sourcePage, refinements, additionalInfo)
    }

    override fun removeFloatingViewFromMainView(view: View?) {
        FloatingBannerHolder().removeFloatingViewFromMainView(view)
    }

    override fun convertToAdBannerModel(additionalConfig: AdditionalConfig, type: String?): BehaviorSubject<AdBannerModel> {
        val model = MappingBannerModelToMerchandising().convertToAdBannerModel(additionalConfig, type)
        // A BehaviorSubject holding the model hands it to each subscriber straight away, including
        // late ones.
        val source =  BehaviorSubject.create<AdBannerModel>()
        source.onNext(model)
        return source
    }

    override fun isModuleTypeGoogle(banner: FavouritesBffModel.CriteoBanner): Boolean {
        return  GoogleAdHelper().isModuleTypeGoogle(banner)
    }

    override fun getMultipleBannerInProductListingSegment(): String? {
        return ProductListingMultiAdSlotHelper().getMultipleBannerInProductListingSegment();
    }

    private val scrollBoundsLiveData = MutableLiveData<Rect>()
    override fun getCurrentScrollBoundsLiveData(): LiveData<Rect> {
        return scrollBoundsLiveData
    }

    override fun postCurrentScrollBoundsLiveData(rect: Rect) {
        // postValue works from any thread. Observers get the newest value on the main thread, and
        // rapid posts may collapse into the last one.
        scrollBoundsLiveData.postValue(rect)
    }

    override fun updateFiltersForHFSS(
        _filters: String?,
        legislativeId: String,
        sourcePage: String?
    ): String? {
        // Page exclusion is worked out before the feature flag is read, but only used when HFSS
        // admon is enabled.
        val shouldExcludeHfssCategories = this.isHfssExcludedForPage(sourcePage)
        if (!AsdaBaseCoreConfig.featureSettingManager
                .isHFSSAdmonEnabled(AsdaBaseCoreConfig.application)
        ) {
            return _filters
        }
        //Excluded pages only allow non-HFSS items; otherwise the selected legislative category is allowed too
        val filterToAdd: String = if (shouldExcludeHfssCategories) {
            "(legislative_category_id,in,0)"
        } else if (legislativeId.isNotEmpty()) {
            "(legislative_category_id,in,0,$legislativeId)"
        } else {
            ""
        }
        if (filterToAdd.isEmpty()) {
            return _filters
        }
        // Example: filters "(brand,in,x)", id "3", page not excluded gives
        // "(brand,in,x),(legislative_category_id,in,0,3)". A null filter gives only the new
        // clause.
        val result = StringBuilder(_filters ?: "")
        if (result.isNotEmpty()) {
            result.append(",")
        }
        result.append(filterToAdd)
        return result.toString()
    }

    override fun getPDPBannerExtraSegments(): String? {
        // The segment is returned only for users the feature settings mark as PDP banner users;
        // otherwise null, so no segment is added.
        return if (AsdaBaseCoreConfig.featureSettingManager
                .isPDPBannerUser(AsdaBaseCoreConfig.application)
        ) {
            "pdp_banner_user"
        } else {
            null
        }
    }

    override fun getFloatingBannerExtraSegments(): String? {
        return if (AsdaBaseCoreConfig.featureSettingManager
                .isFloatingBannerUser(AsdaBaseCoreConfig.application)
        ) {
            "floating_banner_user"
        } else {
            null
        }
    }


    override fun sendRMPBannerOnView(beaconUrl: String?, sourcePage: String?, viewUUID: UUID?, itemId: String?) {
        AdTrackingServiceQuery().sendRMPBannerOnView(beaconUrl, sourcePage, viewUUID, itemId)
    }

    override fun firePlacementBeacons(
        response: RmpHookLogicResponse?,
        parseBottom: Boolean,
        products: Products,
    ) {
        // Items that are null still go on; only a list that is present and empty stops the
        // beacons.
        if (response == null) return
        if (products.items?.isNotEmpty() == false) return
        val inGridPlacements = arrayOf("inGrid")
        val bottomPlacements = arrayOf("bottom", "BelowGrid")
        val placementsToCompare: Array<String> =
            if (parseBottom) bottomPlacements else inGridPlacements

        response.data?.hooklogic?.placements?.forEach {
            // Matching is by case-insensitive substring, so any placement name containing "bottom"
            // or "BelowGrid" counts as bottom.
            if (placementsToCompare.any { placement ->
                    it.placement?.contains(placement, ignoreCase = true) == true
                }) {
                // Each matching placement fires its load beacon and then its view beacon, with no
                // page, view id or item attached.
                sendRMPBannerOnView(it.onLoadPlacementBeacon, null, null, null)
                sendRMPBannerOnView(it.onViewPlacementBeacon, null, null, null)
            }
        }
    }

    private fun isHfssExcludedForPage(screenInfo: String?): Boolean {
        var screenInfo = screenInfo
        // HOME_FORGOTTEN is checked under the app_beforeYouGo page name, and null is checked as an
        // empty name.
        if (screenInfo == "HOME_FORGOTTEN") {
            screenInfo = "app_beforeYouGo"
        } else if (screenInfo == null) {
            screenInfo = ""
        }

        // The regulars page is always excluded, whatever the bootstrap settings say.
        return AsdaBaseCoreConfig.bootstrapManager.isHfssExcludedForPage(screenInfo)
                || (screenInfo == "app_yourRegulars")
    }
}

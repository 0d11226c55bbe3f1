/*
 * Sends ad banner tracking in two forms: beacon requests to the tracking endpoint through a
 * TrackApi service, and "bannerImpression"/"bannerTap" analytics events through
 * AdMonetization.tracker. Most entry points first check the RMP migration feature flag. With it
 * off, they fill a query-parameter map, enrich it and send it with a GET or POST. With it on, they
 * pass beacon URLs to RmpCriteoTrackingHelper, using the same service. Analytics events are built
 * per banner and finished by a sendAniviaEvent overload, which adds the type, time and a
 * bannerInfo string. Tracking maps passed in are changed in place.
 */
package com.zalmelix.android.admonetization.criteo

import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.formatter.AdBannerModelToMerchandisingBannerFormatter
import com.zalmelix.android.admonetization.helper.RmpCriteoTrackingHelper
import com.zalmelix.android.admonetization.manager.RmpDisplayAdManager
import com.zalmelix.android.admonetization.network.TrackApi
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.Merchandising.Banner
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.UUID

class AdTrackingServiceQuery {

    val CRITEO_TRACK_URL = "https://cat.criteo.com/"
    val TAG = "CRITEO_TRACKING_CALL"
    /**
     * Created once in init and shared by every sender; the Criteo request methods log and return
     * when it is null, while the RMP helper calls receive it as is.
     */
    private var service: TrackApi? = null
    private val adBannerModelToMerchandisingBannerFormatter=
        AdBannerModelToMerchandisingBannerFormatter()
    private val rmpCriteoTrackerHelper= RmpCriteoTrackingHelper()

    init {
        service = ServiceGenerator.createService(
            CRITEO_TRACK_URL,
            "",
            TrackApi::class.java
        )
    }

    /**
     * Fire-and-forget POST. The caller's map is enriched before the null check, so it is changed
     * even when no request goes out. Success is ignored, and a failure is only logged together
     * with the params.
     */
    fun postCriteoTracking(params: HashMap<String, String>) {
        enrichQueryParams(params)
        val serviceInstance = service ?: run {
            AsdaBaseCoreConfig.asdaLogger.log(
                message = "service is null for postCriteoTracking"
            )
            return
        }
        // The network call runs on the io scheduler and results come back on the main thread. The
        // returned Disposable is not kept, so this class cannot cancel a request in flight.
        serviceInstance.postTrackResponse(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { throwable: Throwable? ->
                    AsdaBaseCoreConfig.asdaLogger.log(
                        eventName = "postCriteoTracking",
                        error = IAsdaLogger.AsdaError(throwable = throwable),
                        additionalInfo = mutableMapOf("input_data" to params.toString())
                    )
                })
    }

    /**
     * Replaces "rp" with AdUtils().getRetailPageParam of its current value, which is null if the
     * key is absent. "ci" is overwritten only when a single profile id exists; otherwise any
     * existing "ci" stays.
     */
    private fun enrichQueryParams(queryParams: HashMap<String, String>) {
        // Add retail page param
        queryParams["rp"] = AdUtils().getRetailPageParam(queryParams["rp"])
        // update user profile ID
        AdConfig.authentication.getSingleProfileId()?.let {
            queryParams["ci"] = it
        }
    }

    /**
     * Same flow as postCriteoTracking but as a GET. The error log also carries an event_name
     * entry.
     */
    fun getCriteoTracking(params: HashMap<String, String>) {
        enrichQueryParams(params)
        val serviceInstance = service ?: run {
            AsdaBaseCoreConfig.asdaLogger.log(
                message = "service is null for getCriteoTracking"
            )
            return
        }

        serviceInstance.getTrackResponse(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { throwable: Throwable? ->
                    AsdaBaseCoreConfig.asdaLogger.log(
                        eventName = "getCriteoTracking",
                        error = IAsdaLogger.AsdaError(throwable = throwable),
                        additionalInfo = mutableMapOf(
                            "event_name" to "getCriteoTracking",
                            "input_data" to params.toString()
                        )
                    )
                })
    }



    /**
     * Builds a fresh map for a product shown inside a native banner. For example, campaign "Search
     * Result Page" gives rp = getRetailPageParam("home/search"), and any other campaign is
     * converted directly. postCriteoTracking then runs getRetailPageParam again on the already
     * converted "rp".
     */
    fun bannerNativeEvent(cartItem: ShelfListItem?, campaign: String?, eventType:String) {
        val requestMap: HashMap<String, String> = HashMap()
        requestMap["rs"] = AdMonetization.getStore()
        // The search result page is sent with the "home/search" retail page
        if (campaign.equals("Search Result Page"))
            requestMap["rp"] = AdUtils().getRetailPageParam("home/search")
        else
            requestMap["rp"] = AdUtils().getRetailPageParam(campaign)
        requestMap["vf"] = AdMonetization.vuid
        requestMap["ta"] = eventType
        // When cartItem is null, Kotlin's toString on the null id stores the text "null".
        requestMap["pi"] = cartItem?.id.toString()
        requestMap["pl"] = AdUtils().simplifyName(
            cartItem?.title
        )

        requestMap["rn"] = "asda_app"
        requestMap["rk"] = ""

        // CartItem Banner Event let's send it
        postCriteoTracking(requestMap)
    }

    fun sendBannerViewEvent(trackingInformation: HashMap<String, String>) {
        // An empty map is skipped entirely; otherwise "ta" is set to "view" on the caller's map
        // before the GET.
        if (trackingInformation.size > 0) {
            trackingInformation["ta"] = "view"
            getCriteoTracking(trackingInformation)
        }
    }

    /**
     * With the flag on, only the RMP load beacons go out. With it off, the model's map gets
     * "ta"="imp" and a visitor id, and the GET is sent unless DuplicateControl reports the
     * productId as a duplicate. The analytics impression at the end is sent in both branches.
     */
    fun sendBannerImpressionEvent(adBannerModel: AdBannerModel, legacySkipDuplicateCheck:Boolean?) {
        if (AsdaBaseCoreConfig.featureSettingManager
                .isRMPMigrationEnabled(AsdaBaseCoreConfig.application)) {
            sendRMPBannerOnLoad(adBannerModel, legacySkipDuplicateCheck)
        } else {
            adBannerModel.trackingInformation?.let { trackingInformation ->
                if (trackingInformation.isNotEmpty()) {
                    trackingInformation["ta"] = "imp"
                    // set vuid.
                    if(AdMonetization.vuid.isEmpty()) {
                        // When the vuid is empty, the account's retailer-visitor-id is used
                        // instead, or an empty value if that key is missing too.
                        trackingInformation["vf"] = AdMonetization.account["retailer-visitor-id"] ?: ""
                    }else{
                        trackingInformation["vf"] = AdMonetization.vuid
                    }
                    // A null legacySkipDuplicateCheck is treated as false through orFalse.
                    if (!DuplicateControl.isItemDuplicate(adBannerModel.productId, 2,legacySkipDuplicateCheck.orFalse())) {
                        getCriteoTracking(trackingInformation)
                    }
                }
            }
        }
        sendAniviaBannerImpressionTracking(adBannerModel)
    }



    /**
     * Impression of a CMS banner that an ad was mapped onto. Such a banner carries only Criteo tracking data, so
     * with RMP migration on only the Anivia impression is sent.
     */
    fun sendBannerImpressionEvent(banner: Banner, legacySkipDuplicateCheck: Boolean?) {
        if (!AsdaBaseCoreConfig.featureSettingManager
                .isRMPMigrationEnabled(AsdaBaseCoreConfig.application)) {
            banner.trackingInformation?.let { trackingInformation ->
                if (trackingInformation.isNotEmpty()) {
                    trackingInformation["ta"] = "imp"
                    // Same visitor-id rule as the AdBannerModel overload, written with ifEmpty.
                    trackingInformation["vf"] = AdMonetization.vuid.ifEmpty {
                        AdMonetization.account["retailer-visitor-id"] ?: ""
                    }
                    // Duplicate check is keyed on the banner's itemid rather than a product id.
                    if (!DuplicateControl.isItemDuplicate(banner.itemid, 2, legacySkipDuplicateCheck.orFalse())) {
                        getCriteoTracking(trackingInformation)
                    }
                }
            }
        }
        // Builds the same fields as sendAniviaBannerImpressionTracking but reads them from a
        // Banner.
        val impressionEvent = AsdaAnalyticsEvent("bannerImpression")
        impressionEvent.putString("placementKey", banner.placementKey)
        impressionEvent.putString("section", banner.trackingBannerSection)
        impressionEvent.putString("taxonomyName", banner.trackingBannerTaxonomyName)
        impressionEvent.putString("taxonomyLevel", banner.trackingBannerTaxonomyLevel)
        impressionEvent.putString("taxonomyId", banner.trackingBannerTaxonomyId)
        impressionEvent.putString("listName", "Banner Impression")
        impressionEvent.putString("lineItemId", banner.lineItemId)
        impressionEvent.putString("bannerSource", getBannerSource(isCriteoEnabled = banner.isCriteoEnabled,
            bannerType = banner.bannerTypeForAnalytics, fallback = banner.fallbackBannerSource))
        impressionEvent.putString("pageName", getPageNameForAnalytics(banner.pageName))
        impressionEvent.putString("searchTerm", banner.searchTerm)
        sendAniviaEvent(banner, impressionEvent)
    }

    /**
     * The model is first converted to a Banner. With the flag on and Criteo enabled, the RMP click
     * beacon fires here. Either branch below then sends the tap analytics: sendBannerClickEvent
     * does so after its own Criteo work, which it skips when the flag is on.
     */
    fun sendAdBannerClickEvent(adBannerModel: AdBannerModel) {

        val banner= adBannerModelToMerchandisingBannerFormatter.format(adBannerModel)

        if (AsdaBaseCoreConfig.featureSettingManager
                .isRMPMigrationEnabled(AsdaBaseCoreConfig.application)) {
            if (banner.isCriteoEnabled)
                sendRMPBannerOnClickBeacon(adBannerModel)
        }
        // A Criteo banner with an empty tracking map falls through to the tap analytics alone.
        if (banner.isCriteoEnabled && banner.trackingInformation.size > 0)
            sendBannerClickEvent(banner)
        else
            sendAniviaBannerTapTracking(banner)
    }

    /**
     * Mutates the banner's own tracking map: "ta" becomes "clk" and "te" becomes "cta". The
     * product fields are added only when the banner has both a link and a bannerItem.
     */
    fun sendBannerClickEvent(banner: Banner) {
        val trackingInformation = banner.trackingInformation
        trackingInformation["ta"] = "clk"
        trackingInformation["te"] = "cta"
        val bannerItem = banner.bannerItem
        if (banner.link != null && bannerItem != null) {
            trackingInformation["pi"] = java.lang.String.valueOf(bannerItem.id)
            trackingInformation["pl"] = AdUtils().simplifyName(
                bannerItem.title)
        }
        // With RMP migration on, the click beacon is assumed to have been sent by the caller, so
        // only the analytics tap goes out here.
        if (!AsdaBaseCoreConfig.featureSettingManager
                .isRMPMigrationEnabled(AsdaBaseCoreConfig.application))
            getCriteoTracking(trackingInformation)
        sendAniviaBannerTapTracking(banner)
    }

    fun buildTrackingStringForAnivia(banner: Banner): String {
        return buildTrackingStringForAnivia(
            banner.trackingInformation,
            banner.placementKey,
            banner.lineItemId,
            banner.bannerTypeForAnalytics)
    }

    private fun buildTrackingStringForAnivia(banner: AdBannerModel): String {
        return buildTrackingStringForAnivia(
            banner.trackingInformation,
            banner.placementKey,
            banner.lineItemId,
            banner.bannerTypeForAnalytics)
    }

    /**
     * Falls back to the literal "Floating Leaderboard Banner" when the core string is empty and
     * bannerType matches it ignoring case; otherwise an empty core string stays empty.
     */
    private fun buildTrackingStringForAnivia(
        trackingInformation: HashMap<String, String>?, placementKey: String?, lineItemId: String?, bannerType: String?): String {
        var trackingString = buildTrackingStringForAnivia(
            trackingInformation, placementKey, lineItemId)

        if (trackingString.isEmpty()) {
            trackingString = if ("Floating Leaderboard Banner".equals(bannerType,true)) {
                "Floating Leaderboard Banner"
            } else {
                ""
            }
        }
        return trackingString
    }

    /**
     * With the flag on, the result is just the lineItemId. With it off, the result joins "tc",
     * "ti" and "to" with "-", skipping empty parts. For example, tc="A", ti="", to="C" gives
     * "A-C", and tc="A", ti="B", to=null gives "A-B".
     */
    private fun buildTrackingStringForAnivia(
        trackingInformation: HashMap<String, String>?,
        placementKey: String?,
        lineItemId: String?
    ): String {
        var trackingString = ""
        if (AsdaBaseCoreConfig.featureSettingManager
                .isRMPMigrationEnabled(AsdaBaseCoreConfig.application)) {
            trackingString = lineItemId.orEmpty()
        } else {
                trackingInformation?.let {
                var tc = it["tc"].orEmpty()
                val ti = it["ti"].orEmpty()
                if (tc.isNotEmpty() && ti.isNotEmpty())
                    tc = "$tc-"
                trackingString = tc + ti
                var to = it["to"]
                if (to.isNullOrEmpty())
                    to = ""
                if (trackingString.isNotEmpty() && to.isNotEmpty())
                    trackingString = "$trackingString-"
                trackingString += to
            }
        }

        // The placement key is appended only to a non-empty result, so "A-B" with key "P" becomes
        // "A-B-P", while an empty result stays empty.
        if (trackingString.isNotEmpty()) {
            //Adding placement key
            if (!placementKey.isNullOrEmpty()){
                trackingString = "$trackingString-$placementKey"
            }
        }
        return trackingString
    }

    /**
     * The checks run in order. The two programmatic types must match exactly, case included, to
     * give "AdDecision"; otherwise Criteo gives "Criteo"; otherwise the fallback is used, or
     * "Tempo" when it is null. An empty fallback is returned as is.
     */
    private fun getBannerSource(
        isCriteoEnabled: Boolean, bannerType: String?, fallback: String?): String {
        return if (bannerType.equals("Programmatic") || bannerType.equals("Programmatic | Floating Leaderboard Banner")) "AdDecision"
        else if (isCriteoEnabled) "Criteo"
        else if (fallback == null) "Tempo"
        else fallback
    }

    private fun getBannerType(
        bannerType: String?,
        bannerDisplayType: String?,
        isHfssProduct: Boolean?
    ): String? {
        // An empty or null bannerType falls back to the display type. For example, "Programmatic"
        // with an HFSS product becomes "Programmatic | HFSS".
        val baseType = bannerType.orEmpty().ifEmpty { bannerDisplayType }
        return if (isHfssProduct == true) "$baseType | HFSS" else baseType
    }

    private fun isBannerProductHfss(iroItems: List<IroProductDetailsPlp.Items>?): Boolean {
        // True only if some item is marked HFSS; a null or empty list gives false.
        return iroItems?.any { it.item?.isHfss == true } ?: false
    }

    /**
     * Adds the millisecond time, the Criteo flag and the banner type, where HFSS comes from the
     * single bannerItem. Criteo banners get a bannerInfo built from tracking data; other banners
     * use trackingCode. The event is sent before the emptiness check, so an empty bannerInfo is
     * logged but not suppressed. A null tracker sends nothing, but the log still runs.
     */
    private fun sendAniviaEvent(banner: Banner, asdaAnalytics: AsdaAnalyticsEvent) {
        asdaAnalytics.putString("dateTime", System.currentTimeMillis().toString())
        asdaAnalytics.putBoolean("isCriteoBanner", banner.isCriteoEnabled)
        asdaAnalytics.updateTimestamp()
        val bannerType = getBannerType(banner.bannerTypeForAnalytics, banner.bannerDisplayType, banner.bannerItem?.isHfss)
        asdaAnalytics.putString("bannerType", bannerType)
        if (banner.isCriteoEnabled) {
            val bannerInfo = buildTrackingStringForAnivia(banner)
            // putString's return value is the event passed to trackEvent, so the bannerInfo field
            // is set before sending.
            AdMonetization.tracker?.trackEvent(asdaAnalytics.putString("bannerInfo", bannerInfo))
            if (bannerInfo.isEmpty()) {
                AsdaBaseCoreConfig.asdaLogger.log(
                    eventName = "sendAniviaEvent",
                    loggerConfig = IAsdaLogger.LoggerConfig(false),
                    additionalInfo = mutableMapOf("error" to "Empty bannerInfo for criteo banner", "error_desc" to "asdaAnalytics : $asdaAnalytics")
                )
            }
        } else {
            AdMonetization.tracker?.trackEvent(asdaAnalytics.putString("bannerInfo", banner.trackingCode))
            if (banner.trackingCode.isNullOrEmpty()) {
                AsdaBaseCoreConfig.asdaLogger.log(
                    eventName = "sendAniviaEvent",
                    loggerConfig = IAsdaLogger.LoggerConfig(false),
                    additionalInfo = mutableMapOf("error" to "Empty bannerInfo for non-criteo banner", "error_desc" to "asdaAnalytics : $asdaAnalytics")
                )
            }
        }
    }

    /**
     * Same as the Banner overload, except the type comes from templateType and HFSS is true if any
     * iroItem is HFSS.
     */
    private fun sendAniviaEvent(adBannerModel: AdBannerModel, asdaAnalytics: AsdaAnalyticsEvent) {
        asdaAnalytics.putString("dateTime", System.currentTimeMillis().toString())
        asdaAnalytics.putBoolean("isCriteoBanner", adBannerModel.isCriteoEnabled)
        asdaAnalytics.updateTimestamp()
        asdaAnalytics.putString("bannerType", getBannerType(adBannerModel.bannerTypeForAnalytics, adBannerModel.templateType,
            isBannerProductHfss(adBannerModel.iroItems)))
        if (adBannerModel.isCriteoEnabled) {
            val bannerInfo = buildTrackingStringForAnivia(adBannerModel)
            AdMonetization.tracker?.trackEvent(asdaAnalytics.putString("bannerInfo", bannerInfo))
            if (bannerInfo.isEmpty()) {
                AsdaBaseCoreConfig.asdaLogger.log(
                    eventName = "sendAniviaEvent",
                    loggerConfig = IAsdaLogger.LoggerConfig(false),
                    additionalInfo = mutableMapOf("error" to "Empty bannerInfo for criteo banner", "error_desc" to "asdaAnalytics : $asdaAnalytics")
                )
            }
        } else {
            AdMonetization.tracker?.trackEvent(asdaAnalytics.putString("bannerInfo", adBannerModel.trackingCode))
            if (adBannerModel.trackingCode.isNullOrEmpty()) {
                AsdaBaseCoreConfig.asdaLogger.log(
                    eventName = "sendAniviaEvent",
                    loggerConfig = IAsdaLogger.LoggerConfig(false),
                    additionalInfo = mutableMapOf("error" to "Empty bannerInfo for non-criteo banner", "error_desc" to "asdaAnalytics : $asdaAnalytics")
                )
            }
        }
    }


    private fun sendAniviaBannerTapTracking(banner: Banner) {
        val tapEvent = AsdaAnalyticsEvent("bannerTap")
        val bannerDisplayType = banner.bannerDisplayType
        val bannerItem = banner.bannerItem

        // Product details are attached only when the display type does not contain "Static" (a
        // null type counts as not static) and a bannerItem exists.
        if (bannerDisplayType?.contains("Static") != true && bannerItem != null) {
            tapEvent.putArray("products", arrayOf<Any>(bannerItem))
            tapEvent.putString("productId", bannerItem.cin)
        }
        tapEvent.putString("section", banner.trackingBannerSection)
        tapEvent.putString("taxonomyName", banner.trackingBannerTaxonomyName)
        tapEvent.putString("taxonomyLevel", banner.trackingBannerTaxonomyLevel)
        tapEvent.putString("taxonomyId", banner.trackingBannerTaxonomyId)
        tapEvent.putString("listName", "Banner Tap")
        tapEvent.putString("lineItemId",banner.lineItemId)
        tapEvent.putString("bannerSource", getBannerSource(isCriteoEnabled = banner.isCriteoEnabled, bannerType = banner.bannerTypeForAnalytics,
                                                           fallback = banner.fallbackBannerSource))
        tapEvent.putString("pageName",getPageNameForAnalytics(banner.pageName))
        tapEvent.putString("searchTerm",banner.searchTerm)

        sendAniviaEvent(banner, tapEvent)
    }

    /**
     * Also reached from the end of sendBannerImpressionEvent(AdBannerModel), so calling both sends
     * the analytics impression twice.
     */
    fun sendAniviaBannerImpressionTracking(adBannerModel: AdBannerModel) {
        val impressionEvent = AsdaAnalyticsEvent("bannerImpression")
        impressionEvent.putString("placementKey", adBannerModel.placementKey)
        impressionEvent.putString("section", adBannerModel.trackingBannerSection)
        impressionEvent.putString("taxonomyName", adBannerModel.trackingBannerTaxonomyName)
        impressionEvent.putString("taxonomyLevel", adBannerModel.trackingBannerTaxonomyLevel)
        impressionEvent.putString("taxonomyId", adBannerModel.trackingBannerTaxonomyId)
        impressionEvent.putString("listName", "Banner Impression")
        impressionEvent.putString("lineItemId",adBannerModel.lineItemId)
        impressionEvent.putString("bannerSource", getBannerSource(isCriteoEnabled = adBannerModel.isCriteoEnabled,
                                                                  bannerType = adBannerModel.bannerTypeForAnalytics, fallback = adBannerModel.fallbackBannerSource))
        impressionEvent.putString("pageName",getPageNameForAnalytics(adBannerModel.pageName))
        impressionEvent.putString("searchTerm",adBannerModel.searchTerm)

        sendAniviaEvent(adBannerModel, impressionEvent)
    }

    private fun getPageNameForAnalytics(pageName: String?): String? {
        // Only "searchEAC" is renamed; every other value, null included, passes through unchanged.
        return when (pageName) {
            "searchEAC" -> "Search EAC"
            else -> pageName
        }
    }

    /**
     * Sends the banner level and product level load beacons for RMP banners.
     */
    fun sendRMPBannerOnLoad(adBannerModel: AdBannerModel, legacySkipDuplicateCheck: Boolean?){
        // Non-Criteo models send nothing. Both beacons receive the same duplicate-check flag.
        if (!adBannerModel.isCriteoEnabled)
            return

        rmpCriteoTrackerHelper.sendRMPBannerLevelBeacon(service, adBannerModel,legacySkipDuplicateCheck,
            1)

        //Product Level Impression Tracking Beacon
        rmpCriteoTrackerHelper.sendRMPBannerProductLevelBeacon(service, adBannerModel,
                        legacySkipDuplicateCheck,1)
    }


    fun sendRMPBannerOnView(adBannerModel: AdBannerModel, sourcePage: String? , viewId: UUID?){
        if (!adBannerModel.isCriteoEnabled)
            return
        // The helper picks the view beacon URL from the model; an empty or null URL, or a call
        // that RmpDisplayAdManager.isValidCall rejects for this page and view id, sends nothing.
        val url = rmpCriteoTrackerHelper.getBeaconBannerUrlOnType(adBannerModel,
            2)

        if (url.isNullOrEmpty()){
            return
        }
        if (RmpDisplayAdManager.isValidCall(sourcePage,viewId, null)){
            rmpCriteoTrackerHelper.trackRmpBeacon(service, url)
        }
    }


    /**
     * Variant for a beacon URL resolved by the caller; the validity check here also includes the
     * item id.
     */
    fun sendRMPBannerOnView(beaconUrl: String?,
                            sourcePage: String? , viewUUID: UUID?, itemId: String?){

        if (beaconUrl.isNullOrEmpty()){
            return
        }
        if (RmpDisplayAdManager.isValidCall(sourcePage,viewUUID, itemId)){
            rmpCriteoTrackerHelper.trackRmpBeacon(service, beaconUrl)
        }
    }

    /*Click Banner Level and Center Level Banner*/
    fun sendRMPBannerOnClickBeacon(adBannerModel: AdBannerModel) {
        // Non-Criteo models send no click beacon.
        if (!adBannerModel.isCriteoEnabled)
            return

        val iroItem = adBannerModel.iroItems?.firstOrNull()

        // For normal ads, the URL is the first iroItem's "onClickBeacon" property. A missing or
        // non-String value sends nothing.
        if (iroItem != null && adBannerModel.isBrandAmplifierAd.not()) {
            // making it optional first for saftey because we might get null as a value
            val clickBeaconUrl = iroItem.additionalProperties["onClickBeacon"] as? String
            clickBeaconUrl?.let { rmpCriteoTrackerHelper.trackRmpBeacon(service, it) }
        }
        //For Brand amplifier, onClick Beacon click url be of type Banner
        else{
            // Reached for brand amplifier ads or when there are no iroItems; the helper's URL is
            // passed to trackRmpBeacon as returned.
            val clickBeaconUrl = rmpCriteoTrackerHelper.getBeaconBannerUrlOnType(adBannerModel,
                3)
            rmpCriteoTrackerHelper.trackRmpBeacon(service, clickBeaconUrl)
        }
    }



    /**
     * Sends the bannerItem's basket-change beacon. Nothing happens when the banner, its item or
     * the beacon is null. Unlike the other RMP senders, it checks neither the migration flag nor
     * isCriteoEnabled.
     */
    fun sendRmpOnBasketChangeEvent(banner: Merchandising.Banner?) {
        val iroItem = banner?.bannerItem?.onBasketChangeBeacon
        if (iroItem == null)
            return
        rmpCriteoTrackerHelper.trackRmpBeacon(service, iroItem)

    }
}

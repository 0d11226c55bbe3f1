/*
 * Stateless helpers for ad banners, created fresh wherever they are needed. They turn taxonomy
 * labels into path strings, build accessibility text, map banner links to actions, set Google Ad
 * Manager targeting and page unit ids, and classify ad template types by substring. Several read
 * global state such as feature toggles and login status from AdConfig and AsdaBaseCoreConfig.
 * Mapped banner lists go through three steps in order: backupBanners snapshots the banners,
 * getItemsQueryString lists their product ids for a catalog request, and
 * updateListContentsWithCatalogData fills each banner from the reply or restores it from the
 * snapshot at the same index.
 */
package com.zalmelix.android.admonetization.criteo

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.R
import com.zalmelix.android.admonetization.formatter.AdBannerModelToMerchandisingBannerFormatter
import com.zalmelix.android.admonetization.network.MappingBannersData
import com.zalmelix.android.admonetization.view.AdBannerGroupAdapterViewProvider
import com.zalmelix.android.analytics.anivia.AniviaTracker
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.StringUtils
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.adapter.AdapterProviderManager
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.utils.toDp
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.restapi.ad.model.CriteoResult
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.cms.BannerStatic
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.Link
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.googlead.GoogleBannerModel
import com.zalmelix.android.restapi.utils.RestApiUtil
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.math.max

internal const val HTTPS_CRITEO_PREFIX = "https:"
internal const val DOUBLE_SLASH = "//"

class AdUtils {

    /**
     * Path segments that mapTargetUrlToBannerAction compares exactly, case included, against a
     * link's first or last segment.
     */
    companion object {
        const val LIST = "list"
        const val CAT = "cat"
        const val DEPT = "dept"
        const val AISLE = "aisle"
        const val SHELF = "shelf"
        const val PRODUCT = "product"
        const val BOOKSLOT = "bookslot"
        const val DELIVERYPASS = "deliverypass"
        const val STORELOCATOR = "storelocator"
        const val EVENT = "event"
    }

    /**
     * This method formats your string into Retail taxonomy. Input-> dept:subdept -> Output-> dept/subdept.
     */
    fun getRetailPageParam(pageDetails: String?): String {
        if (pageDetails.isNullOrEmpty()) {
            return ""
        }
        val stringUtils = StringUtils()
        val pageNames = pageDetails
            .split(":", ">")
            .map {
                stringUtils.toLowerCase(
                    stringUtils.trim(it)
                        .replace(", ", "_")
                        .replace(" & ", "_")
                        .replace(" ", "_")
                )
            }.toMutableList()
        return mapPageLabelsToName(pageNames)
    }

    fun mapPageLabelsToName(list: MutableList<String>): String {
        // An empty list gives ''. first is read once, so both rewrites below depend on the
        // original first label, and the list passed in is changed in place.
        val first = list.firstOrNull() ?: return ""
        if (first == "shop") {
            list[0] = "home"
        }
        // Special offer pages get 'home' put in front instead of having their label replaced.
        if (first == "special_offers") {
            list.add(0, "home")
        }
        val it = list.listIterator()
        while (it.hasNext()) {
            val element = it.next()
            // replace removes every 'view_all_' in the label, so 'view_all_fruit' becomes 'fruit'.
            if (element.startsWith("view_all_")) {
                it.set(element.replace("view_all_", ""))
            }
        }
        // The slice covers the whole list, so every label is joined with '/'.
        return list.slice(0..list.size - 1).joinToString("/")
    }

    /**
     * Unlike getRetailPageParam, this removes spaces, ', ' and ' & ' rather than turning them into
     * underscores, and it drops the first label. Example: 'dept:fruit & veg' gives dept and
     * fruitveg and returns 'fruitveg'. A single label gives '' because slice(1..0) is empty, and
     * blank input returns '' at once.
     */
    fun getPageInformation(pageDetails: String): String {
        if (pageDetails.trim().isEmpty()) {
            return ""
        }
        val stringUtils = StringUtils()
        val pageNames = pageDetails.split(":", ">")
            .map {
                stringUtils.toLowerCase(
                    (stringUtils
                        .trim(it)
                        .replace(", ", "")
                        .replace(" & ", "")
                        .replace(" ", ""))
                )
            }
        return pageNames
            .slice(1..pageNames.size - 1)
            .joinToString("/")
    }

    /**
     * Lowercases the name and strips everything but letters and digits,
     * for ex: wines:champagne:sparklingwines-> wineschampagnesparklingwines
     */
    private fun simplifyPageNameForIab(name: String): String {
        return StringUtils().toLowerCase(name.replace(Regex("[^a-zA-Z0-9]"), ""))
    }

    /**
     * Null gives ''. Spaces become underscores and everything except dots, underscores, letters
     * and digits is removed. One pass then folds '__' into '_', so 'Fruit & Veg' becomes
     * 'Fruit__Veg' and then 'fruit_veg'; three underscores in a row would still leave two.
     */
    fun simplifyName(tabName: String?): String {
        if (tabName == null) return ""
        return StringUtils().toLowerCase(
            tabName
                .trim()
                .replace(" ", "_")
                .replace(Regex("[^._a-zA-Z0-9]"), "")
                .replace("__", "_")
        )
    }

    /**
     * Accessibility hint added to banner descriptions; callers check for it first, so it is added
     * only once.
     */
    private val supplementString: String = "\n double tap to activate."

    /**
     * Uses the first source present: contentDescription, else the tracking code cleaned by
     * simplifiedTrackingName, else displayname. The display name path returns at once without the
     * hint, except that an empty display name yields the hint alone. The other two paths get the
     * hint appended unless the text already holds it.
     */
    fun getDescriptionFromMerchandisingBanner(merchandising: Merchandising.Banner): String {
        val contentDescription = if (merchandising.contentDescription.isNullOrEmpty()) {
            if (merchandising.trackingCode.isNullOrEmpty()) {
                return if (merchandising.displayname != null && merchandising.displayname.isEmpty()) {
                    supplementString
                } else merchandising.displayname
            }
            simplifiedTrackingName(
                merchandising.trackingCode.toString()
            )
        } else {
            merchandising.contentDescription
        }
        return if (contentDescription.contains(supplementString)) {
            contentDescription
        } else {
            "$contentDescription$supplementString"
        }
    }

    fun getDescriptionFromBanner(listItem: ShelfListItem): String {
        val merchandising = listItem.banner
        return getDescriptionFromMerchandisingBanner(merchandising)
    }

    /**
     * Underscores become spaces, then every character other than a letter or space is removed. So
     * 'bbq_offer_01' gives 'bbq offer ': the digits are dropped and the trailing space stays.
     */
    private fun simplifiedTrackingName(trackingName: String): String {
        return StringUtils()
            .trim(trackingName)
            .replace("_", " ").replace(Regex("[^ _a-zA-Z]"), "")
            .replace("__", "_")
    }

    /**
     * A null string gives null instead of a parsed Uri.
     */
    fun parseUri(uri: String?): Uri? {
        return uri?.let { Uri.parse(uri) }
    }

    /**
     * Maps the link of an ad banner to a banner action, based on the segments of its path.
     */
    fun mapTargetUrlToBannerAction(link: Link?): String {
        val defaultAction = "mobile-event"
        if (link == null) {
            return defaultAction
        }
        if (link.path.isNullOrEmpty()) {
            return defaultAction
        }
        val pathSegments = parseUri(link.path)?.pathSegments ?: emptyList()
        if (pathSegments.isEmpty()) {
            AsdaBaseCoreConfig.asdaLogger.log(
                "mapTargetUrlToBannerAction(link)",
                additionalInfo = mutableMapOf("error" to "Empty Segments for link", "error_desc" to "link  is: $link")
            )
            return ""
        }
        val first: String? = pathSegments.firstOrNull()
        val last: String? = pathSegments.lastOrNull()
        return when {
            PRODUCT.equals(first) -> "product-detail"
            PRODUCT.equals(last) -> "product-detail"
            LIST.equals(last) -> "page-product-list"
            CAT.equals(last) -> "taxonomy-category"
            DEPT.equals(last) -> "taxonomy-department"
            AISLE.equals(last) -> "taxonomy-aisle"
            SHELF.equals(last) -> "taxonomy-shelf"
            DELIVERYPASS.equals(last) -> "deliverypass"
            BOOKSLOT.equals(last) -> "bookslot"
            STORELOCATOR.equals(last) -> "storelocator"
            EVENT.equals(last) -> "shop_event"

            else -> defaultAction
        }
    }

    /**
     * The width is the larger of adsWidth and the ad_sba_banner_width dimension in pixels, so the
     * banner never gets narrower than that dimension. Nothing happens while the view has no layout
     * params; assigning layoutParams back makes the view apply the new width.
     */
    fun setSbaLayoutWidth(sbaLayout: View, adsWidth: Int, context: Context) {
        sbaLayout.layoutParams?.let { params ->
            params.width =
                max(adsWidth, context.resources.getDimension(R.dimen.ad_sba_banner_width).toInt())
            sbaLayout.layoutParams = params
        }
    }

    /**
     * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex characters. If the
     * algorithm is unavailable, the failure is logged and '' is returned.
     */
    fun md5(s: String): String {
        return try {
            // Create MD5 Hash
            val digest = MessageDigest
                .getInstance("MD5")
            digest.update(s.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuffer()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF reads the byte as unsigned, so byte -1 gives 'ff'; the loop
                // below pads single digits, so 10 gives '0a'.
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2) h = "0$h"
                hexString.append(h)
            }
            hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            AsdaBaseCoreConfig.asdaLogger.log(
                error = IAsdaLogger.AsdaError(throwable = e),
                additionalInfo = mutableMapOf("error" to "Unable to create hash of $s", "input_data" to s)
            )
            ""
        }
    }

    /**
     * Fills the given config map in place. maxPage is fixed to 1, and the module type comes from
     * the CMS view manager for the zone type. A null model is only logged, so MERCHANDISING_BANNER
     * stays absent or keeps any value the map already held.
     */
    fun fillProductAdapterConfig(
        config: MutableMap<String, Any?>,
        zone: Zone,
        cmsSourcePage: String?,
        adBannerModel: AdBannerModel?
    ) {
        config["SCREEN_NAME"] = zone.type
        config["sourcePage"] = cmsSourcePage
        config["maxPage"] = 1
        config["categoryMerchandising"] =
            AsdaCMSConfig.viewManager.getModuleType(zone.type)
        if (adBannerModel == null) {
            AsdaBaseCoreConfig.asdaLogger.log(
                "NullAdBannerModel",
                additionalInfo = mutableMapOf("error_desc" to "Zone: $zone & Config: $config")
            )
        } else {
            config["MERCHANDISING_BANNER"] =
                AdBannerModelToMerchandisingBannerFormatter().format(adBannerModel)
        }
    }

    /**
     * Builds adapter items in the order of the model's product list, each from the iroItems with
     * that product's id. If several iroItems share an id, each becomes an item. A null model or
     * product list gives an empty list, and a null iroItems list skips every product.
     */
    fun getProductsForAdapter(result: CriteoResult): List<IGroupAdapterData> {
        val items = mutableListOf<IGroupAdapterData>()
        val adBannerModel: AdBannerModel = result.adBannerModel ?: return items
        val productIds = adBannerModel.products ?: return items
        val clickUrl = adBannerModel.clickURL
        productIds.forEach { product ->
            val shelfListItems = adBannerModel
                .iroItems
                ?.filter { it.itemId == product.id }
                ?: return@forEach

            // The click URL is attached as the onClickBeacon property only while the RMP migration
            // toggle is off; the toggle is read again for each product.
            if (!AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application) && clickUrl != null) {
                shelfListItems.forEach { shelfListItem ->
                    shelfListItem.additionalProperties["onClickBeacon"] =
                        clickUrl
                }
            }

            if (shelfListItems.isNotEmpty()) {
                items.addAll(AdapterProviderManager.getAdapterItems(shelfListItems))
            }
        }
        return items
    }

    /**
     * Protocol-relative URLs, which start with '//', get 'https:' put in front; any other string
     * comes back unchanged.
     */
    fun cleanUrl(url: String): String =
        if (url.startsWith("//")) {
            "https:$url"
        } else {
            url
        }

    /**
     * Sends the order confirmation with the visitor id read from disk and the profile id, or ''
     * when there is none. Product ids, quantities and prices arrive already joined into strings
     * and are passed on as given.
     */
    fun sendHookLogicOrderConfirmation(
        context: Context,
        orderNumber: String,
        productIds: String,
        quantities: String,
        priceInPence: String
    ) {
        val adInfo = AniviaTracker.getVisitorIdFromDisk(context)
        val profileID =
            AdConfig.authentication.getSingleProfileId() ?: ""
        val params = mutableMapOf(
            "page-id" to "trackTransactionApp",
            "environment" to "aa",
            "criteo-partner-id" to "YOUR_CRITEO_PARTNER_ID",
            "event-type" to "trackTransaction",
            "retailer-visitor-id" to adInfo,
            "customer-id" to profileID,
            "transaction-id" to orderNumber,
            "item" to productIds,
            "price" to priceInPence,
            "quantity" to quantities,
            "nocall" to "CD"
        )
        AdConfig.asdaService.sendRmpOrderConfirmation(params)
    }
    public fun getSbaBannerWidth(context: Context) = 146.toDp(context)
    /**
     * Divides the dp_6 dimension in pixels by the screen density to get its dp value, then passes
     * that value to ViewUtil.dpToPixels.
     */
    public fun getSbaMargin(context: Context) =
        ViewUtil.dpToPixels(context.resources.getDimension(R.dimen.dp_6) / context.resources.displayMetrics.density, context)


    /**
     * Returns that icon id when the list holds it, otherwise null; a null list also gives null.
     */
    fun getFrozenRoundelId(icons: List<String>?): String? =
        icons?.firstOrNull { it == "1215429142097" }

    /**
     * Prefixes the currency_symbol string unless the price already starts with it; a null price
     * stays null.
     */
    fun getPriceWithSymbol(context: Context, price: String?): String? =
        price?.let {
            if (it.startsWith(context.getString(R.string.currency_symbol))) it
            else context.getString(R.string.currency_symbol) + price
        }

    private val staticTemplateTypes = arrayOf("Static", "flipper")

    /**
     * A case-insensitive substring test, so any template type containing 'static' or 'flipper'
     * counts; null gives false.
     */
    fun isStaticAd(templateType: String?) = staticTemplateTypes.any { templateType?.contains(it, true) == true }

    /**
     * Requires the feature toggle to be on and a static template that is not a flipper, even
     * though isStaticAd alone also accepts flipper templates.
     */
    fun isDynamicElementOnStaticAdApplicable(context: Context, banner: AdBannerModel): Boolean {
        val isFeatureToggleEnabled = AdConfig.featureSettingsManager.isDynamicElementOnStaticAdEnabled(context)
        if (!isFeatureToggleEnabled) {
            return false
        }
        return !banner.isAdFlipper && isStaticAd(banner.templateType)
    }

    fun isStaticAdAvailable(banner: AdBannerModel): Boolean {
        // Without enough images the ad still counts if it has a product name or a click URL
        val isImageMissing = if (banner.isAdFlipper) {
            (banner.images?.size ?: 0) < 2
        } else banner.bannerImageURL.isNullOrEmpty()
        // A flipper needs at least two images and any other ad a non-empty banner image URL. For
        // example, a flipper with one image and no product name or click URL gives false, but the
        // same flipper with a click URL gives true.
        return if (isImageMissing) {
            banner.productName.isNullOrEmpty().not() || banner.clickURL.isNullOrEmpty().not()
        } else true
    }

    fun isDynamicAd(templateType: String?) = templateType?.contains("Dynamic", true) == true

    private fun isHybridAd(templateType: String?) = templateType?.contains("Hybrid", true) == true

    fun isDynamicOrHybridAd(templateType: String?) = isDynamicAd(templateType)
            || isHybridAd(templateType)

    /**
     * Adds Google Ad Manager targeting. 'environment' is set to 'qa' outside production, pageName
     * only when it is a String, and the login status always. Then one branch runs by
     * ADS_PAGE_TYPE: search sends the lowercased search term, pdp the product id, and every other
     * type derives a taxonomy key. Values that are missing or not Strings add nothing.
     */
    fun setCustomTargetingParams(adRequest: AdManagerAdRequest.Builder, additionalInfo: Map<String, Any?>) {
        if (!RestApiUtil.isProdServer(AsdaBaseCoreConfig.application)) {
            // non-production environment
            adRequest.addCustomTargeting("environment", "qa")
        }
        additionalInfo["pageName"]?.let {
            if (it is String) {
                adRequest.addCustomTargeting("pageName", it)
            }
        }
        adRequest.addCustomTargeting(
            "userLoggedInStatus",
            AdConfig.authentication.isLoggedIn().toString()
        )

        val pageType = additionalInfo["ADS_PAGE_TYPE"] as? String
        if (pageType == "search") {
            additionalInfo["searchTerm"]?.let {
                if (it is String) {
                    // A fixed locale keeps the lowercasing independent of the device language.
                    val query = it.lowercase(Locale.UK)
                    adRequest.addCustomTargeting("searchID", query)
                }
            }
        } else if (pageType == "pdp") {
            additionalInfo["productID"]?.let {
                if (it is String) {
                    adRequest.addCustomTargeting("productID", it)
                }
            }
        } else {

            // A missing key turns into the text 'null' here, which doesn't match. Any taxonomy
            // name ending in 'Top Offers' sends categoryId 'topoffers' and skips the path parsing
            // below.
            val taxonomyName = "${additionalInfo["taxonomyName"]}"
            if (taxonomyName.endsWith("Top Offers", ignoreCase = true)) {
                adRequest.addCustomTargeting("categoryId", simplifyPageNameForIab("Top Offers"))
                return
            }

            val taxonomyPathNames = additionalInfo["TAXONOMY_PATH_NAMES"]
            if (taxonomyPathNames is String) {
                var dimensionValue = ""
                var dimensionType = ""
                // Get TAXONOMY_PATH_NAMES, craft custom targeting parameters out of it
                val categories = taxonomyPathNames.split(">")
                // Example: 'd>Fruit, Veg & Flowers' gives type 'd' and value 'fruitvegflowers',
                // which is sent as departmentId. A path with a single part uses that part as both
                // type and value.
                try {
                    // The first part holds the dimension type, the last one its value
                    val firstCategory = StringUtils().trim(categories.first())
                    dimensionType = firstCategory

                    dimensionValue = simplifyPageNameForIab(categories.last())
                }catch (ex: Exception){
                    // keep whatever could be parsed
                }

                // Any type other than c, d, a and s, including '', adds no taxonomy key.
                when (dimensionType) {
                    "c" -> {
                        adRequest.addCustomTargeting("categoryId", dimensionValue)
                    }
                    "d" -> {
                        adRequest.addCustomTargeting("departmentId", dimensionValue)
                    }
                    "a" -> {
                        adRequest.addCustomTargeting("aisleId", dimensionValue)
                    }
                    "s" -> {
                        adRequest.addCustomTargeting("shelfId", dimensionValue)
                    }
                }
            }
        }
    }

    /**
     * Joins the prefix, page section and unit type with '/'. Example: prefix 'P', ADS_PAGE_TYPE
     * 'search' and type 'MobileLeaderboard' give 'P/search/leaderboard'. A null type leaves the
     * last part empty.
     */
    fun getIabPageUnitId(
        type: String?,
        additionalInfo: Map<String, Any?>,
        defaultSection: String = "taxonomy",
        pageUnitIdPrefix: String
    ) = "${pageUnitIdPrefix}/${getPageType(additionalInfo, defaultSection)}/${getPageUnitIdType(type.orEmpty())}"

    private fun getPageType(additionalInfo: Map<String, Any?>, defaultSection: String): String {
        val pageType = additionalInfo["ADS_PAGE_TYPE"] as? String
        val isSpecialOffer = additionalInfo["isSpecialOffer"] as? Boolean ?: false

        // Page type is checked before isSpecialOffer, so a pdp page marked as a special offer
        // stays 'pdp'. The flag gives 'offers' only when no page type matches; otherwise
        // defaultSection is used.
        var pageSection = defaultSection
        if (pageType == "home") pageSection = "homepage"
        else if (pageType == "search") pageSection = "search"
        else if (pageType == "pdp") pageSection = "pdp"
        else if (isSpecialOffer) pageSection = "offers"

        return pageSection
    }

    /**
     * Matching ignores case, and unknown types come back exactly as given: 'MPU' gives 'mpu', but
     * 'Banner' stays 'Banner'.
     */
    fun getPageUnitIdType(type: String): String {
        return when {
            type.equals("native", true) -> "native"
            type.equals("mpu", true) -> "mpu"
            type.equals("mobileleaderboard", true) -> "leaderboard"
            else -> type
        }
    }

    /**
     * 'Dynamic' wins when a type holds both words; null, or neither word, gives 'Static'.
     */
    fun getAdType(templateType: String?) = if (isDynamicOrHybridAd(templateType))
        if (isDynamicAd(templateType)) "Dynamic" else "Hybrid"
    else "Static"

    /**
     * All four checks must pass: the taxonomy manager finds dimension ids, the toggle is on,
     * taxonomyId is not 'rollback', and isSpecialOffer is not exactly true. A missing or
     * non-Boolean isSpecialOffer still allows it.
     */
    fun isP13NSponsoredProductApplicable(additionalInfo: Map<String, Any?>): Boolean {
        if( AdConfig.taxonomyManager.getDimensionIds(additionalInfo) == null) return false

        if (AdConfig.featureSettingsManager.isP13NSponsoredProductEnabled(AsdaBaseCoreConfig.application).not()) return false

        if (additionalInfo["taxonomyId"].let { it is String && it == "rollback" }) return false

        return additionalInfo["isSpecialOffer"] != true

    }

    /**
     * Logs the failure, then swaps the Google ad for the static banner it carries. The model is
     * marked as not Criteo and given a fallback source, turned into an adapter item, and written
     * over the single position itemIndex. Without a model, or when the provider returns no item,
     * the failed item stays in place.
     */
    fun onGoogleAdFailed(
        adError: LoadAdError?,
        adRequest: AdManagerAdRequest.Builder,
        adapter: GroupAdapter,
        data: GoogleBannerModel,
        itemIndex: Int,
        adSizes: List<AdSize>,
    ) {
        AsdaBaseCoreConfig.asdaLogger.log(
            additionalInfo = mutableMapOf(
                "error" to (adError ?: "error in loading google ad"),
                "AD_SIZE" to adSizes
            )
        )

        val bannerModel = data.adBannerModel

        if (bannerModel == null) {
            AsdaBaseCoreConfig.asdaLogger.log(
                additionalInfo = mutableMapOf(
                    "error" to "static ad not available, failed to replace; possibly a bug. Data=$data",
                    "AD_SIZE" to adSizes
                )
            )
            return
        }

        // These writes change the model object held by data itself.
        bannerModel.isCriteoEnabled = false
        bannerModel.fallbackBannerSource = "AdDecision Fallback to Tempo"
        val viewProvider = AdBannerGroupAdapterViewProvider
        val item = viewProvider.getAdapterItem(bannerModel) ?: return
        adapter.onUpdate(
            listOf(item),
            AdapterUpdateType.REPLACE(itemIndex, itemIndex + 1),
            null
        )
    }
    /**
     * A case-insensitive substring check on the full template type; null gives false.
     */
    fun isBrandAmplifier(fullTemplateType: String?): Boolean {
        return fullTemplateType?.contains("BrandAmplifierHybrid", true) == true
    }

    fun isMultiPack(fullTemplateType: String?): Boolean {
        return fullTemplateType?.contains("PromoBannerHybridMulti", true) == true
    }

    /**
     * True when either type contains 'flipper', ignoring case; a null type counts as false.
     */
    fun isAdFlipper(templateType: String?, fullTemplateType: String?): Boolean =
        fullTemplateType?.contains("flipper", true).orFalse() || templateType?.contains("flipper", true).orFalse()

    /**
     * A null array gives false.
     */
    fun isThereAnyCriteoBanner(banners: Array<Content>?): Boolean = banners?.any { it.isCriteoBanner } == true

    /**
     * Copies of the banners taken before the ad response is mapped onto them, so a banner whose ad can't be
     * shown gets its own content back. Other contents are kept as they are.
     */
    fun backupBanners(banners: List<Content>?): List<Content> = banners.orEmpty().map { content ->
        if (content is BannerStatic) {
            // Builds the copy through the no-argument constructor of the runtime class, so
            // subclasses keep their type; a class without one makes newInstance throw. contents
            // and banners are assigned, so the copy refers to the same lists as the original.
            content.javaClass.getDeclaredConstructor().newInstance().also { copy ->
                copy.name = content.name
                copy.title = content.title
                copy.renderer = content.renderer
                copy.trackingCode = content.trackingCode
                copy.dimensionId = content.dimensionId
                copy.contents = content.contents
                copy.banners = content.banners
                copy.renderAtPos = content.renderAtPos
                copy.span = content.span
                copy.position = content.position
                // Copies the fields that ad mapping changes from the original, so the snapshot
                // keeps their values from before mapping.
                restoreOriginalBanner(copy, content)
            }
        } else content
    }

    /**
     * Puts back the fields that mapping an ad onto the banner changes.
     */
    fun restoreOriginalBanner(banner: BannerStatic, original: BannerStatic) =
        MappingBannersData.restoreBanner(banner, original)

    /**
     * The products that the mapped banners show, as the comma separated ids of a catalog request.
     */
    fun getItemsQueryString(contents: List<Content>?): String =
        contents.orEmpty().mapNotNull { it.itemId?.takeIf { id -> id.isNotEmpty() } }.distinct().joinToString(",")

    /**
     * Gives each banner that shows a product its catalog item; a banner whose product the catalog doesn't hold
     * is restored from its backup.
     */
    fun updateListContentsWithCatalogData(
        data: IroProductDetailsPlp?,
        context: Context?,
        contents: List<Content>?,
        backupContents: List<Content>?
    ) {
        // A null reply counts as no items, so every banner with an item id is then restored.
        // Banners without an item id are left untouched.
        val items = data?.getItems().orEmpty()
        contents?.forEachIndexed { index, content ->
            val itemId = content.itemId
            if (itemId.isNullOrEmpty()) return@forEachIndexed
            val item = items.firstOrNull { it.itemId == itemId }
            if (item != null) {
                content.bannerItem = ShelfListItem.buildShelfObject(item, true, false)
            } else {
                // Backups are matched by position, so backupContents must keep the order of
                // contents, as backupBanners produces it. A missing or non-BannerStatic backup
                // leaves the banner as mapped.
                val backup = backupContents?.getOrNull(index)
                if (content is BannerStatic && backup is BannerStatic) restoreOriginalBanner(content, backup)
            }
        }
    }

    /**
     * The banner of a department: banners name their department by the last part of their dept id, which the map
     * turns into the department's name. A later banner of the same department wins.
     */
    fun getBannerByDept(
        deptName: String?,
        banners: List<Merchandising.Banner>?,
        deptsMap: HashMap<String, String>?
    ): Merchandising.Banner? = banners?.lastOrNull { banner ->
        val deptKey = banner.deptId?.split("-")?.lastOrNull()
        // Example: deptId 'x-12' gives key '12', which matches when deptsMap maps '12' to
        // deptName. With a null deptName, any banner whose key is missing from the map, or any
        // banner when the map is null, matches.
        deptKey != null && deptsMap?.get(deptKey) == deptName
    }

    /**
     * The comparison is exact and case-sensitive; null gives false.
     */
    fun isFloatingBanner(bannerType:String?) : Boolean{
        return bannerType.equals("FloatingBanner")
    }

}

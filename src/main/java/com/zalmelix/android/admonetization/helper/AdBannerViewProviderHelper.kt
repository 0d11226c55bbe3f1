package com.zalmelix.android.admonetization.helper

import android.content.Context
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.criteo.AdMonetization
import com.zalmelix.android.admonetization.network.datasource.AdBannerBffServiceQuery
import com.zalmelix.android.analytics.events.SBAImpressionEvent
import com.zalmelix.android.analytics.model.AnalyticsProductItem
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.StringUtils
import com.zalmelix.android.restapi.ad.model.CriteoResult
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffModel
import io.reactivex.Observable
import java.util.Locale
import java.util.UUID

class AdBannerViewProviderHelper {

    companion object {
        const val TAG = "AdViewProviderHelper"
        private const val HOME = "home"
    }

    private val taxonomyPageArr = arrayOf("cat", "dept", "aisle", "shelf")

    private val retailPageExcludeSymbol = Regex("[,.]*")


    /**
     * Returns null when sourcePage or the CMS page id is missing, so callers must handle a null
     * Observable as well as a null pair.
     */
    fun registerCriteo(
        context: Context,
        sourcePage: String?,
        configs: Configs,
        additionalInfo: Map<String, Any?>?,
    ): Observable<Pair<AdBannerModel?, CriteoBffModel>>? {

        if (sourcePage == null) {
            AsdaBaseCoreConfig.asdaLogger.log(message = "source page is null, returning without making criteo call")
            return null
        }

        val cmsPageId = additionalInfo?.get("CMS_PAGE_ID")
        // A missing or non-UUID CMS page id stops the request, because the BFF query takes the id
        // as a UUID.
        if (cmsPageId !is UUID) {
            AsdaBaseCoreConfig.asdaLogger.log(message = "cms page id is null, returning without making criteo call")
            return null
        }

        // Anything other than an ArrayList under "refinements" falls back to an empty list, so
        // getRetailPage never receives null from this path.
        val refinements = additionalInfo?.get("refinements").let {
            if (it is ArrayList<*>) {
                @Suppress("UNCHECKED_CAST")
                it as? ArrayList<Refinement>
            } else null
        } ?: ArrayList<Refinement>()

        /* re-initialise ad mon client */
        AdConfig.adMonInitializer.reInitialize(context)

        val bffResponse =
            AdBannerBffServiceQuery().getBffResponse(
                context,
                sourcePage,
                configs,
                getRetailPage(
                    sourcePage,
                    refinements,
                    additionalInfo
                ),
                additionalInfo?.get("ADS_PAGE_TYPE")
                    ?.toString() ?: "",
                cmsPageId,
                additionalInfo
            )

        return bffResponse
    }

    /**
     * Retrieves the retail page based on the provided source page, refinements, and additional info.
     *
     * @param sourcePage The source page from where the retail page is being fetched.
     * @param refinements An optional array list of refinements used to build the retail page path.
     * @param additionalInfo An optional map containing additional information.
     *
     * @return The formatted retail page string.
     */
    fun getRetailPage(
        sourcePage: String?,
        refinements: List<Refinement>?,
        additionalInfo: Map<String, Any?>?
    ): String {
        // The home page short-circuits to "home", ignoring any "retail_page" override or
        // refinements.
        if (sourcePage == "app_HomePage") {
            return HOME
        }
        // An explicit "retail_page" String is returned as is, with no "home/" prefix or
        // lowercasing.
        val retailPage = additionalInfo?.get("retail_page")
        if (retailPage is String) {
            return retailPage
        }
        var query = refinements?.map { it.name }?.joinToString("/")
        // The pattern "[,.]*" also matches the empty string, so each comma and dot is removed and
        // nothing else changes, e.g. "Fruit, Veg/Apples." becomes "Fruit Veg/Apples".
        query = query?.replace(retailPageExcludeSymbol, "")
        val isSpecialOffer =
            additionalInfo?.get("isSpecialOffer") == true
        // Without refinements query is null and the != true test still passes, so the result is
        // "special_offers/null", formatted as "home/special_offers/null".
        if (isSpecialOffer &&
            query?.startsWith("special_offers") != true
        ) {
            // Prefixes special_offers unless already present
            query = "special_offers/$query"
        }
        return formatTitleToRetailPage(query)
    }

    /**
     * Formats the title of the retail page.
     *
     * @param name The title of the retail page.
     *
     * @return The formatted title of the retail page.
     */
    fun formatTitleToRetailPage(name: String?): String {
        // A null name gives an empty string, not "home/"; getRetailPage passes null when
        // refinements are null and no special offer applies.
        if (name == null) return ""

        val sb = StringBuilder(HOME)
        sb.append("/")
        sb.append(
            StringUtils().toLowerCase(
                name.replace(" ", "_").replace("_&_", "_"),
                Locale.UK
            )
        )
        return sb.toString()
    }

    /**
     * Checks whether the given page id belongs to a taxonomy page.
     *
     * @param pageId The page id to check.
     * @return true if the page id is a taxonomy page id.
     */
    fun isTaxonomyPage(pageId: String?): Boolean =
        taxonomyPageArr.contains(pageId)

    /**
     * Generates a refinement list based on the provided pageId and dimensionId.
     *
     * @param pageId The pageId of the taxonomy page.
     * @param dimensionId The dimensionId.
     * @return ArrayList of Refinement containing a single Refinement.
     */
    fun getRefinement(pageId: String?, dimensionId: String?): ArrayList<Refinement> {
        val refinements = ArrayList<Refinement>()
        refinements.add(Refinement(null, null, null, null, dimensionId, pageId))
        return refinements
    }

    /**
     * Generates a click map for a banner based on the provided dimensionId, sourcePage, viewId, pageId,
     * campaignId, eventType and isTempoUrl.
     *
     * @param dimensionId  Dimension ID of the banner.
     * @param sourcePage Source page of the banner.
     * @param viewId  View ID of the banner.
     * @param pageId Page ID of the banner.
     * @param campaignId Campaign ID of the banner.
     * @param eventType  Event type of the banner.
     * @param isTempoUrl Whether the banner url is a tempo url.
     * @return map containing the relevant information for the click event.
     */
    fun getBannerClickMap(
        dimensionId: String,
        sourcePage: String?,
        viewId: String?,
        pageId: String,
        campaignId: String?,
        eventType: String,
        isTempoUrl: Boolean? = false,
    ): MutableMap<String, Any?> {
        // LinkedHashMap keeps the keys in insertion order.
        val clickMap = LinkedHashMap<String, Any?>()
        clickMap["dimensionId"] = dimensionId
        clickMap["sourcePage"] = sourcePage
        clickMap["viewId"] = viewId
        clickMap["pageId"] = pageId
        clickMap["tag"] = eventType
        clickMap["campaign_id"] = campaignId
        // The click map carries the same page and dimension ids again as a single-element
        // refinement list under "eventValue".
        clickMap["eventValue"] = getRefinement(pageId, dimensionId)
        clickMap["IS_TEMPO_URL"] = isTempoUrl
        return clickMap
    }


    fun sendSBAAnalyticsEvent(result: CriteoResult, additionalInfo: Map<String, Any?>) {
        val banner = additionalInfo["MERCHANDISING_BANNER"] as? Merchandising.Banner
        var numberOfAdProducts = 0

        val adProducts: MutableList<AnalyticsProductItem> = arrayListOf()
        result.adBannerModel?.iroItems?.let {
            // The count and the positions come from iroItems; positions are 1-based, and items
            // with no cin still count, using an empty cin.
            numberOfAdProducts = it.size
            it.forEachIndexed { index, items ->
                adProducts.add(
                    AnalyticsProductItem(
                        productId = items.item?.cin ?: "",
                        productPosition = index + 1,
                        isClothingProduct = items.item?.isClothingProduct ?: false,
                        isAsdaRewardsProduct = AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(
                            items.promotionInfo?.getOrNull(0)?.asdaRewards?.loyaltyPromoType
                                ?: ""
                        ),
                        isHFSSProduct = items.item?.isHfss?.toString() ?: "undefined"
                    )
                )
            }
        }

        val sbaImpressionEvent = SBAImpressionEvent(
            catMerch = "${
                "Search".lowercase(
                    Locale.getDefault()
                )
            } > hooklogic > ${
                "Search Brand Amplifier".lowercase(Locale.getDefault())
            }",
            placementKey = banner?.placementKey ?: "",
            searchTerm = additionalInfo["searchTerm"]?.toString() ?: "",
            section = additionalInfo["M10N_SECTION"]?.toString() ?: "",
            totalProducts = numberOfAdProducts,
            products = adProducts
        )

        // Without a MERCHANDISING_BANNER entry the event is sent with no banner fields and an
        // empty baId.
        banner?.let {
            sbaImpressionEvent.apply {
                putBoolean("isCriteoBanner", it.isCriteoEnabled)
                // Criteo banners report their display type and the tc-ti-to-placementKey string;
                // other banners report their type and tracking code.
                if (it.isCriteoEnabled) {
                    putString("bannerType", it.bannerDisplayType)
                    putString("bannerInfo", buildTrackingStringForAnivia(it))
                } else {
                    putString("bannerType", it.type)
                    putString("bannerInfo", it.trackingCode)
                }
            }
        }

        AdMonetization.tracker?.trackEvent(event = sbaImpressionEvent)
    }

    /**
     * Missing map keys are interpolated as "null", e.g. "a-null-c-key"; only a
     * NullPointerException thrown while reading the values yields an empty string.
     */
    fun buildTrackingStringForAnivia(banner: Merchandising.Banner): String {
        return try {
            val tc = banner.trackingInformation["tc"]
            val ti = banner.trackingInformation["ti"]
            val to = banner.trackingInformation["to"]
            val placementKey = banner.placementKey
            "$tc-$ti-$to-$placementKey"
        } catch (e: NullPointerException){
            AsdaBaseCoreConfig.asdaLogger.log(message = "buildTrackingStringForAnivia has null trackingInformation")
            ""
        }
    }
}

package com.zalmelix.android.admonetization.helper

import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel
import com.zalmelix.android.restapi.service.data.rmpdisplayads.DeviceTypeConfig
import com.google.android.gms.ads.AdSize
import java.util.HashMap

/**
 * Criteo - Module / Banner type 'google' helper
 */
class GoogleAdHelper {
    companion object {

        /**
         * Module/ Banner type 'google' identifier
         */
        const val MODULE_TYPE_GOOGLE = "google"
    }

    /**
     * Check whether the given banner have module type 'google' or not.
     * @param banner [FavouritesBffModel.CriteoBanner] model
     * @return 'true' if module type 'google' or false
     */
    fun isModuleTypeGoogle(banner: FavouritesBffModel.CriteoBanner) =
        MODULE_TYPE_GOOGLE.equals(banner.moduleType, true)

    /**
     * Extracts and returns the ad type for Google ads based on the given banner.
     * if the RMP Migration is enabled, it checks the device type (mobile/tablet)
     * to determine the appropriate ad type; otherwise, it defaults to the general ad type.
     *
     * @param banner The CriteoBanner object containing ad configuration details.
     * @return The ad type as a [String]?, or null if the type cannot be determined
     */
    fun getAdType(banner: FavouritesBffModel.CriteoBanner): String? {
        // With the RMP flag on, only the device-specific config is read and the top-level
        // banner.type is ignored; a missing tablet or mobile config yields null even if
        // banner.type is set.
        return if (AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application)) {
            if(AsdaBaseUtils.isTablet(AsdaBaseCoreConfig.application)) {
                banner.tabletConfig?.type
            } else {
                banner.mobileConfig?.type
            }
        } else {
            banner.type
        }
    }

    /**
     * Generates a list of [AdSize] based on the given [FavouritesBffModel.CriteoBanner] model.
     * @param banner [FavouritesBffModel.CriteoBanner] model reference
     * @return List of [AdSize] associated with criteo ad banner
     */
    fun getAdSizes(banner: FavouritesBffModel.CriteoBanner) : List<AdSize> {
        // A fresh list per call, so the result may be empty but never null; callers must handle an
        // empty list when no usable size exists.
        val adSizes = (ArrayList<AdSize>())

        if (AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application)) {

            handleCriteoRmpSizing(banner, adSizes)

        } else {
            handleAdDecisionSizing(banner, adSizes)
        }

        return adSizes
    }

    /**
     * Handles ad size configuration for Criteo ads,
     * @param adSizes [MutableList] of [AdSize]
     * @param bannerModel The [FavouritesBffModel.CriteoBanner] object containing ad configuration details.
     */
    private fun handleCriteoRmpSizing(bannerModel: FavouritesBffModel.CriteoBanner, adSizes: MutableList<AdSize>) {
        val allowedDimensionsJSON: DeviceTypeConfig? = if (AsdaBaseUtils.isTablet(AsdaBaseCoreConfig.application)) {
            bannerModel.tabletConfig
        } else {
            bannerModel.mobileConfig
        }

        // A null config and a config with a null or empty size list are treated alike and fall
        // back to the banner's single width and height. This check also guarantees the non-null
        // assertion in the else branch holds.
        if (allowedDimensionsJSON?.adSizes.isNullOrEmpty()) {
            getAdSizeList(bannerModel.width, bannerModel.height)?.let {
                adSizes.addAll(it)
            }
        } else {
            val adSizesList = getAdSizeList(allowedDimensionsJSON?.adSizes!!)

            // Entries that are not exactly two non-null numbers are dropped, so a non-empty size
            // list can still produce nothing. In that case no fallback to width and height happens
            // and the result stays empty.
            if (adSizesList.isNotEmpty()) {
                adSizes.addAll(adSizesList)
            }
        }
    }

    /**
     * Generates ad sizes based on the provided bannerModel, for Asda ads,
     * @param adSizes [MutableList] of [AdSize]
     * @param bannerModel The [FavouritesBffModel.CriteoBanner] object containing ad configuration details.
     */
    private fun handleAdDecisionSizing(bannerModel: FavouritesBffModel.CriteoBanner, adSizes: MutableList<AdSize>) {
        val adSizesList : List<List<Int?>?>? = bannerModel.adSizes

        // Same fallback rule as the RMP path, but the sizes come from the banner itself rather
        // than a device config.
        if (adSizesList.isNullOrEmpty()) {
            getAdSizeList(bannerModel.width, bannerModel.height)?.let {
                adSizes.addAll(it)
            }
        } else {
            val allowedDimensionsList = getAdSizeList(adSizesList)
            if (allowedDimensionsList.isNotEmpty()) {
                adSizes.addAll(allowedDimensionsList)
            }
        }
    }

    /**
     * Create an instance of [AdSize] with the [width] and [height] of a banner
     * @param width Width of the banner found in banner information
     * @param height Height of the banner found in banner information
     * @return List of [AdSize] instance containing the dimension of the banner
     */
    private fun getAdSizeList(width: Int?, height: Int?) : List<AdSize>? {
        // Both dimensions must be present; a single missing value gives null rather than a
        // zero-sized AdSize.
        val adSize : AdSize? = if (height != null && width != null) {
            AdSize(width, height)
        } else {
            null
        }

        return if(adSize != null) listOf(adSize) else null
    }

    /**
     * Transform List<List> of 2d int array of banner size into List<AdSize> in banner
     * @param adSizes     Banner allowed sizes as 2D integer array
     * @return            List of [AdSize] instance containing the dimension of the banner
     */
    private fun getAdSizeList(adSizes : List<List<Int?>?>) : List<AdSize> {
        val adSizeList = ArrayList<AdSize>()

        for (adSize in adSizes.filterNotNull()) {
            // Each entry must be a [width, height] pair; for example [320, 50] becomes AdSize(320,
            // 50), while [320] or [320, 50, 1] is skipped.
            if (adSize.size == 2) {
                val width = adSize[0]
                val height = adSize[1]

                if (width != null && height != null) {
                    adSizeList.add(AdSize(width, height))
                }
            }
        }

        return adSizeList
    }

    /**
     * This method generate [AdBannerModel] from the given input
     */
    private fun getAdBannerModelForGoogleAd(
        placement: String?, trackingInformation: HashMap<String, String>,
        customTargetingForJson: MutableMap<String, Any>
    ): AdBannerModel {
        return AdBannerModel().also {
            it.placementKey = placement
            it.isCriteoEnabled = true
            it.bannerTypeForAnalytics = "Programmatic"
            // The map is flagged while the model is built, so any later impression call with the
            // same map is skipped. A click event shares this builder and so also sets the flag,
            // which suppresses a later impression for that map.
            customTargetingForJson["is_analytics_sent"] = true
            it.trackingInformation = trackingInformation

            // Only values that are Strings are copied; any other type or a missing key leaves the
            // model's default in place.
            val m10nSection = customTargetingForJson["M10N_SECTION"]
            if (m10nSection is String) {
                it.trackingBannerSection = m10nSection
            }

            val taxonomyName = customTargetingForJson["taxonomyName"]
            if (taxonomyName is String) {
                it.trackingBannerTaxonomyName = taxonomyName
            }

            val taxonomyLevel = customTargetingForJson["taxonomyLevel"]
            if (taxonomyLevel is String) {
                it.trackingBannerTaxonomyLevel = taxonomyLevel
            }

            val categoryMerchandising = customTargetingForJson["categoryMerchandising"]
            if (categoryMerchandising is String) {
                it.trackingBannerTaxonomyId = categoryMerchandising
            }

            val pageName = customTargetingForJson["pageName"]
            if (pageName is String) {
                it.pageName = pageName
            }

            val searchTerm = customTargetingForJson["searchTerm"]
            if (searchTerm is String) {
                it.searchTerm = searchTerm
            }

            val isFloatingBanner = customTargetingForJson["is_floating_banner"]
            // This overrides the label set earlier, so the floating-banner label wins whenever the
            // flag is true.
            if (isFloatingBanner is Boolean && isFloatingBanner) {
                it.bannerTypeForAnalytics = "Programmatic | Floating Leaderboard Banner"
            }
        }

    }

    /**
     * Sends the analytics impression event, unless it was already sent for this banner
     */
    fun sendBannerImpressionEvent(placement: String?, trackInfo: HashMap<String, String>,
                                  customTargetingForJson: MutableMap<String, Any>) {
        var isAnalyticsSent = customTargetingForJson["is_analytics_sent"]
        // A missing or non-Boolean flag counts as not sent. The flag is set inside
        // getAdBannerModelForGoogleAd, so repeated calls with the same map send only one
        // impression.
        if (isAnalyticsSent !is Boolean || !isAnalyticsSent) {
            // send tracking impression
            AdTrackingServiceQuery().sendAniviaBannerImpressionTracking(getAdBannerModelForGoogleAd(placement, trackInfo, customTargetingForJson))

        }
    }

    /**
     * Sends the analytics click event for the banner
     */
    fun sendBannerClickEvent(placement: String?, trackingInformation: HashMap<String, String>,
                             customTargetingForJson: MutableMap<String, Any>) {
        AdTrackingServiceQuery().sendAdBannerClickEvent(getAdBannerModelForGoogleAd(placement, trackingInformation, customTargetingForJson))
    }

}

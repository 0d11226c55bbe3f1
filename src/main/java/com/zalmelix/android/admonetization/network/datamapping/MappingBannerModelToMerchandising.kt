/*
 * Builds AdBannerModel values from CMS banner and config data. mapForFavorites copies a given
 * model and replaces only its image URL, which createBannerImageUrl picks from the banner. The two
 * convertToAdBannerModel overloads build static-template models from Configs or AdditionalConfig;
 * only the Configs overload picks a device-specific image through getMediaUrl. getClickUrl
 * rebuilds a click path from a Link, and the class keeps no state.
 */
package com.zalmelix.android.admonetization.network.datamapping

import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.restapi.cms.model.AdditionalConfig
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.cms.Link
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

class MappingBannerModelToMerchandising {


    fun mapForFavorites(adBannerModel: AdBannerModel, banner: Merchandising.Banner): AdBannerModel? {
        // The URL is null when a dynamic banner's item has no image URL or a static banner has no
        // merchandising image; the failure is logged and no model is returned.
        val bannerUrl = createBannerImageUrl(banner)
        if (bannerUrl == null) {
            AsdaBaseCoreConfig.asdaLogger.apply {
                log(
                    additionalInfo = mutableMapOf(
                        "error" to "unable to map banner for favorites",
                        "error_desc" to "banner image url is null"
                    )
                )
            }
            return null
        }
        // copy keeps every other field of the given model and replaces only the image URL.
        return adBannerModel.copy(
            bannerImageURL = bannerUrl,
        )
    }

                    /**
                     * The match is case-sensitive, so a display name containing "dynamic" in lower
                     * case counts as static.
                     */
                    fun isDynamic(displayName: String?) =
                        displayName != null && displayName.contains("Dynamic", false)

                    fun createBannerImageUrl(banner: Merchandising.Banner) = if (isDynamic(banner.displayName)) {
                        banner.bannerItem.imageURL
                    } else {
                        banner.merchandisingimage
                    }

                    /**
                     * Returns null for a null link and the plain path when the query string is
                     * empty.
                     */
                    fun getClickUrl(link: Link?): String? {
                        var linkUrl: String? = null
                        link?.let {
                            linkUrl = it.path
                            // For example, path "/browse/books" with queryString "0457616152"
                            // gives "/browse/books/N=0457616152"; a path that already ends with
                            // the query string is left unchanged.
                            if (!it.queryString.isNullOrEmpty() &&
                                linkUrl != null &&
                                !it.path!!.endsWith(it.queryString!!)
                            ) {
                                linkUrl += "/N=${it.queryString}"
                            }
                        }
                        return linkUrl
                    }

                    fun convertToAdBannerModel(
                        config: com.zalmelix.android.restapi.cms.model.Configs,

                    ): AdBannerModel {
                        // Both linkQueryString and clickURL take the raw link destination value,
                        // the template is always "Static", and a null Criteo flag becomes false.
                        return AdBannerModel(
                            bannerImageURL = getMediaUrl(config),
                            linkQueryString = config.linkDestination?.value,
                            clickURL = config.linkDestination?.value,
                            placementKey = config.placementKey,
                            altText = config.altText,
                            trackingCode = config.trackingCode,
                            templateType = "Static",
                            linkType = config.linkDestination?.type,
                            isCriteoEnabled = config.isCriteoBanner.orFalse(),
                            isFeaturedBrandAd = config.isPopularBrand

                        )
                    }

                    fun getMediaUrl(config: Configs): String? {
                        val mediaUrl = config.mediaUrl?.value
                        // Tablets prefer the tablet URL and other devices the mobile URL, each
                        // falling back to the general media URL when its own is absent.
                        if (AdConfig.isTablet) {
                            return config.tabletMediaUrl?.value ?: mediaUrl
                        }

                        return config.mobileMediaUrl?.value ?: mediaUrl
                    }

                    fun convertToAdBannerModel(
                        config: AdditionalConfig,
                        type: String? = null,
                    ): AdBannerModel {
                        // Unlike the Configs overload, this takes the general media URL with no
                        // device choice, and it also carries the row number and an optional type.
                        return AdBannerModel(
                            bannerImageURL = (config.mediaUrl?.value),
                            linkQueryString = config.linkDestination?.value,
                            clickURL = config.linkDestination?.value,
                            placementKey = config.placementKey,
                            altText = config.altText,
                            trackingCode = config.trackingCode,
                            templateType = "Static",
                            linkType = config.linkDestination?.type,
                            isCriteoEnabled = config.isCriteoBanner.orFalse(),
                            bannerRowNumber = ( config.rowNumber),
                            type = type

                        )
                    }
                }

/*
 * Builds the banner list for a search results page and can put a sponsored brand banner first.
 * mapSearchPageBanners walks the CMS banners once. On the first pass, when ads are enabled, it
 * parses the SBA placement in adInfo into an AdDataModel.Sc2 and builds a brand banner at position
 * 0, then one product banner per productsBtns entry. extractSbaBanner sets up each banner's
 * tracking data. updateSc2BrandData or updateSc2BrandProductData then fills it, and their false
 * result drops the ad. Each step parses the placement JSON again with a new ObjectMapper.
 */
package com.zalmelix.android.admonetization.network.datamapping

import androidx.annotation.VisibleForTesting
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.criteo.constants.AdConstants
import com.zalmelix.android.admonetization.network.MappingBannersData
import com.zalmelix.android.admonetization.network.model.AdDataModel
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.data.cms.BannerStatic
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.Link
import com.fasterxml.jackson.databind.ObjectMapper

class MappingSbaBanners {
    private val TAG = "MappingSbaBanners"

    /**
     * Returns only BannerStatic items. An empty banners list skips the loop, so no brand banner is
     * added either.
     */
    fun mapSearchPageBanners(
        sbaAdsEnabled: Boolean,
        adInfo: Any,
        banners: List<Content>,
        backupBanners: List<Content>,
        pageId: String,
        queryString: String
    ): List<Content> {
        var brandBannerIN = false
        val finalSearchResultBanners = ArrayList<BannerStatic>()

        banners.forEachIndexed { contentIndex, it ->
            it.trackingInformation?.put(AdConstants.RKPARAM, AdUtils().simplifyName(queryString))
            // This block runs only on the first element, so the sponsored banners come before all
            // CMS banners. brandBannerIN is set even when no brand banner was built, so later
            // elements do not try again.
            if (!brandBannerIN && sbaAdsEnabled) {
                extractSbaBrandBanner(adInfo, pageId)?.let { finalSearchResultBanners.add(it) }
                if (finalSearchResultBanners.isNotEmpty())
                    addBrandProductBanners(finalSearchResultBanners, adInfo, pageId)
                brandBannerIN = true
            }
            // Banners that mapVrDataBanners rejects are reset from the backup at the same index.
            // So backupBanners must be non-empty and index-aligned with banners, or first() and
            // the indexed get throw.
            if (MappingBannersData.mapVrDataBanners(it, adInfo, pageId, backupBanners, contentIndex)) {
                finalSearchResultBanners.add(it as BannerStatic)
            } else if (it is BannerStatic && backupBanners.first() is BannerStatic) {
                AdUtils().restoreOriginalBanner(it, backupBanners[contentIndex] as BannerStatic)
                finalSearchResultBanners.add(it)
            }
        }
        return finalSearchResultBanners
    }

    /**
     * Appends one product banner per productsBtns entry behind the brand banner, which must be
     * sbaBanners.first(). An entry [2, ["abc"]] gives position 3 and itemId "abc". Shorter entries
     * keep the default position and itemId. A non-ArrayList entry throws ClassCastException.
     */
    private fun addBrandProductBanners(
        sbaBanners: ArrayList<BannerStatic>, adInfo: Any, pageId: String
    ) {
        extractSbaBrandProducts(adInfo).listIterator().run {
            while (hasNext() && sbaBanners.size > 0) {
                val itemValue = next()
                val brandProduct = extractSbaBrandProductBanner(adInfo, pageId)
                brandProduct?.let {
                    if ((itemValue as ArrayList<*>).size >= 2) {
                        brandProduct.position = itemValue.first()
                            .toString().toInt() + 1 // position starts from 0
                        brandProduct.itemId = (itemValue[1] as ArrayList<*>).first().toString()
                    }
                    brandProduct.link = sbaBanners.first().link
                    sbaBanners.add(brandProduct)
                }
            }
        }
    }

    /**
     * Empty when adInfo has no SBA placement. A malformed placement makes readValue throw.
     */
    private fun extractSbaBrandProducts(adInfo: Any): List<Any> {
        return MappingBannersData.getPlacementObject(adInfo, AdConstants.SBA_PLACEMENT_KEY)?.let {
            ObjectMapper().readValue(it, AdDataModel.Sc2::class.java).values.productsBtns
        } ?: emptyList()
    }

    /**
     * updateSc2BrandData sets bannerDisplayType from tplType before HYBRID is swapped for STATIC
     * here, so this order matters. The return inside apply exits the whole function with null.
     */
    private fun extractSbaBrandBanner(adInfo: Any, pageId: String): BannerStatic? {

        val brandBanner = extractSbaBanner(adInfo, pageId)?.apply {
            if (!updateSc2BrandData(adInfo, this)) return null
            position = 0
            bannerDisplayType =
                bannerDisplayType.replaceTypeWith(AdConstants.STATIC)
            bannerItem = ShelfListItem().apply { type = 21 }
            content()?.let {
                // only report an impression when tracking data is present
                if (trackingInformation?.size != 0 && trackingInformation != null) {
                    AdTrackingServiceQuery().sendBannerImpressionEvent(it, false)
                }
            }
        }

        return brandBanner
    }

    @VisibleForTesting
    fun extractSbaBrandProductBanner(adInfo: Any, pageId: String): BannerStatic? {

        // A fresh banner is built from the same placement on every call.
        val brandProduct = extractSbaBanner(adInfo, pageId)?.apply {
            if (!updateSc2BrandProductData(adInfo, this)) return null
        }

        return brandProduct
    }

    /**
     * Returns null through the run block after also when adInfo has no SBA placement. Otherwise it
     * returns a Criteo-flagged banner with its impression tracking data filled in.
     */
    private fun extractSbaBanner(adInfo: Any, pageId: String): BannerStatic? {
        BannerStatic().apply {
            isCriteoBanner = true
            MappingBannersData.getPlacementObject(
                adInfo, AdConstants.SBA_PLACEMENT_KEY
            )?.also { placement ->
                //only create SBA banner if it's the placement is not empty
                this.placementKey = AdConstants.SBA_PLACEMENT_KEY
                val sc = ObjectMapper().readValue(placement, AdDataModel.Sc2::class.java)
                sc?.run {
                    // Banner Impression
                    val tpId = "$tb"
                    val poId = "$to"
                    val spCode = "$ti"
                    val adTrId = "$tc"
                    trackingInformation?.put(
                        AdConstants.TAPARAM, AdConstants.TRACKING_IMP
                    )
                    val trackingData = arrayOf(tpId, poId, spCode, adTrId)
                    placementKey?.let {
                        MappingBannersData.buildTrackingData(
                            trackingData, trackingInformation, it, pageId
                        )
                    }

                }
            } ?: run { return null }
        }.let {
            return it
        }
    }

    @VisibleForTesting
    fun updateSc2BrandProductData(adInfo: Any, banner: BannerStatic): Boolean {
        MappingBannersData.getPlacementObject(
            adInfo, AdConstants.SBA_PLACEMENT_KEY
        )?.also { placement ->
            val sc = ObjectMapper().readValue(placement, AdDataModel.Sc2::class.java)
            sc?.run {
                values?.also {

                    banner.bannerDisplayType =
                        it.tplType.replaceTypeWith(AdConstants.DYNAMIC)

                    banner.buttonShopNow = it.ctaOption2.equals(AdConstants.SHOPNOW, false)

                    if (MappingBannersData.bannerWithValidRedirection(it.tplType, it.redirectionUrl2)) {
                        return true
                    } else return false
                } ?: return false
            } ?: return false
        } ?: return false
        return false
    }

    /**
     * Replaces only the first HYBRID. A null receiver yields the string "null", because toString
     * is called on the null result.
     */
    private fun String?.replaceTypeWith(type: String) =
        this?.replaceFirst(AdConstants.HYBRID, type).toString()

    @VisibleForTesting
    fun updateSc2BrandData(adInfo: Any, banner: BannerStatic): Boolean {
        MappingBannersData.getPlacementObject(
            adInfo, AdConstants.SBA_PLACEMENT_KEY
        )?.also { placement ->
            val sc = ObjectMapper().readValue(placement, AdDataModel.Sc2::class.java)
            sc?.run {
                values?.also {

                    banner.bannerDisplayType = it.tplType

                    banner.mediaURL = MappingBannersData.updateBannerPath(
                        it.path, it.imgStoImageContainer, null
                    )

                    banner.buttonShopNow =
                        it.ctaOption.equals(AdConstants.SHOPNOW, false)

                    if (!MappingBannersData.bannerWithValidImageUrl(
                            it.tplType, banner.mediaURL
                        )
                    ) {
                        return false
                    }
                    if (!MappingBannersData.bannerWithValidRedirection(
                            it.tplType, it.redirectionUrl2
                        )
                    ) {
                        return false
                    }
                    banner.contentDescription =
                        MappingBannersData.getContentDescription(it.colorTxtStoOptionText, null)
                    // A single new Link carries the redirection. After updateLinkPathData fills
                    // it, it gives both the banner action and taxonomyId.
                    banner.link = arrayOf(Link())

                    banner.link?.first()?.linkType = it.redirectionUrl2
                    MappingBannersData.updateLinkPathData(
                        it.redirectionUrl2, banner.link?.first(), it.tplType
                    )
                    if (banner.link?.first() != null) {
                        banner.type = AdUtils().mapTargetUrlToBannerAction(banner.link?.first())
                    }
                    banner.taxonomyId =
                        banner.link?.first()?.queryString

                    return true
                }
            }
        }
        return false
    }
}

package com.zalmelix.android.admonetization.network

import com.zalmelix.android.admonetization.criteo.AdMonetization
import com.zalmelix.android.admonetization.criteo.constants.AdConstants
import com.zalmelix.android.admonetization.network.model.AdDataModel
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.service.data.cms.BannerCarousel
import com.zalmelix.android.restapi.service.data.cms.BannerStatic
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.Link
import com.fasterxml.jackson.databind.ObjectMapper

object MappingBannersData {

    /**
     * Check if the banner has a valid image url to be used
     *
     * @param tplType                   type of the template of the banner
     * @param url                       url coming from api
     *
     * */
    fun bannerWithValidImageUrl(
        tplType: String?,
        url: String?,
    ): Boolean = tplType?.contains("Dynamic", true) == true || url != null


    /**
     * Check if the banner model has a valid redirection to be used
     *
     * @param tplType          type of the template of the banner
     * @param urlRedirection   url redirection coming from api response
     * @returns true if the template is not static or the redirection url is not empty
     *
     * */
    fun bannerWithValidRedirection(
        tplType: String?,
        urlRedirection: String?,
    ): Boolean = tplType?.contains("Static", true) == false || urlRedirection.isNullOrEmpty()
        .not()

    /**
     * Will update the link object with the correct data
     *
     * @param urlRedirection   url redirection coming from api response
     * @param link is a data model that contains the path and queryString
     * @param tplType tamplate type to identify if is static
     * @return true if the template is static or false otherwise
     */
    fun updateLinkPathData(
        urlRedirection: String?,
        link: com.zalmelix.android.restapi.service.data.cms.Link?,
        tplType: String?
    ): Boolean {

        // Null when tplType is null, so the result below is true only for a non-null type
        // containing "Static", ignoring case.
        val isTemplateStatic = tplType?.contains("Static", true)
        link?.apply {
            // Path and query are cleared first, so a null or empty redirection leaves the link
            // blank rather than keeping earlier values.
            path = ""
            queryString = ""

            if (!urlRedirection.isNullOrEmpty()) {
                this.path = getLinkPath(urlRedirection)
                // getLinkPath may return a path that already starts with "/", e.g.
                // "/C=entertainment"; a slash is prefixed only when the path does not already
                // start with one.
                if (this.path?.startsWith("/") != true)
                    this.path = "/$path"
                // Takes the last segment and keeps only what follows its last "=", e.g.
                // "/browse/books/N=0457616152" gives "0457616152". A segment without "=" is kept
                // whole.
                this.queryString = MappingBannersData.getQueryString(urlRedirection).substringAfterLast("=")
            }
        }

        return isTemplateStatic == true
    }

    /**
     * Will build the tracking objects based on api response data
     *
     * @param replacementKey PlacementKey coming from the banner model
     * @param values Values coming from classification api response
     * @param trackingInformation HashMap<String, String> with all the tracking data
     */
    fun buildTrackingData(
        values: Array<String>?,
        trackingInformation: HashMap<String, String>?,
        replacementKey: String,
        pageId: String?,
    ) {
        // Nothing is written when the map is null; the placement key is only logged.
        if (trackingInformation == null) {
            AsdaBaseCoreConfig.asdaLogger.log(message = "Tracking information null for placementKey $replacementKey")
            return
        }

        trackingInformation["rn"] = "asda_app"
        // "rp" is set only for a non-empty pageId, so an earlier value stays when none is given.
        if (pageId.isNullOrEmpty().not()) {
            trackingInformation["rp"] = "$pageId"
        }
        trackingInformation["rs"] = AdMonetization.getStore()

        val rk = trackingInformation["rk"]
        // A missing or empty "rk" is stored as an empty string, so the key is always present
        // afterwards.
        if (rk.isNullOrEmpty()) {
            trackingInformation["rk"] = ""
        }

        // Fewer than four values leaves "tb", "to", "ti", "tc" and "re" untouched; values beyond
        // the fourth are ignored.
        if (values != null && values.size > 3) {
            trackingInformation["tb"] = values[0]
            trackingInformation["to"] = values[1]
            trackingInformation["ti"] = values[2]
            trackingInformation["tc"] = values[3]
            trackingInformation["re"] = replacementKey
        }
    }

    /**
     * Get the link path from the url coming in the response from the api
     *
     * @param urlRedirection                        url redirection coming from api response
     * @returns link path
     *
     * */
    fun getLinkPath(urlRedirection: String): String {
        // /browse/entertainment-and-books/books/N=0457616152 -> /browse/entertainment-and-books/books
        // /C=entertainment/N=0457616152 -> /C=entertainment
        // /browse/safety-levels-at-home/outdoor-cleaning/N=0457615909 -> /browse/safety-levels-at-home/outdoor-cleaning
        return when {
            // "/N" is checked before "?N", so a url holding both is cut at "/N". The match is
            // case-sensitive and also hits segments such as "/News".
            urlRedirection.contains("/N") -> {
                urlRedirection.substringBefore("/N")
            }
            urlRedirection.contains("?N") -> {
                urlRedirection.substringBefore("?N")
            }
            else -> {
                urlRedirection
            }
        }
    }

    /**
     * Get query string with from the url coming in the response from the api
     *
     * @param urlRedirection                        url redirection coming from api response
     * @returns the part of the url after the last slash
     *
     * */
    fun getQueryString(urlRedirection: String): String = urlRedirection.substringAfterLast("/")

    /**
     * Will build the content description
     *
     * @param bgImgTextAltBranded brand text alt for the banner
     * @param bgImgTextAlt text alt for the banner
     * @return content description
     */
    fun getContentDescription(
        bgImgTextAltBranded: String?,
        bgImgTextAlt: String?
    ): String? {

        // An empty branded text falls back to the plain alt text, which itself may be null or
        // empty.
        return if (bgImgTextAltBranded.isNullOrEmpty()) {
            bgImgTextAlt
        } else {
            bgImgTextAltBranded
        }
    }

    /**
     * The creatives of one placement in the ad response (platformResponses[].cd.creatives.placements[key]),
     * each as a JSON string; empty when the response holds none.
     */
    private fun getPlacementObjects(adInfo: Any?, placementKey: String?): List<String> {
        val platformResponses = (adInfo as? Map<*, *>)?.get(AdConstants.PLATFORMRESPONSE) as? List<*>
        val placement = platformResponses?.firstNotNullOfOrNull { response ->
            val creatives = ((response as? Map<*, *>)?.get(AdConstants.CDPARAM) as? Map<*, *>)?.get(AdConstants.CREATIVES)
            ((creatives as? Map<*, *>)?.get(AdConstants.PLACEMENTS) as? Map<*, *>)?.get(placementKey)
        } ?: return emptyList()
        val mapper = ObjectMapper()
        return (if (placement is List<*>) placement.filterNotNull() else listOf(placement)).map { mapper.writeValueAsString(it) }
    }

    /**
     * The first creative of a placement in the ad response as a JSON string, or null when the placement is absent.
     */
    fun getPlacementObject(adInfo: Any?, placementKey: String?): String? =
        getPlacementObjects(adInfo, placementKey).firstOrNull()

    /**
     * Full image url from the creative's path and image; protocol-relative urls get https. Without an image the
     * default url is kept.
     */
    fun updateBannerPath(path: String?, image: String?, defaultUrl: String?): String? {
        if (image.isNullOrEmpty()) return defaultUrl
        val url = if (path.isNullOrEmpty() || image.startsWith("//") || image.startsWith("http")) image
        else "${path.trimEnd('/')}/${image.trimStart('/')}"
        return if (url.startsWith("//")) "https:$url" else url
    }

    /**
     * Maps the creative of the banner's placement (a "VR" creative) onto the banner: image, template, link,
     * content description and tracking data. False when the banner has no creative or the creative is not usable;
     * the caller then restores the banner from its backup.
     */
    fun mapVrDataBanners(
        content: Content,
        adInfo: Any?,
        pageId: String?,
        backupBanners: List<Content>?,
        contentIndex: Int
    ): Boolean {
        val banner = content as? BannerStatic ?: return false
        val placement = getPlacementObject(adInfo, banner.placementKey) ?: return false
        return mapVrData(banner, placement, pageId, (backupBanners?.getOrNull(contentIndex) as? BannerStatic)?.mediaURL)
    }

    private fun mapVrData(banner: BannerStatic, placement: String, pageId: String?, defaultUrl: String?): Boolean {
        val vr = try {
            ObjectMapper().readValue(placement, AdDataModel.Vr::class.java)
        } catch (e: Exception) {
            AsdaBaseCoreConfig.asdaLogger.log(message = "Unreadable creative for placementKey ${banner.placementKey}")
            null
        } ?: return false
        val values = vr.values
        banner.isCriteoBanner = true
        banner.bannerDisplayType = values.tplType
        banner.mediaURL = updateBannerPath(values.path, values.bgImgBranded ?: values.bgImg, defaultUrl)
        banner.buttonShopNow = values.ctaOption.equals(AdConstants.SHOPNOW, true)
        if (!bannerWithValidImageUrl(values.tplType, banner.mediaURL)) return false
        if (!bannerWithValidRedirection(values.tplType, values.urlRedirection)) return false
        banner.contentDescription = getContentDescription(values.bgImgTextAltBranded, values.bgImgTextAlt)
        val link = Link()
        link.linkType = values.urlRedirection
        updateLinkPathData(values.urlRedirection, link, values.tplType)
        banner.link = arrayOf(link)
        banner.taxonomyId = link.queryString
        // a dynamic creative shows its first product; the product is looked up in the catalog afterwards
        banner.itemId = values.products.firstOrNull()?.let { if (it is List<*>) it.firstOrNull() else it }?.toString()
        if (banner.trackingInformation == null) banner.trackingInformation = HashMap()
        banner.placementKey?.let {
            buildTrackingData(arrayOf("${vr.tb}", "${vr.to}", "${vr.ti}", "${vr.tc}"), banner.trackingInformation, it, pageId)
        }
        return true
    }

    /**
     * Maps the ad response onto the page's banners; a banner that can't be mapped is restored from its backup.
     * True when at least one banner was mapped.
     */
    fun mapPageBanners(adInfo: Any?, banners: List<Content>?, backupBanners: List<Content>?, pageId: String?): Boolean {
        var mapped = false
        banners?.forEachIndexed { index, content ->
            if (mapVrDataBanners(content, adInfo, pageId, backupBanners, index)) {
                mapped = true
            } else {
                val backup = backupBanners?.getOrNull(index)
                if (content is BannerStatic && backup is BannerStatic) restoreBanner(content, backup)
            }
        }
        return mapped
    }

    /**
     * Maps the creatives of the carousel's placement onto its items in order; an item without a usable creative is
     * restored from the copy.
     */
    fun mapCarouselBanners(
        adInfo: Any?,
        carousel: BannerCarousel?,
        carouselCopy: BannerCarousel?,
        placementKey: String?,
        pageId: String?
    ): Boolean {
        val items = carousel?.mediaItems ?: return false
        val placements = getPlacementObjects(adInfo, placementKey)
        var mapped = false
        items.forEachIndexed { index, item ->
            val backup = carouselCopy?.mediaItems?.getOrNull(index)
            val placement = placements.getOrNull(index)
            if (item.placementKey == null) item.placementKey = placementKey
            if (placement != null && mapVrData(item, placement, pageId, backup?.mediaURL)) {
                mapped = true
            } else if (backup != null) {
                restoreBanner(item, backup)
            }
        }
        return mapped
    }

    /**
     * Puts back the fields that mapping an ad onto the banner changes (AdUtils.restoreOriginalBanner).
     */
    fun restoreBanner(banner: BannerStatic, original: BannerStatic) {
        banner.type = original.type
        banner.placementKey = original.placementKey
        banner.isCriteoBanner = original.isCriteoBanner
        banner.mediaURL = original.mediaURL
        banner.link = original.link?.map { link ->
            link?.let { Link().apply { path = it.path; linkType = it.linkType; queryString = it.queryString; linkName = it.linkName } }
        }?.toTypedArray()
        banner.bannerDisplayType = original.bannerDisplayType
        banner.contentDescription = original.contentDescription
        banner.buttonShopNow = original.buttonShopNow
        banner.taxonomyId = original.taxonomyId
        banner.itemId = original.itemId
        banner.bannerItem = original.bannerItem
        banner.trackingInformation = original.trackingInformation?.let { HashMap(it) }
    }
}

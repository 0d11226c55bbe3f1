package com.zalmelix.android.admonetization.network

import com.zalmelix.android.admonetization.criteo.AdMonetization
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig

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
                // "/C=entertainment"; this branch still prefixes another slash unless the path is
                // exactly "/".
                if (this.path != "/")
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
}

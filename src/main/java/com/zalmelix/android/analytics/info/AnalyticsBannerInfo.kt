/*
 * Holds a banner's fields and joins them into one analytics string.
 */
package com.zalmelix.android.analytics.info

data class AnalyticsBannerInfo(
    private val bannerId: String?,
    private val bannerType: String?,
    private val bannerLocation: String?
) {
    /**
     * A null part becomes the text null, e.g. "b1 : null : top".
     */
    fun buildAnalyticsBannerInfoString(): String = bannerId + " : " + bannerType + " : " + bannerLocation
}

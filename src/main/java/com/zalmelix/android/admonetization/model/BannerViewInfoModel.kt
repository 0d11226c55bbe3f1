/*
 * Identifies a banner view by source page and view id; screenName stays outside equality and copy.
 */
package com.zalmelix.android.admonetization.model

data class BannerViewInfoModel(
    val sourcePage: String?,
    val viewId: String?
) {
    var screenName: String? = null
}

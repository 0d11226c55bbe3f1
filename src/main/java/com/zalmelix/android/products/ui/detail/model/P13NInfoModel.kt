/*
 * Carries page view analytics entries, whether P13N products exist, and the page name as an event.
 */
package com.zalmelix.android.products.ui.detail.model

import com.zalmelix.android.analytics.info.BYGPageViewInfo

class P13NInfoModel (
    internal val bygPageViewInfos: Array<BYGPageViewInfo>?,
    internal val hasP13nProducts: Boolean,
    internal val pageName: String?
) : PdpEventInfo

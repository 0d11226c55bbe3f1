/*
 * Carries offers-for-you analytics info and a page name as a product detail page event.
 */
package com.zalmelix.android.products.ui.detail.model

import com.zalmelix.android.analytics.info.OffersForYouInfo

class OffersInfoModel (
    internal val offersForYouInfo: OffersForYouInfo,
    internal val pageName: String?
) : PdpEventInfo

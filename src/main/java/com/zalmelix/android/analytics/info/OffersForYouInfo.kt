/*
 * Mutable analytics data for the offers-for-you section: products, strategy, placement, state and
 * taxonomy.
 */
package com.zalmelix.android.analytics.info

import com.zalmelix.android.analytics.model.AnalyticsP13ProductItem

class OffersForYouInfo(
    var p13nProducts: List<AnalyticsP13ProductItem>? = null,
    var strategyId: String? = null,
    var strategyTitle: String? = null,
    var placement: String? = null,
    var offersForYouState: String? = null,
    var isOffersForYouPropensity: Boolean? = false,
    var itemsShownOffersForYou: Int? = 0,
    var taxonomyId: String? = null,
    var taxonomyName: String? = null,
    var taxonomyType: String? = null
)

/*
 * Mutable page-view analytics data for a personalized product module: module number, its products,
 * and optional strategy and placement details.
 */
package com.zalmelix.android.analytics.info

import com.zalmelix.android.analytics.model.AnalyticsP13ProductItem

class BYGPageViewInfo(
    var p13nModuleNumber: String,
    var p13nProducts: List<AnalyticsP13ProductItem>,
    var strategyId: String ?,
    var strategyTitle: String ?,
    var placement: String ?,
    var p13nRecipes: String? = null
)

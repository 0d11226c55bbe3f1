/*
 * Pairs an optional list of filter groups with an optional source screen name.
 */
package com.zalmelix.android.products.ui.filters

import com.zalmelix.android.restapi.app.product.model.FilterGroup

data class FilterTrackerInfoModel(
    val filterData: java.util.ArrayList<FilterGroup>?,
    val sourceScreen: String? = null
)

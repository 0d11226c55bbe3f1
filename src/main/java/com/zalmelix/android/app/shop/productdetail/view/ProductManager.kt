package com.zalmelix.android.app.shop.productdetail.view

import com.zalmelix.android.restapi.app.product.model.FilterGroup

/**
 * Top-level values in this file sit at package level, so every caller shares one mutable state.
 */
const val TAG = "ProductManager"

var filterGroups = arrayListOf<FilterGroup>()

var mobilePageSize: Int? = null

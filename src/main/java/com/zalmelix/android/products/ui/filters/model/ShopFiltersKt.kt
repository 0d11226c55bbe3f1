/*
 * Declares only a private string constant, visible within this file.
 */
package com.zalmelix.android.products.ui.filters.model

private const val TAG = "Shop Filters"

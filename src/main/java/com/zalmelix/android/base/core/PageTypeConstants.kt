/*
 * Page type strings; most use an "app_" prefix, while the two link-save values, "appLinksave" and
 * "linkSave", do not and differ from each other.
 */
package com.zalmelix.android.base.core

/**
 * Used for differentiating the Shelf Page with PAGE_TYPE_CATEGORY
 */
const val PAGE_TYPE_SHELF = "app_shelfPage"
const val PAGE_TYPE_CATEGORY = "app_categoryPage"
const val PAGE_TYPE_DEPARTMENT = "app_departmentPage"
const val PAGE_TYPE_AISLE = "app_aislePage"

const val PAGE_TYPE_LINK_SAVE = "appLinksave"
const val PAGE_TYPE_LINK_SAVE_ITEMS = "linkSave"
const val PAGE_TYPE_SEARCH = "app_searchPage"
const val PAGE_TYPE_PDP = "app_productDetailsPage"
const val PAGE_TYPE_HOME = "app_HomePage"

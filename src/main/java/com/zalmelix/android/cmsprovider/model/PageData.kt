/*
 * Holds a maximum page count and an optional per-page content size.
 */
package com.zalmelix.android.cmsprovider.model

data class PageData(
    val maxPage: Int,
    val pageContentSize : Int? = null
)

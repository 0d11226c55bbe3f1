/*
 * Optional view id, source page and page name, each defaulting to null.
 */
package com.zalmelix.android.taxonomy.features.category_dropdown.model

data class CategoryPageViewInfoModel(
    val viewId: String? = null,
    val sourcePage: String? = null,
    val pageName: String? = null
)

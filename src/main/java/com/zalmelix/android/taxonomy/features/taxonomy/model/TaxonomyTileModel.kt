/*
 * Holds one taxonomy tile. Image, ids, title, source page and type are required, while the link
 * type, URL and counts may be null.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.model

data class TaxonomyTileModel(
    val tileImage: String,
    val hierarchyId: String,
    val tileTitle: String,
    val sourcePage: String,
    val type: String,
    val taxonomyId: String,
    val linkType: String?,
    val url: String?,
    val productCount: Int?,
    val childCount: Int?,
)

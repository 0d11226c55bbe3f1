/*
 * Sets the view options for a tile; by default the image is shown and preview is off.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.model

data class TaxonomyTileViewInfoModel(
    val viewId: String? = null,
    val sourcePage: String? = null,
    val showImage: Boolean = true,
    val isMappPreview: Boolean = false
)

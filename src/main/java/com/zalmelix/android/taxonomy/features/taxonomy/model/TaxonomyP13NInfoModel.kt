/*
 * Taxonomy event that adds a nullable dimesionId and prefix to the inherited fields.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.model

class TaxonomyP13NInfoModel(
    atomicTaxonomy: String?,
    eventModel: TaxonomyPageEventModel?,
    catType: String?,
    val dimesionId: String?,
    val prefix: String?
) : TaxonomyEventInfo(
    atomicTaxonomy, eventModel, catType
)

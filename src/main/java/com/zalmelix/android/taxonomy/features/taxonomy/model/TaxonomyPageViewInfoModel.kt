/*
 * Adds a section label to TaxonomyEventInfo, defaulting to "Browse Products" unless the caller
 * passes another value.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.model

class TaxonomyPageViewInfoModel(
    atomicTaxonomy: String?,
    eventModel: TaxonomyPageEventModel?,
    catType: String?,
    val section: String? = "Browse Products"
) : TaxonomyEventInfo(atomicTaxonomy, eventModel, catType)

/*
 * Offers event type that adds no fields and passes its three arguments to TaxonomyEventInfo.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.model

class TaxonomyOffersInfoModel(
    atomicTaxonomy: String?,
    eventModel: TaxonomyPageEventModel?,
    catType: String?
) : TaxonomyEventInfo(atomicTaxonomy, eventModel, catType)

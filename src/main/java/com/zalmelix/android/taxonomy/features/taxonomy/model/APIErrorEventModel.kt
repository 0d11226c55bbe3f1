/*
 * Adds API failure details (endpoint, error code, message, placement) to the taxonomy event fields
 * it passes up to TaxonomyEventInfo.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.model

class APIErrorEventModel(
    atomicTaxonomy: String?,
    eventModel: TaxonomyPageEventModel?,
    catType: String?,
    val apiEndPoint: String? = null,
    val errorCode:String? = null,
    val errorMessage:String? = null,
    val placement:String?=null
) : TaxonomyEventInfo(
    atomicTaxonomy,
    eventModel, catType
)

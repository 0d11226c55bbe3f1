/*
 * Base taxonomy event whose constructor values are fixed, while the name, ID, analytics, search
 * and previous-module fields are mutable and start null.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.model

open class TaxonomyEventInfo(
    val atomicTaxonomy: String?,
    val eventModel: TaxonomyPageEventModel?,
    val catType: String?
) : IEvent {
    var taxonomyName: String? = null
    var taxonomyId: String? = null
    var analyticsTaxonomy: String? = null
    var searchTerm:String?=null
    var risSearchPosition:String?=null
    var previousModule: String? = null
}

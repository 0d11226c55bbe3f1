/*
 * Inputs for formatting a taxonomy ID: ancestor refinements, type, a prefix that defaults to
 * empty, and a special-offers flag.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.model

import com.zalmelix.android.restapi.cms.model.Refinement

data class TaxonomyIdFormatterModel(
    val ancestorList: List<Refinement>? = null,
    val taxonomyType: String? = null,
    val prefix: String = "",
    val isSpecialOffers : Boolean = false
)

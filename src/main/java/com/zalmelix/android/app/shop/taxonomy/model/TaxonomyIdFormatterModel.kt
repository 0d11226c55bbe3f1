/*
 * Holds all the inputs needed to build a taxonomy ID; every field is nullable and defaults to
 * null.
 */
package com.zalmelix.android.app.shop.taxonomy.model

import com.zalmelix.android.restapi.service.data.cms.Refinement

data class TaxonomyIdFormatterModel(
        val ancestorList: List<Refinement>? = null,
        val taxonomyType: String? = null,
        val dimensionId: String? = null,
        val prefix: String? = null)

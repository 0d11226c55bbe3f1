/*
 * A taxonomy event that also carries an endpoint, an error code and an error message; the first
 * three parameters go to TaxonomyEventInfo, and the three extra fields default to null.
 */
package com.zalmelix.android.app.shop.taxonomy.model

import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyEventInfo
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageEventModel

class APIErrorEventModel(
    atomicTaxonomy: String?,
    eventModel: TaxonomyPageEventModel?,
    catType: String?,
    val apiEndPoint: String? = null,
    val errorCode: String? = null,
    val errorMessage: String? = null
) : TaxonomyEventInfo(atomicTaxonomy, eventModel, catType)

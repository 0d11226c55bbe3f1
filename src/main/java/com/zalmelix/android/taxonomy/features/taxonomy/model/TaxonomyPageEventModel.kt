/*
 * Holds one taxonomy page analytics event. The page-view flag and item list are fixed at
 * construction, while the other fields stay reassignable and start as null.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.model

import com.zalmelix.android.analytics.info.BYGPageViewInfo
import com.zalmelix.android.analytics.info.OffersForYouInfo
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

/**
 * The generated equals and hashCode compare the info array by reference, not by its contents.
 */
data class TaxonomyPageEventModel(
    val isPageView: Boolean = false,
    var bannerIds: String? = null,
    var hasPersonalization: Boolean? = null,
    var info: Array<BYGPageViewInfo>? =null,
    var refinements: List<Refinement>? = null,
    var offersForYouInfo: OffersForYouInfo? = null,
    val itemsList: List<IroProductDetailsPlp.Items>? = null,
)

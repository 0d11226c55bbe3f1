/*
 * Holds a pill view's view id, source page and page name, all optional.
 */
package com.zalmelix.android.taxonomy.features.topOffers.model

data class OffersPillViewInfoModel(
    val viewId: String? = null, val sourcePage: String? = null, val pageName:String? = null
)

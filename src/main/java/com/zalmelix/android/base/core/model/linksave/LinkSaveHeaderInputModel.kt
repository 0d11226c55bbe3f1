/*
 * Bundles an optional name and start time with a promo offer code that callers must always pass.
 */
package com.zalmelix.android.base.core.model.linksave

data class LinkSaveHeaderInputModel(
    val name: String? = null,
    val startDate: Long? = null,
    val promoOfferTypeCode: Int?,
)

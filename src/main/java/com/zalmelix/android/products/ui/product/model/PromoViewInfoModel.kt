/*
 * Pairs a nullable promotion list and price from IroProductDetailsPlp with bundle and small-screen
 * flags; isBundle is nullable too.
 */
package com.zalmelix.android.products.ui.product.model

import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

data class PromoViewInfoModel(
    val promotionInfo: List<IroProductDetailsPlp.PromotionInfo>?,
    val price: IroProductDetailsPlp.Price?,
    val isBundle: Boolean? = false,
    val isSmallScreen: Boolean = false
)

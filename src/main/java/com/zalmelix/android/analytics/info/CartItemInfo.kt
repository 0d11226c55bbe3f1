/*
 * Describes one cart line for analytics, with core fields set at construction and optional details
 * assigned afterward.
 */
package com.zalmelix.android.analytics.info

data class CartItemInfo(
    val cin: String?,
    val price: String?,
    val onSale: Boolean,
    val salePrice: String?,
    val promoType: String?,
    val name: String?,
    val id: String?,
    val quantityString: String?
) {
    /**
     * Body properties are left out of the data class's equals, hashCode, copy and toString, so
     * only constructor fields decide equality.
     */
    var imageURL: String? = null
    var deptName: String? = null
    var avgWeight: String? = null
    var pricePerWt: String? = null
    var desc: String? = null
    var promoQty: String? = null
    var promoOfferTypeCode: String? = null
    var isFreeSample: Boolean? = null
    var isSponsored: Boolean? = null
    var samplePromoType: String? = null
    var bpdDescription: String? = null
}

/*
 * Data class whose equality and copy cover all four fields, each defaulting to null.
 */
package com.zalmelix.android.analytics.info

data class RefundProductInfo(
    var productId: String? = null,
    var productPrice: String? = null,
    var productQty: Int? = null,
    var refundType: String? = null
)

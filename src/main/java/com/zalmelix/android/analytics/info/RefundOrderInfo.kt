/*
 * Holds one refunded product's request data; only comments may be null.
 */
package com.zalmelix.android.analytics.info

class RefundOrderInfo(
    var comments: String?,
    var productId: String,
    var productQuantity: String,
    var refundReason: String
)

package com.zalmelix.android.analytics.model

/**
 * Represents an impression of a product at a given position.
 *
 * @property productId The identifier of the product.
 * @property productPosition The position of the product.
 */
data class SBAImpressionItem(
    val productId: String,
    val productPosition: Int
)

/*
 * Holds the optional query settings for one reviews request; GetReviewRepository treats a null
 * groceries flag as false and other null numbers as zero.
 */
package com.zalmelix.android.products.ui.detail.model

data class ReviewRequestModel(
    val groceries: Boolean? = null,
    val productId: String? = null,
    val sort: Int? = null,
    val starsFilter: Int? = null,
    val offset: Int? = null,
    val limit: Int? = null
)

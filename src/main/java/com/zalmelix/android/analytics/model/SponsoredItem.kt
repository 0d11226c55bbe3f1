/*
 * Describes one sponsored product for analytics, keyed by id, price and position.
 */
package com.zalmelix.android.analytics.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The HFSS flag is text defaulting to "undefined" and serializes under the key isHFSSproduct.
 */
data class SponsoredItem(
    val productId: String,
    val productPrice: String,
    var productLength: Int,
    val productPosition: Int,
    val lineItemId: String? = null,
    @get:JsonProperty("isHFSSproduct")
    var isHFSSProduct: String = "undefined"
){
    /**
     * Body properties stay outside the generated equals, hashCode, copy and toString.
     */
    var isASDARewardsProduct: String? = null
    var isMonetizedItem: Boolean? = null
    var isClothingProduct: Boolean? = null
}

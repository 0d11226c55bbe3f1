/*
 * Describes one listed product for analytics: id and position are required at construction, while
 * the var flag and discount fields can be filled in afterwards.
 */
package com.zalmelix.android.analytics.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Getter annotations fix the serialised names: isClothingProduct is written as
 * isClothingEssentials, and isHFSSProduct as isHFSSproduct with a lowercase p.
 */
data class AnalyticsProductItem(
    val productId: String,
    val productPosition: Int,
    @get:JsonProperty("isPersonalisedSample") val isPersonalisedSample: Boolean? = null,
    val productPrice: String? = null,
    @get:JsonProperty("isClothingEssentials")
    var isClothingProduct: Boolean? = null,
    @get:JsonProperty("isAsdaRewardsProduct")
    var isAsdaRewardsProduct: String? = null,
    var discountType: String? = null,
    var discountValue: String? = null,
    @get:JsonProperty("isBrandPowered")
    var isBrandPowered: Boolean? = null,
    /**
     * Defaults to "undefined".
     */
    @get:JsonProperty("isHFSSproduct")
    var isHFSSProduct: String = "undefined",
)

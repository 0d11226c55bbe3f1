/*
 * Product analytics record whose optional flags stay null until set; Jackson writes the HFSS
 * getter under the key isHFSSproduct.
 */
package com.zalmelix.android.analytics.model

import com.fasterxml.jackson.annotation.JsonProperty

data class AnalyticsP13ProductItem(
    val productId: String,
    var isClothingEssentials: Boolean? = null,
    var isAsdaRewardsProduct: String? = null,
    /**
     * Defaults to "undefined".
     */
    @get:JsonProperty("isHFSSproduct")
    var isHFSSProduct: String = "undefined",
)

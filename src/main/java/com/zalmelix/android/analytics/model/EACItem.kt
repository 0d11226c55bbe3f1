/*
 * Holds one product's analytics attributes for Jackson serialization, with price and quantity kept
 * as text; the later fields default to null and can be set after construction.
 */
package com.zalmelix.android.analytics.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The getter-targeted JsonProperty names pin these JSON keys to their is-prefixed form, which
 * Jackson's getter naming would otherwise alter.
 */
data class EACItem(
    val itemPosition: Int,
    val itemName: String?,
    val promotion: String?,
    val itemId: String?,
    val itemPrice: String?,
    val itemQuantity: String,
    @get:JsonProperty("isPersonalisedSample")
    val isPersonalisedSample: Boolean?,
    @get:JsonProperty("isAsdaRewardsProduct")
    var isAsdaRewardsProduct: String? = null,
    val isEACTrolleyAdd: Boolean? = null,
    var discountType: String? = null,
    var discountValue: String? = null,
    @get:JsonProperty("isBrandPowered")
    var isBrandPowered: Boolean? = null
)

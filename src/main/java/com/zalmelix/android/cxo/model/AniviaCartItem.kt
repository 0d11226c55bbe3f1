/*
 * Holds one cart line for Jackson to map to and from JSON. Most values, including quantities,
 * prices and flags, are kept as nullable strings rather than numbers or booleans.
 */
package com.zalmelix.android.cxo.model

import com.fasterxml.jackson.annotation.JsonProperty

class AniviaCartItem(
    @JsonProperty
    val itemName: String?,
    @JsonProperty
    val itemId: String?,
    @JsonProperty
    val itemQuantity: String?,
    @JsonProperty
    val itemPrice: String?,
    @JsonProperty
    val promotion: String?,
    @JsonProperty
    val isFavourite: String?,
    @JsonProperty
    val totalPrice: String?,
    @JsonProperty
    val itemPersonalised: Boolean?,
    @JsonProperty
    val itemPosition: String?,
    @get:JsonProperty("isPersonalisedSample")
    var isPersonalisedSample: Boolean,
    @JsonProperty("isClothingEssentials")
    var isClothingEssentials: Boolean? = null,
    @JsonProperty
    var isEACTrolleyAdd: Boolean? = null,
    @JsonProperty("isAsdaRewardsProduct")
    var isAsdaRewardsProduct: String? = null,
    @JsonProperty("discountType")
    var discountType: String? = null,
    @JsonProperty("discountValue")
    var discountValue: String? = null,
    @get:JsonProperty("isBrandPowered")
    var isBrandPowered: Boolean? = null,
    @get:JsonProperty("isHFSSproduct")
    var isHFSSProduct: String? = null
)

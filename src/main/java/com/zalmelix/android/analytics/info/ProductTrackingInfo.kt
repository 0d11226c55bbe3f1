/*
 * Holds one product's tracking values; Jackson maps positionChangeMargin to the key
 * PositionChangeMargin, and the last three fields default to null.
 */
package com.zalmelix.android.analytics.info

import com.fasterxml.jackson.annotation.JsonProperty

class ProductTrackingInfo(
    var productID: String,
    var productPersonalised: Boolean,
    @field:JsonProperty("PositionChangeMargin")
    var positionChangeMargin: String? = null,
    var isClothingProduct: Boolean? = null,
    var isASDARewardsProduct: String? = null
)

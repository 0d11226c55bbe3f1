/*
 * Maps a JSON object holding a products block and three totals, all three typed as strings.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Absent totals default to empty strings and absent products to null. Unknown keys and a stability
 * key are ignored.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Hydration(
    @JsonProperty("products") var products: Products? = null,
    @JsonProperty("total_price") var total_price: String?= "",
    @JsonProperty("total_offer_count") var total_offer_count: String? = "",
    @JsonProperty("total_size") var total_size: String? = ""
) : Parcelable

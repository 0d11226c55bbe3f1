package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Related Recipe covers all possible union member with only possible props you will use
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class RelatedRecipe(
        @JsonProperty("recipe_id")
        val id: String? = null

) {
    var quantity: String? = null

    /**
     * Both "qty_shared" and "qty_used" land in the same quantity; if a payload carries both, the
     * one read last wins.
     */
    @JsonProperty("qty_shared")
    fun setSharedQuantity(qty: String?) {
        quantity = qty
    }

    @JsonProperty("qty_used")
    fun setUsedQuantity(qty: String?) {
        quantity = qty
    }
}

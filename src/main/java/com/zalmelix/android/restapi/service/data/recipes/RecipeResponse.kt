/*
 * Base for recipe responses, which takes statusCode from "status_code" or "status" and errors from
 * "errors".
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
open class RecipeResponse(
    @param:JsonProperty("status_code")
    var statusCode: String? = null,

    @param:JsonProperty("errors")
    val errors: List<Error>? = null
) {
    @JsonProperty("status")
    fun setStatus(status: String?) {
        statusCode = status
    }

    /**
     * True only when statusCode equals "OK" in any case, such as "ok"; a null statusCode gives
     * false.
     */
    val isSuccess: Boolean
        get() = statusCode?.equals("OK", ignoreCase = true) ?: false
}

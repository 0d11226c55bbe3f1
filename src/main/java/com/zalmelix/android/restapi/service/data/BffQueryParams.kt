/*
 * Carries order and customer lookup values plus an offset and limit for paging, all non-null and
 * mapped by snake_case JSON keys, with unknown keys and "stability" ignored.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffQueryParams(
    @JsonProperty("order_id") val order_id : String,
    @JsonProperty("customer_identifier") val customer_identifier : String,
    @JsonProperty("identifier_value") val identifier_value : String,
    @JsonProperty("vertical_id") val vertical_id : String,
    @JsonProperty("offset") val offset: Int,
    @JsonProperty("limit") val limit: Int,
)

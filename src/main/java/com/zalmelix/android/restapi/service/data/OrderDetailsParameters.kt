/*
 * Jackson request body pairing the BffQueryParams variables with a contract string that defaults
 * to the order-details path, so callers can pass only variables.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class OrderDetailsParameters(@JsonProperty("variables") val variables: BffQueryParams,
                                  @JsonProperty("contract") val contract: String =
                                      "mobile/orders/order-details")

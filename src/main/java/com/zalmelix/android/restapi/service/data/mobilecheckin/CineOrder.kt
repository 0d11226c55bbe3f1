/*
 * Jackson model holding an Order list under the JSON key "orders"; a null list is left out on
 * serialization.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

@JsonPropertyOrder("orders")
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CineOrder(@JsonProperty("orders") var orders: List<Order>? = null)

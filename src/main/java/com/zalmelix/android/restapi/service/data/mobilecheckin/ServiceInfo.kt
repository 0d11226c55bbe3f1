/*
 * Maps a service's fulfillment settings to and from JSON with Jackson. Every field is nullable
 * with a null default, so partial objects bind. Priority is the only numeric field; the rest are
 * plain strings.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * Uses the same Jackson rules as ServiceAddress: unknown keys and stability are ignored, null
 * fields are not written, and output keys keep this order.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("fulfillmentType", "reservationType", "dispenseType", "priority", "carrier", "fulfillmentOption", "locationType")
data class ServiceInfo(

    @JsonProperty("fulfillmentType")
    var fulfillmentType: String? = null,
    @JsonProperty("reservationType")
    var reservationType: String? = null,
    @JsonProperty("dispenseType")
    var dispenseType: String? = null,
    @JsonProperty("priority")
    var priority: Int? = null,
    @JsonProperty("carrier")
    var carrier: String? = null,
    @JsonProperty("fulfillmentOption")
    var fulfillmentOption: String? = null,
    @JsonProperty("locationType")
    var locationType: String? = null
)

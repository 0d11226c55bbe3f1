package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON "status" value fills the inherited responseStatus property.
 */
data class OdsOrderModel(
        @JsonProperty("status")
        override val responseStatus: String?,
        @JsonProperty("header")
        val header: Header?,
        @JsonProperty("payload")
        val payload: List<Payload>?
) : AsdaResponse()

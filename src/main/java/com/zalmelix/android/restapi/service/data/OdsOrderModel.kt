package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON "status" value fills responseStatus.
 */
data class OdsOrderModel(
        @JsonProperty("status")
        val responseStatus: String?,
        @JsonProperty("header")
        val header: Header?,
        @JsonProperty("payload")
        val payload: List<Payload>?
) : AsdaResponse()

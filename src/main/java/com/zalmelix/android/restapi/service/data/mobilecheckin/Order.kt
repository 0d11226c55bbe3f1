/*
 * Carries an order that Jackson reads from or writes to JSON, with every field optional and
 * defaulting to null, so a no-argument constructor exists for deserialization.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * On output, null fields are left out; on input, unknown keys (stability among them) are skipped
 * instead of failing.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
        "id",
        "verticalId",
        "tenantId",
        "accessPointInfo"
)
data class Order (
        @JsonProperty("id")
        var id: String? = null,
        @JsonProperty("verticalId")
        var verticalId: String? = null,
        @JsonProperty("tenantId")
        var tenantId: String? = null,
        @JsonProperty("accessPointInfo")
        var accessPointInfo: List<AccessPointInfo>? = null
)

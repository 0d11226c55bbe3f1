/*
 * Carries two optional string amounts from JSON; the key delivery_surcharge fills surcharge, and
 * unknown keys or stability are ignored.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ChargeInfo(
        @JsonProperty("minOrderValue")var minOrderValue : String? = null,
        @JsonProperty("delivery_surcharge")var surcharge : String? = null
)

/*
 * Holds fulfilment flags and an access point id that Jackson reads from JSON. Every field is
 * nullable, so a key missing from the payload gives null rather than failing.
 */
package com.zalmelix.android.restapi.app.cnc.model.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys and "stability" are skipped. The JSON keys are all lowercase except
 * "enableExpress", which must match exactly.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CasprConfiguration(
        @JsonProperty("casprcncenabled") val casprCncEnabled : Boolean?,
        @JsonProperty("casprrcncenabled") val casprRcncEnabled : Boolean?,
        @JsonProperty("casprdeliveryenabled") val casprDeliveryEnabled : Boolean?,
        @JsonProperty("caspraccesspointid") val accessPointId : String?,
        @JsonProperty("enableExpress") val enableExpress : Boolean?
) {
    /**
     * Null fields are written as the text "null".
     */
    override fun toString(): String {
        return "Fullfilment{" +
                "casprCncEnabled='" + casprCncEnabled + '\'' +
                ", casprRcncEnabled='" + casprRcncEnabled + '\'' +
                ", casprDeliveryEnabled=" + casprDeliveryEnabled + '\'' +
                ", accessPointId=" + accessPointId + '\'' +
                ", enableExpress=" + enableExpress +
                '}'
    }
}

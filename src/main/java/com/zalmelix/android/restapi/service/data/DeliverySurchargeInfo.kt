/*
 * Holds the charge info for three delivery modes, which Jackson reads from the homedelivery,
 * clickandcollect and remoteclickandcollect keys; any mode missing from the JSON stays null.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class DeliverySurchargeInfo(
    @JsonProperty("homedelivery")
    var homeDelivery: ChargeInfo? = null,

    @JsonProperty("clickandcollect")
    var clickAndCollect: ChargeInfo? = null,

    @JsonProperty("remoteclickandcollect")
    var remoteClickAndCollect: ChargeInfo? = null
)

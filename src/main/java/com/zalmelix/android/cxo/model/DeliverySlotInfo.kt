/*
 * Carries one delivery slot's time, cost, day and type as nullable strings mapped by Jackson.
 */
package com.zalmelix.android.cxo.model

import com.fasterxml.jackson.annotation.JsonProperty

class DeliverySlotInfo(
    @JsonProperty
    val slotTime: String?,
    @JsonProperty
    val slotCost: String?,
    @JsonProperty
    val slotDay: String?,
    @JsonProperty
    val slotType: String?
)

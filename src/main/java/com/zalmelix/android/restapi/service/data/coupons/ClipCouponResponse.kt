/*
 * Deserializes a status string and a Payload from JSON; either may be absent and then stays null.
 */
package com.zalmelix.android.restapi.service.data.coupons

import com.fasterxml.jackson.annotation.JsonProperty

data class ClipCouponResponse(@JsonProperty("status") val status: String? = null,
                              @JsonProperty("payload") val payload: Payload? = null)

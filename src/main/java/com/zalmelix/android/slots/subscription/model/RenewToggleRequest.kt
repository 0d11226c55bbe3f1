/*
 * Body that wraps RenewRequestData under the JSON key "data".
 */
package com.zalmelix.android.slots.subscription.model

import com.fasterxml.jackson.annotation.JsonProperty

data class RenewToggleRequest(
    @get:JsonProperty("data")
    val renewRequestData: RenewRequestData
)

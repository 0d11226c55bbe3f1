package com.zalmelix.android.slots.subscription.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Whether the pass renews by itself at its end date.
 */
data class RenewRequestData(
    @get:JsonProperty("auto_renew")
    val isConfirm: Boolean,
    @get:JsonProperty("user_id")
    var userId: String? = null
)

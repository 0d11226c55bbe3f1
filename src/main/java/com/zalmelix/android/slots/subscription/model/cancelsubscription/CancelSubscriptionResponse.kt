/*
 * Wraps a cancellation reply: the payload under data and SubscriptionError entries under errors;
 * either may be absent and then stays null.
 */
package com.zalmelix.android.slots.subscription.model.cancelsubscription

import android.os.Parcelable
import com.zalmelix.android.slots.subscription.model.SubscriptionError
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(
    value = ["stability"],
    ignoreUnknown = true
)
/**
 * When serialized, null fields and an empty errors list are left out.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
data class CancelSubscriptionResponse(

    @JsonProperty("data")
    val cancelSubscriptionData: CancelSubscriptionData? = null,

    @JsonProperty("errors")
    val errors: List<SubscriptionError>? = null
) : Parcelable

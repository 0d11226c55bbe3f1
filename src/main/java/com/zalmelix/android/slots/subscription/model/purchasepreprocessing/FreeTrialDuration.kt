/*
 * Holds start and end dates as raw strings mapped from start_date and end_date, with no parsing or
 * check that one precedes the other.
 */
package com.zalmelix.android.slots.subscription.model.purchasepreprocessing

import android.os.Parcelable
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
 * Either date left null is omitted when serialized.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
data class FreeTrialDuration(

    @JsonProperty("start_date")
    val startDate: String? = null,

    @JsonProperty("end_date")
    val endDate: String? = null

) : Parcelable

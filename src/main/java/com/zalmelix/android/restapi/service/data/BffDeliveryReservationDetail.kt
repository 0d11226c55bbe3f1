/*
 * Describes a reserved delivery slot from JSON: its time window, date, cut-off and ETA range are
 * kept as raw, unvalidated strings, so any date parsing falls to callers.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * The JSON key "thirdPartyDeliveryID" maps to a property spelled with "Id", and only that property
 * defaults to null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffDeliveryReservationDetail(
    @JsonProperty("startTime")
    val startTime: String?,
    @JsonProperty("endTime")
    val endTime: String?,
    @JsonProperty("dispenseType")
    val dispenseType: String?,
    @JsonProperty("fulfillmentDate")
    val fulfillmentDate: String?,
    @JsonProperty("slotCutOffTime")
    val slotCutOffTime: String?,
    @JsonProperty("etaEnd")
    val etaEnd: String?,
    @JsonProperty("etaStart")
    val etaStart: String?,
    @JsonProperty("thirdPartyDeliveryID")
    val thirdPartyDeliveryId : String? = null
) : Parcelable

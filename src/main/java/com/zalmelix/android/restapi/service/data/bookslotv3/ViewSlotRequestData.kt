/*
 * Carries the inner fields of a slot request, mapped by Jackson to snake_case JSON keys and made
 * Parcelable so it can be passed between Android components.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so an empty instance can be built and filled in later; unknown
 * JSON keys and any "stability" key are ignored.
 */
@Parcelize
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ViewSlotRequestData(
    @JsonProperty("service_info") var service_info: ServiceInfo? = null,
    @JsonProperty("start_date") var start_date: String? = null,
    @JsonProperty("end_date") var end_date: String? = null,
    @JsonProperty("request_window") var request_window: String? = null,
    @JsonProperty("reserved_slot_id") var reserved_slot_id: String? = null,
    @JsonProperty("slot_window") var slot_window: String? = null,
    @JsonProperty("service_address") var service_address: ServiceAddress? = null,
    @JsonProperty("customer_info") var customer_info: CustomerInfo? = null,
    @JsonProperty("order_info") var order_info: OrderInfo? = null
) : Parcelable

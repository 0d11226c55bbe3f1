/*
 * Serializes with the snake_case keys customer_id, coupon_code and segment_ids because the
 * annotations sit on the getters; both ids are required, while segmentIds defaults to null.
 */
package com.zalmelix.android.restapi.service.data.coupons

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ClipCouponRequest(

        @get:JsonProperty("customer_id")
        var customerId: String,

        @get:JsonProperty("coupon_code")
        var couponCode: String,

        @get:JsonProperty("segment_ids")
        var segmentIds: List<String>? = null)

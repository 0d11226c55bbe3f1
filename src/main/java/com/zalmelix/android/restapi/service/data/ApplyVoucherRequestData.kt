/*
 * Carries the coupon code, promotion id and user segments for applying a voucher, sent under
 * snake_case keys.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Null fields are left out of the JSON, so only the values that are set get sent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ApplyVoucherRequestData(
    @get:JsonProperty("coupon_code")
    var couponId: String? = null,
    @get:JsonProperty("promotion_id")
    var promoId: String? = null,
    @JsonProperty("user_segments")
    var user_segments: List<String>? = null
)

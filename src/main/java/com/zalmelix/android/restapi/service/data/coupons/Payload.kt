/*
 * Carries the coupon_code JSON value as couponCode, null when absent.
 */
package com.zalmelix.android.restapi.service.data.coupons

import com.fasterxml.jackson.annotation.JsonProperty

data class Payload(@JsonProperty("coupon_code") val couponCode: String? = null)

/*
 * Holds a token and an optional gift card number and code for JSON, dropping any null field from
 * the output.
 */
package com.zalmelix.android.restapi.service.data.giftcard

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
data class ApplyGiftCardRequest(
    val token: String?,
    @get:JsonProperty("gc_num") val giftCardNumber: String? = null,
    @get:JsonProperty("code") val giftCardCode: String? = null
)

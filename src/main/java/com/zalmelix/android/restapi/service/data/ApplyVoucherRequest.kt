/*
 * Wraps the voucher payload under a top-level data key in the request JSON.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonProperty

data class ApplyVoucherRequest(
    @JsonProperty("data")
    var data: ApplyVoucherRequestData? = null
)

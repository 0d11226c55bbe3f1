/*
 * Jackson binds a nested data, utilities, vat reply telling whether a VAT receipt is available and
 * from what date; unknown keys and stability are skipped at every level.
 */
package com.zalmelix.android.orders.orderdetails.model

import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Any of data, utilities or vat may be null, so callers must null-check the chain.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class VATReceiptAvailabilityResponse(
    @JsonProperty("data") val data: Data?
) : AsdaResponse() {
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Data(@JsonProperty("utilities") val utilities: Utilities?)
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Utilities(@JsonProperty("vat") val vat: Vat?)
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Vat(
        @JsonProperty("is_vat_available") val isVATAvailable: Boolean = true,
        @JsonProperty("vat_available_date")val vatAvailableDate: String? = null
    )
}

/*
 * Jackson binds the VAT documents reply down through data, utilities and vat, which holds one
 * invoice URL and a list of dated credit note URLs; every level skips unknown keys and stability,
 * and every field is nullable.
 */
package com.zalmelix.android.orders.orderdetails.model

import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class VATReceiptResponse(
    @JsonProperty("data") val data: Data?
) : AsdaResponse() {
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Data(@JsonProperty("utilities") val utilities: Utilities?)
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Utilities(@JsonProperty("vat") val vat: Vat?)
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Vat(
        @JsonProperty("credit_note") val creditNote: List<CreditNote>?,
        @JsonProperty("invoice") val invoice: Invoice?
    )
    /**
     * Each credit note's date and url are read independently, so either can be null while the
     * other is set.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class CreditNote(
        @JsonProperty("date") val date: String?,
        @JsonProperty("url") val url: String?
    )
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Invoice(
        @JsonProperty("url") val url: String?
    )
}

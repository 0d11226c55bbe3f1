package com.zalmelix.android.restapi.service.data.checkout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * What confirming an order sends: the encrypted card fields (from the card encryption service),
 * the 3-D Secure result, the customer's details and the delivery notes.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ConfirmOrderBody(
    @get:JsonProperty("encrypted_cc") var encryptedCc: String? = null,
    @get:JsonProperty("encrypted_cvv") var encryptedCvv: String? = null,
    @get:JsonProperty("integrity_check") var integrityCheck: String? = null,
    @get:JsonProperty("key_id") var keyId: String? = null,
    @get:JsonProperty("phase") var phase: String? = null,
    @get:JsonProperty("pa_res") var paRes: String? = null,
    @get:JsonProperty("date_of_birth") var dateOfBirth: String? = null,
    @get:JsonProperty("first_name") var firstName: String? = null,
    @get:JsonProperty("last_name") var lastName: String? = null,
    @get:JsonProperty("browser_info") var browserInfo: BrowserInfo? = null,
    @get:JsonProperty("billing_mode") var billingMode: String? = null,
    @get:JsonProperty("authentication_phone") var authenticationPhone: String? = null,
    @get:JsonProperty("mobile_phone_number") var mobilePhoneNumber: String? = null,
    @get:JsonProperty("security_code") var securityCode: String? = null
)

/*
 * Holds the contact phone number of an access point as a nullable string. It is left out of the
 * output when null.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = ["contactPhoneNo"])
@JsonIgnoreProperties(ignoreUnknown=true, value=["stability"])
public data class ContactInformation(
    @JsonProperty("contactPhoneNo")
    var contactPhoneNo: String? = null
)

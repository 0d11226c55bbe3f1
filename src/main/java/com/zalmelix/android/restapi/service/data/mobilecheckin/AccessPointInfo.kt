/*
 * Holds one access point's details as Jackson-mapped JSON, nesting a ServiceAddress,
 * ContactInformation and ServiceInfo object. Every property is nullable and defaults to null, so
 * Jackson can build an instance with no arguments and fill in only the keys present.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * On output, null properties are left out and keys follow the listed order. On input, unknown keys
 * are skipped, and "stability" is dropped both ways.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = ["accessPointId", "locationInstructions", "imageURLs", "parkBayNumbers", "serviceAddress", "contactInformation", "serviceInfo", "storeId"])
@JsonIgnoreProperties(ignoreUnknown=true, value=["stability"])
public data class AccessPointInfo(
    @JsonProperty("accessPointId")
    var accessPointId: String? = null,
    @JsonProperty("locationInstructions")
    var locationInstructions: String? = null,
    @JsonProperty("imageURLs")
    var imageURLs: MutableList<String>? = null,
    @JsonProperty("parkBayNumbers")
    var parkBayNumbers: String? = null,
    @JsonProperty("serviceAddress")
    var serviceAddress: ServiceAddress? = null,
    @JsonProperty("contactInformation")
    var contactInformation: ContactInformation? = null,
    @JsonProperty("serviceInfo")
    var serviceInfo: ServiceInfo? = null,
    @JsonProperty("storeId")
    var storeId: String? = null
)

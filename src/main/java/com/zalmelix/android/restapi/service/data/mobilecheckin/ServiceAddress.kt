/*
 * Maps a service address to and from JSON with Jackson. Every field is nullable and defaults to
 * null, so a JSON object with only some of these keys still binds. The two flags are held as
 * strings rather than booleans, and geoPoint nests a GeoPoint object.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * When reading, unknown keys are skipped; a key named stability is ignored both when reading and
 * when writing. When writing, null fields are left out and the remaining keys follow the listed
 * order.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("isApoFpo", "isPoBox", "country", "geoPoint", "city", "postalCode", "addressLineOne", "stateOrProvinceName", "state")
data class ServiceAddress(

    @JsonProperty("isApoFpo")
    var isApoFpo: String? = null,
    @JsonProperty("isPoBox")
    var isPoBox: String? = null,
    @JsonProperty("country")
    var country: String? = null,
    @JsonProperty("geoPoint")
    var geoPoint: GeoPoint? = null,
    @JsonProperty("city")
    var city: String? = null,
    @JsonProperty("postalCode")
    var postalCode: String? = null,
    @JsonProperty("addressLineOne")
    var addressLineOne: String? = null,
    @JsonProperty("stateOrProvinceName")
    var stateOrProvinceName: String? = null,
    @JsonProperty("state")
    var state: String? = null
)

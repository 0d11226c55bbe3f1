/*
 * Models one collection point read from JSON: identifiers, descriptive text, minimum purchase
 * figures as Int, distance as Float, and nested ServiceInfo and ServiceAddress objects that
 * Jackson builds from their own keys. Every property defaults to null, so a partial response still
 * deserializes. Parcelize generates the parceling, which requires both nested types to be
 * parcelable as well.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Unknown keys and any "stability" key are ignored on read, so extra server fields leave the
 * remaining properties intact.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@Parcelize
data class NearestCollectionPoint(
    @JsonProperty("accesspoint_id")
    var accesspoint_id: String ?=null,
    @JsonProperty("accesspoint_name")
    var accesspoint_name: String ?=null,
    @JsonProperty("description")
    var description: String ?=null,
    @JsonProperty("supported_timezone")
    var supported_timezone: String ?=null,
    @JsonProperty("location_instructions")
    var location_instructions: String ?=null,
    @JsonProperty("image_url")
    var image_url: String ?=null,
    @JsonProperty("minimum_purchase")
    var minimum_purchase: Int ?= null,
    @JsonProperty("minimum_purchase_charge")
    var minimum_purchase_charge: Int ?= null,
    @JsonProperty("distance")
    var distance: Float ?=null,
    @JsonProperty("remote_site_id")
    var remote_site_id: String ?=null,
    @JsonProperty("dispense_store_id")
    var dispense_store_id: String ?=null,
    @JsonProperty("fulfill_store_id")
    var fulfill_store_id: String ?=null,
    @JsonProperty("service_info")
    var service_info: ServiceInfo ?=null,
    @JsonProperty("service_address")
    var service_address: ServiceAddress ?=null

):Parcelable

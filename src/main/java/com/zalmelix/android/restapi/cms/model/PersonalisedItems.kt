/*
 * Holds an id and a personalised flag bound from JSON, parcelable for passing between Android
 * components.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Both fields are var and carry the JSON name on the getter and setter too, so Jackson can bind
 * them through the accessors.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PersonalisedItems(
    @JsonProperty("id") @get:JsonProperty("id") @set:JsonProperty("id")
    var id: String? = null,
    @JsonProperty("personalised") @get:JsonProperty("personalised") @set:JsonProperty("personalised")
    var personalised: Boolean? = false
) : Parcelable

package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
Represents a link destination object
 *
 * @property type type of link destination
 * @property value link destination value
 * @property rawValue raw link destination value
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class LinkDestination (

    @JsonProperty("type") var type: String? = null,
    @JsonProperty("value") var value: String? = null,
    @JsonProperty("raw_value") var rawValue: String? = null

) : Parcelable

package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 Represents a media URL object
 *
 * @property type type of media URL
 * @property value media URL value
 * @property rawValue raw media URL value
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class MediaUrl (

    @JsonProperty("type") var type: String? = null,
    @JsonProperty("value") var value: String? = null,
    @JsonProperty("raw_value") var rawValue: String? = null

) : Parcelable

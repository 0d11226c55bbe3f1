/*
 * Reads a single message string from a JSON object and can be passed in a Parcel.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * If the message key is absent, message stays an empty string rather than null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Error(
    @get:JsonProperty("message") var message: String? = ""
) : Parcelable

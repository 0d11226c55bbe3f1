/*
 * Holds, for one id, whether the item was bought before. It is read from JSON keys "id" and
 * "is_previously_purchased" and can be passed between Android components as a Parcelable. The flag
 * defaults to false and the id to null.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PreviouslyPurchased(@get:JsonProperty("id") @set:JsonProperty("id") @JsonProperty("id") var id: String? = null,
                               @get:JsonProperty("is_previously_purchased") @set:JsonProperty("is_previously_purchased") @JsonProperty("is_previously_purchased") var isPreviouslyPurchased: Boolean? = false) : Parcelable

/*
 * Groups promotions with personalised sample products as read from JSON, parcelable as one object.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Parcelling keeps products.items but loses products.ineligibleItems, which the nested class does
 * not write.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PersonalisedSamples(
    @JsonProperty("promotions") var promotions: List<Promotions>? = null,
    @JsonProperty("products") var products: PersonalisedSampleProducts? = null
) : Parcelable

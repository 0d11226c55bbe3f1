/*
 * Envelope that carries a PersonalisedSamplesData under the JSON "data" key.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class PersonalisedSampleResponse() : Parcelable, ProductUpdateType {

    // Not part of the parcelled state
    @JsonProperty("data") @get:JsonProperty("data") @set:JsonProperty("data")
    var data: PersonalisedSamplesData? = null
}

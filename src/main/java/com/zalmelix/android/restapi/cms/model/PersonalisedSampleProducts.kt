/*
 * Wraps product items read from the JSON "items" key, plus a second list held only in memory.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Being a body property, ineligibleItems is also left out of equals, hashCode, toString and copy,
 * so copy() returns it null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PersonalisedSampleProducts(
    @JsonProperty("items") var items: List<IroProductDetailsPdp.Items>? = null
) : Parcelable {

    // Not part of the parcelled state
    var ineligibleItems: List<IroProductDetailsPdp.Items>? = null
}

/*
 * Holds one nullable substitution flag from JSON; null stays distinct from false, so callers must
 * pick their own default.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@Parcelize
data class BffCustomerPreferences(
    @JsonProperty("isSubstitutable")
    val isSubstitutable: Boolean?
) : Parcelable

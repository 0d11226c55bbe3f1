/*
 * Wraps one line's substitution choice under the JSON key item, inside the request's data object.
 */
package com.zalmelix.android.restapi.service.data.checkout

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SaveSubstitutionRequestData(@JsonProperty("item") var item: SaveSubtituteItem? = null)

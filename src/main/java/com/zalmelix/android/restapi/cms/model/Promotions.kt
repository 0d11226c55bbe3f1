/*
 * Describes one promotion: its id, its type and its actions. The JSON key "action" (singular)
 * fills the actions list.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Promotions(
    @JsonProperty("promotionId") var promotionId: String? = null,
    @JsonProperty("promotion_type") var promotionType: String? = null,
    @JsonProperty("action") var actions: List<Action>? = null
) : Parcelable

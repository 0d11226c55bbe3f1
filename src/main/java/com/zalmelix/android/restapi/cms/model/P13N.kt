package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Personalisation details of a product zone: the placement and strategy the recommendations come
 * from, and whether they are offers or a propensity strategy.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class P13N(
    @JsonProperty("placement_id") var placementId: String? = null,
    @JsonProperty("strategy_id") var strategyId: String? = null,
    @JsonProperty("strategy_message") var strategyMessage: String? = null,
    @JsonProperty("is_placement_offers") var is_placement_offers: Boolean? = null,
    @JsonProperty("is_propensity_strategy") var is_propensity_strategy: Boolean? = null
) : Parcelable

/*
 * Holds one ingredient entry read from JSON, with each snake_case key mapped to a nullable String
 * property (qty included) that stays null when absent, and Parcelize makes it passable between
 * Android components.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Keys the class does not declare, and any "stability" key, are skipped when reading JSON, so
 * extra fields do not fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@Parcelize
data class Ingredient(
    @JsonProperty("sku_id")
    var sku_id: String ?=null,
    @JsonProperty("qty")
    var qty: String ?=null,
    @JsonProperty("availability")
    var availability: String ?=null,
    @JsonProperty("ingredient_name")
    var ingredient_name: String ?=null,
    @JsonProperty("ingredient_id")
    var ingredient_id: String ?=null
):Parcelable

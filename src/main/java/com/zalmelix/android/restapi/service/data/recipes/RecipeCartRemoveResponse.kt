/*
 * Models the JSON reply to removing a recipe from the cart, which Jackson fills in and Android
 * passes between components as a Parcelable. It reuses the nested Metadata and Recipe types of
 * RecipeCartAddResponse.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.Cart
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable, so a missing key yields null, and unknown keys are skipped. Costs and
 * savings stay as strings.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecipeCartRemoveResponse(
        @JsonProperty("metadata") val metadata: RecipeCartAddResponse.Metadata?,
        @JsonProperty("savings") val savings: String?,
        @JsonProperty("recipe") val recipe: List<RecipeCartAddResponse.Recipe>?,
        @JsonProperty("items") val items: List<Cart.CartItem>?,
        @JsonProperty("basket_id") val basketId: String?,
        @JsonProperty("total_basket_cost") val totalBasketCost: String?,
        @JsonProperty("total_basket_cost_before_evoucher") val totalBasketCostBeforeVoucher: String?,
        @JsonProperty("total_basket_savings") val totalBasketSavings: String?,
        @JsonProperty("total_cost") val totalCost: String?,
        @JsonProperty("max_qty_exceeded_skus") val maxQtyExceededSkus: List<String>?
) : RecipeResponse(), Parcelable

package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Jackson skips unknown JSON fields and also drops any "stability" property, so extra or renamed
 * server fields never fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class Cart : Parcelable {

    /**
     * All fields are nullable so partial recipe payloads still parse; Parcelize lets these objects
     * pass between Android components.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CartItemRecipeInfo(
        @JsonProperty("qty_part_of_recipe") val qtyPartOfRecipe: Double?,
        @JsonProperty("recipe_details") val recipeDetails: List<ItemRecipeInfo>?,
        @JsonProperty("item_recipe_sharing") val itemRecipeSharing: ItemRecipeSharingInfo?
    ) : Parcelable

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ItemRecipeInfo(
        @JsonProperty("recipe_id") val recipeId: String?,
        @JsonProperty("remaining_qty") val remainingQty: Double?,
        @JsonProperty("qty") val quantity: Double?
    ) : Parcelable

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ItemRecipeSharingInfo(
        @JsonProperty("qty_remaining_from_recipe") val qtyRemainingFromRecipe: Double?,
        @JsonProperty("remaining_qty") val remainingQty: Double?,
        @JsonProperty("remaining_qty_unit") val remainingQtyUnit: String?
    ) : Parcelable

    /**
     * The Boolean flags default to false when absent from the JSON; promoMissingCount defaults to
     * 0 when absent but stays null if the payload sends an explicit null.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ItemPromoDetails(
        @JsonProperty("promo_applied") val isPromoApplied: Boolean = false,
        @JsonProperty("promo_id") val promoId: String?,
        @JsonProperty("promo_name") val promoName: String?,
        @JsonProperty("offer_incomplete") val isOfferIncomplete: Boolean = false,
        @JsonProperty("promo_missing_count") val promoMissingCount: Int? = 0
    ) : Parcelable
}

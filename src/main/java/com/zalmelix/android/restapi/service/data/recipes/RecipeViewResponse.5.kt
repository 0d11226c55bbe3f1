package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcelable
import com.zalmelix.android.restapi.app.shop.PromotionInfo
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RecipeViewResponse(
    @JsonProperty("status_message") val statusMessage: String?,
    @JsonProperty("recipe") val recipe: Recipe?,
    @JsonProperty("payload") val payload: Payload?
) : RecipeResponse(), Parcelable {

    /**
     * Every field defaults to null, so an ingredient missing from the response still builds.
     * productsToSwap may be null, and so may each of its entries.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class IngredientMatch(
        @JsonProperty("ingredient_id") val ingredientId: String? = null,
        @JsonProperty("ingredient_name") val ingredientName: String? = null,
        @JsonProperty("ingredient_type") val ingredientType: String? = null,
        @JsonProperty("matched_sku") val matchedSku: MatchedSku? = null,
        @JsonProperty("ingredient_product_in_cart") val ingredientProductInCart:MatchedSku? = null,
        @JsonProperty("products_to_swap") val productsToSwap:List<MatchedSku?>? = null,
        @JsonProperty("is_pantry_item") val isPantryItem:Boolean? = null
    ) :Parcelable

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class MatchedSku(
        val ingredientId: String? ,
        val skuId: String?,
        val qtyNeededForRecipe:Double?,
        val qtyPresentForIngredient: Double?,
        val qtyFromCart:Double?,
        val qtyFromOtherRecipe:Int?,
        val qtySharedRecipes:List<String>?,
        val qtyPerServingSize:Double?,
        val displayName: String?,
        val description: String?,
        val sharedQtyParentRecipes: List<SharedQtyParentRecipe>?,
        val itemCostForRecipe: String?,
        val deptName: String?,
        val weight: String?,
        val maxQty: String?,
        val bundledItemCount: String?,
        val brandName: String?,
        val extraLargeImageURL: String?,
        val isBundle: String?,
        val name: String?,
        val isFavorite: String?,
        val totalReviewCount: String?,
        val cin: String?,
        val primaryShelf: String?,
        var promoType: String?,
        var promoInfo: PromotionInfo.Data?,
        var promoIconId: Int?,
        var promoOfferTypeCode: String?,
        var promoQty: String?,
        var promoValue: String?,
        val maxIdealDayValue: String?,
        val minIdealDayValue: String?,
        val isSellByDateRequired: String?,
        val productAttribute: String?,
        val avgWeight: String?,
        val additionalInformation: String?,
        var promoDetail: String?,
        val promoId: String?,
        val asdaSuggest: String?,
        val bundleDiscount: String?,
        val wasPrice: String?,
        var promoDetailFull: String?,
        val meatStickerDetails: String?,
        val availability: String?,
        val hasAlternatives: Boolean?,
        val itemName: String?,
        val shelfId: String?,
        val aisleName: String?,
        val price: String?,
        val shelfName: String?,
        val deptId: String?,
        val imageUrl: String?,
        val pricePerUom: String?,
        val pricePerWt: String?,
        val avgStarRating: String?,
        val productUrl: String?,
        val scene7AssetId: String?,
        val scene7Host: String?,
        val categoryType: String?,
        val pickerDesc: String?,
        val itemCostWithCartInUse: String?,
        val onSale: Boolean?,
        val salePrice: String?,
        val salesUom: String?

    ) :Parcelable
}

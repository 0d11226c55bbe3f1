/*
 * Models a recipe-view reply from the REST service so that Jackson can read it from JSON and
 * Android can pass it between components as a Parcelable. RecipeViewResponse holds the
 * deserialized results and a bundle flag. Its hand-written parcel constructor and writeToParcel
 * must read and write those two values in the same order. getResults hands the results to callers
 * through the RecipeResponse base type, and it throws a NullPointerException when results is null.
 * The nested MatchedSku describes one matched SKU and relies on @Parcelize instead of hand-written
 * parcel code.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.app.shop.PromotionInfo
import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Unknown keys and the "stability" key are skipped instead of failing deserialization, so extra
 * server fields do not break parsing.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class RecipeViewResponse(
    @JsonProperty("results") val recipeViewResults: RecipeViewResults? = null,
    @field:JsonProperty("isBundle") val isBundle:Boolean = false
) : RecipeResponse(), Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them: first the results parcelable,
     * loaded with RecipeViewResults's class loader, then one byte in which any non-zero value
     * means true. Changing one side without the other misaligns the stream, so every later value
     * would be read from the wrong position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(RecipeViewResults::class.java.classLoader),
        parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(recipeViewResults, flags)
        // The boolean is stored as a byte, 1 for true and 0 for false, and the parcel constructor
        // turns it back with a non-zero test.
        parcel.writeByte(if (isBundle) 1 else 0)
    }

    override fun describeContents(): Int {
        // Zero signals that the parcel carries no file descriptors.
        return 0
    }

    // This overrides the base class method
    override fun getResults() : RecipeSearchModel.Result.RecipeResult = recipeViewResults!!

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecipeViewResponse> {
            override fun createFromParcel(parcel: Parcel): RecipeViewResponse {
                // Delegates to the secondary constructor, so the reading order is defined in one
                // place only.
                return RecipeViewResponse(parcel)
            }

            override fun newArray(size: Int): Array<RecipeViewResponse?> {
                // Every slot starts as null, and the framework fills each one as it reads the
                // items.
                return arrayOfNulls(size)
            }
        }
    }

    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    class MatchedSku(
        @JsonProperty("ingredient_id") val ingredientId: String? = null,
        @JsonProperty("sku_id") val skuId: String? = null,
        @JsonProperty("qty_needed_for_recipe") val qtyNeededForRecipe: Double? = null,
        @JsonProperty("qty_present_for_ingredient") val qtyPresentForIngredient: Double? = null,
        @JsonProperty("qty_in_cart") val qtyFromCart: Double? = null,
        @JsonProperty("qty_from_other_recipe") val qtyFromOtherRecipe: Int? = null,
        @JsonProperty("qty_shared_recipes") val qtySharedRecipes: List<String>? = null,
        @JsonProperty("qty_per_serving_size") val qtyPerServingSize: Double? = null,
        @JsonProperty("display_name") val displayName: String? = null,
        @JsonProperty("description") val description: String? = null,
        @JsonProperty("shared_qty_parent_recipes") val sharedQtyParentRecipes: List<SharedQtyParentRecipe>? = null,
        @JsonProperty("item_cost_for_recipe") val itemCostForRecipe: String? = null,
        @JsonProperty("dept_name") val deptName: String? = null,
        @JsonProperty("weight") val weight: String? = null,
        @JsonProperty("max_qty") val maxQty: String? = null,
        @JsonProperty("bundled_item_count") val bundledItemCount: String? = null,
        @JsonProperty("brand_name") val brandName: String? = null,
        @JsonProperty("extra_large_image_url") val extraLargeImageURL: String? = null,
        @JsonProperty("is_bundle") val isBundle: String? = null,
        @JsonProperty("name") val name: String? = null,
        @JsonProperty("is_favourite") val isFavorite: String? = null,
        @JsonProperty("total_review_count") val totalReviewCount: String? = null,
        @JsonProperty("cin") val cin: String? = null,
        @JsonProperty("primary_shelf") val primaryShelf: String? = null,
        @JsonProperty("promo_type") var promoType: String? = null,
        @JsonProperty("promo_info") var promoInfo: PromotionInfo.Data? = null,
        @JsonProperty("promo_icon") var promoIconId: Int? = null,
        @JsonProperty("promo_offer_type_code") var promoOfferTypeCode: String? = null,
        @JsonProperty("promoQty") @JsonAlias("promo_qty") var promoQty: String? = null,
        @JsonProperty("promoValue") @JsonAlias("promo_value") var promoValue: String? = null,
        @JsonProperty("max_ideal_day_value") val maxIdealDayValue: String? = null,
        @JsonProperty("min_ideal_day_value") val minIdealDayValue: String? = null,
        @JsonProperty("is_sell_by_date_required") val isSellByDateRequired: String? = null,
        @JsonProperty("product_attribute") val productAttribute: String? = null,
        @JsonProperty("avg_weight") val avgWeight: String? = null,
        @JsonProperty("additional_information") val additionalInformation: String? = null,
        @JsonProperty("promo_detail") var promoDetail: String? = null,
        @JsonProperty("promo_id") val promoId: String? = null,
        @JsonProperty("asda_suggest") val asdaSuggest: String? = null,
        @JsonProperty("bundle_discount") val bundleDiscount: String? = null,
        @JsonProperty("was_price") val wasPrice: String? = null,
        @JsonProperty("promo_detail_full") var promoDetailFull: String? = null,
        @JsonProperty("meat_sticker_details") val meatStickerDetails: String? = null,
        @JsonProperty("availability") val availability: String? = null,
        @JsonProperty("has_alternates") val hasAlternatives: Boolean? = null,
        @JsonProperty("item_name") val itemName: String? = null,
        @JsonProperty("shelf_id") val shelfId: String? = null,
        @JsonProperty("aisle_name") val aisleName: String? = null,
        @JsonProperty("price") val price: String? = null,
        @JsonProperty("shelf_name") val shelfName: String? = null,
        @JsonProperty("dept_id") val deptId: String? = null,
        @JsonProperty("image_url") val imageUrl: String? = null,
        @JsonProperty("price_per_uom") val pricePerUom: String? = null,
        @JsonProperty("price_per_wt") val pricePerWt: String? = null,
        @JsonProperty("avg_star_rating") val avgStarRating: String? = null,
        @JsonProperty("product_url") val productUrl: String? = null,
        @JsonProperty("scene7_asset_id") val scene7AssetId: String? = null,
        @JsonProperty("scene7_host") val scene7Host: String? = null,
        @JsonProperty("category_type") val categoryType: String? = null,
        @JsonProperty("picker_desc") val pickerDesc: String? = null,
        @JsonProperty("item_cost_with_cart_in_use") val itemCostWithCartInUse: String? = null,
        @JsonProperty("on_sale") val onSale: Boolean? = null,
        @JsonProperty("sale_price") val salePrice: String? = null,
        @JsonProperty("sales_uom") val salesUom: String? = null
    ) : Parcelable {
        // Builds a MatchedSku from a short set of values without any JSON. ingredientName is
        // stored as name, and every property this constructor does not assign keeps its null
        // default. For example, calling it with skuId "s1" and price "2.00" yields a MatchedSku
        // whose displayName, promo properties and hasAlternatives are all null.
        constructor(skuId: String?, qtyNeededForRecipe: Double?, ingredientId: String?,
                    ingredientName: String?, price: String?, imageUrl: String?,
                    weight: String?, pricePerUom: String?, availability: String?,
                    qtyPresentForIngredient: Double?) :
                this(ingredientId = ingredientId, skuId = skuId, qtyNeededForRecipe = qtyNeededForRecipe,
                        qtyPresentForIngredient = qtyPresentForIngredient,
                        weight = weight, name = ingredientName, availability = availability,
                        price = price, imageUrl = imageUrl, pricePerUom = pricePerUom,
                        pickerDesc = imageUrl)
    }
}

package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.app.shop.PromotionInfo
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class RecipeViewResponse(val recipe: Recipe) : RecipeResponse(), Parcelable {

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    class MatchedSku(val ingredientId: String?,
                     val skuId: String?,
                     val qtyNeededForRecipe: Double?,
                     val qtyPresentForIngredient: Double?,
                     val qtyFromCart: Double?,
                     val qtyFromOtherRecipe: Int?,
                     val qtySharedRecipes: List<String>?,
                     val qtyPerServingSize: Double?,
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
                     val salesUom: String?) : Parcelable {

        // Every constructor property is listed, including the mutable promo fields, so the output
        // reflects the current values at the time of the call.
        override fun toString(): String {
            return "MatchedSku(ingredientId=$ingredientId, skuId=$skuId, qtyNeededForRecipe=$qtyNeededForRecipe, qtyPresentForIngredient=$qtyPresentForIngredient, qtyFromCart=$qtyFromCart, qtyFromOtherRecipe=$qtyFromOtherRecipe, qtySharedRecipes=$qtySharedRecipes, qtyPerServingSize=$qtyPerServingSize, displayName=$displayName, description=$description, sharedQtyParentRecipes=$sharedQtyParentRecipes, itemCostForRecipe=$itemCostForRecipe, deptName=$deptName, weight=$weight, maxQty=$maxQty, bundledItemCount=$bundledItemCount, brandName=$brandName, extraLargeImageURL=$extraLargeImageURL, isBundle=$isBundle, name=$name, isFavorite=$isFavorite, totalReviewCount=$totalReviewCount, cin=$cin, primaryShelf=$primaryShelf, promoType=$promoType, promoInfo=$promoInfo, promoIconId=$promoIconId, promoOfferTypeCode=$promoOfferTypeCode, promoQty=$promoQty, promoValue=$promoValue, maxIdealDayValue=$maxIdealDayValue, minIdealDayValue=$minIdealDayValue, isSellByDateRequired=$isSellByDateRequired, productAttribute=$productAttribute, avgWeight=$avgWeight, additionalInformation=$additionalInformation, promoDetail=$promoDetail, promoId=$promoId, asdaSuggest=$asdaSuggest, bundleDiscount=$bundleDiscount, wasPrice=$wasPrice, promoDetailFull=$promoDetailFull, meatStickerDetails=$meatStickerDetails, availability=$availability, hasAlternatives=$hasAlternatives, itemName=$itemName, shelfId=$shelfId, aisleName=$aisleName, price=$price, shelfName=$shelfName, deptId=$deptId, imageUrl=$imageUrl, pricePerUom=$pricePerUom, pricePerWt=$pricePerWt, avgStarRating=$avgStarRating, productUrl=$productUrl, scene7AssetId=$scene7AssetId, scene7Host=$scene7Host, categoryType=$categoryType, pickerDesc=$pickerDesc, itemCostWithCartInUse=$itemCostWithCartInUse, onSale=$onSale, salePrice=$salePrice, salesUom=$salesUom)"
        }

        // Every field is written in declaration order, and a matching reader has to consume them
        // in exactly the same order, because a Parcel carries no field names.
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(ingredientId)
            out.writeString(skuId)
            // Nullable numbers are written as a presence flag followed by the value. 0 means null
            // and nothing follows; 1 means the value comes next. For example, a qtyNeededForRecipe
            // of 2.5 is written as Int 1 and then Double 2.5.
            if (qtyNeededForRecipe == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(qtyNeededForRecipe)
            }
            if (qtyPresentForIngredient == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(qtyPresentForIngredient)
            }
            if (qtyFromCart == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(qtyFromCart)
            }
            if (qtyFromOtherRecipe == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(qtyFromOtherRecipe)
            }
            out.writeStringList(qtySharedRecipes)
            if (qtyPerServingSize == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(qtyPerServingSize)
            }
            out.writeString(displayName)
            out.writeString(description)
            // A null list is written as a single 0. Otherwise it is written as 1, then the count,
            // then each item through its own writeToParcel. An empty list is written as 1 followed
            // by 0, so it stays distinct from null.
            if (sharedQtyParentRecipes == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(sharedQtyParentRecipes.size)
                // Each item is written inline without a type tag, so a reader has to rebuild the
                // items with SharedQtyParentRecipe's own reading order: a string, then the flagged
                // double.
                for (recipe in sharedQtyParentRecipes) {
                    recipe.writeToParcel(out, flags)
                }
            }
            out.writeString(itemCostForRecipe)
            out.writeString(deptName)
            out.writeString(weight)
            out.writeString(maxQty)
            out.writeString(bundledItemCount)
            out.writeString(brandName)
            out.writeString(extraLargeImageURL)
            out.writeString(isBundle)
            out.writeString(name)
            out.writeString(isFavorite)
            out.writeString(totalReviewCount)
            out.writeString(cin)
            out.writeString(primaryShelf)
            out.writeString(promoType)
            // promoInfo is written with Java serialization, so its runtime value has to be
            // Serializable. Any other non-null type makes this cast throw ClassCastException.
            out.writeSerializable(promoInfo as Serializable?)
            if (promoIconId == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                // The !! is needed because promoIconId is a var, so Kotlin cannot smart-cast it
                // after the null check. If another thread cleared it in between, this would throw.
                out.writeInt(promoIconId!!)
            }
            out.writeString(promoOfferTypeCode)
            out.writeString(promoQty)
            out.writeString(promoValue)
            out.writeString(maxIdealDayValue)
            out.writeString(minIdealDayValue)
            out.writeString(isSellByDateRequired)
            out.writeString(productAttribute)
            out.writeString(avgWeight)
            out.writeString(additionalInformation)
            out.writeString(promoDetail)
            out.writeString(promoId)
            out.writeString(asdaSuggest)
            out.writeString(bundleDiscount)
            out.writeString(wasPrice)
            out.writeString(promoDetailFull)
            out.writeString(meatStickerDetails)
            out.writeString(availability)
            // Nullable Booleans take two ints: the presence flag, then 1 for true or 0 for false.
            // So true is written as 1, 1; false as 1, 0; and null as a single 0.
            if (hasAlternatives == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (hasAlternatives) 1 else 0)
            }
            out.writeString(itemName)
            out.writeString(shelfId)
            out.writeString(aisleName)
            out.writeString(price)
            out.writeString(shelfName)
            out.writeString(deptId)
            out.writeString(imageUrl)
            out.writeString(pricePerUom)
            out.writeString(pricePerWt)
            out.writeString(avgStarRating)
            out.writeString(productUrl)
            out.writeString(scene7AssetId)
            out.writeString(scene7Host)
            out.writeString(categoryType)
            out.writeString(pickerDesc)
            out.writeString(itemCostWithCartInUse)
            if (onSale == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (onSale) 1 else 0)
            }
            out.writeString(salePrice)
            out.writeString(salesUom)
        }
    }

    /**
     * The "stability" property is ignored on input, along with any unknown keys. This is the same
     * rule as on the enclosing classes.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class SharedQtyParentRecipe(@JsonProperty("recipe_id")
                                     val recipeId: String? = null,
                                     @JsonProperty("qty_shared")
                                     val qtyShared: Double? = null) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(recipeId)
            // This uses the same flag-then-value layout as MatchedSku's nullable doubles. The
            // reader below relies on it.
            if (qtyShared == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(qtyShared)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SharedQtyParentRecipe> = object : Parcelable.Creator<SharedQtyParentRecipe> {
                override fun createFromParcel(parcel: Parcel): SharedQtyParentRecipe {
                    // The arguments are evaluated left to right, so the string is read before the
                    // flag. This matches the order writeToParcel uses. Swapping the arguments
                    // would read the wrong bytes.
                    return SharedQtyParentRecipe(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readDouble())
                }

                // This returns an array of nulls of the requested size, for Parcel to fill. A size
                // of 0 gives an empty array.
                override fun newArray(size: Int): Array<SharedQtyParentRecipe?> {
                    return arrayOfNulls<SharedQtyParentRecipe>(size)
                }
            }
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RecipeViewResponse> = Creator()
    }

}

package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"],ignoreUnknown = true)
class Cart : Parcelable {

    @JsonIgnoreProperties(value = ["stability"],ignoreUnknown = true)
    data class BundleItems(
        @JsonProperty("name") val itemName: String?,
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("promo_id") val promoId: String?,
        @JsonProperty("qty") val quantity: Int?,
        @JsonProperty("qtys_in_promotion") val qtysInPromotion: Int?
    ) : Parcelable{

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(itemName)
            parcel.writeString(skuId)
            parcel.writeString(promoId)
            // Each nullable number is written as a presence flag (0 or 1) followed by the value
            // only when present; createFromParcel reads the flag first, so both sides must keep
            // this order.
            if (quantity == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeInt(quantity)
            }
            if (qtysInPromotion == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeInt(qtysInPromotion)
            }
        }



        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BundleItems> {
            override fun createFromParcel(parcel: Parcel): BundleItems {
                // Fields are read back in exactly the order writeToParcel wrote them; adding or
                // reordering a field on one side only shifts every later read.
                val name:String? = parcel.readString();
                val sku_id:String? = parcel.readString();
                val promo_id:String? = parcel.readString();
                var qty:Int? = null;
                var qtyFlag = parcel.readInt()
                // Any non-zero flag counts as present, so a null quantity costs 4 bytes and a set
                // one 8.
                if (qtyFlag != 0) {
                    qty = parcel.readInt()
                }

                var qty_inpromotion:Int? = null;
                var qtyFlag1 = parcel.readInt()
                if (qtyFlag1 != 0) {
                    qty_inpromotion = parcel.readInt()
                }

                return BundleItems(name,sku_id,promo_id,qty,qty_inpromotion)
            }

            override fun newArray(size: Int): Array<BundleItems?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(value = ["stability"],ignoreUnknown = true)
    data class CartRecipes(
        @JsonProperty("cart_recipe_id") val cartRecipeId: String?,
        @JsonProperty("name") val name: String?,
        @JsonProperty("recipe_id") val recipeId: String?,
        @JsonProperty("s7_asset_id") val scene7AssetId: String?,
        @JsonProperty("serving_size") val servingSize: Int?,
        @JsonProperty("cost_per_serving") val costPerServing: String?,
        @JsonProperty("cost_of_recipe") val costOfRecipe: Double?,
        @JsonProperty("ingredient_count") val ingredientCount: Int?,
        @JsonProperty("ready_in") val readyIn: Int?,
        @JsonProperty("is_active") val isActive: Boolean,
        @JsonProperty("ingredients") val ingredientsList: List<RecipeIngredients>?
    ) : Parcelable{

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cartRecipeId)
            parcel.writeString(name)
            parcel.writeString(recipeId)
            parcel.writeString(scene7AssetId)
            if (servingSize == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeInt(servingSize)
            }
            parcel.writeString(costPerServing)
            // costOfRecipe uses the same flag scheme but with writeDouble, so the reader must use
            // readDouble here or the stream goes out of step.
            if (costOfRecipe == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(costOfRecipe)
            }
            if (ingredientCount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeInt(ingredientCount)
            }
            if (readyIn == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeInt(readyIn)
            }
            // Non-null Boolean is stored as an int, 1 for true and 0 for false; the reader treats
            // any non-zero as true.
            parcel.writeInt(if(isActive) 1 else 0)
            // A null list writes only flag 0, while an empty list writes flag 1 and size 0, so
            // null and empty stay distinct after a round trip.
            if (ingredientsList == null) {
                parcel.writeInt(0)
            }
            else{
                parcel.writeInt(1)
                // The size is written before the items so the reader knows how many
                // RecipeIngredients to read; e.g. two ingredients give 1, 2, then two item
                // records.
                parcel.writeInt(ingredientsList.size)
                ingredientsList.forEach {
                    // Each ingredient is written inline with its own writeToParcel rather than as
                    // a typed Parcelable, so the reader must call
                    // RecipeIngredients.createFromParcel directly with no class-name header.
                    item: RecipeIngredients -> item.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CartRecipes> {
            override fun createFromParcel(parcel: Parcel): CartRecipes {
                val cartRecipeId  = parcel.readString()
                val name  = parcel.readString()
                val recipeId  = parcel.readString()
                val scene7AssetId  = parcel.readString()
                var servingSize:Int? = null
                var flagServingSize = parcel.readInt()
                if (flagServingSize != 0) {
                    servingSize = parcel.readInt()
                }
                val costPerServing  = parcel.readString()
                var costOfRecipe:Double? = null
                var flagCostOfRecipe = parcel.readInt()
                if (flagCostOfRecipe != 0) {
                    costOfRecipe = parcel.readDouble()
                }
                var ingredientCount:Int? = null
                var flagIngredientCount = parcel.readInt()
                if (flagIngredientCount != 0) {
                    ingredientCount = parcel.readInt()
                }
                var readyIn:Int? = null
                var flagReadyIn = parcel.readInt()
                if (flagReadyIn != 0) {
                    readyIn = parcel.readInt()
                }
                val isActiveFlag = parcel.readInt()
                val isActive = isActiveFlag != 0
               // Stays null when the presence flag was 0, mirroring a null ingredientsList on the
               // write side.
               var ingredientsArray:ArrayList<RecipeIngredients>? = null
                var flag = parcel.readInt();
                if(flag != 0) {
                    val size = parcel.readInt();
                    ingredientsArray =
                        ArrayList<RecipeIngredients>(size).apply {
                            repeat(size) {
                                add(RecipeIngredients.createFromParcel(parcel))
                            }
                        }
                }

                return CartRecipes(cartRecipeId,name,recipeId,scene7AssetId,servingSize,costPerServing,costOfRecipe,ingredientCount,readyIn,isActive,ingredientsArray)
            }

            override fun newArray(size: Int): Array<CartRecipes?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcel reconstruction is delegated to the Cart(parcel) constructor, which must read fields
     * in the same order Cart writes them.
     */
    companion object CREATOR : Parcelable.Creator<Cart> {
        override fun createFromParcel(parcel: Parcel): Cart {
            return Cart(parcel)
        }

        override fun newArray(size: Int): Array<Cart?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes the JSON body for adding a recipe to a cart, using Jackson annotations for
 * serialization and hand-written Parcelable code for passing it between Android components. The
 * outer wrapper holds one Recipe, each Recipe holds a list of Ingredient, and each Ingredient
 * holds a list of RecipeViewResponse.SharedQtyParentRecipe. Every nullable value is parcelled as
 * an int flag (0 for null, 1 for present) followed by the value, and each list as flag, size, then
 * its elements. Each parcel constructor must read fields in exactly the order its writeToParcel
 * writes them, or every later field is misread.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The recipe is serialized under the JSON key "data".
 */
data class RecipeAddCXORequest(@JsonProperty("data") var data: Recipe? = null): Parcelable {
    /**
     * Reads the presence flag written by writeToParcel, then hands the same parcel to Recipe so it
     * continues from the current position.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Recipe.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data!!.writeToParcel(parcel, flags)
        }

    }

    /**
     * Returns 0 for this and both nested types, so none report special contents such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static CREATOR to rebuild instances and arrays of this type from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<RecipeAddCXORequest> {
        override fun createFromParcel(parcel: Parcel): RecipeAddCXORequest {
            return RecipeAddCXORequest(parcel)
        }
        override fun newArray(size: Int): Array<RecipeAddCXORequest?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * NON_NULL leaves null properties out of the JSON, so unset fields are omitted rather than
     * sent as null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Recipe(
        @get:JsonProperty("store_id") val storeId : String? = null,
        @get:JsonProperty("recipe_id") val recipeId : String? = null,
        @get:JsonProperty("recipe_title") val recipeTitle : String? = null,
        @get:JsonProperty("serving_size") val servingSize : Int? = null,
        @get:JsonProperty("recipe_source") val source: String? = null,
        @get:JsonProperty("s7_asset_id") val s7AssetId : String? = null,
        @get:JsonProperty("ingredients") val ingredientsList : List<Ingredient>? = null,
        @get:JsonProperty("user_segments") var userSegments: List<String>? = null
    ) : Parcelable{
        /**
         * Field order mirrors writeToParcel. For example, a servingSize of 4 arrives as the ints 1
         * and 4, while a null one arrives as the single int 0.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            if (parcel!!.readInt() == 0) null else arrayListOf<Ingredient>().apply {
                      // The count comes from the size written after the presence flag. For a size
                      // of 0 the range 1..0 is empty, so an empty list is rebuilt without reading
                      // any elements.
                      for (i in 1..parcel!!.readInt() step 1) {
                           add(Ingredient.createFromParcel(parcel))
                          }
            },
            parcel.createStringArrayList()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(storeId)
            parcel.writeString(recipeId)
            parcel.writeString(recipeTitle)
            if (servingSize == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(servingSize)
            }
            parcel.writeString(source)
            parcel.writeString(s7AssetId)
            if (ingredientsList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // Writing the size before the elements lets the reading loop know how many
                // Ingredient records follow.
                parcel.writeInt(ingredientsList.size)
                for (obj in ingredientsList) {
                    obj.writeToParcel(parcel,flags)
                }
            }
            // This is written last, so it must also be read last in the parcel constructor.
            parcel.writeStringList(userSegments)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Recipe> {
            override fun createFromParcel(parcel: Parcel): Recipe {
                return Recipe(parcel)
            }

            override fun newArray(size: Int): Array<Recipe?> {
                return arrayOfNulls(size)
            }
        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class Ingredient(
            @get:JsonProperty("ingredient_id") val ingredientId: String? = null,
            @get:JsonProperty("ingredient_name") val ingredientName: String? = null,
            @get:JsonProperty("sku_id") val skuId: String? = null,
            @get:JsonProperty("quantity") val quantity: Double? = null,
            @get:JsonProperty("uom") val uom: String? = null,
            @get:JsonProperty("qty_per_serving") val qtyPerServing: Double? = null,
            @get:JsonProperty("qty_from_cart") val qtyFromCart: Double? = null,
            @get:JsonProperty("qty_from_recipe") val qtyFromRecipe: List<RecipeViewResponse.SharedQtyParentRecipe>? = null,
            @get:JsonProperty("is_qty_overridden") val isQtyOverridden: Boolean? = null
        ): Parcelable{
            /**
             * The three Double fields and the Boolean each use the 0/1 presence flag. The list
             * uses flag, size, elements, in the same order as writeToParcel.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel!!.readInt() == 0) null else arrayListOf<RecipeViewResponse.SharedQtyParentRecipe>().apply {
                // This works like the ingredient loop in Recipe. A size of 0 reads nothing and
                // yields an empty list rather than null.
                for (i in 1..parcel!!.readInt() step 1) {
                    // Each element consumes its own fields from the shared parcel, so its read
                    // order must match the writeToParcel called for it.
                    add(RecipeViewResponse.SharedQtyParentRecipe.CREATOR.createFromParcel(parcel))
                }
            },
                if (parcel.readInt() == 0) null else parcel.readInt()!=0

            ) {
        }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(ingredientId)
                parcel.writeString(ingredientName)
                parcel.writeString(skuId)
                if (quantity == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeDouble(quantity)
                }
                parcel.writeString(uom)
                if (qtyPerServing == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeDouble(qtyPerServing)
                }
                if (qtyFromCart == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeDouble(qtyFromCart)
                }
                if (qtyFromRecipe == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(qtyFromRecipe.size)
                    for (obj in qtyFromRecipe) {
                        obj.writeToParcel(parcel,flags)
                    }
                }
                // The Boolean takes two ints. True is written as 1, 1, false as 1, 0, and null as
                // a single 0. The reader rebuilds the value by comparing the second int with 0.
                if (isQtyOverridden == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(if (isQtyOverridden) 1 else 0)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Ingredient> {
                override fun createFromParcel(parcel: Parcel): Ingredient {
                    return Ingredient(parcel)
                }

                override fun newArray(size: Int): Array<Ingredient?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

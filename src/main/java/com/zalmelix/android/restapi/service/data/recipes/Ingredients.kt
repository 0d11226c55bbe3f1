/*
 * Holds one recipe ingredient that Jackson fills from JSON and that Android can pass between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the private
 * constructor reads them back in exactly that order. Nullable numbers, lists and the status are
 * each preceded by an int flag: 0 means null and 1 means a value follows. The CREATOR companion is
 * what the platform calls to rebuild an instance, so any change to the fields must be mirrored in
 * both methods in the same position.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * JSON keys with no matching property, and the "stability" key, are skipped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Ingredients(
    @JsonProperty("ingredient_id") val ingredientId: String?,
    @JsonProperty("ingredient_name") val ingredientName: String?,
    @JsonProperty("commerce_item_id") val commerceItemId: String?,
    @JsonProperty("qty") val quantity: Double?,
    @JsonProperty("qty_present_for_ingredient") var qtyPresentForIngredient: Double? = null,
    @JsonProperty("sku_id") val skuId: String?,
    @JsonProperty("qty_needed_for_recipe") val qtyNeededForRecipe: Double? = null,
    @JsonProperty("recipe_id") val recipeId: String?,
    @JsonProperty("availability") val availability: String?,
    @JsonProperty("price") var price: String?,
    @JsonProperty("image_url") var imageUrl: String?,
    @JsonProperty("uom") var uom: String? = null,
    @JsonProperty("weight") var weight: String? = null,
    @JsonProperty("qty_used_in_other_recipes") val qtyUsedInOtherRecipes: List<RecipeCartAddResponse.QtyUsedInOtherRecipes>?,
    @JsonProperty("shared_qty_parent_recipes") val sharedQtyParentRecipe: List<RecipeViewResponse.SharedQtyParentRecipe>?,
    @JsonProperty("qty_available_to_share") val qtyAvailableToShare: String?,
    @JsonProperty("ingredient_status") var ingredientStatus: IngredientStatus? = IngredientStatus.INGREDIENT_UNAVAILABLE
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly; one missing or extra read shifts every
     * later field onto the wrong bytes.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<RecipeCartAddResponse.QtyUsedInOtherRecipes>(size).apply {
                // The size read just before this sets how many nested records are consumed; for
                // example, flag 1 then size 2 reads two QtyUsedInOtherRecipes from the parcel.
                repeat(size) {
                    add(RecipeCartAddResponse.QtyUsedInOtherRecipes.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<RecipeViewResponse.SharedQtyParentRecipe>(size).apply {
                repeat(size) {
                    add(RecipeViewResponse.SharedQtyParentRecipe.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readString(),
        if (parcel.readInt() == 0) null else IngredientStatus.valueOf(parcel.readString()!!)
    )

    /**
     * Field order here is the contract the private constructor depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ingredientId)
        parcel.writeString(ingredientName)
        parcel.writeString(commerceItemId)
        // For example, a quantity of 2.5 writes 1 then 2.5, while a null quantity writes only 0.
        if (quantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(quantity)
        }
        if (qtyPresentForIngredient == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because this property is a var, so Kotlin cannot smart-cast it
            // after the null check.
            parcel.writeDouble(qtyPresentForIngredient!!)
        }
        parcel.writeString(skuId)
        if (qtyNeededForRecipe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(qtyNeededForRecipe)
        }
        parcel.writeString(recipeId)
        parcel.writeString(availability)
        parcel.writeString(price)
        parcel.writeString(imageUrl)
        parcel.writeString(uom)
        parcel.writeString(weight)
        // A null list writes only 0, while an empty list writes 1 then size 0, so the two cases
        // survive the round trip as different values.
        if (qtyUsedInOtherRecipes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(qtyUsedInOtherRecipes.size)
            qtyUsedInOtherRecipes.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (sharedQtyParentRecipe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sharedQtyParentRecipe.size)
            sharedQtyParentRecipe.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(qtyAvailableToShare)
        if (ingredientStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The status is stored by its enum name, and valueOf throws on read if the name no
            // longer matches a constant.
            parcel.writeString(ingredientStatus!!.name)
        }
    }

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the platform finds the static CREATOR field Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<Ingredients> {
        override fun createFromParcel(parcel: Parcel): Ingredients {
            return Ingredients(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Ingredients?> {
            return arrayOfNulls(size)
        }
    }

}

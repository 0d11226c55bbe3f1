package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields and "stability" are dropped on deserialization, so new server fields do not
 * break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class RecipeViewResponse(val recipe: Recipe) : RecipeResponse(), Parcelable {

    /**
     * The same rule applies to each swap entry; fields missing from the JSON stay null through the
     * defaults.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ProductsToSwap(
        @JsonProperty("sku_id")
        val skuId: String? = null,
        @JsonProperty("qty_needed_for_recipe")
        val qtyNeededForRecipe: Int? = null,
        @JsonProperty("qty_from_cart")
        val qtyFromCart: Int? = null,
        @JsonProperty("qty_from_other_recipe")
        val qtyFromOtherRecipe: Int? = null,
        @JsonProperty("qty_shared_recipes")
        val qtySharedRecipes: List<String>? = null,
        @JsonProperty("qty_per_serving_size")
        val qtyPerServingSize: Double? = null,
        @JsonProperty("shared_qty_parent_recipes")
        val sharedQtyParentRecipes: List<SharedQtyParentRecipe>? = null,
        @JsonProperty("item_cost_for_recipe")
        val itemCostForRecipe: String? = null,

        ): Parcelable {

        // Nullable values are preceded by an int flag: 0 means null, otherwise the value follows.
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            parcel.createStringArrayList(),
            parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
            parcel.readInt().let { if (it == 0) null else mutableListOf<SharedQtyParentRecipe>().apply { repeat(parcel.readInt()) { add(SharedQtyParentRecipe.CREATOR.createFromParcel(parcel)) } } },
            parcel.readString()
        )

        /**
         * Field order here must match the Parcel constructor exactly, since a Parcel carries no
         * field names; swapping or adding a write shifts every later read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(skuId)
            if (qtyNeededForRecipe == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(qtyNeededForRecipe)
            }
            if (qtyFromCart == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(qtyFromCart)
            }
            if (qtyFromOtherRecipe == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(qtyFromOtherRecipe)
            }
            // No flag here: writeStringList handles null itself and createStringArrayList reads it
            // back as null.
            parcel.writeStringList(qtySharedRecipes)
            if (qtyPerServingSize == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(qtyPerServingSize)
            }
            // A null list writes flag 0, while an empty list writes flag 1 then a size of 0, so
            // the two stay distinct after a round trip. For two parents the stream is 1, 2, then
            // each parent's own fields.
            if (sharedQtyParentRecipes == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(sharedQtyParentRecipes.size)
                sharedQtyParentRecipes.forEach { it.writeToParcel(parcel, flags) }
            }
            parcel.writeString(itemCostForRecipe)
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ProductsToSwap> {
            override fun createFromParcel(parcel: Parcel): ProductsToSwap {
                return ProductsToSwap(parcel)
            }

            /**
             * Slots start null and are filled by the framework when it unparcels an array.
             */
            override fun newArray(size: Int): Array<ProductsToSwap?> {
                return arrayOfNulls(size)
            }
        }
    }
}

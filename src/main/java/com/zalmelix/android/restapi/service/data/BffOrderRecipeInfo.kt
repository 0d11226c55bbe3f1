/*
 * Holds one recipe's details from JSON, mapped field by field through Jackson, and carries them
 * between Android components in a Parcel. writeToParcel writes the fields in a fixed order and
 * CREATOR.createFromParcel reads them back in that same order. Nullable numbers and the ingredient
 * list carry a 0/1 presence flag first, and each ingredient is written and read by
 * BffOrderRecipeIngredients' own parcel methods.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields are skipped instead of failing, and a property named stability is ignored
 * when reading and writing JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffOrderRecipeInfo(
    @JsonProperty("recipeId")
    val recipeId: String?,
    @JsonProperty("s7AssetId")
    val s7AssetId: String?,
    @JsonProperty("name")
    val name: String?,
    @JsonProperty("recipeTitle")
    val recipeTitle: String?,
    @JsonProperty("recipeSource")
    val recipeSource: String?,
    @JsonProperty("servingSize")
    val servingSize: Int?,
    @JsonProperty("costPerServing")
    val costPerServing: String?,
    @JsonProperty("costOfRecipe")
    val costOfRecipe: String?,
    @JsonProperty("readyIn")
    val readyIn: Int?,
    @JsonProperty("orderRecipeIngredients")
    val orderRecipeIngredients: List<BffOrderRecipeIngredients>?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recipeId)
        parcel.writeString(s7AssetId)
        parcel.writeString(name)
        parcel.writeString(recipeTitle)
        parcel.writeString(recipeSource)
        // A nullable int writes a flag first: null writes only 0, while a servingSize of 4 writes
        // 1 then 4, so the reader takes either one int or two.
        if (servingSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(servingSize)
        }
        parcel.writeString(costPerServing)
        parcel.writeString(costOfRecipe)
        if (readyIn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(readyIn)
        }
        // A null list writes only 0; a two-item list writes 1, then 2, then each ingredient's
        // fields in list order; an empty list writes 1, 0 and reads back as an empty list, not
        // null.
        if (orderRecipeIngredients == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderRecipeIngredients.size)
            orderRecipeIngredients.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up a static member of that name to rebuild Parcelable
     * objects.
     */
    companion object CREATOR : Parcelable.Creator<BffOrderRecipeInfo> {
        override fun createFromParcel(parcel: Parcel): BffOrderRecipeInfo {
            // Reads must mirror the order in writeToParcel exactly; swapping any two shifts every
            // later value.
            val recipeId = parcel.readString()
            val s7AssetId = parcel.readString()
            val name = parcel.readString()
            val recipeTitle = parcel.readString()
            val recipeSource = parcel.readString()
            val servingSize = if (parcel.readInt() == 0) null else parcel.readInt()
            val costPerServing = parcel.readString()
            val costOfRecipe = parcel.readString()
            val readyIn = if (parcel.readInt() == 0) null else parcel.readInt()
            var orderRecipeIngredients: ArrayList<BffOrderRecipeIngredients>? = null
            if (parcel.readInt() != 0) {
                // The count is read only after a non-zero flag, and each ingredient's creator
                // consumes exactly what its writeToParcel wrote.
                val size = parcel.readInt()
                orderRecipeIngredients = ArrayList(size)
                for (i in 0 until size) {
                    orderRecipeIngredients.add(BffOrderRecipeIngredients.createFromParcel(parcel))
                }
            }
            return BffOrderRecipeInfo(
                recipeId, s7AssetId, name,
                recipeTitle, recipeSource, servingSize,
                costPerServing, costOfRecipe, readyIn, orderRecipeIngredients
            )
        }

        /**
         * Returns a null-filled array that the framework fills in.
         */
        override fun newArray(size: Int): Array<BffOrderRecipeInfo?> {
            return arrayOfNulls(size)
        }

    }
}

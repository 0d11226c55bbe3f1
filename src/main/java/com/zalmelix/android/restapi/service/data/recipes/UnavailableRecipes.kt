/*
 * Holds a recipe's id, name, asset id, ingredient count, status and remove-all flag, read from
 * JSON by Jackson and passed between Android components as a Parcelable. writeToParcel and
 * createFromParcel must keep the same order and encoding: four strings, then a flagged status
 * name, then a flagged boolean.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * recipeStatus defaults to RECIPE_UNAVAILABLE when the object is constructed without a status.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class UnavailableRecipes(@JsonProperty("recipe_id") var recipeId: String? = null,
                              @JsonProperty("name") var name: String? = null,
                              @JsonProperty("s7_asset_id") var s7AssetId: String? = null,
                              @JsonProperty("ingredient_count") var ingredientCount: String? = null,
                              @JsonProperty("recipe_status") var recipeStatus: RecipeStatus? = RecipeStatus.RECIPE_UNAVAILABLE,
                              @JsonProperty("remove_all") var removeAll: Boolean? = null
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recipeId)
        parcel.writeString(name)
        parcel.writeString(s7AssetId)
        parcel.writeString(ingredientCount)
        // Nullable values are written as a presence flag followed by the value
        val status = recipeStatus
        // Flag 0 means null. Flag 1 is followed by the enum name, which createFromParcel turns
        // back into a value with valueOf.
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(status.name)
        }
        val remove = removeAll
        // Writes the flag and then a 1 or 0 for the value. For example, false writes 1 then 0,
        // while null writes only 0.
        if (remove == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (remove) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<UnavailableRecipes> {
        override fun createFromParcel(parcel: Parcel): UnavailableRecipes {
            // Reads in write order. Each readInt flag decides whether the next value is read at
            // all, so dropping a flag would shift every later read.
            return UnavailableRecipes(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else RecipeStatus.valueOf(parcel.readString()!!),
                    removeAll = if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<UnavailableRecipes?> {
            return arrayOfNulls(size)
        }
    }
}

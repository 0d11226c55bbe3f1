/*
 * Holds one recipe reference with its quantities, all kept as strings. Jackson fills it from JSON,
 * skipping unknown keys and "stability". Android's Parcelable carries it between components, and
 * the write and read sides must keep the same field order.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ItemRecipeInfo(
    @JsonProperty("recipe_id")
    val recipeId : String? = null,
    @JsonProperty("qty_available_to_share")
    val qtyAvailableToShare : String? = null,
    @JsonProperty("qty")
    val qty : String? = null

) : Parcelable {

    /**
     * Fields are written in constructor order; createFromParcel reads them back positionally, so
     * reordering either side swaps values silently.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(recipeId)
        out.writeString(qtyAvailableToShare)
        out.writeString(qty)
    }

    /**
     * Returns 0 because nothing is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android's unparceling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<ItemRecipeInfo> {
        override fun createFromParcel(parcel: Parcel): ItemRecipeInfo {
            return ItemRecipeInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<ItemRecipeInfo?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Holds one ingredient of a recipe, mapped from JSON by Jackson and written to or read from an
 * Android Parcel. BffOrderRecipeInfo writes its list by calling writeToParcel on each item and
 * rebuilds it with createFromParcel, so both methods here must keep the same order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffOrderRecipeIngredients(
    @JsonProperty("skuId")
    val skuId: String?,
    @JsonProperty("ingredientId")
    val ingredientId: String?,
    @JsonProperty("ingredientName")
    val ingredientName: String?,
    @JsonProperty("itemQty")
    val itemQty: Float?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(skuId)
        parcel.writeString(ingredientId)
        parcel.writeString(ingredientName)
        // A null itemQty writes only 0; a quantity of 2.5 writes 1, then the float 2.5.
        if (itemQty == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(itemQty)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffOrderRecipeIngredients> {
        override fun createFromParcel(parcel: Parcel): BffOrderRecipeIngredients {
            // Kotlin evaluates arguments left to right, so the three strings are read in their
            // written order before the flag and the float.
            return BffOrderRecipeIngredients(parcel.readString(),
                parcel.readString(), parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat()
                )
        }

        override fun newArray(size: Int): Array<BffOrderRecipeIngredients?> {
            return arrayOfNulls(size)
        }

    }
}

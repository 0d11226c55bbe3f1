/*
 * Holds one ingredient line of an order recipe. Jackson builds it from JSON, skipping unknown
 * properties and "stability". Android passes it between components as a Parcelable. writeToParcel
 * and CREATOR.createFromParcel share one fixed layout: two strings, two nullable doubles each
 * preceded by a presence int, then skuId. Both sides must change together or later fields will be
 * misread.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
public data class OrderRecipeIngredient(
    @JsonProperty("ingredientId")
    public val ingredientId: String?,
    @JsonProperty("ingredientName")
    public val ingredientName: String?,
    @JsonProperty("qtyRemaining")
    public val qtyRemaining: Double?,
    @JsonProperty("itemQty")
    public val itemQty: Double?,
    @JsonProperty("skuId")
    public val skuId: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ingredientId)
        parcel.writeString(ingredientName)
        // Parcel has no null double, so a 0/1 flag comes first. For example, qtyRemaining = 2.5
        // writes 1 then 2.5, while null writes only 0 and no double follows.
        if (qtyRemaining == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(qtyRemaining)
        }
        if (itemQty == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(itemQty)
        }
        parcel.writeString(skuId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderRecipeIngredient> {
        override fun createFromParcel(parcel: Parcel): OrderRecipeIngredient {
            return OrderRecipeIngredient(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OrderRecipeIngredient?> {
            return arrayOfNulls(size)
        }
    }
}

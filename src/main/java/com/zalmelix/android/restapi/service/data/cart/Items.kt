/*
 * Describes one cart line by SKU, quantity and unit of measure, with an optional cin and an
 * optional promotion flag; null fields are left out of serialized JSON. The parcel layout is
 * string, double, string, nullable string, then a presence int and a value int for the boolean.
 * createFromParcel reads these back in that order.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Items(
        @JsonProperty("sku_id") var sku_id: String,
        @JsonProperty("quantity") var quantity: Double,
        @JsonProperty("uom") var uom: String,
        @JsonProperty("cin") var cin: String? = null,
        @get:JsonProperty("has_item_promotion") var hasItemPromotion: Boolean? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sku_id)
        parcel.writeDouble(quantity)
        parcel.writeString(uom)
        parcel.writeString(cin)
        // Presence flag followed by the boolean value
        val hasItemPromotion = this.hasItemPromotion
        if (hasItemPromotion == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, false is written as 1 then 0, true as 1 then 1, and null as a single 0.
            parcel.writeInt(if (hasItemPromotion) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Items> {
        override fun createFromParcel(parcel: Parcel): Items {
            // The !! reads assume that sku_id and uom were written non-null, as their types
            // require.
            return Items(
                    parcel.readString()!!,
                    parcel.readDouble(),
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Items?> {
            return arrayOfNulls(size)
        }
    }

}

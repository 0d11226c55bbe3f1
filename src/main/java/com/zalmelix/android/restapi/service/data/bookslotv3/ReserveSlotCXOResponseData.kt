/*
 * Holds the cart and delivery impact returned when a slot is reserved. Jackson fills it from the
 * "cart" and "delivery_impact" keys and skips "stability" and any unknown key. It can also travel
 * in a Parcel: writeToParcel writes each field behind an int flag, and CREATOR reads the flags and
 * bodies back in the same order, so both sides must change together.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ReserveSlotCXOResponseData(
        @JsonProperty("cart")
        var cart: Cart? = null,
        @JsonProperty("delivery_impact")
        var delivery_impact: DeliveryImpact? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // each nullable field is preceded by a presence flag (0 = null, 1 = present)
        val cart = this.cart
        if (cart == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Cart writes its own body inline, so on reading, Cart.CREATOR must get the parcel at
            // this same position.
            cart.writeToParcel(parcel, flags)
        }
        val delivery_impact = this.delivery_impact
        if (delivery_impact == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            delivery_impact.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReserveSlotCXOResponseData> {
            override fun createFromParcel(parcel: Parcel): ReserveSlotCXOResponseData {
                return ReserveSlotCXOResponseData(
                        if (parcel.readInt() == 0) null else Cart.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() != 0) DeliveryImpact.CREATOR.createFromParcel(parcel) else null)
            }

            override fun newArray(size: Int): Array<ReserveSlotCXOResponseData?> {
                return arrayOfNulls(size)
            }
        }
    }

}

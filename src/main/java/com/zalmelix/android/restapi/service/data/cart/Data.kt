/*
 * Wraps an optional cart under the data key of a cart reply. It is parcelled as a presence int
 * followed by the cart's own parcel content, which is written only when the cart is non-null.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Data(
        @JsonProperty("cart") var cart: Cart? = null
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val cart = this.cart
        if (cart == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cart.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            // A zero flag yields a null cart; otherwise Cart.CREATOR reads the bytes that
            // cart.writeToParcel wrote.
            return Data(if (parcel.readInt() == 0) null else Cart.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }
}

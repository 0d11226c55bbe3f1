/*
 * Wraps a CartData under the JSON key "data" as the request body for adding to a cart. Parceling
 * goes straight to CartData's own writeToParcel and creator, with no extra marker.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class AddCartRequestBody @JvmOverloads constructor(

    @JsonProperty("data")
    var data: CartData = CartData()) : Parcelable {

    override fun writeToParcel(
            parcel: Parcel, flags: Int) {
        // No null flag is written, since data is non-null and always has a default instance.
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddCartRequestBody> {
        override fun createFromParcel(parcel: Parcel): AddCartRequestBody {
            return AddCartRequestBody(CartData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<AddCartRequestBody?> {
            return arrayOfNulls(size)
        }
    }
}

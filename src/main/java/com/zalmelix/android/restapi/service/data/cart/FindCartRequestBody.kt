/*
 * Wraps FindCartData under the data key of a find-cart request. Parcelling is delegated entirely
 * to FindCartData, so this type adds no bytes of its own.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class FindCartRequestBody(@JsonProperty("data") var data: FindCartData) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No presence flag is needed because data is non-null, and the reader calls
        // FindCartData.CREATOR directly.
        data.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<FindCartRequestBody> {
        override fun createFromParcel(parcel: Parcel): FindCartRequestBody {
            return FindCartRequestBody(FindCartData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<FindCartRequestBody?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds the user segment names sent in a find-cart request. A null field is left out of the
 * serialized JSON, and the list is parcelled as a string list.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class FindCartData(@get:JsonProperty("user_segments") var userSegments:List<String>? = null):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as a -1 length, so createStringArrayList returns null rather than
        // an empty list.
        parcel.writeStringList(userSegments)
    }

    companion object CREATOR : Parcelable.Creator<FindCartData> {
        override fun createFromParcel(parcel: Parcel): FindCartData {
            return FindCartData(parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<FindCartData?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Carries the single user id variable, serialized as "user_id", for a request. Jackson leaves out
 * null fields, so a missing id does not appear in the output. Parceling writes and reads the one
 * nullable string.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class BffCXOVariables (
    @get:JsonProperty("user_id")
    var userId: String? = null
) : Parcelable {

    override fun writeToParcel(
        parcel: Parcel, flags: Int
    ) {
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffCXOVariables> {
        override fun createFromParcel(parcel: Parcel): BffCXOVariables {
            return BffCXOVariables(parcel.readString())
        }

        override fun newArray(size: Int): Array<BffCXOVariables?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the optional sanchaar part of a push-notification callback, bound from JSON by Jackson and
 * parcelled as a nested value of CallbackResponse.
 */
package com.zalmelix.android.restapi.service.data.pushNotification

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Data(@JsonProperty("sanchaar") @get:JsonProperty("sanchaar") @set:JsonProperty("sanchaar") var sanchaar: SanchaarResponse? = null): Parcelable {
    override fun describeContents() = 0
    /**
     * Writes 0 when sanchaar is null, otherwise 1 and then the SanchaarResponse fields, which
     * createFromParcel reads only after seeing a non-zero flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        sanchaar.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest,flags)
            }
        }
    }

    companion object CREATOR: Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel) = Data(
            if (parcel.readInt() == 0) null
            else SanchaarResponse.CREATOR.createFromParcel(parcel)
        )
        override fun newArray(size: Int) = arrayOfNulls<Data?>(size)
    }

}

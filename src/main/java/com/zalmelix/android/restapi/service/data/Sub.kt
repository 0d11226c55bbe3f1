package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** A substitution entry of an item refund; the app reads nothing from it. */
@JsonIgnoreProperties(ignoreUnknown = true)
class Sub : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Sub> {
            override fun createFromParcel(parcel: Parcel) = Sub()
            override fun newArray(size: Int): Array<Sub?> = arrayOfNulls(size)
        }
    }
}

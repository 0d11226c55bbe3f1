package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** A barcode entry of a picked item; the app reads nothing from it. */
@JsonIgnoreProperties(ignoreUnknown = true)
class Upc : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Upc> {
            override fun createFromParcel(parcel: Parcel) = Upc()
            override fun newArray(size: Int): Array<Upc?> = arrayOfNulls(size)
        }
    }
}

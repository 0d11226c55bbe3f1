/*
 * Holds a store's id, name and phone as Jackson reads them from JSON, and moves them between
 * Android components through a Parcel.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** The store front (shop) an address or contact belongs to. */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class StoreFrontId(
        @JsonProperty("storeId")
        val storeId: String?,
        @JsonProperty("storeName")
        val storeName: String?,
        @JsonProperty("phone")
        val phone: BffPhone?
) : Parcelable {

    /**
     * Writes the id, then the name, then the phone, and createFromParcel reads them in that same
     * order, so changing only one side scrambles the fields. A null phone is written as null and
     * read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storeId)
        parcel.writeString(storeName)
        parcel.writeParcelable(phone, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StoreFrontId> {
        override fun createFromParcel(parcel: Parcel) = StoreFrontId(parcel.readString(), parcel.readString(),
                parcel.readParcelable(BffPhone::class.java.classLoader))
        override fun newArray(size: Int): Array<StoreFrontId?> = arrayOfNulls(size)
    }
}

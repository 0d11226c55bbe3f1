/*
 * Carries one substitute-option flag between JSON and Android parcels. Jackson names it
 * substitute_option through the getter annotation, and the Parcel constructor and writeToParcel
 * encode it as an int.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SaveSubtituteItem(
    @get:JsonProperty("substitute_option")
    var substituteOption: Boolean = true
) : Parcelable {

    /**
     * Reads the int written by writeToParcel. Any nonzero value becomes true, so 1 maps to true
     * and 0 maps to false.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (substituteOption) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SaveSubtituteItem> {
        override fun createFromParcel(parcel: Parcel): SaveSubtituteItem {
            return SaveSubtituteItem(parcel)
        }

        override fun newArray(size: Int): Array<SaveSubtituteItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Pairs a department id with its name, read from the JSON keys "id" and "name", and parcels both
 * as nullable strings.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class DepartMent(
    @JsonProperty("id")
    var id: String? = null,
    @JsonProperty("name")
    var name: String? = null
) : Parcelable {

    /**
     * The write order, id then name, must match the positional reads in createFromParcel.
     * writeString accepts null, so a missing value comes back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DepartMent> {
        override fun createFromParcel(parcel: Parcel): DepartMent {
            // Kotlin evaluates arguments left to right, so the first readString fills id and the
            // second fills name.
            return DepartMent(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<DepartMent?> {
            return arrayOfNulls(size)
        }
    }
}

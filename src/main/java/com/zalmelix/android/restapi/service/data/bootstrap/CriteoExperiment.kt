/*
 * Holds two experiment settings that Jackson binds to the camelCase JSON keys dynamicM10nEnabled
 * and maxMonetizedItems. Parcelable is implemented by writing only a marker, so neither setting
 * survives a parcel round trip.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class CriteoExperiment : Parcelable {

    @JsonProperty("dynamicM10nEnabled")
    var dynamicM10nEnabled: String? = null

    @JsonProperty("maxMonetizedItems")
    var maxMonetizedItems: Int? = null

    override fun describeContents() = 0

    /**
     * One int is written whatever the field values are.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(1)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CriteoExperiment> {
            override fun createFromParcel(parcel: Parcel): CriteoExperiment {
                // Consuming the marker keeps later reads from the same parcel aligned. Both fields
                // come back as null.
                parcel.readInt()
                return CriteoExperiment()
            }

            override fun newArray(size: Int) = arrayOfNulls<CriteoExperiment>(size)
        }
    }
}

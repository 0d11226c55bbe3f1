/*
 * Holds a nullable longitude and latitude for JSON binding, ignoring unknown keys and "stability",
 * and parcels them in a fixed order: longitude's flag and value first, then latitude's.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class GeoPoint(
    @JsonProperty("longitude")
    val longitude: Double?,
    @JsonProperty("latitude")
    val latitude: Double?,
) : Parcelable {
    // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() != 0) parcel.readDouble() else null,
    )

    /**
     * Longitude goes first because the constructor's first argument reads it first; for example,
     * (2.5, null) writes 1, 2.5, 0, so a reader consumes three values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (longitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        }
        if (latitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds this companion through the CREATOR name to rebuild GeoPoint instances and
     * arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<GeoPoint> {
        override fun createFromParcel(parcel: Parcel): GeoPoint = GeoPoint(parcel)
        override fun newArray(size: Int): Array<GeoPoint?> = arrayOfNulls(size)
    }
}

/*
 * Models a postal address with flags and an optional GeoPoint, read from JSON by Jackson and
 * carried across a Parcel. writeToParcel and the private constructor must keep the same field
 * order, because a Parcel has no field names and one mismatch shifts every later read. Strings go
 * through writeString and readString, which accept null. Nullable Booleans and the GeoPoint are
 * each preceded by an int presence flag.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Address(
    @JsonProperty("addressLineOne")
    val addressLineOne: String?,
    @JsonProperty("addressLineTwo")
    val addressLineTwo: String?,
    @JsonProperty("city")
    val city: String?,
    @JsonProperty("postalCode")
    val postalCode: String?,
    @JsonProperty("isLoadingDockAvailable")
    val isLoadingDockAvailable: Boolean?,
    @JsonProperty("isApoFpo")
    val isApoFpo: Boolean?,
    @JsonProperty("isPoBox")
    val isPoBox: Boolean?,
    @JsonProperty("geoPoint")
    val geoPoint: GeoPoint?,
    @JsonProperty("addressType")
    val addressType: String?,
    @JsonProperty("country")
    val country: String?,
    @JsonProperty("county")
    val county: String?,
    @JsonProperty("stateOrProvinceName")
    val stateOrProvinceName: String?
) : Parcelable {
    /**
     * Each nullable Boolean takes one int when null (0) and two ints when set (1, then 1 or 0).
     * For example, isPoBox false writes 1, 0, and readInt() != 0 reads it back as false.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.run { if (readInt() == 0) null else readInt() != 0 },
        parcel.run { if (readInt() == 0) null else readInt() != 0 },
        parcel.run { if (readInt() == 0) null else readInt() != 0 },
        parcel.run { if (readInt() == 0) null else GeoPoint.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Address 1/2
        writeString(addressLineOne)
        writeString(addressLineTwo)
        // City
        writeString(city)
        // Postal code
        writeString(postalCode)
        // Is Loading dock available
        if (isLoadingDockAvailable == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isLoadingDockAvailable) 1 else 0)
        }
        // Is APO FPO
        if (isApoFpo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isApoFpo) 1 else 0)
        }
        // Is PO Box
        if (isPoBox == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isPoBox) 1 else 0)
        }
        // Geo point
        if (geoPoint == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // GeoPoint writes its own fields with no flag of its own. The flag written just before
            // it tells the reader whether GeoPoint.CREATOR should read those fields.
            geoPoint.writeToParcel(this, flags)
        }
        // Address type
        writeString(addressType)
        // Country
        writeString(country)
        // County
        writeString(county)
        // State or Province name
        writeString(stateOrProvinceName)
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Address> {
            override fun createFromParcel(parcel: Parcel) = Address(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Address>(size)
        }
    }
}

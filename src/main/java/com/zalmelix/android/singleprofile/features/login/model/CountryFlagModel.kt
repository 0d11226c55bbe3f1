/*
 * Holds a country entry that Jackson builds from JSON and that Android passes between components
 * as a Parcelable. Jackson fills the constructor parameters by their JSON names. writeToParcel and
 * the private Parcel constructor must handle the same fields in the same order. Priority is stored
 * as a presence flag plus its value, so a null priority survives the round trip.
 */
package com.zalmelix.android.singleprofile.features.login.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped instead of failing deserialization, and the stability key is also
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CountryFlagModel(
    @param:JsonProperty("countryName") val countryName: String? = null,
    @param:JsonProperty("iso2") val iso2: String? = null,
    @param:JsonProperty("dialCode") val dialCode: String? = null,
    @param:JsonProperty("priority") val priority: Int? = 0,
    @param:JsonProperty("areaCodes") val areaCodes: Array<String>? = null
) : Parcelable {

    /**
     * Reads in the exact order writeToParcel wrote. For priority, the flag is read first, and a
     * second int is read only when the flag is non-zero: flag 1 then 5 gives 5, and flag 0 gives
     * null.
     */
    private constructor(parcelIn: Parcel) : this(
        countryName = parcelIn.readString(),
        iso2 = parcelIn.readString(),
        dialCode = parcelIn.readString(),
        priority = if (parcelIn.readInt() == 0) null else parcelIn.readInt(),
        areaCodes = parcelIn.createStringArray()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(countryName)
        dest.writeString(iso2)
        dest.writeString(dialCode)
        // Presence flag followed by the value when priority is set
        if (priority == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(priority)
        }
        dest.writeStringArray(areaCodes)
    }

    /**
     * The Android framework looks up this CREATOR to rebuild the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CountryFlagModel> {
        override fun createFromParcel(parcelIn: Parcel): CountryFlagModel {
            return CountryFlagModel(parcelIn)
        }

        override fun newArray(size: Int): Array<CountryFlagModel?> {
            return arrayOfNulls(size)
        }

    }
}

/*
 * Carries the parts of a person's name as Jackson decodes them from JSON, and copies them through
 * Android parcels. The four strings are written and read by position only. createFromParcel must
 * keep the order first, last, title, middle, because swapping two lines would swap the values
 * without any error.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class Name(
    @JsonProperty("firstName")
    val firstName: String?,

    @JsonProperty("lastName")
    val lastName: String?,

    @JsonProperty("titleOfRespect")
    val titleOfRespect: String?,

    @JsonProperty("middleName")
    val middleName: String?
) : Parcelable {

    /**
     * Each null part is written as a null string and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(titleOfRespect)
        parcel.writeString(middleName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Name> {
        /**
         * The constructor arguments follow the write order above.
         */
        override fun createFromParcel(parcel: Parcel): Name {
            return Name(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Name?> {
            return arrayOfNulls(size)
        }
    }
}

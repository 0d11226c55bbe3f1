/*
 * Maps four optional string keys from JSON into an immutable data class and lets it travel through
 * an Android Parcel. A Parcel carries values by position, not by name, so writeToParcel and
 * createFromParcel must handle the strings in the same order: dp, gwp, asdaPerk, allUsers.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class DisplayDate(
    @JsonProperty("dp")
    val dp: String? = null,

    @JsonProperty("gwp")
    val gwp: String? = null,

    @JsonProperty("asda_perk")
    val asdaPerk: String? = null,

    @JsonProperty("all_users")
    val allUsers: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DisplayDate> {
        override fun createFromParcel(parcel: Parcel): DisplayDate {
            // The constructor arguments are positional, so these four reads fill dp, gwp, asdaPerk
            // and allUsers in turn; swapping two lines would silently swap their values, and a
            // null string comes back as null.
            return DisplayDate(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DisplayDate?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dp)
        parcel.writeString(gwp)
        parcel.writeString(asdaPerk)
        parcel.writeString(allUsers)
    }
}

/*
 * Pairs a display name with an optional LinkDestination read from JSON "name" and "link", and
 * passes it between Android components as a Parcelable. The parcel holds the name, a 0/1 flag,
 * then the link's own data only when the flag is 1; CREATOR reads them in that order.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class NavLink(
    @JsonProperty("name") val name: String?=null,
    @JsonProperty("link") val linkDestination:LinkDestination?=null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        if (linkDestination == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            linkDestination.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavLink> {
            // A 0 flag yields a null linkDestination, the same result as a missing "link" key in
            // JSON.
            override fun createFromParcel(parcel: Parcel): NavLink {
                return NavLink(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcelableCreator<LinkDestination>().createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<NavLink?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Holds a time string, an address object and a list of eligibility entries. Jackson maps them from
 * snake_case JSON keys, and the object is copied through a Parcel as a Parcelable. The Parcel
 * layout is current_time, then service_address, then service_eligibility. The string goes in
 * directly, while the address and list each sit behind a 0/1 flag. Nested values are written
 * inline by their own writeToParcel, so the constructor must read them back with the matching
 * CREATOR at the same position.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ServiceEligibilityWrapper(@JsonProperty("current_time") var current_time: String? = null, @JsonProperty("service_address") var service_address: ServiceAddress? = null,
                                     @JsonProperty("service_eligibility") var service_eligibility: List<ServiceEligibility>? = null) :
        Parcelable {
    // Nullable objects and lists are preceded by a presence flag (0 = null)
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else ServiceAddress.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) { ServiceEligibility.CREATOR.createFromParcel(parcel) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString stores null itself, so this string needs no presence flag, and readString in
        // the constructor returns null again.
        parcel.writeString(current_time)
        val service_address = this.service_address
        if (service_address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object is written with no type header, so only ServiceAddress.CREATOR
            // reading at exactly this point can decode it.
            service_address.writeToParcel(parcel, flags)
        }
        val service_eligibility = this.service_eligibility
        if (service_eligibility == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The element count lets the constructor build a List of that size. For example, two
            // entries are written as 1, 2 and then each entry's own fields.
            parcel.writeInt(service_eligibility.size)
            for (eligibility in service_eligibility) {
                eligibility.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceEligibilityWrapper> {
        override fun createFromParcel(parcel: Parcel): ServiceEligibilityWrapper {
            return ServiceEligibilityWrapper(parcel)
        }

        override fun newArray(size: Int): Array<ServiceEligibilityWrapper?> {
            return arrayOfNulls(size)
        }
    }

}

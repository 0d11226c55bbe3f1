/*
 * Groups five optional contact parts, mapped from JSON, into one Parcelable. Each part is written
 * as an int presence flag and, when present, its own fields inline. The private constructor reads
 * the flags and parts back in the same order: address, name, smsMobileNo, email, storeFrontId.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson drops unknown keys and the stability property rather than failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ContactInfo(
        @JsonProperty("address") val address: Address?,
        @JsonProperty("name") val name: Name?,
        @JsonProperty("smsMobileNo") val smsMobileNo: SmsMobileNo?,
        @JsonProperty("email") val email: Email?,
        @JsonProperty("storeFrontId") val storeFrontId: StoreFrontId?
) : Parcelable {
    /**
     * Each readInt is consumed before its part's CREATOR reads, so a missing part costs exactly
     * one int; reordering these arguments would misalign every later part.
     */
    private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Address.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Name.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else SmsMobileNo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Email.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else StoreFrontId.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, with only email set, the parcel holds 0, 0, 0, 1, the email fields, then 0.
        if (address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }
        if (name == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            name.writeToParcel(parcel, flags)
        }
        if (smsMobileNo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            smsMobileNo.writeToParcel(parcel, flags)
        }
        if (email == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            email.writeToParcel(parcel, flags)
        }
        if (storeFrontId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            storeFrontId.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContactInfo> {
        /**
         * Delegates to the private constructor, which expects the parcel positioned at the first
         * presence flag.
         */
        override fun createFromParcel(parcel: Parcel): ContactInfo {
            return ContactInfo(parcel)
        }

        override fun newArray(size: Int): Array<ContactInfo?> {
            return arrayOfNulls(size)
        }
    }
}

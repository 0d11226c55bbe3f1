/*
 * Holds the main contact details, parsed from JSON by Jackson and passed between Android
 * components as a Parcelable. Each of the four nested objects is optional. In the Parcel each one
 * is stored as a presence flag followed by its own fields, and createFromParcel reads them back in
 * the same order: name, mobile, phone, email.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PrimaryContact(
    @JsonProperty("name")
    val name: Name?,
    @JsonProperty("mobile")
    val mobile: Mobile?,
    @JsonProperty("phone")
    val phone: Mobile?,
    @JsonProperty("email")
    val email: Email?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field writes 0 when null. Otherwise it writes 1 and then lets the nested object append
     * its own fields. Reordering these blocks would break createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (name == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            name.writeToParcel(dest, flags)
        }
        if (mobile == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            mobile.writeToParcel(dest, flags)
        }
        if (phone == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // phone has the Mobile type, so it is rebuilt with Mobile.CREATOR, the same as mobile.
            phone.writeToParcel(dest, flags)
        }
        if (email == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            email.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrimaryContact> =
            object : Parcelable.Creator<PrimaryContact> {
                // Each readInt consumes the presence flag written for that field. A 0 yields null
                // without reading further, and a nonzero value hands the Parcel to the nested
                // type's CREATOR.
                override fun createFromParcel(source: Parcel): PrimaryContact {
                    return PrimaryContact(
                        name = if (source.readInt() == 0) null else Name.CREATOR.createFromParcel(
                            source
                        ),
                        mobile = if (source.readInt() == 0) null else Mobile.CREATOR.createFromParcel(
                            source
                        ),
                        phone = if (source.readInt() == 0) null else Mobile.CREATOR.createFromParcel(
                            source
                        ),
                        email = if (source.readInt() == 0) null else Email.CREATOR.createFromParcel(
                            source
                        ),
                    )
                }

                // Creates a typed array for the framework. Its slots start as null.
                override fun newArray(size: Int): Array<PrimaryContact?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

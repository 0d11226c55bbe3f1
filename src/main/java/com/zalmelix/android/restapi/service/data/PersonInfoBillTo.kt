/*
 * Holds billing contact data as four optional nested objects and makes it Parcelable.
 * writeToParcel writes each part as a 0/1 presence flag followed, when 1, by that part's own
 * parcel form, in the order address, name, SMS mobile number, email. The CREATOR reads them back
 * in the same order. Each nested part must parcel itself with a matching CREATOR for the round
 * trip to line up.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true,
        value = ["stability"])
data class PersonInfoBillTo(@JsonProperty("address") val address: Address?, @JsonProperty("name") val name: Name?, @JsonProperty("smsMobileNo") val smsMobileNo: SmsMobileNo?, @JsonProperty("email") val email: Email?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (this.address == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            this.address!!.writeToParcel(dest, flags)
        }
        if (this.name == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            this.name!!.writeToParcel(dest, flags)
        }
        if (this.smsMobileNo == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            this.smsMobileNo!!.writeToParcel(dest, flags)
        }
        if (this.email == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            this.email!!.writeToParcel(dest, flags)
        }
    }

    companion object {

        @JvmField

        val CREATOR: Parcelable.Creator<PersonInfoBillTo> = object : Parcelable.Creator<PersonInfoBillTo> {
            override fun createFromParcel(source: Parcel): PersonInfoBillTo {
                // Kotlin evaluates the arguments left to right, so each flag is read just before
                // its object, matching the write order; the email test is written the other way
                // round but means the same, with nonzero meaning present.
                return PersonInfoBillTo(
                        if (source.readInt() == 0) null else Address.CREATOR.createFromParcel(source),
                        if (source.readInt() == 0) null else Name.CREATOR.createFromParcel(source),
                        if (source.readInt() == 0) null else SmsMobileNo.CREATOR.createFromParcel(source),
                        if (source.readInt() != 0) Email.CREATOR.createFromParcel(source) else null)
            }

            override fun newArray(size: Int): Array<PersonInfoBillTo?> {
                return arrayOfNulls(size)
            }

        }
    }
}

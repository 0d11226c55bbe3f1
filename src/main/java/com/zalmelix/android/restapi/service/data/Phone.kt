/*
 * Wraps one phone number string for Jackson and Parcelable; the parcel form is just that string,
 * so writeToParcel and the CREATOR exchange a single value.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true,
        value = ["stability"])
data class Phone(@JsonProperty("completeNumber") val completeNumber: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString accepts null, so no presence flag is needed, and a null number reads back as
        // null.
        dest.writeString(this.completeNumber)
    }

    companion object {

        @JvmField

        val CREATOR: Parcelable.Creator<Phone> = object : Parcelable.Creator<Phone> {
            override fun createFromParcel(source: Parcel): Phone {
                return Phone(source.readString())
            }

            override fun newArray(size: Int): Array<Phone?> {
                return arrayOfNulls(size)
            }

        }
    }
}

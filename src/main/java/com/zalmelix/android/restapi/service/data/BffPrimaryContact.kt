/*
 * Holds a contact's mobile and name objects from JSON and makes them Parcelable. Each nested
 * object is written as a presence flag followed by its own parcel data. createFromParcel reads the
 * flag and then delegates to BffPhone.CREATOR or BffName.CREATOR, with mobile first, so the write
 * order must stay the same.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffPrimaryContact(
    @JsonProperty("mobile") val mobile: BffPhone?,
    @JsonProperty("name") val name: BffName?
) : Parcelable {

    // Each nullable value is preceded by a presence flag: 0 for null, 1 otherwise.
    override fun writeToParcel(parcel: Parcel, flags : Int) {
        mobile?.run {
            parcel.writeInt(1)
            // Inside run, the nested object is the innermost receiver, so this call goes to that
            // object's own writeToParcel when it declares one.
            writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
        name?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BffPrimaryContact> {
            override fun createFromParcel(parcel: Parcel): BffPrimaryContact {
                return BffPrimaryContact(
                    if (parcel.readInt() == 0) null else BffPhone.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else BffName.CREATOR.createFromParcel(parcel)
                )
            }
            override fun newArray(size: Int): Array<BffPrimaryContact?> {
                return arrayOfNulls(size)
            }
        }
    }
}

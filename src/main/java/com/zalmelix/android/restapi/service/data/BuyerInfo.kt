/*
 * Describes the buyer of an order: a nullable guest flag and a nullable primary contact.
 * Parcelling writes an int presence marker before each field so null can be told apart from a
 * value. CREATOR consumes those markers in the same order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability" ])
data class BuyerInfo(
        @JsonProperty(value = "isGuest") val isGuest: Boolean?,
        @JsonProperty(value = "primaryContact") val primaryContact: PrimaryContact?): Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (isGuest == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A present flag costs two ints: isGuest = false writes 1 then 0, while null writes a
            // single 0.
            parcel.writeInt(if (isGuest) 1 else 0)
        }

        if (primaryContact == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            primaryContact.writeToParcel(parcel, flags)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<BuyerInfo> = object : Parcelable.Creator<BuyerInfo> {
            override fun createFromParcel(parcel: Parcel): BuyerInfo {
                return BuyerInfo(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else PrimaryContact.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<BuyerInfo?> {
                return arrayOfNulls<BuyerInfo>(size)
            }
        }
    }
}

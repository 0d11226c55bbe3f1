/*
 * Wraps the modify-order payload under a single "data" JSON key. It is parcelled as a presence int
 * followed, when the payload is non-null, by the payload's own fields.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability" ])
data class CXOModifyOrderRequest(@JsonProperty(value = "data") var data: CXOModifyOrderRequestData? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because data is a var, so Kotlin cannot smart-cast it after the
            // null check.
            data!!.writeToParcel(parcel, flags)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<CXOModifyOrderRequest> = object : Parcelable.Creator<CXOModifyOrderRequest> {
            override fun createFromParcel(parcel: Parcel): CXOModifyOrderRequest {
                return CXOModifyOrderRequest(
                    data = if (parcel.readInt() == 0) null else CXOModifyOrderRequestData.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<CXOModifyOrderRequest?> {
                return arrayOfNulls<CXOModifyOrderRequest>(size)
            }
        }
    }
}

/*
 * Carries the df_reference_id and jwt strings from a JSON response and makes them Parcelable. The
 * two strings are written in declaration order and read back positionally into the constructor in
 * that same order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips a stability property, and any other JSON property without a matching field,
 * instead of failing.
 */
@JsonIgnoreProperties("stability",ignoreUnknown = true)
data class JwtResponse(
        @JsonProperty("df_reference_id")     var dtRefId: String? = null,
        @JsonProperty("jwt")    var jwt: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dtRefId)
        parcel.writeString(jwt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JwtResponse> = object : Parcelable.Creator<JwtResponse> {
            override fun createFromParcel(parcel: Parcel): JwtResponse {
                return JwtResponse(
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<JwtResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Adds a nullable profileId to AsdaResponse and makes the result Parcelable. CREATOR rebuilds an
 * instance through the Parcel constructor, which reads the inherited fields and then profileId.
 * writeToParcel writes them in that same order, so any field added here must be written and read
 * at the same position.
 */
package com.zalmelix.android.restapi.service

import android.os.Parcel
import android.os.Parcelable

import com.zalmelix.android.restapi.service.data.AsdaResponse

open class SPBaseResponse : AsdaResponse, Parcelable {

    var profileId : String? = null

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<SPBaseResponse> {
        override fun createFromParcel(parcel: Parcel): SPBaseResponse {
            return SPBaseResponse(parcel)
        }

        override fun newArray(size: Int): Array<SPBaseResponse?> {
            return arrayOfNulls(size)
        }
    }

    constructor() : super()

    /**
     * Reads the inherited fields first, then profileId, in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        profileId = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The superclass fields go first so that the constructor's read order still matches.
        super.writeToParcel(parcel, flags)
        parcel.writeString(profileId)
    }
}

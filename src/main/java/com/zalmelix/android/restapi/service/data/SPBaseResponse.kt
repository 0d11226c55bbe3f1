package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

open class SPBaseResponse() : AsdaResponse(), Parcelable {

    var profileId: String? = null

    constructor(parcel: Parcel) : this() {
        profileId = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * profileId is written first, followed by the fields written through AsdaResponse. Any field
     * added here must be written and read in matching order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(profileId)
        super.writeToParcel(parcel, flags)
    }


    companion object CREATOR : Parcelable.Creator<SPBaseResponse> {
        override fun createFromParcel(parcel: Parcel): SPBaseResponse {
            // Reconstruction uses the Parcel constructor, which must read what writeToParcel
            // wrote.
            return SPBaseResponse(parcel)
        }

        override fun newArray(size: Int): Array<SPBaseResponse?> {
            return arrayOfNulls(size)
        }
    }
}

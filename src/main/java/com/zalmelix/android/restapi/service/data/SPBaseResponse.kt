package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

open class SPBaseResponse : AsdaResponse, Parcelable {

    var profileId: String? = null

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        profileId = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The fields written through AsdaResponse come first, followed by profileId. Any field
     * added here must be written and read in matching order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(profileId)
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

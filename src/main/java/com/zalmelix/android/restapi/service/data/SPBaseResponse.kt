package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

open class SPBaseResponse() : AsdaResponse(), Parcelable {

    var profileId: String? = null

    constructor(parcel: Parcel) : this() {

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writing goes only through AsdaResponse, so the parcel layout is the parent's. Any field
     * added here must be written and read in matching order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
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

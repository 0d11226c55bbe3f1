/*
 * Base response holding a status and error details, which can be passed through Android Parcels.
 * isSuccess is true only when status equals the OK constant, so a null status counts as failure.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.zalmelix.android.singleprofile.api.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonInclude

/**
 * Base class for response objects.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
open class Response() : Parcelable {

    var status: String? = null
    var errorCode: String? = null
    var errorDescription: String? = null

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readString()
        errorCode = parcel.readString()
        errorDescription = parcel.readString()
    }

    open fun isSuccess(): Boolean {
        return OK == status
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(errorCode)
        parcel.writeString(errorDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it; it always rebuilds a base Response, so fields added by
     * subclasses are not restored.
     */
    companion object CREATOR : Parcelable.Creator<Response> {
        override fun createFromParcel(parcel: Parcel): Response {
            return Response(parcel)
        }

        override fun newArray(size: Int): Array<Response?> {
            return arrayOfNulls(size)
        }
    }
}

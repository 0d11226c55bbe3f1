/*
 * Holds a response body made of a payload object and a list of errors. Jackson fills it from JSON
 * keys "data" and "errors", and it travels between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must use the same field order: data first, then
 * errors, each behind a 0/1 flag, with the list also carrying its size before its elements.
 * Android rebuilds instances through CREATOR.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped, and a "stability" property is ignored on both reading and
 * writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ServiceEligibilityData(@JsonProperty("data") var data: ServiceEligibilityWrapper? = null, @JsonProperty("errors") var errors: List<Error>? = null) :
        Parcelable {
    // Each nullable value is preceded by a presence flag (0 = null)
    private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else ServiceEligibilityWrapper.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) { Error.CREATOR.createFromParcel(parcel) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val data = this.data
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
        val errors = this.errors
        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size follows the flag, so an empty list is written as 1, 0 and comes back as an
            // empty list rather than null.
            parcel.writeInt(errors.size)
            for (error in errors) {
                error.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceEligibilityData> {
        override fun createFromParcel(parcel: Parcel): ServiceEligibilityData {
            return ServiceEligibilityData(parcel)
        }

        override fun newArray(size: Int): Array<ServiceEligibilityData?> {
            return arrayOfNulls(size)
        }
    }

}

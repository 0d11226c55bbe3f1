/*
 * Holds an optional data object and a list of nullable errors read from JSON, ignoring unknown
 * properties and "stability", and carries them through Android Parcels. writeToParcel and
 * CREATOR.createFromParcel must read and write the same fields in the same order: data first, then
 * errors. Each nullable value is preceded by an int flag, 0 for null and 1 for present.
 */
package com.zalmelix.android.restapi.service.data.rmpdisplayads

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.cms.model.Error
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(
    "stability", ignoreUnknown = true
)
data class RMPDisplayAdsResponse(
    @JsonProperty("data") val data: Data? = null,
    @JsonProperty("errors") var errors: List<Error?>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val nulldata = data == null
        // Flag 0 makes the reader return null without reading further bytes for data.
        parcel.writeInt(if (nulldata) 0 else 1)
        if (!nulldata) {
            data!!.writeToParcel(parcel, flags)
        }
        val nullerrors = errors == null
        parcel.writeInt(if (nullerrors) 0 else 1)
        if (!nullerrors) {
            // The count comes before the elements, so the errors [e, null] are written as 1, 2, 1,
            // e's fields, 0.
            parcel.writeInt(errors!!.size)
            for (error: Error? in errors!!) {
                val nullerror = error == null
                parcel.writeInt(if (nullerror) 0 else 1)
                if (!nullerror) {
                    error!!.writeToParcel(parcel, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RMPDisplayAdsResponse?> = object : Parcelable.Creator<RMPDisplayAdsResponse?> {
            override fun createFromParcel(parcel: Parcel): RMPDisplayAdsResponse {
                // Reads mirror the write order exactly; any mismatch shifts every later read onto
                // the wrong bytes.
                val data: Data? = if (parcel.readInt() == 0) {
                    null
                } else {
                    Data.CREATOR.createFromParcel(parcel)
                }
                val localerrors: MutableList<Error?>?
                val nullerrors = parcel.readInt() == 0
                if (nullerrors) {
                    localerrors = null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<Error?>(size)
                    for (i in 0 until size) {
                        val nullerror = parcel.readInt() == 0
                        list.add(if (nullerror) null else Error.CREATOR.createFromParcel(parcel))
                    }
                    localerrors = list
                }
                // A null errors list stays null, while an empty one comes back as an empty list.
                return RMPDisplayAdsResponse(data, localerrors)
            }

            override fun newArray(size: Int): Array<RMPDisplayAdsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}

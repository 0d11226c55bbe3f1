/*
 * Wraps a single Content object found under the JSON key content, skipping unknown keys and
 * "stability". Its parcel form is one marker int, and the creator reads that int back and returns
 * a new instance whose content is null.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class Experiments : Parcelable {

    @JsonProperty("content")
    var content: Content? = null


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Experiments> = object : Parcelable.Creator<Experiments> {
            override fun createFromParcel(source: Parcel): Experiments {
                // Reads the one int written by writeToParcel so the parcel position stays aligned.
                source.readInt()
                return Experiments()
            }

            override fun newArray(size: Int): Array<Experiments?> = arrayOfNulls(size)
        }
    }
}

/*
 * Outermost wrapper around the optional CriteoRMP block in the JSON response. Its parcel form is
 * one presence int, followed by CriteoRMP's own fields only when that int is 1.
 */
package com.zalmelix.android.restapi.service.data.rmpdisplayads

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Data(@JsonProperty("criteoRMP") val criteoRMP: CriteoRMP? = null) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // A null criteoRMP writes just 0, so the whole Data object takes a single int.
        if (criteoRMP == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            criteoRMP.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Data?> =
            object : Parcelable.Creator<Data?> {
                // A flag of 0 gives a Data with null criteoRMP and reads nothing more, which
                // matches the writer.
                override fun createFromParcel(parcel: Parcel): Data =
                    Data(
                        criteoRMP =
                            if (parcel.readInt() == 0) {
                                null
                            } else {
                                CriteoRMP.CREATOR.createFromParcel(parcel)
                            }
                    )

                override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
            }
    }
}

/*
 * Top-level shape of a bootstrap reply: an optional "data" payload and an optional list of
 * "errors". As a Parcelable it writes data behind a 0/1 flag and errors as a flag, a count and the
 * elements. CREATOR rebuilds them from the same sequence, calling the nested types' own writers
 * and creators so that no class names appear in the parcel.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BootstrapResponse(@JsonProperty("data")
                             var data: BootstrapData? = null,
                             @JsonProperty("errors")
                             var errors: MutableList<BootstrapError>? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        data.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                it.writeToParcel(this, flags)
            }
        }
        // Presence flag, then the element count, then each error
        errors.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // For two errors the parcel holds 1, 2, then both error bodies. An empty list
                // writes 1, 0 and reads back as an empty list, not null.
                writeInt(it.size)
                with(it.iterator()) {
                    while (hasNext()) {
                        // Each error's writeToParcel appends its fields directly, so the next
                        // element starts right where the previous one ends.
                        next().writeToParcel(out, flags)
                    }
                }
            }

        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BootstrapResponse> = object : Parcelable.Creator<BootstrapResponse> {
            override fun createFromParcel(parcel: Parcel): BootstrapResponse = BootstrapResponse(
                    parcel.readInt().let {
                        if (it == 0) {
                            null
                        } else {
                            BootstrapData.CREATOR.createFromParcel(parcel)
                        }
                    },
                    parcel.readInt().let {
                        if (it == 0) {
                            null
                        } else {
                            ArrayList<BootstrapError>().apply {
                                with(parcel) {
                                    // The range is built once, so the count is read before any
                                    // element, and each loop pass then consumes one error.
                                    for (i in 0 until readInt()) {
                                        add(BootstrapError.CREATOR.createFromParcel(this))
                                    }
                                }
                            }
                        }
                    }
            )

            override fun newArray(size: Int): Array<BootstrapResponse?> = arrayOfNulls(size)
        }
    }
}

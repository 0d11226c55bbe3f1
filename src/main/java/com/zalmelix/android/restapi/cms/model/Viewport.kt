/*
 * Carries a named viewport and its optional product count, filled by Jackson from JSON and passed
 * between Android components as a Parcelable. writeToParcel and createFromParcel must keep the
 * same field order: the name first, then an int presence flag, then the count only when the flag
 * is 1.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class Viewport(
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("product_count") var productCount: Int? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // A null count is written as a single 0 flag; otherwise flag 1 followed by the value
        val productCount = productCount
        if (productCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productCount)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Viewport> {
        override fun createFromParcel(parcel: Parcel): Viewport {
            // Arguments are evaluated in order, so the flag int is consumed before the count, and
            // a 0 flag returns null without reading a second int.
            return Viewport(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Viewport?> {
            return arrayOfNulls(size)
        }
    }
}

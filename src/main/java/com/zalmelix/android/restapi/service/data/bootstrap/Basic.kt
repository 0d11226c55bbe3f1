/*
 * Carries the tnc and marketing_preference flags plus an email from JSON, and parcels them in a
 * way that keeps null distinct from false. writeToParcel and CREATOR must agree on field order and
 * on the int-per-flag layout, since a Parcel stores no field names.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Basic(

    @JsonProperty("tnc")
    val tnc: Boolean? = null,

    @JsonProperty("marketing_preference")
    val marketingPreference: Boolean? = null,

    @JsonProperty("email")
    val email: String? = null) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nullable booleans are written as a presence flag followed by the value
        val tnc = this.tnc
        if (tnc == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (tnc) 1 else 0)
        }
        val marketingPreference = this.marketingPreference
        if (marketingPreference == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (marketingPreference) 1 else 0)
        }
        out.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Basic> = object : Parcelable.Creator<Basic> {
            // Each Boolean read takes the presence int first and only then a value int. For tnc
            // true and marketing null, the parcel holds 1, 1, 0 and then the email, which decodes
            // to true and null. The two conditional forms below decode the same way.
            override fun createFromParcel(parcel: Parcel): Basic {
                return Basic(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<Basic?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Describes a CMS zone, made of a name, a type, a module id and nested Configs, which Jackson
 * fills from JSON and which also travels in a Parcel. The parcel layout is three strings, then an
 * int flag, then the Configs data only when the flag is 1. createFromParcel reads in that same
 * order and hands the rest of the parcel to Configs.CREATOR.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Zone(
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("type") var type: String? = null,
    @JsonProperty("module_id") var moduleId: String? = null,
    @JsonProperty("configs") var configs: Configs? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(moduleId)
        // The local copy lets the null check smart-cast the mutable property.
        val configs = configs
        if (configs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Configs writes straight into the same parcel with no length prefix, so
            // Configs.CREATOR must read back exactly what this writes, or the fields read after it
            // shift.
            configs.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Zone> {
        override fun createFromParcel(parcel: Parcel): Zone {
            return Zone(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Configs.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Zone?> {
            return arrayOfNulls(size)
        }
    }
}

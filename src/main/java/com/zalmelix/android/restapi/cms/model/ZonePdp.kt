/*
 * Holds the same zone fields as Zone, except that its nested configuration is ConfigsPdp. Jackson
 * fills it from JSON, and it is also sent through a Parcel. It parcels the name, type and module
 * id as strings, then an int flag. When the flag is 1, the ConfigsPdp payload follows.
 * createFromParcel mirrors that order and delegates the nested part to ConfigsPdp.CREATOR, so both
 * classes must keep reads and writes symmetric.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ZonePdp(
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("type") var type: String? = null,
    @JsonProperty("module_id") var moduleId: String? = null,
    @JsonProperty("configs") var configs: ConfigsPdp? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(moduleId)
        val configs = configs
        if (configs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Nested data is appended with no length marker; ConfigsPdp.CREATOR must read back
            // exactly what this writes.
            configs.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZonePdp> {
        override fun createFromParcel(parcel: Parcel): ZonePdp {
            return ZonePdp(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ConfigsPdp.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ZonePdp?> {
            return arrayOfNulls(size)
        }
    }
}

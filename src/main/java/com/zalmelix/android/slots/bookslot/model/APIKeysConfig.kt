/*
 * Holds two map API keys read from JSON by Jackson, which ignores unknown fields and a stability
 * property. The keys can be passed between Android components as a Parcelable.
 */
package com.zalmelix.android.slots.bookslot.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class APIKeysConfig(@JsonProperty("checkin_sdk_maps_api_key") val checkingMapsApiKey: String?,
                         @JsonProperty("map_api_key") val mapsAPIKey: String?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIKeysConfig> = object : Parcelable.Creator<APIKeysConfig> {
            override fun createFromParcel(parcel: Parcel): APIKeysConfig {
                // Reads in the same order writeToParcel writes: checkingMapsApiKey first, then
                // mapsAPIKey. Reordering either side would swap the two keys.
                return APIKeysConfig(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<APIKeysConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no special content flags are reported.
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(checkingMapsApiKey)
        out.writeString(mapsAPIKey)
    }
}

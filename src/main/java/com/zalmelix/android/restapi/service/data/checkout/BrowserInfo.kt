/*
 * Carries one device-channel string under the JSON key "device_channel" and through a Parcel. A
 * null value is left out of serialized JSON. Unknown keys and a "stability" property are skipped
 * when reading.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class BrowserInfo(
    @get:JsonProperty("device_channel")
    val deviceChannel: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This string is the only value createFromParcel reads back, so any new field must be
        // added at the same position on both sides.
        parcel.writeString(deviceChannel)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BrowserInfo> =
            object : Parcelable.Creator<BrowserInfo> {

                override fun createFromParcel(source: Parcel): BrowserInfo {
                    return BrowserInfo(
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<BrowserInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

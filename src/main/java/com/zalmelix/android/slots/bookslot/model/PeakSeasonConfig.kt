/*
 * Peak-season message and FAQ URL read from JSON by Jackson and carried between Android components
 * as a Parcelable.
 */
package com.zalmelix.android.slots.bookslot.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PeakSeasonConfig(@JsonProperty("message") val message: String?, @JsonProperty("faqUrl") val faqUrl: String?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PeakSeasonConfig> = object : Parcelable.Creator<PeakSeasonConfig> {
            override fun createFromParcel(parcel: Parcel): PeakSeasonConfig {
                // Field order must match writeToParcel: message, then faqUrl. Either may come back
                // null, since writeString accepts null.
                return PeakSeasonConfig(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<PeakSeasonConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes message before faqUrl, the order createFromParcel reads them back in.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(message)
        out.writeString(faqUrl)
    }
}

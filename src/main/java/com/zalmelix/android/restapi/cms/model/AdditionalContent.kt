/*
 * Maps a JSON object holding a type string and a nested config block onto a data class, and passes
 * it between Android components as a Parcelable whose writer and reader follow the same field
 * order.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips unknown JSON keys and the stability property instead of failing on them.
 */
@JsonIgnoreProperties(
    ignoreUnknown = true,
    value = ["stability"]
)
data class AdditionalContent(
    @JsonProperty("type")
    var type: String? = null,
    @JsonProperty("configs")
    var configs: AdditionalConfig? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AdditionalContent> {
        /**
         * Reads the type string first, then a flag int, and builds an AdditionalConfig through its
         * creator only when that flag is nonzero.
         */
        override fun createFromParcel(parcel: Parcel): AdditionalContent {
            return with(parcel) {
                AdditionalContent(
                    type = readString(),
                    configs = if (readInt() == 0) null else parcelableCreator<AdditionalConfig>().createFromParcel(parcel)
                )
            }
        }

        override fun newArray(size: Int): Array<AdditionalContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(type)
            // A 1 or 0 flag goes before the config so the reader knows whether config bytes
            // follow; a null config writes only the type string and then 0.
            if (configs != null) {
                writeInt(1)
                configs?.writeToParcel(parcel, flags)
            } else {
                writeInt(0)
            }

        }
    }
}

/*
 * Wraps an optional TempoCmsContentPdp taken from the tempo_cms_content key, so the nested content
 * can be parsed by Jackson and handed between Android components as a Parcelable.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(
    ignoreUnknown = true,
    value = ["stability"]
)
data class CMSContentDataPdp(
    @JsonProperty("tempo_cms_content")
    var tempoCmsContent: TempoCmsContentPdp? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CMSContentDataPdp> {
        /**
         * Reads the presence flag and, only on a nonzero value, hands off to
         * TempoCmsContentPdp.CREATOR, which reads the nested bytes from the current Parcel
         * position.
         */
        override fun createFromParcel(parcel: Parcel): CMSContentDataPdp {
            return with(parcel) {
                CMSContentDataPdp(
                    tempoCmsContent = if (readInt() == 0) null else TempoCmsContentPdp.CREATOR.createFromParcel(parcel),
                )
            }
        }

        override fun newArray(size: Int): Array<CMSContentDataPdp?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Writes 1 followed by the nested content, or only 0 when it is null, matching the
            // check the reader makes.
            if (tempoCmsContent != null) {
                writeInt(1)
                tempoCmsContent?.writeToParcel(parcel, flags)
            } else {
                writeInt(0)
            }
        }
    }
}

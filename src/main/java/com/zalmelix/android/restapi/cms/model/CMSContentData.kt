/*
 * Wraps an optional TempoCmsContent read from the tempo_cms_content JSON key so that it can cross
 * a Parcel boundary.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson drops unknown keys and stability instead of raising an error.
 */
@JsonIgnoreProperties(
    ignoreUnknown = true,
    value = ["stability"]
)
data class CMSContentData(
    @JsonProperty("tempo_cms_content")
    var tempoCmsContent: TempoCmsContent? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CMSContentData> {
        override fun createFromParcel(parcel: Parcel): CMSContentData {
            return with(parcel) {
                CMSContentData(
                    tempoCmsContent = if (readInt() == 0) null else TempoCmsContent.CREATOR.createFromParcel(parcel),
                )
            }
        }

        override fun newArray(size: Int): Array<CMSContentData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // The leading 1 or 0 tells createFromParcel whether nested content follows. After a 0
            // nothing else is written for this object, so the reader returns an instance with null
            // content.
            if (tempoCmsContent != null) {
                writeInt(1)
                tempoCmsContent?.writeToParcel(parcel, flags)
            } else {
                writeInt(0)
            }
        }
    }
}

/*
 * Wraps optional TempoItems parsed from the tempo_items key. The Kotlin property is still named
 * tempoCmsContent, so the JSON and the code use different names for the same value.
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

data class CMSItemsData (
    @JsonProperty("tempo_items")
    var tempoCmsContent: TempoItems? = null,
) : Parcelable {
    /**
     * createFromParcel and newArray let Android rebuild this object, or arrays of it, from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CMSItemsData> {
        override fun createFromParcel(parcel: Parcel): CMSItemsData {
            return with(parcel) {
                CMSItemsData(
                    tempoCmsContent = if (readInt() == 0) null else TempoItems.CREATOR.createFromParcel(parcel),
                )
            }
        }

        override fun newArray(size: Int): Array<CMSItemsData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // A lone 0 flag stands for null items; otherwise 1 comes before the TempoItems bytes,
            // and createFromParcel must read that flag first.
            if (tempoCmsContent != null) {
                writeInt(1)
                tempoCmsContent?.writeToParcel(parcel, flags)
            } else {
                writeInt(0)
            }
        }
    }
}

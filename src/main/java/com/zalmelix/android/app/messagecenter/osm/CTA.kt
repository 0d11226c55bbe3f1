/*
 * Lets a JSON button text and link pair travel between Android components inside a Parcel. The
 * secondary constructor reads the two strings back in the same order that writeToParcel writes
 * them.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A call to action of an OSM message: the button text and the link it opens.
 */
@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class CTA(
    @JsonProperty("cta_text")
    var ctaText: String? = null,
    @JsonProperty("cta_link")
    var ctaLink: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Text is written before link. Changing the order here without changing the constructor would
     * swap the two fields on the receiving side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ctaText)
        parcel.writeString(ctaLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Android framework finds it as this class's Parcelable
     * creator.
     */
    companion object CREATOR : Parcelable.Creator<CTA> {
        override fun createFromParcel(parcel: Parcel): CTA {
            return CTA(parcel)
        }

        override fun newArray(size: Int): Array<CTA?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a CMS product-detail response: page meta info and a list of zones, read from JSON by
 * Jackson and passed between Android components as a Parcelable. writeToParcel writes each
 * nullable field as a 1/0 presence flag followed by its data. CREATOR reads the same flags in the
 * same order, so the two methods must change together.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = [
    "stability"
])
data class TempoCmsContentPdp(
    @param:JsonProperty("page_meta_info") val pageMetaInfo: PageMetaInfo? = PageMetaInfo(),
    @param:JsonProperty("zones") var zones: List<ZonePdp>? = null

) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        pageMetaInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // The size follows the flag, so an empty list writes 1 then 0 and reads back as an empty
        // list rather than null.
        zones?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (n in it) {
                n.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TempoCmsContentPdp> {
        override fun createFromParcel(parcel: Parcel): TempoCmsContentPdp {
            return TempoCmsContentPdp(
                if(parcel.readInt() == 0) null else parcelableCreator<PageMetaInfo>().createFromParcel(parcel),
                if(parcel.readInt() == 0) null else List(parcel.readInt()) {
                    ZonePdp.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<TempoCmsContentPdp?> {
            return arrayOfNulls(size)
        }
    }
}

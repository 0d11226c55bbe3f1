/*
 * Maps a CMS page's meta info and zone list from JSON and parcels both, marking each with a 0/1
 * flag and writing the zone count before the zones so the creator can rebuild the same shape.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class TempoCmsContent(
    @JsonProperty("page_meta_info") var pageMetaInfo: PageMetaInfo? = PageMetaInfo(),
    @JsonProperty("zones") var zones: MutableList<Zone>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(pageMetaInfo == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            pageMetaInfo!!.writeToParcel(parcel, flags)
        }
        if (zones == null) {
            parcel.writeInt(0)
        }
        else{
            parcel.writeInt(1)
            // Example: two zones write 1, 2, then each zone in turn; an empty list writes 1, 0 and
            // comes back as an empty list, distinct from null, which writes only 0.
            parcel.writeInt(zones!!.size)
            for (element in zones!!){
                element.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<TempoCmsContent> {
        override fun createFromParcel(parcel: Parcel): TempoCmsContent {
            val readInt = parcel.readInt()
            val pageMetaInfo: PageMetaInfo?
            if(readInt == 0)
                pageMetaInfo = null
            else
                pageMetaInfo = parcelableCreator<PageMetaInfo>().createFromParcel(parcel)

            var zones: ArrayList<Zone>? = null
            if(parcel.readInt()!=0){
                val list = parcel.readInt()
                zones = ArrayList<Zone>(list)
                for(i in 0..list-1){
                    // Each call consumes one zone's data, leaving the parcel positioned at the
                    // next.
                    zones.add(Zone.CREATOR.createFromParcel(parcel))
                }
            }
            return TempoCmsContent(pageMetaInfo, zones)
        }

        override fun newArray(size: Int): Array<TempoCmsContent?> {
            return arrayOfNulls(size)
        }
    }
}

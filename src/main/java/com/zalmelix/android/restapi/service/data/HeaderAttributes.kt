/*
 * Carries optional paging counts, pageCount and totalCount, read from JSON while ignoring unknown
 * keys and "stability", and parcels each as a flag-value pair in declaration order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class HeaderAttributes(
    @JsonProperty("pageCount")
    val pageCount: Int?,
    @JsonProperty("totalCount")
    val totalCount: Int?,
) : Parcelable {
    // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
    )

    /**
     * The flag and the count are both written with writeInt, so a reader can tell them apart only
     * by position; for example, pageCount null and totalCount 7 gives 0, 1, 7. Reordering these
     * blocks without changing the constructor would swap or misread the counts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (pageCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pageCount)
        }
        if (totalCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalCount)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * newArray returns an array of nulls that the caller fills in afterwards.
     */
    companion object CREATOR : Parcelable.Creator<HeaderAttributes> {
        override fun createFromParcel(parcel: Parcel): HeaderAttributes = HeaderAttributes(parcel)
        override fun newArray(size: Int): Array<HeaderAttributes?> = arrayOfNulls(size)
    }
}

package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class IroProductDetailsPlp(@JsonProperty("data") val data: Data?) :
    AsdaResponse() {

    /**
     * Every instance, whether built by Jackson or read from a Parcel, starts with statusCodeNumber
     * 0.
     */
    init {
        statusCodeNumber = 0
    }

    /**
     * Null when data, uberItem or items is missing.
     */
    fun getItems(): List<Items>? {
        return data?.uberItem?.items
    }

    /**
     * Only the data field is written: fields inherited from AsdaResponse are not parcelled, so
     * after a round trip they hold whatever the constructor and init set, such as statusCodeNumber
     * 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading int marks presence, 0 for null and 1 for a value, matching the readInt() check
        // in CREATOR.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Data(@JsonProperty("uber_item") val uberItem: UberItem?) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (uberItem == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                uberItem.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data = Data(
                if (parcel.readInt() == 0) null else UberItem.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class UberItem(
        @JsonProperty("items") val items: List<Items>?,
        @JsonProperty("overall_invalid_items") val overallInvalidItems: OverallInvalidItems?,
    ) : Parcelable {
        /**
         * Layout is a presence flag for items, then (if present) a count and each item in order,
         * then a presence flag and body for overallInvalidItems. createFromParcel must read in
         * exactly this order, or every later field is misread; an empty list writes 1 then count 0
         * and reads back as an empty list, not null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (items == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(items.size)
                items.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (overallInvalidItems == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                overallInvalidItems.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<UberItem> {
            override fun createFromParcel(parcel: Parcel): UberItem = UberItem(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // Capacity is preallocated from the written count; the loop consumes exactly
                    // size items so the next flag lines up.
                    ArrayList<Items>(size).apply {
                        for (i in 0 until size) {
                            add(Items.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else OverallInvalidItems.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int): Array<UberItem?> = arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<IroProductDetailsPlp> {
        override fun createFromParcel(parcel: Parcel): IroProductDetailsPlp = IroProductDetailsPlp(
            if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel),
        )

        override fun newArray(size: Int): Array<IroProductDetailsPlp?> = arrayOfNulls(size)
    }
}

/*
 * Holds the variables for a shelf request, which Jackson maps to and from snake_case JSON keys and
 * Android passes between components as a Parcelable. The parcel layout is defined twice, once in
 * writeToParcel and once in CREATOR.createFromParcel, so both must keep the same field order and
 * encoding. The nested Payload is written and read through its own parcel methods.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * When reading JSON, unknown keys and "stability" are skipped; when writing, null or empty values
 * are left out. Defaults apply only when a key is absent, so page starts at 1 and pageSize at 15.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class CMSShelfVariables(@JsonProperty("store_id") @get:JsonProperty("store_id") @set:JsonProperty("store_id") var storeId : String? = null,
                        @JsonProperty("page") var page : Int? = 1,
                        @get:JsonProperty("user_segments") @set:JsonProperty("user_segments") var userSegments : String? = null,
                        @JsonProperty("ship_date") @get:JsonProperty("ship_date") @set:JsonProperty("ship_date") var shipDate : Long? = null,
                        @get:JsonProperty("page_size") @set:JsonProperty("page_size") var pageSize  : Int? = 15,
                        @get:JsonProperty("type") @set:JsonProperty("type") var type  : String? = null,
                        @JsonProperty("payload") @get:JsonProperty("payload") @set:JsonProperty("payload") var payload : Payload?= null,
                        @JsonProperty("with_cart_postcode") @get:JsonProperty("with_cart_postcode") @set:JsonProperty("with_cart_postcode") var withPostCode: Boolean?= null,
                        @get:JsonProperty("special_offer") @set:JsonProperty("special_offer") var specialOffer: Boolean?= null): Parcelable {

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a presence flag (0 or 1) followed by the value
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // writeString accepts null by itself, so storeId, userSegments and type need no
            // presence flag.
            writeString(storeId)
            if (page == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(page!!)
            }
            writeString(userSegments)
            if (shipDate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(shipDate!!)
            }
            if (pageSize == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(pageSize!!)
            }
            writeString(type)
            if (payload == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Payload writes its fields inline here, so the reader must call Payload.CREATOR
                // at this exact position.
                payload!!.writeToParcel(this, flags)
            }
            if (withPostCode == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // A Boolean takes two ints: for example, false is written as 1 then 0, and true as
                // 1 then 1.
                writeInt(if (withPostCode!!) 1 else 0)
            }
            if (specialOffer == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (specialOffer!!) 1 else 0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CMSShelfVariables> {
        /**
         * Kotlin evaluates the arguments left to right, so the reads match the write order. For a
         * null page, the flag 0 is read and no value follows.
         */
        override fun createFromParcel(parcel: Parcel): CMSShelfVariables = CMSShelfVariables(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Payload.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )
        /**
         * Every slot starts as null, as the Parcelable.Creator contract expects.
         */
        override fun newArray(size: Int): Array<CMSShelfVariables?> = arrayOfNulls(size)
    }

}

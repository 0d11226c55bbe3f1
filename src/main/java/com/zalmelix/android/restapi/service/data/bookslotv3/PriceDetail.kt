/*
 * Holds one price entry (category, amount, type) mapped from JSON by Jackson. It is parcelled in
 * the order category, amount, type, and CREATOR reads the fields back in that same order.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class PriceDetail(
    @JsonProperty("category")
    var category: String? = null,
    @JsonProperty("amount")
    var amount: Float? =null,
    @JsonProperty("type")
    var type: String? = null,
    ) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(category)
        // The amount is written behind an int flag. Null writes only 0, while 2.5f writes 1 and
        // then the float, so the reader knows whether a float follows.
        if (amount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeFloat(amount!!)
        }
        writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceDetail> = object : Parcelable.Creator<PriceDetail> {
            override fun createFromParcel(source: Parcel): PriceDetail = PriceDetail(
                source.readString(),
                if (source.readInt() == 0) null else source.readFloat(),
                source.readString(),
            )
            override fun newArray(size: Int): Array<PriceDetail?> = arrayOfNulls(size)
        }
    }
}

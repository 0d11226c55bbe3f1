/*
 * Request filter details that Jackson serializes through the getters (requestorigin, store_id,
 * consumer_id, filter), defaulting the origin to "android" and the consumer to "dp". Parceling
 * writes the four strings in declaration order, and reading takes them back in that same order.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class Fact(
    @get:JsonProperty("requestorigin") var requestOrigin: String? = "android",
    @get:JsonProperty("store_id") var storeId: String? = null,
    @get:JsonProperty("consumer_id") var consumerId: String = "dp",
    @get:JsonProperty("filter") var filter: String = "",
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Fact> {
        override fun createFromParcel(parcel: Parcel): Fact {
            return Fact(parcel)
        }

        override fun newArray(size: Int): Array<Fact?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The last two reads use !! because consumerId and filter are non-null; a null string in
     * either slot throws NullPointerException.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requestOrigin)
        parcel.writeString(storeId)
        parcel.writeString(consumerId)
        parcel.writeString(filter)
    }

    override fun describeContents(): Int {
        return 0
    }
}

/*
 * Holds an optional credit card nickname, stored in JSON as "credit_card_nickname", and passes it
 * through a Parcel as one string. Unknown JSON keys and a "stability" property are skipped when
 * reading.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CardDetails(
    @get:JsonProperty("credit_card_nickname")
    val creditCardNickName: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null nickname survives the round trip, because readString in CREATOR returns null for
        // it.
        parcel.writeString(creditCardNickName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CardDetails> =
            object : Parcelable.Creator<CardDetails> {

                override fun createFromParcel(source: Parcel): CardDetails {
                    return CardDetails(
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<CardDetails?> {
                    return arrayOfNulls(size)
                }
            }
    }


}

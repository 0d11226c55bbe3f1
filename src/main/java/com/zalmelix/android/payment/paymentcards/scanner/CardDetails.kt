package com.zalmelix.android.payment.paymentcards.scanner

import android.os.Parcel
import android.os.Parcelable

/**
 * Container class for all the information scanned from the card.
 */
data class CardDetails(
    val owner: String?, val number: String?, val expirationMonth: String?, val expirationYear: String?
) : Parcelable {
    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes the details to the provided [Parcel].
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in constructor order; createFromParcel reads them back in this same
        // order, so both must change together.
        parcel.writeString(owner)
        parcel.writeString(number)
        parcel.writeString(expirationMonth)
        parcel.writeString(expirationYear)
    }

    companion object CREATOR : Parcelable.Creator<CardDetails> {
        /**
         * Recreates the details object from a parcel data.
         */
        override fun createFromParcel(parcel: Parcel): CardDetails {
            // Each readString returns null where a null was written, keeping the nullable fields
            // intact.
            return CardDetails(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Creates a new array.
         */
        override fun newArray(size: Int): Array<CardDetails?> {
            return arrayOfNulls(size)
        }
    }
}

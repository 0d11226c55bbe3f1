/*
 * Holds one order item's refund choices (picker positions, quantity, reason, best-before date
 * parts and per-field validity flags) so they can travel in a Parcel. The private Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR is how
 * the platform rebuilds an instance from a Parcel.
 */
package com.zalmelix.android.orders.refund.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Defaults: both picker indexes start at -1, strings start empty, and every validity flag starts
 * true.
 */
data class SelectedOrderItem(

    var quantityIndex: Int = -1,
    var reasonIndex: Int = -1,
    var name: String = "",
    var comment: String = "",
    var itemId: String = "",
    var quantityToRefund: Int = 0,
    var reasonCode: String = "",
    var reason: String = "",
    var skuId: String = "",
    var isWeighted: Boolean = false,
    var date: String = "",
    var month: String = "",
    var year: String = "",
    var isBBDateValid: Boolean = true,
    var isCommentValid: Boolean = true,
    var isQtyValid: Boolean = true,
    var isReasonValid: Boolean = true,
    var isGiftCardRefundEligible: Boolean = true
) : Parcelable {
    /**
     * Each !! throws if a string slot holds null; writeToParcel only writes non-null String
     * properties, so that pairing must stay intact.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(quantityIndex)
        parcel.writeInt(reasonIndex)
        parcel.writeString(name)
        parcel.writeString(comment)
        parcel.writeString(itemId)
        parcel.writeInt(quantityToRefund)
        parcel.writeString(reasonCode)
        parcel.writeString(reason)
        parcel.writeString(skuId)
        // Booleans are written as ints, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (isWeighted) 1 else 0)
        parcel.writeString(date)
        parcel.writeString(month)
        parcel.writeString(year)
        parcel.writeInt(if (isBBDateValid) 1 else 0)
        parcel.writeInt(if (isCommentValid) 1 else 0)
        parcel.writeInt(if (isQtyValid) 1 else 0)
        parcel.writeInt(if (isReasonValid) 1 else 0)
        parcel.writeInt(if ( isGiftCardRefundEligible) 1 else 0)
    }

    /**
     * Returning 0 reports that no file descriptors are among the parcelled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because the Parcelable framework looks for that name when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<SelectedOrderItem> {
        override fun createFromParcel(parcel: Parcel): SelectedOrderItem {
            return SelectedOrderItem(parcel)
        }

        /**
         * The array starts with all slots null.
         */
        override fun newArray(size: Int): Array<SelectedOrderItem?> {
            return arrayOfNulls(size)
        }
    }
}

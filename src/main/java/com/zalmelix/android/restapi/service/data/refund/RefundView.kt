/*
 * A Parcelable holding a single isSeparator flag, which defaults to true. The flag is stored as an
 * int, 1 or 0, and any nonzero value reads back as true.
 */
package com.zalmelix.android.restapi.service.data.refund

import android.os.Parcel
import android.os.Parcelable

data class RefundView(var isSeparator: Boolean = true) : Parcelable {
    /**
     * Inverse of writeToParcel: 1 gives true and 0 gives false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSeparator) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RefundView> {
        override fun createFromParcel(parcel: Parcel): RefundView {
            return RefundView(parcel)
        }

        override fun newArray(size: Int): Array<RefundView?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Counts products, dwb items and leader-board items, and can keep a per-row snapshot and a map of
 * counters keyed by Int. Only the three counters travel through a Parcel; currentRowData and
 * rowWiseData are left out, so a restored copy has them null and empty.
 */
package com.zalmelix.android.admonetization.network.model

import android.os.Parcel
import android.os.Parcelable

data class GroupAdapterDataCounter(
    var productCount: Int = 0,
    var dwbCount: Int = 0,
    var leaderBoardCount: Int = 0
) : Parcelable {

    //to save state of single row data counter
    var currentRowData: GroupAdapterDataCounter? = null

    //to save multiple row data counter
    var rowWiseData = HashMap<Int, GroupAdapterDataCounter>()

    /**
     * Reads the counters in the same order that writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productCount)
        parcel.writeInt(dwbCount)
        parcel.writeInt(leaderBoardCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupAdapterDataCounter> {
        override fun createFromParcel(parcel: Parcel): GroupAdapterDataCounter {
            return GroupAdapterDataCounter(parcel)
        }

        override fun newArray(size: Int): Array<GroupAdapterDataCounter?> {
            return arrayOfNulls(size)
        }
    }
}

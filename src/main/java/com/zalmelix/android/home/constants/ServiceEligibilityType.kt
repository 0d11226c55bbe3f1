/*
 * Eligibility values that are written to a Parcel by their name and read back with valueOf through
 * the CREATOR companion.
 */
package com.zalmelix.android.home.constants

import android.os.Parcel
import android.os.Parcelable

enum class ServiceEligibilityType : Parcelable {
    INVALID,
    CC,
    HD,
    ALL,
    NONE;

    companion object CREATOR : Parcelable.Creator<ServiceEligibilityType> {
        /**
         * A null string throws NullPointerException, and a name that matches no constant throws
         * IllegalArgumentException.
         */
        override fun createFromParcel(parcel: Parcel) =
                valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<ServiceEligibilityType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }
}

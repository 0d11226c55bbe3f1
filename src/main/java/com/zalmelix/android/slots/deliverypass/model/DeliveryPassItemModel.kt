/*
 * Holds one delivery pass option (ids, prices, duration, usage, trial flags and periods) and
 * carries it between Android components as a Parcelable. writeToParcel writes every field in a
 * fixed positional order, and CREATOR rebuilds the object by reading them back in that same order
 * through the constructor, so adding, moving or retyping a field needs the same change in both
 * places.
 */
package com.zalmelix.android.slots.deliverypass.model

import android.os.Parcel
import android.os.Parcelable

data class DeliveryPassItemModel(
    var name: String? = null,
    var dpMinSpendAmt: String? = null,
    var oneTimeId: String? = null,
    var monthlyId: String? = null,
    var oneTimePrice: String? = null,
    var monthlyPrice: String? = null,
    var durationMonths: Int = 0,
    var weekUsage: String? = null,
    var isMidWeekDp: String? = null,
    var midWeekDPDays: String? = null,
    var isInstallmentType: Boolean = false,
    var isMonthlyFreeTrial: Boolean = false,
    var isOneTimeFreeTrial: Boolean = false,
    var isDPPlus: Boolean = false,
    var monthlyFreeTrialPeriod: String = "",
    var oneTimeFreeTrialPeriod: String = ""
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(name)
            writeString(dpMinSpendAmt)
            writeString(oneTimeId)
            writeString(monthlyId)
            writeString(oneTimePrice)
            writeString(monthlyPrice)
            writeInt(durationMonths)
            writeString(weekUsage)
            writeString(isMidWeekDp)
            writeString(midWeekDPDays)
            // Each Boolean is stored as an Int, 1 for true and 0 for false.
            writeInt(if (isInstallmentType) 1 else 0)
            writeInt(if (isMonthlyFreeTrial) 1 else 0)
            writeInt(if (isOneTimeFreeTrial) 1 else 0)
            writeInt(if (isDPPlus) 1 else 0)
            // The two trial period strings go last and are never null, which lets the reader
            // assert them with !!.
            writeString(monthlyFreeTrialPeriod)
            writeString(oneTimeFreeTrialPeriod)
        }
    }

    companion object CREATOR : Parcelable.Creator<DeliveryPassItemModel> {
        override fun createFromParcel(parcel: Parcel): DeliveryPassItemModel {
            // Constructor arguments are positional and must follow the write order exactly; for
            // example, the seventh read is the Int durationMonths, and reads 11 to 14 turn any
            // non-zero Int into true.
            return DeliveryPassItemModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Gives the Parcelable framework an empty array of the requested size, with every slot
         * null.
         */
        override fun newArray(size: Int): Array<DeliveryPassItemModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Models locked loyalty totals and a list of locked vouchers, bound from JSON and flattened into
 * an Android Parcel. The JSON keys lockedLoyaltyPoints and lockedLoyaltyDiscount land in
 * properties named totalLoyaltyPoints and totalLoyaltyDiscount. Every field is written after a 0
 * or 1 presence int, and createFromParcel reads the fields back in the same order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class LoyaltyLocked(
  @JsonProperty("lockedLoyaltyPoints") val totalLoyaltyPoints: Double?,
  @JsonProperty("lockedLoyaltyDiscount") val totalLoyaltyDiscount: Double?,
  @JsonProperty("lockedVouchers") val lockedVouchers: List<com.zalmelix.android.restapi.service.data.LockedVoucher>?
) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    // A Double cannot be written as null, so a 0 flag stands for null, and a 1 is followed by the
    // value.
    if (totalLoyaltyPoints == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeDouble(totalLoyaltyPoints)
    }
    if (totalLoyaltyDiscount == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeDouble(totalLoyaltyDiscount)
    }
    // The list is laid out as flag, count, then each voucher inline. For two vouchers that gives
    // 1, 2, voucher, voucher. An empty list writes 1, 0 and reads back as an empty list, not null.
    if (lockedVouchers == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(lockedVouchers.size)
      lockedVouchers.forEach {
        it.writeToParcel(out, flags)
      }
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<com.zalmelix.android.restapi.service.data.LoyaltyLocked> =
      object : Parcelable.Creator<com.zalmelix.android.restapi.service.data.LoyaltyLocked> {

        override fun newArray(size: Int): Array<com.zalmelix.android.restapi.service.data.LoyaltyLocked?> {
          return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): com.zalmelix.android.restapi.service.data.LoyaltyLocked {
          return com.zalmelix.android.restapi.service.data.LoyaltyLocked(
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else {
                val vouchers :ArrayList<LockedVoucher> = arrayListOf()
                val size = parcel.readInt()
                repeat(size){
                    vouchers.add(com.zalmelix.android.restapi.service.data.LockedVoucher.CREATOR.createFromParcel(parcel))
                }
                vouchers
            }
          )
        }
      }
  }
}

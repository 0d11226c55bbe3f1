/*
 * Holds a locked voucher's account id and amount, both nullable doubles, and carries them across
 * Parcel boundaries. Each value is written as a 0/1 presence flag, followed by the double only
 * when it is present, and createFromParcel reads them back in the same order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(
    ignoreUnknown = true, value = ["stability"]
)
data class LockedVoucher(@JsonProperty("discountAccountId") val discountAccountId: Double?,
                         @JsonProperty("discountAmount") val discountAmount: Double?) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (discountAccountId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(discountAccountId)
        }
        if (discountAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(discountAmount)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LockedVoucher> {
        /**
         * Example: id null and amount 5.0 write 0, 1, 5.0; reading sees 0, so id is null, then 1,
         * so it reads 5.0 as the amount.
         */
        override fun createFromParcel(parcel: Parcel): LockedVoucher {
            return LockedVoucher(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<LockedVoucher?> {
            return arrayOfNulls(size)
        }
    }
}

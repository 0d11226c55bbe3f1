/*
 * Holds one coupon read from snake_case JSON and makes it Parcelable so it can move between
 * Android components. writeToParcel and CREATOR.createFromParcel work as a pair: six strings, then
 * a presence flag before the nested Discount, then a presence flag before the nullable Boolean,
 * all read back in the same order.
 */
package com.zalmelix.android.restapi.service.data.coupons

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(
    value = [
        "stability"
    ],
    ignoreUnknown = true
)
data class Coupon(
    @JsonProperty("coupon_name")
    val couponName: String? = null,
    @JsonProperty("coupon_code")
    val couponCode: String? = null,
    @JsonProperty("promo_id")
    val promoId: String? = null,
    @JsonProperty("coupon_description")
    val couponDescription: String? = null,
    @JsonProperty("expiry_date")
    val expiryDate: String? = null,
    @JsonProperty("promotion_group_name")
    val promotionGroupName: String? = null,
    @JsonProperty("discount")
    val discount: Discount? = null,
    @JsonProperty("is_global_coupon")
    val isGlobalCoupon: Boolean? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(couponName)
        parcel.writeString(couponCode)
        parcel.writeString(promoId)
        parcel.writeString(couponDescription)
        parcel.writeString(expiryDate)
        parcel.writeString(promotionGroupName)
        // The 0/1 flag tells the reader whether Discount's own parcel data follows, so a null
        // discount writes nothing after its flag.
        if (discount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            discount.writeToParcel(parcel, flags)
        }
        // The nullable Boolean takes two ints, a presence flag and then the value: null writes 0,
        // false writes 1,0 and true writes 1,1.
        if (isGlobalCoupon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isGlobalCoupon) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Coupon> {
        override fun createFromParcel(parcel: Parcel): Coupon {
            // Arguments are evaluated left to right, so each read consumes the parcel in the order
            // writeToParcel wrote it. A nonzero flag makes Discount.CREATOR read the nested data,
            // and the last value is null when its flag is 0, otherwise true when the next int is
            // nonzero.
            return Coupon(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }
                    ?.let { Discount.CREATOR.createFromParcel(parcel) },
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        /**
         * Every slot of the returned array starts out null.
         */
        override fun newArray(size: Int): Array<Coupon?> {
            return arrayOfNulls(size)
        }
    }
}

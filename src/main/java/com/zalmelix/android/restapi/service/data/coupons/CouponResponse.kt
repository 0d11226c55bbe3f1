/*
 * Maps a coupon API response (a status, the coupon list from the "payloads" key and an error list)
 * from JSON with Jackson and carries it through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel share one order: status, then coupons, then errors. Any field change
 * must be made in both methods at once, or reads will shift.
 */
package com.zalmelix.android.restapi.service.data.coupons

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CouponResponse(
    @JsonProperty("status") val status: String? = null,
    @JsonProperty("payloads") val payload: List<Coupon>? = null,
    @JsonProperty("errors") val errors: List<Cart.Error>? = null
) : Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)

        // Each list is written as 0 when null, or as 1, its size and then each element. For
        // example, two coupons and null errors write 1, 2, coupon, coupon, 0 after the status. An
        // empty list writes 1, 0 and reads back empty, not null.
        if (payload == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(payload.size)
            for (item in payload) {
                item.writeToParcel(parcel, flags)
            }
        }

        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errors.size)
            for (item in errors) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CouponResponse> {

        override fun createFromParcel(parcel: Parcel): CouponResponse {
            val status = parcel.readString()
            val payload = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Coupon>(size).apply {
                    for (i in 0 until size) {
                        add(Coupon.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val errors = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Cart.Error>(size).apply {
                    for (i in 0 until size) {
                        // Error entries are rebuilt through parcelize's creator, while coupons use
                        // Coupon.CREATOR. Each must read exactly what the matching writeToParcel
                        // wrote.
                        add(parcelableCreator<Cart.Error>().createFromParcel(parcel))
                    }
                }
            }
            return CouponResponse(status, payload, errors)
        }

        override fun newArray(size: Int): Array<CouponResponse?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a cart API reply, carrying a cart payload or a list of errors, read from JSON by Jackson
 * and passed between Android components as a Parcel. writeToParcel and createFromParcel must keep
 * the same field order, with a presence int before each nullable field and its content after.
 */
package com.zalmelix.android.restapi.service.data.cart

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and the stability key are dropped instead of failing deserialization.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CartResponse(
        @JsonProperty("data") var data: Data? = null,
        @JsonProperty("errors") var errors: List<Cart.Error>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable fields are prefixed with a presence flag
        val data = this.data
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
        val errors = this.errors
        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count goes before the elements so the reader knows how many Error entries to
            // read back and can size its list.
            parcel.writeInt(errors.size)
            for (error in errors) {
                error.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CartResponse> {
        override fun createFromParcel(parcel: Parcel): CartResponse {
            // Reads in write order: a 0 flag means data was null and no Data bytes follow.
            val data = if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
            var errors: ArrayList<Cart.Error>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                errors = ArrayList(size)
                repeat(size) {
                    errors.add(parcelableCreator<Cart.Error>().createFromParcel(parcel))
                }
            }
            return CartResponse(data, errors)
        }

        override fun newArray(size: Int): Array<CartResponse?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds a cancel request body, an action and an optional reason, that Jackson maps to and from
 * JSON and Android passes between components as a Parcel.
 */
package com.zalmelix.android.restapi.service.data.orders

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.PropertyNamingStrategies
import com.fasterxml.jackson.databind.annotation.JsonNaming

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
// Jackson writes the getters' names, not the constructor's, so they are named snake_case too
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy::class)
data class CancelAction(
    @JsonProperty("action")
    val action: String,
    @JsonProperty("cancel_reason")
    val cancelReason: String? = null
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Writes action then cancelReason; createFromParcel must read them back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
        dest.writeString(cancelReason)
    }

    companion object CREATOR : Parcelable.Creator<CancelAction> {
        /**
         * The !! holds because action is non-null, so writeToParcel never writes null in its
         * place.
         */
        override fun createFromParcel(parcel: Parcel) = CancelAction(
            parcel.readString()!!,
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<CancelAction?>(size)
    }

}

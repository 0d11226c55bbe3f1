/*
 * Wraps a renew-toggle reply whose "data" holds a RenewResponseData and whose "errors" holds a
 * list of SubscriptionError, and either may be absent. For Parcel transport each field is preceded
 * by a 1/0 presence marker. The nested data object and the error items write and read their own
 * contents in the same stream, so the order here must mirror the private constructor.
 */
package com.zalmelix.android.slots.subscription.model.renewtoggle

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.slots.subscription.model.SubscriptionError
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RenewToggleResponse(
    @JsonProperty("data")
    val renewResponseData: RenewResponseData? = null,
    @JsonProperty("errors")
    val errors: List<SubscriptionError>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RenewToggleResponse> {
        override fun createFromParcel(parcel: Parcel): RenewToggleResponse {
            return RenewToggleResponse(parcel)
        }

        override fun newArray(size: Int): Array<RenewToggleResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in write order. For two errors the stream holds 1, 2 and then both items. An empty
     * list is written as 1, 0 and comes back as an empty list rather than null.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else RenewResponseData.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) {
            kotlinx.parcelize.parcelableCreator<SubscriptionError>().createFromParcel(parcel)
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (renewResponseData == null) {
            parcel.writeInt((0))
        } else {
            parcel.writeInt((1))
            renewResponseData.writeToParcel(parcel, flags)
        }
        if (errors == null) {
            parcel.writeInt((0))
        } else {
            parcel.writeInt((1))
            parcel.writeInt(errors.size)
            errors.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}

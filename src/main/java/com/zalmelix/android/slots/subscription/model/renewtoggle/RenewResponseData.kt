/*
 * Holds the subscription auto-renew details parsed from a JSON "data" object and lets them be
 * passed between Android components as a Parcel. Jackson fills the six nullable fields from their
 * snake_case keys. writeToParcel and the private Parcel constructor must handle the same fields in
 * the same order, or every later field is read from the wrong position.
 */
package com.zalmelix.android.slots.subscription.model.renewtoggle

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * NON_EMPTY leaves null fields out when serializing; on parsing, unknown keys and any "stability"
 * key are skipped.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RenewResponseData(
    //whether subscription is set to auto-renew
    @JsonProperty("auto_renew")
    val autoRenew: Boolean? = null,

    @JsonProperty("end_date")
    val endDate: String? = null,

    @JsonProperty("plan_id")
    val planId: String? = null,

    @JsonProperty("renew_date")
    val renewDate: String? = null,

    @JsonProperty("start_date")
    val startDate: String? = null,

    @JsonProperty("status")
    val status: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RenewResponseData> {
        override fun createFromParcel(parcel: Parcel): RenewResponseData {
            return RenewResponseData(parcel)
        }

        override fun newArray(size: Int): Array<RenewResponseData?> {
            return arrayOfNulls(size)
        }
    }

    // a leading 0 marks a null autoRenew, otherwise the flag value follows
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Writes autoRenew first: 0 when it is null, otherwise 1 followed by 1 for true or 0 for
     * false. The five strings then follow in constructor order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (autoRenew == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (autoRenew) 1 else 0)
        }
        parcel.writeString(endDate)
        parcel.writeString(planId)
        parcel.writeString(renewDate)
        parcel.writeString(startDate)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }
}

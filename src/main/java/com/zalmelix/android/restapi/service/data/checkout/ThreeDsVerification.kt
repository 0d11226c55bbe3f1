/*
 * Holds the ten nullable string fields of a 3-D Secure verification response, which Jackson reads
 * from snake_case JSON keys, and lets the object pass between Android components as a Parcelable.
 * No value is interpreted here, and the Parcel constructor and writeToParcel move the strings in
 * one fixed order.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and a key named stability are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ThreeDsVerification(

    @JsonProperty("acs_url")
    val acsUrl: String?,

    @JsonProperty("stepup_url")
    val stepUpUrl: String?,

    @JsonProperty("term_url")
    val termUrl: String?,

    @JsonProperty("pa_res_status")
    val paResStatus: String?,

    @JsonProperty("stepup_jwt")
    val stepUpJwt: String?,

    @JsonProperty("pa_req")
    val paReq: String?,

    @JsonProperty("three_ds_auth_required")
    val threeDsAuthRequired: String?,

    @JsonProperty("three_ds_trans_id")
    val threeDsTransId: String?,

    @JsonProperty("enrolled")
    val enrolled: String?,

    @JsonProperty("version")
    val version: String?

) : Parcelable {

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Position, not name, links
     * the two, so adding or reordering a field means changing both the same way, or values shift
     * into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(acsUrl)
        parcel.writeString(stepUpUrl)
        parcel.writeString(termUrl)
        parcel.writeString(paResStatus)
        parcel.writeString(stepUpJwt)
        parcel.writeString(paReq)
        parcel.writeString(threeDsAuthRequired)
        parcel.writeString(threeDsTransId)
        parcel.writeString(enrolled)
        parcel.writeString(version)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ThreeDsVerification> {
        override fun createFromParcel(parcel: Parcel): ThreeDsVerification {
            return ThreeDsVerification(parcel)
        }

        override fun newArray(size: Int): Array<ThreeDsVerification?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds one loyalty record that Jackson reads from JSON and that travels between Android
 * components as a Parcelable. Jackson binds the seven nullable properties by their JSON names and
 * skips unknown keys and any "stability" key. writeToParcel and CREATOR.createFromParcel must walk
 * the fields in the same order: three strings, a flagged LoyaltyLocked, a flagged
 * LoyaltyDisplayed, then two strings.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class LoyaltyInfo(
  @JsonProperty("type") val type: String?,
  @JsonProperty("walletId") val walletId: String?,
  @JsonProperty("referenceId") val referenceId: String?,
  @JsonProperty("loyaltyLocked") val loyaltyLocked: com.zalmelix.android.restapi.service.data.LoyaltyLocked?,
  @JsonProperty("loyaltyDisplayed") val loyaltyDisplayed: com.zalmelix.android.restapi.service.data.LoyaltyDisplayed?,
  @JsonProperty("lockStatus") val lockStatus: String?,
  @JsonProperty("identityValue") val identityValue: String?
) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(type)
    out.writeString(walletId)
    out.writeString(referenceId)
    // Each nested object's own writeToParcel is called inline, with no class name or null marker.
    // A 0 or 1 presence int goes in front of it, and the reader checks that int before calling the
    // matching CREATOR.
    if (loyaltyLocked == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      loyaltyLocked.writeToParcel(out, flags)
    }
    if (loyaltyDisplayed == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      loyaltyDisplayed.writeToParcel(out, flags)
    }
    out.writeString(lockStatus)
    out.writeString(identityValue)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<com.zalmelix.android.restapi.service.data.LoyaltyInfo> =
      object : Parcelable.Creator<com.zalmelix.android.restapi.service.data.LoyaltyInfo> {
        override fun createFromParcel(parcel: Parcel): com.zalmelix.android.restapi.service.data.LoyaltyInfo {
          // Arguments are read in constructor order, which must mirror writeToParcel exactly. When
          // a nested object was written with flag 1, its CREATOR reads it from the current parcel
          // position.
          return com.zalmelix.android.restapi.service.data.LoyaltyInfo(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else com.zalmelix.android.restapi.service.data.LoyaltyLocked.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else com.zalmelix.android.restapi.service.data.LoyaltyDisplayed.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString()
          )
        }

        override fun newArray(size: Int): Array<com.zalmelix.android.restapi.service.data.LoyaltyInfo?> {
          return arrayOfNulls(size)
        }
      }
  }
}

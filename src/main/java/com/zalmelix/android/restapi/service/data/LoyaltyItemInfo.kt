/*
 * Carries one loyalty item's five nullable strings from JSON into an Android Parcelable. Jackson
 * binds each property by its JSON name and drops unknown keys and any "stability" key.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class LoyaltyItemInfo(
  @JsonProperty("type") val type: String?,
  @JsonProperty("loyaltyPoints") val loyaltyPoints: String?,
  @JsonProperty("startDate") val startDate: String?,
  @JsonProperty("endDate") val endDate: String?,
  @JsonProperty("loyaltyPromoType") val loyaltyPromoType: String?
) : Parcelable {

  override fun describeContents() = 0

  /**
   * Writes the five strings in constructor order with no presence flags, because
   * Parcel.writeString records null itself and readString returns it. This lets createFromParcel
   * read the strings back purely by position.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(type)
    out.writeString(loyaltyPoints)
    out.writeString(startDate)
    out.writeString(endDate)
    out.writeString(loyaltyPromoType)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<com.zalmelix.android.restapi.service.data.LoyaltyItemInfo> =
      object : Parcelable.Creator<com.zalmelix.android.restapi.service.data.LoyaltyItemInfo> {
        override fun createFromParcel(parcel: Parcel): com.zalmelix.android.restapi.service.data.LoyaltyItemInfo {
          return com.zalmelix.android.restapi.service.data.LoyaltyItemInfo(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
          )
        }

        override fun newArray(size: Int): Array<com.zalmelix.android.restapi.service.data.LoyaltyItemInfo?> {
          return arrayOfNulls(size)
        }
      }
  }
}

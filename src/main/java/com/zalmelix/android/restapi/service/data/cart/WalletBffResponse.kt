/*
 * Wraps an optional WalletData read from the JSON key "data", ignoring unknown keys and any
 * "stability" property, and carries it across an Android Parcel. Writing emits a presence flag and
 * then, if data exists, WalletData's own fields. The Parcel constructor reads the flag and only
 * then hands the Parcel to WalletData.CREATOR.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class WalletBffResponse(@JsonProperty("data")
                             var data: WalletData? = null) : Parcelable {
  // The data is preceded by a 0/1 presence flag
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() == 0) null else WalletData.CREATOR.createFromParcel(parcel)) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    val currentData = data
    if (currentData == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      currentData.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<WalletBffResponse> {
      override fun createFromParcel(parcel: Parcel): WalletBffResponse {
        return WalletBffResponse(parcel)
      }

      override fun newArray(size: Int): Array<WalletBffResponse?> {
        return arrayOfNulls(size)
      }
    }
  }
}

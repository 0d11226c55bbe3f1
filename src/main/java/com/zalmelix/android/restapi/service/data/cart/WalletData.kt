/*
 * Holds an optional Rewards object under the JSON key "rewards" and makes it Parcelable; it is the
 * inner layer that WalletBffResponse writes after its own flag. Parceling nests: the outer flag,
 * then this class's flag, then the Rewards fields, and reading unwinds in the same order.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.bootstrap.Rewards
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class WalletData(@JsonProperty("rewards")
                      var rewards: Rewards? = null) : Parcelable {
  // The rewards are preceded by a 0/1 presence flag
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() == 0) null else Rewards.CREATOR.createFromParcel(parcel)) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    val currentRewards = rewards
    // A null rewards writes just the 0 flag; the constructor then skips Rewards.CREATOR and keeps
    // null.
    if (currentRewards == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      currentRewards.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<WalletData> {
      override fun createFromParcel(parcel: Parcel): WalletData {
        return WalletData(parcel)
      }

      override fun newArray(size: Int): Array<WalletData?> {
        return arrayOfNulls(size)
      }
    }
  }
}

/*
 * Wraps a single nullable completeNumber string so that Jackson can parse it from JSON, ignoring
 * unknown and "stability" keys, and so that it can be carried in an Android Parcel.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Mobile(
  @JsonProperty("completeNumber") val completeNumber: String?
) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(completeNumber)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<com.zalmelix.android.restapi.service.data.Mobile> =
      object : Parcelable.Creator<com.zalmelix.android.restapi.service.data.Mobile> {
        // Reads the one string written by writeToParcel, and a null written there comes back as
        // null.
        override fun createFromParcel(parcel: Parcel): com.zalmelix.android.restapi.service.data.Mobile {
          return com.zalmelix.android.restapi.service.data.Mobile(
            parcel.readString()
          )
        }

        override fun newArray(size: Int): Array<com.zalmelix.android.restapi.service.data.Mobile?> {
          return arrayOfNulls(size)
        }
      }
  }
}

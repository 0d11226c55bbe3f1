/*
 * Holds one terms-and-conditions record read from JSON as four optional strings. To parcel it,
 * each string is written in declaration order and read back in that same order into the
 * constructor.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class TncItem(
    @JsonProperty("acceptance") val acceptance: String? = null,
    @JsonProperty("service") val service: String? = null,
    @JsonProperty("id") val id: String? = null,
    @JsonProperty("modified_timestamp") val modifiedTimestamp: String? = null
) : Parcelable {

  /**
   * Every field is written even when it is null, so the position of each string stays fixed for
   * the reader.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(acceptance)
    parcel.writeString(service)
    parcel.writeString(id)
    parcel.writeString(modifiedTimestamp)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<TncItem> {
    override fun createFromParcel(parcel: Parcel): TncItem {
      // The four reads bind by position to acceptance, service, id and modifiedTimestamp, so their
      // order must match the writes above.
      return TncItem(parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString())
    }

    override fun newArray(size: Int): Array<TncItem?> {
      return arrayOfNulls(size)
    }
  }
}

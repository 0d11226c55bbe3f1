/*
 * Wraps an optional Segments value read from JSON and carries it through an Android Parcel, where
 * a leading int marks whether the value follows.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.bootstrap.Segments
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class UserSegmentsData(
  @JsonProperty("data")
  var data: Segments? = null
) : Parcelable {
  override fun describeContents() = 0

  /**
   * Writes only 0 when data is null, otherwise 1 and then the Segments record, which
   * createFromParcel reads back only after seeing a nonzero flag.
   */
  override fun writeToParcel(dest: Parcel, flags : Int) {
    if (data == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      data!!.writeToParcel(dest, flags)
    }
  }
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<UserSegmentsData> {
      override fun createFromParcel(parcel: Parcel): UserSegmentsData {
        return UserSegmentsData(
          if (parcel.readInt() == 0) null else Segments.CREATOR?.createFromParcel(parcel)
        )
      }
      override fun newArray(n: Int) = arrayOfNulls<UserSegmentsData>(n)
    }
  }
}

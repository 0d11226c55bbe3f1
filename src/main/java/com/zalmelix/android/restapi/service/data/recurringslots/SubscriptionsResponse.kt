/*
 * Holds a JSON reply with optional subscription data and an optional error list, and moves it
 * through an Android Parcel. writeToParcel and CREATOR must agree on one layout: a presence int
 * before each field, then a count before the error entries.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SubscriptionsResponse(
  @JsonProperty("data")
  var data: SubscriptionData? = null,
  @JsonProperty("errors")
  var errors: List<Error?>? = null
) : Parcelable {
  override fun describeContents() = 0

  /**
   * Each nullable field is preceded by a 0 or 1 flag; two errors, for example, write 1, then 2,
   * then both entries in list order.
   */
  override fun writeToParcel(dest: Parcel, flags : Int) {
    if (data == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      data!!.writeToParcel(dest, flags)
    }
    if (errors == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(errors!!.size)
      for (i in errors!!) {
        i!!.writeToParcel(dest, flags)
      }
    }
  }
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<SubscriptionsResponse> {
      override fun createFromParcel(parcel: Parcel): SubscriptionsResponse {
        return SubscriptionsResponse(
          if (parcel.readInt() == 0) null else SubscriptionData.CREATOR?.createFromParcel(parcel),
          if (parcel.readInt() == 0) null else mutableListOf<Error?>().also {
            val size = parcel.readInt()
            repeat(size) { i -> it.add(Error.CREATOR?.createFromParcel(parcel)) }
          }
        )
      }
      override fun newArray(n: Int) = arrayOfNulls<SubscriptionsResponse>(n)
    }
  }
}

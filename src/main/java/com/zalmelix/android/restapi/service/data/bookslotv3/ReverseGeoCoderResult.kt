/*
 * Wraps the top-level "results" array of a reverse-geocoding response as a list of
 * ReverseGeoCodeAddress and makes it Parcelable. The writing nests: after this object's flag and
 * count, each address writes its own flag, count and components. Reading unwinds the same order.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ReverseGeoCoderResult(@JsonProperty("results") var address: ArrayList<ReverseGeoCodeAddress>? = null) :
    Parcelable {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ReverseGeoCoderResult> = object : Parcelable.Creator<ReverseGeoCoderResult> {
      override fun createFromParcel(parcel: Parcel): ReverseGeoCoderResult {
        // presence flag, then item count and the items
        val address = if (parcel.readInt() == 0) {
          null
        } else {
          val size = parcel.readInt()
          val list = ArrayList<ReverseGeoCodeAddress>(size)
          // Each nested read consumes one address's flag, count and components, leaving the parcel
          // at the start of the next address.
          repeat(size) {
            list.add(ReverseGeoCodeAddress.CREATOR.createFromParcel(parcel))
          }
          list
        }
        return ReverseGeoCoderResult(address)
      }

      override fun newArray(size: Int): Array<ReverseGeoCoderResult?> = arrayOfNulls(size)
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    // The mutable property is copied into a local so that it can be smart-cast to non-null and
    // used consistently.
    val addresses = address
    if (addresses == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(addresses.size)
      for (item in addresses) {
        item.writeToParcel(out, flags)
      }
    }
  }
}

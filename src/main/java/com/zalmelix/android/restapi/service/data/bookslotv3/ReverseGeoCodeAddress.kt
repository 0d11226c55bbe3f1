/*
 * Holds the address components of one reverse-geocoding result, as read from JSON by Jackson, and
 * lets the object pass between Android components as a Parcelable. writeToParcel writes a presence
 * flag, then the count, then each component in order. CREATOR reads them back in that same
 * sequence, so both sides must change together.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ReverseGeoCodeAddress(@JsonProperty("address_components") var addressComponents: ArrayList<ReverseGeoCodeAddressComponent>? = null) :
    Parcelable {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ReverseGeoCodeAddress> = object : Parcelable.Creator<ReverseGeoCodeAddress> {
      override fun createFromParcel(parcel: Parcel): ReverseGeoCodeAddress {
        // presence flag, then item count and the items
        val addressComponents = if (parcel.readInt() == 0) {
          null
        } else {
          // A count of zero rebuilds an empty list, which stays distinct from null. For example,
          // null writes only 0, while an empty list writes 1 then 0.
          val size = parcel.readInt()
          val list = ArrayList<ReverseGeoCodeAddressComponent>(size)
          repeat(size) {
            // Each call consumes exactly what that component's writeToParcel wrote, leaving the
            // parcel at the next component.
            list.add(ReverseGeoCodeAddressComponent.CREATOR.createFromParcel(parcel))
          }
          list
        }
        return ReverseGeoCodeAddress(addressComponents)
      }

      override fun newArray(size: Int): Array<ReverseGeoCodeAddress?> = arrayOfNulls(size)
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    val components = addressComponents
    if (components == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(components.size)
      for (component in components) {
        component.writeToParcel(out, flags)
      }
    }
  }
}

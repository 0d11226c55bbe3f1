/*
 * Holds one named part of an address: a long name, a short name and a list of type strings. The
 * three fields are parcelled in declaration order, and CREATOR reads them back in exactly that
 * order.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ReverseGeoCodeAddressComponent(
  @JsonProperty("long_name") var longName: String? = null,
  @JsonProperty("short_name") var short_name: String? = null,
  @JsonProperty("types") var types: ArrayList<String>? = null
) :
    Parcelable {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ReverseGeoCodeAddressComponent> =
        object : Parcelable.Creator<ReverseGeoCodeAddressComponent> {
          override fun createFromParcel(parcel: Parcel): ReverseGeoCodeAddressComponent =
              ReverseGeoCodeAddressComponent(
                  parcel.readString(),
                  parcel.readString(),
                  parcel.createStringArrayList()
              )

          override fun newArray(size: Int): Array<ReverseGeoCodeAddressComponent?> = arrayOfNulls(size)
        }
  }

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(longName)
    out.writeString(short_name)
    // writeStringList keeps null apart from an empty list, and createStringArrayList restores
    // whichever was written.
    out.writeStringList(types)
  }
}

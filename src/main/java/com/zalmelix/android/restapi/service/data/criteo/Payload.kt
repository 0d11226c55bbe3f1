/*
 * Holds a page type and an optional page-info flag that go in the payload of the favourites
 * variables, mapped to JSON by Jackson and parcelled field by field. createFromParcel reads in the
 * order writeToParcel writes.
 */
package com.zalmelix.android.restapi.service.data.criteo

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Payload(
  @JsonProperty("page_type")
  @get:JsonProperty("page_type")
  @set:JsonProperty("page_type")
  var pageType: String? = null,
  @JsonProperty("page_meta_info")
  @get:JsonProperty("page_meta_info")
  @set:JsonProperty("page_meta_info")
  var pageMetaInfo: Boolean? = null,
) : Parcelable {
  companion object CREATOR : Parcelable.Creator<Payload> {
    override fun createFromParcel(parcel: Parcel): Payload {
      // The read must match writeToParcel: a string, then a presence flag, then the Boolean as an
      // int.
      return Payload(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<Payload?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
    writeString(pageType)
    // Writes three states: null as 0, false as 1 then 0, true as 1 then 1. On read, any nonzero
    // second int gives true.
    if (pageMetaInfo == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(if (pageMetaInfo!!) 1 else 0)
    }
  }
}

/*
 * Holds a product refinement parsed from JSON, with Parcel support for passing it between Android
 * components. The last four constructor fields carry no @JsonProperty annotation, unlike the first
 * six. Reading and writing must list all ten fields in the same order. The two nullable Ints are
 * each preceded by a presence flag.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Refinement @JvmOverloads constructor(
  @JsonProperty("dimension_id") val dimensionId: String? = "",
  @JsonProperty("icon_url") val iconUrl: String? = "",
  @JsonProperty("name") val name: String? = "",
  @JsonProperty("product_count") val productCount: Int? = 0,
  @JsonProperty("taxonomy_id") val taxonomyId: String? = "",
        @JsonProperty("type") val type: String? = "",
        val hierarchyId: String?=null,
        val linkType :String?=null,
        val url :String?=null,
        val childCount :Int?=null
        ) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt()
  ) {
  }

  /**
   * The write order must mirror the Parcel constructor's reads, including the flag ints at
   * productCount and childCount.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(dimensionId)
    parcel.writeString(iconUrl)
    parcel.writeString(name)
    if (productCount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(productCount)
    }
    parcel.writeString(taxonomyId)
    parcel.writeString(type)
    parcel.writeString(hierarchyId)
    parcel.writeString(linkType)
    parcel.writeString(url)
    if (childCount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(childCount)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Refinement> {
    override fun createFromParcel(parcel: Parcel): Refinement {
      return Refinement(parcel)
    }

    override fun newArray(size: Int): Array<Refinement?> {
      return arrayOfNulls(size)
    }
  }
}

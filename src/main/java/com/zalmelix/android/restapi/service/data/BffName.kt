/*
 * Holds first, middle and last names from JSON and makes them Parcelable by writing the three
 * nullable strings in a fixed order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffName constructor(
  @param:JsonProperty("firstName")
  val firstName: String?,
  @param:JsonProperty("middleName")
  val middleName: String?,
  @param:JsonProperty("lastName")
  val lastName: String?,
): Parcelable {
  /**
   * The order must match writeToParcel. Parcel strings carry their own null marker, so no separate
   * presence flag is written.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(firstName)
    parcel.writeString(middleName)
    parcel.writeString(lastName)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<BffName> {
    override fun createFromParcel(parcel: Parcel): BffName {
      return BffName(parcel)
    }

    override fun newArray(size: Int): Array<BffName?> {
      return arrayOfNulls(size)
    }
  }
}

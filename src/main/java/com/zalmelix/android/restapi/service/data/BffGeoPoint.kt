/*
 * Carries a latitude/longitude pair that Jackson reads from JSON, and makes it Parcelable. Each
 * coordinate is nullable, so each is stored as an int presence flag followed by the float when the
 * flag is 1.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffGeoPoint constructor(
  @param:JsonProperty("latitude")
  val latitude: Float?,
  @param:JsonProperty("longitude")
  val longitude: Float?,
) : Parcelable {
  /**
   * Reads flag and value for each field, latitude first, matching writeToParcel. Reading them out
   * of order would shift every later value.
   */
  constructor(parcel: Parcel) : this(
    if(parcel.readInt() == 0) null else parcel.readFloat() ,
    if(parcel.readInt() == 0) null else parcel.readFloat()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if(latitude == null){
      parcel.writeInt(0)
    } else{
      parcel.writeInt(1)
      parcel.writeFloat(latitude)
    }
    if(longitude == null){
      parcel.writeInt(0)
    } else{
      parcel.writeInt(1)
      parcel.writeFloat(longitude)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<BffGeoPoint> {
    override fun createFromParcel(parcel: Parcel): BffGeoPoint {
      return BffGeoPoint(parcel)
    }

    override fun newArray(size: Int): Array<BffGeoPoint?> {
      return arrayOfNulls(size)
    }
  }
}

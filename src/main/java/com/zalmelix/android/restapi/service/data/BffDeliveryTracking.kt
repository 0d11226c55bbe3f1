/*
 * Holds delivery-tracking details that Jackson parses from JSON, and passes them between Android
 * components as a Parcelable. Jackson fills the constructor from matching JSON keys and skips
 * unknown keys and any "stability" key. writeToParcel flattens the seven fields in one fixed
 * order, and the Parcel constructor rebuilds them in that same order, so the two must change
 * together.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffDeliveryTracking constructor(
  @param:JsonProperty("vanRegistrationId")
  val vanRegistrationId: String? = null,
  @param:JsonProperty("driverName")
  val driverName: String? = null,
  @param:JsonProperty("numberOfStopsAway")
  val numberOfStopsAway: Int?,
  @param:JsonProperty("trackingId")
  val trackingId: String? = null,
  @param:JsonProperty("driverPhoneNumber")
  val driverPhoneNumber: String? = null,
  @param:JsonProperty("vehicleMake")
  val vehicleMake: String? = null,
  @param:JsonProperty("vehicleModel")
  val vehicleModel: String? = null,
): Parcelable {
  /**
   * Reads the fields in exactly the order writeToParcel writes them. For numberOfStopsAway, a
   * leading 0 means null; otherwise the next int is the value.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    if(parcel.readInt() == 0) null else parcel.readInt(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(vanRegistrationId)
    parcel.writeString(driverName)
    // A nullable Int needs a presence flag: 3 is written as 1 then 3, and null is written as a
    // lone 0.
    if(numberOfStopsAway == null){
      parcel.writeInt(0)
    } else{
      parcel.writeInt(1)
      parcel.writeInt(numberOfStopsAway)
    }
    parcel.writeString(trackingId)
    parcel.writeString(driverPhoneNumber)
    parcel.writeString(vehicleMake)
    parcel.writeString(vehicleModel)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<BffDeliveryTracking> {
    override fun createFromParcel(parcel: Parcel): BffDeliveryTracking {
      return BffDeliveryTracking(parcel)
    }

    override fun newArray(size: Int): Array<BffDeliveryTracking?> {
      return arrayOfNulls(size)
    }
  }
}

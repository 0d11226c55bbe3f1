/*
 * Holds one nutrition-info string from the JSON key "nutritional_info". Its Parcel form is that
 * single string, written by writeToParcel and read back by the Parcel constructor that CREATOR
 * calls.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * NON_EMPTY leaves an empty nutritionalInfo out of serialized JSON, and a "stability" key in the
 * input is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class NutritionItem(@JsonProperty("nutritional_info") val nutritionalInfo : String ) : Parcelable {
  /**
   * The !! throws if the parcel holds a null string here.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString()!!) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(nutritionalInfo)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<NutritionItem> {
    override fun createFromParcel(parcel: Parcel): NutritionItem {
      return NutritionItem(parcel)
    }

    override fun newArray(size: Int): Array<NutritionItem?> {
      return arrayOfNulls(size)
    }
  }
}

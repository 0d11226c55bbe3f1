/*
 * Holds one item and an optional list of strings, serialized by Jackson as "item" and
 * "user_segments", and makes both Parcelable. The item goes in behind a presence flag and the list
 * goes last, and the Parcel constructor reads them in that order.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * NON_NULL leaves null fields out of the JSON, so a null userSegments sends no user_segments key
 * at all.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_NULL)
data class UpdateCartData(@JsonProperty("item")
                          var item: Items?,
                          @get:JsonProperty("user_segments")
                          var userSegments: List<String>? = null) : Parcelable {

  // The item is preceded by a 0/1 presence flag
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() == 0) null else Items.CREATOR.createFromParcel(parcel),
    parcel.createStringArrayList()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    val currentItem = item
    if (currentItem == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      currentItem.writeToParcel(parcel, flags)
    }
    // The list needs no flag: writeStringList records a null list, and createStringArrayList in
    // the constructor turns it back into null.
    parcel.writeStringList(userSegments)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<UpdateCartData> {
      override fun createFromParcel(parcel: Parcel): UpdateCartData {
        return UpdateCartData(parcel)
      }

      override fun newArray(size: Int): Array<UpdateCartData?> {
        return arrayOfNulls(size)
      }
    }
  }
}

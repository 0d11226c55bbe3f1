/*
 * Wraps an optional UpdateCartData under the JSON key "data" and passes it through an Android
 * Parcel by delegating to that object's own writeToParcel and CREATOR. The nested object writes
 * its fields straight into the same Parcel, so this wrapper's flag comes first and the nested
 * fields follow with nothing in between.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class UpdateCartRequestBody(@JsonProperty("data")
                                 var data: UpdateCartData? = null) : Parcelable {

  // The data is preceded by a 0/1 presence flag
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() == 0) null else UpdateCartData.CREATOR.createFromParcel(parcel)) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    val currentData = data
    // A null data writes only the 0 flag, so the constructor rebuilds it as null.
    if (currentData == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      currentData.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<UpdateCartRequestBody> {
      override fun createFromParcel(parcel: Parcel): UpdateCartRequestBody {
        return UpdateCartRequestBody(parcel)
      }

      override fun newArray(size: Int): Array<UpdateCartRequestBody?> {
        return arrayOfNulls(size)
      }
    }
  }
}

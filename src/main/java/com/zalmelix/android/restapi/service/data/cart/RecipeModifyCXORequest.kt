/*
 * Pairs a data object and a metadata object under the JSON keys "data" and "metadata" for Jackson,
 * and carries the pair across Android Parcels. writeToParcel writes a flag and body for data, then
 * a flag and body for metadata. The Parcel constructor reads them back in that same order, so the
 * two must change together.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RecipeModifyCXORequest(@JsonProperty("data")
                                  var data: CartRecipeModifyData? = null,
                                  @JsonProperty("metadata")
                                  var metadata: CartRecipeModifyMetaData? = null) : Parcelable {

  // Each nullable field is preceded by a 0/1 presence flag
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() == 0) null else CartRecipeModifyData.CREATOR.createFromParcel(parcel),
    if (parcel.readInt() == 0) null else CartRecipeModifyMetaData.CREATOR.createFromParcel(parcel)) {
  }

  /**
   * Each var is copied into a local so Kotlin can smart-cast it to non-null, which it cannot do on
   * a mutable property; swapping the two blocks would make the constructor read metadata bytes as
   * data.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    val currentData = data
    if (currentData == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      currentData.writeToParcel(parcel, flags)
    }
    val currentMetadata = metadata
    if (currentMetadata == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      currentMetadata.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<RecipeModifyCXORequest> {
      override fun createFromParcel(parcel: Parcel): RecipeModifyCXORequest {
        return RecipeModifyCXORequest(parcel)
      }

      override fun newArray(size: Int): Array<RecipeModifyCXORequest?> {
        return arrayOfNulls(size)
      }
    }
  }
}

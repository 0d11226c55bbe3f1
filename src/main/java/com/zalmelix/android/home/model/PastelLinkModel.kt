/*
 * Holds five nullable strings for a pastel link (two colours, a title, a product image and a
 * navigation link) and makes them Parcelable; writeToParcel and CREATOR must use the same field
 * order.
 */
package com.zalmelix.android.home.model

import android.os.Parcel
import android.os.Parcelable

data class PastelLinkModel(val pastelBgColor: String?,
                           val pastelAngleColor: String?,
                           val pastelTitle: String?,
                           val pastelProductImg: String?,
                           val pastelNavigationLink: String?) : Parcelable {
  /**
   * Writes the five strings in constructor order, so a new field must be added here and in
   * createFromParcel at the same position.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.run {
      writeString(pastelBgColor)
      writeString(pastelAngleColor)
      writeString(pastelTitle)
      writeString(pastelProductImg)
      writeString(pastelNavigationLink)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @kotlin.jvm.JvmField
    val CREATOR = object : Parcelable.Creator<PastelLinkModel> {
      override fun newArray(size: Int): Array<PastelLinkModel?> {
        return arrayOfNulls(size)
      }

      // The five readString calls fill the constructor by position, so their order must match
      // writeToParcel exactly.
      override fun createFromParcel(parcel: Parcel): PastelLinkModel {
        return parcel.run {
          PastelLinkModel(readString(), readString(), readString(), readString(), readString()
          )
        }
      }
    }

  }
}

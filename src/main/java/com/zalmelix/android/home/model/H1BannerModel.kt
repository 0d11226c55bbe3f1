/*
 * Holds a banner's image URL, link destination and link type, and makes them Parcelable so the
 * banner can be passed between Android components inside a Bundle or Intent.
 */
package com.zalmelix.android.home.model

import android.os.Parcel
import android.os.Parcelable

data class H1BannerModel(val imageUrl: String?, val linkDestination: String?, val linkDestinationType: String?) : Parcelable {
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.run {
      writeString(imageUrl)
      writeString(linkDestination)
      writeString(linkDestinationType)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @kotlin.jvm.JvmField
    val CREATOR = object : Parcelable.Creator<H1BannerModel> {
      override fun newArray(size: Int): Array<H1BannerModel?> {
        return arrayOfNulls(size)
      }

      // Reads the three strings in the same order writeToParcel wrote them; changing either order
      // would put values into the wrong fields.
      override fun createFromParcel(parcel: Parcel): H1BannerModel {
        return parcel.run {
          H1BannerModel(
            readString(),
            readString(),
            readString()
          )
        }
      }
    }

  }
}

/*
 * Carries a refund title and a total price as two strings through an Android Parcel.
 */
package com.zalmelix.android.restapi.service.data.refund

import android.os.Parcel
import android.os.Parcelable

data class RefundHeader(
  var title: String,
  var totalPrice: String
) : Parcelable {

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<RefundHeader> {
      override fun createFromParcel(parcel: Parcel): RefundHeader {
        // Reads title and then totalPrice, the order writeToParcel writes them; both properties
        // are non-null Strings, so neither read returns null.
        return RefundHeader(parcel.readString()!!,
          parcel.readString()!!)
      }
      override fun newArray(n: Int) = arrayOfNulls<RefundHeader>(n)
    }
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(title)
    dest.writeString(totalPrice)
  }
  override fun describeContents() = 0

}

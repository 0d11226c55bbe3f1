/*
 * Holds a service-eligibility type plus an optional title, message and styled extra text for a
 * postcode dialog, and makes them Parcelable so this content can travel in a Bundle or Intent.
 */
package com.zalmelix.android.home.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.zalmelix.android.home.constants.ServiceEligibilityType

data class PostCodeDialogModel(
  val serviceEligibilityType: ServiceEligibilityType,
  val title: String? = null, val message: String? = null, val extraInfo: CharSequence? = null
) : Parcelable {

  override fun writeToParcel(out: Parcel, flags: Int) {
    with(out) {
      // The eligibility type writes itself first, so createFromParcel must read it first through
      // ServiceEligibilityType.CREATOR, before the strings.
      serviceEligibilityType.writeToParcel(this, flags)
      writeString(title)
      writeString(message)
      // TextUtils is used instead of writeString so that the styling spans in extraInfo are kept,
      // not just its plain text.
      TextUtils.writeToParcel(extraInfo, this, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @kotlin.jvm.JvmField
    val CREATOR: Parcelable.Creator<PostCodeDialogModel> = object : Parcelable.Creator<PostCodeDialogModel> {
      override fun newArray(size: Int): Array<PostCodeDialogModel?> {
        return arrayOfNulls(size)
      }

      override fun createFromParcel(parcel: Parcel): PostCodeDialogModel {
        return with(parcel) {
          // Reads in the same order as writeToParcel: eligibility type, title, message, then the
          // CharSequence through TextUtils.CHAR_SEQUENCE_CREATOR.
          PostCodeDialogModel(
            ServiceEligibilityType.CREATOR.createFromParcel(this),
            readString(), readString(),
            TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this)
          )
        }
      }
    }
  }
}

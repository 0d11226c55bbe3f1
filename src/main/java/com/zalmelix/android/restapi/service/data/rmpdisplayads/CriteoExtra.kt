/*
 * Carries one nullable page id string from JSON through a Parcel. No presence flag is written
 * because Parcel.writeString accepts null and readString returns it.
 */
package com.zalmelix.android.restapi.service.data.rmpdisplayads

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The "stability" key is always dropped, and any other unknown key is skipped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CriteoExtra(
	@JsonProperty("page_uid") val pageUid: String? = null
): Parcelable {
	override fun describeContents() = 0
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(pageUid)
	}
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CriteoExtra?> = object : Parcelable.Creator<CriteoExtra?> {
			override fun createFromParcel(parcel: Parcel): CriteoExtra {
				return CriteoExtra(
					pageUid = parcel.readString()
				)
			}
			override fun newArray(size: Int): Array<CriteoExtra?> {
				return arrayOfNulls(size)
			}
		}
	}
}

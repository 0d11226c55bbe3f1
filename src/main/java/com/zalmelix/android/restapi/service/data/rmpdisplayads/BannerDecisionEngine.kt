/*
 * Holds the banner list parsed from JSON and flattens it into an Android Parcel. writeToParcel
 * writes a presence flag, then the count, then a flag and the banner's fields for each entry.
 * CREATOR reads them back in the same order, so the two methods must change together.
 */
package com.zalmelix.android.restapi.service.data.rmpdisplayads

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class BannerDecisionEngine(
	@JsonProperty("banners") val banners: List<RMPBanner?>? = null
): Parcelable {
	override fun describeContents() = 0
	override fun writeToParcel(dest: Parcel, flags: Int) {
		if (banners == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(banners.size)
			// Example: [b, null] writes 1, 2, then 1 followed by b's fields, then 0. A null list
			// writes only 0.
			for (i in 0..<banners.size) {
				if (banners[i] == null) {
					dest.writeInt(0)
				} else {
					dest.writeInt(1)
					banners[i]?.writeToParcel(dest, flags)
				}
			}
		}

	}
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<BannerDecisionEngine?> = object : Parcelable.Creator<BannerDecisionEngine?> {
			override fun createFromParcel(parcel: Parcel): BannerDecisionEngine {
				return BannerDecisionEngine(
					banners = if (parcel.readInt() == 0) { null } else {
						val size: Int = parcel.readInt()
						// MutableList runs the lambda once per index, in order, so each call reads
						// one entry's flag and, when the flag is 1, that banner's fields.
						MutableList(size) {
							if (parcel.readInt() == 0) {
								null
							} else {
								RMPBanner.CREATOR.createFromParcel(parcel)
							}
						}
					}
				)
			}
			override fun newArray(size: Int): Array<BannerDecisionEngine?> {
				return arrayOfNulls(size)
			}
		}
	}
}

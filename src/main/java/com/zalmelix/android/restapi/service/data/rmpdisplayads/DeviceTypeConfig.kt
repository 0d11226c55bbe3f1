/*
 * Pairs a device type string with a nested list of ad sizes, where each inner list holds nullable
 * ints. writeToParcel writes the string, then a presence flag and count for the outer list. For
 * each inner list it writes a flag and count, and for each number a flag followed by the number.
 * CREATOR mirrors this at all three levels.
 */
package com.zalmelix.android.restapi.service.data.rmpdisplayads

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class DeviceTypeConfig(
	@JsonProperty("type") val type: String? = null,
	@JsonProperty("ad_sizes") val adSizes: List<List<Int?>?>? = null
): Parcelable {
	override fun describeContents() = 0
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(type)
		if (adSizes == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(adSizes.size)
			// Example: [[320, 50], null] writes 1, 2, then 1, 2, 1, 320, 1, 50 for the first
			// entry, then 0 for the null one.
			for (i in 0..<adSizes.size) {
				if (adSizes[i] == null) {
					dest.writeInt(0)
				} else {
					dest.writeInt(1)
					dest.writeInt(adSizes[i]!!.size)
					for (j in 0..<adSizes[i]!!.size) {
						if (adSizes[i]!![j] == null) {
							dest.writeInt(0)
						} else {
							dest.writeInt(1)
							// The element was already found non-null, so the let always writes the
							// int right after its flag of 1.
							adSizes[i]!![j]?.let { dest.writeInt(it) }
						}
					}
				}
			}
		}

	}
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<DeviceTypeConfig?> = object : Parcelable.Creator<DeviceTypeConfig?> {
			override fun createFromParcel(parcel: Parcel): DeviceTypeConfig {
				return DeviceTypeConfig(
					type = parcel.readString(),
					adSizes = if (parcel.readInt() == 0) { null } else {
						val size: Int = parcel.readInt()
						MutableList(size) {
							if (parcel.readInt() == 0) {
								null
							} else {
								// The inner count is read again for each present outer entry, so
								// inner lists of different lengths round-trip correctly.
								val size1: Int = parcel.readInt()
								MutableList(size1) {
									if (parcel.readInt() == 0) {
										null
									} else {
										parcel.readInt()
									}
								}
							}
						}
					}
				)
			}
			override fun newArray(size: Int): Array<DeviceTypeConfig?> {
				return arrayOfNulls(size)
			}
		}
	}
}

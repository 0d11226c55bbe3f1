/*
 * Groups the banner engine, hooklogic, extra and products sections with a status string, as parsed
 * from JSON. writeToParcel writes the four children in a fixed order, each behind a 0/1 presence
 * flag, and then the status. CREATOR reads the same sequence, so reordering either side shifts
 * every later read.
 */
package com.zalmelix.android.restapi.service.data.rmpdisplayads

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.cms.model.Products
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CriteoRMP(
	@JsonProperty("bannerDecisionEngine") val bannerDecisionEngine: BannerDecisionEngine? = null,
	@JsonProperty("hooklogic") val hooklogic: Hooklogic? = null,
	@JsonProperty("extra") val extra: CriteoExtra? = null,
	@JsonProperty("products") val products: Products? = null,
	@JsonProperty("status") val status: String? = null
): Parcelable {
	override fun describeContents() = 0
	/**
	 * Example: with only extra and status set, the parcel holds 0, 0, 1, the pageUid string, 0,
	 * then the status string.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		if (bannerDecisionEngine == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			bannerDecisionEngine.writeToParcel(dest, flags)
		}
		if (hooklogic == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			hooklogic.writeToParcel(dest, flags)
		}
		if (extra == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			extra.writeToParcel(dest, flags)
		}
		if (products == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			products.writeToParcel(dest, flags)
		}
		// Status goes last and has no flag, because writeString already encodes null.
		dest.writeString(status)
	}
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CriteoRMP?> = object : Parcelable.Creator<CriteoRMP?> {
			override fun createFromParcel(parcel: Parcel): CriteoRMP {
				// Kotlin evaluates named arguments in the order they are written. That is why this
				// list must match the write order, not the constructor's parameter order.
				return CriteoRMP(
					bannerDecisionEngine = if (parcel.readInt() == 0) { null } else {
						BannerDecisionEngine.CREATOR.createFromParcel(parcel)
					},
					hooklogic = if (parcel.readInt() == 0) { null } else {
						Hooklogic.CREATOR.createFromParcel(parcel)
					},
					extra = if (parcel.readInt() == 0) { null } else {
						CriteoExtra.CREATOR.createFromParcel(parcel)
					},
					products = if (parcel.readInt() == 0) { null } else {
						// The Products creator comes from kotlinx.parcelize's parcelableCreator
						// and is not named as a CREATOR field.
						parcelableCreator<Products>().createFromParcel(parcel)
					},
					status = parcel.readString()
				)
			}
			override fun newArray(size: Int): Array<CriteoRMP?> {
				return arrayOfNulls(size)
			}
		}
	}
}

/*
 * Carries a status and all_shop_lists between Android components as a Parcelable, after Jackson
 * binds them from JSON with unknown keys and stability ignored. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, so a change to one needs
 * the same change in the other.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ShopListDelete(
		@JsonProperty("status") var status: String? = "",
		@JsonProperty("all_shop_lists") var all_shop_lists: List<PCMShoppingList>? = emptyList()
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(status)
		// A presence flag, then the size and the items
		val lists = all_shop_lists
		// Read from a local because a var property cannot be smart cast; an empty list writes 1
		// then 0 and reads back empty, while null writes only 0.
		if (lists == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(lists.size)
			for (item in lists) {
				item.writeToParcel(parcel, flags)
			}
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ShopListDelete> {
		override fun createFromParcel(parcel: Parcel): ShopListDelete {
			val status = parcel.readString()
			var lists: ArrayList<PCMShoppingList>? = null
			if (parcel.readInt() != 0) {
				val size = parcel.readInt()
				lists = ArrayList(size)
				for (i in 0 until size) {
					lists.add(PCMShoppingList.CREATOR.createFromParcel(parcel))
				}
			}
			return ShopListDelete(status, lists)
		}

		override fun newArray(size: Int): Array<ShopListDelete?> {
			return arrayOfNulls(size)
		}
	}
}

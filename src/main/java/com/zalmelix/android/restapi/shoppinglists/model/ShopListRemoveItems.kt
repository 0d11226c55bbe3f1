/*
 * Holds an id, name, optional Hydration, two date strings and all_shop_lists, bound from JSON by
 * Jackson with unknown keys and stability ignored, and passes them between Android components as a
 * Parcelable. writeToParcel lays the fields out as id, name, hydration flag and body, the two
 * dates, then list flag, size and items; createFromParcel must read them in exactly that order, or
 * every later field is misread.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ShopListRemoveItems(
		@JsonProperty("id") var id: String? = "",
		@JsonProperty("name") var name: String? = "",
		@JsonProperty("hydration") var hydration: Hydration? = null,
		@JsonProperty("creation_date") var creation_date: String? = "",
		@JsonProperty("modified_date") var modified_date: String? = "",
		@JsonProperty("all_shop_lists") var all_shop_lists: List<PCMShoppingList>? = emptyList()
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeString(name)
		// Nullable values are preceded by a presence flag
		val currentHydration = hydration
		// The local copy lets the null check smart cast; the reader treats any nonzero flag as a
		// Hydration to follow.
		if (currentHydration == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			currentHydration.writeToParcel(parcel, flags)
		}
		parcel.writeString(creation_date)
		parcel.writeString(modified_date)
		val lists = all_shop_lists
		// For two lists this writes 1, 2 and then each list's own fields, which
		// PCMShoppingList.CREATOR must consume item by item.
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

	companion object CREATOR : Parcelable.Creator<ShopListRemoveItems> {
		override fun createFromParcel(parcel: Parcel): ShopListRemoveItems {
			val id = parcel.readString()
			val name = parcel.readString()
			val hydration = if (parcel.readInt() == 0) null else parcelableCreator<Hydration>().createFromParcel(parcel)
			val creationDate = parcel.readString()
			val modifiedDate = parcel.readString()
			var lists: ArrayList<PCMShoppingList>? = null
			if (parcel.readInt() != 0) {
				val size = parcel.readInt()
				lists = ArrayList(size)
				for (i in 0 until size) {
					lists.add(PCMShoppingList.CREATOR.createFromParcel(parcel))
				}
			}
			return ShopListRemoveItems(id, name, hydration, creationDate, modifiedDate, lists)
		}

		override fun newArray(size: Int): Array<ShopListRemoveItems?> {
			return arrayOfNulls(size)
		}
	}
}

/*
 * Holds the id, name, optional Hydration, creation and modified date strings and all_shop_lists,
 * read from JSON by Jackson and parcelled between Android components. writeToParcel fixes the
 * parcel order and createFromParcel replays it, with a 0 or 1 flag before hydration and before the
 * list, so any added field has to go into both at the same position.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ShopListUpdate(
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
		if (currentHydration == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			currentHydration.writeToParcel(parcel, flags)
		}
		parcel.writeString(creation_date)
		parcel.writeString(modified_date)
		val lists = all_shop_lists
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

	companion object CREATOR : Parcelable.Creator<ShopListUpdate> {
		override fun createFromParcel(parcel: Parcel): ShopListUpdate {
			val id = parcel.readString()
			val name = parcel.readString()
			// A 0 flag means no Hydration bytes follow, so the next read is creation_date;
			// otherwise the Hydration creator consumes its own fields first.
			val hydration = if (parcel.readInt() == 0) null else parcelableCreator<Hydration>().createFromParcel(parcel)
			val creationDate = parcel.readString()
			val modifiedDate = parcel.readString()
			var lists: ArrayList<PCMShoppingList>? = null
			if (parcel.readInt() != 0) {
				val size = parcel.readInt()
				// Capacity comes from the written size, so an empty list read back is an empty
				// list, not null, which keeps the two cases apart.
				lists = ArrayList(size)
				for (i in 0 until size) {
					lists.add(PCMShoppingList.CREATOR.createFromParcel(parcel))
				}
			}
			return ShopListUpdate(id, name, hydration, creationDate, modifiedDate, lists)
		}

		override fun newArray(size: Int): Array<ShopListUpdate?> {
			return arrayOfNulls(size)
		}
	}
}

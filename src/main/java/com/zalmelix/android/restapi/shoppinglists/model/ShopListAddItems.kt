/*
 * Models a shopping-list record from JSON, with id, name, optional hydration, two date strings and
 * nested shop lists, and parcels it for Android. writeToParcel emits id, name, a hydration flag
 * and body, both dates, and then a list flag with size and entries. createFromParcel must read
 * them in exactly this order, since a Parcel keeps no field names and one misstep shifts every
 * later read.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class ShopListAddItems(
        @JsonProperty("id")
        var id: String? = "",
        @JsonProperty("name")
        var name: String? = "",
        @JsonProperty("hydration")
        var hydration: Hydration? = null,
        @JsonProperty("creation_date")
        var creation_date: String? = "",
        @JsonProperty("modified_date")
        var modified_date: String? = "",
        @JsonProperty("all_shop_lists")
        var all_shop_lists: List<PCMShoppingList>? = emptyList()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so id, name and the dates need no flag.
        parcel.writeString(id)
        parcel.writeString(name)
        // A 1/0 flag comes before hydration so the reader knows whether a body follows. That body
        // must match the layout that parcelableCreator<Hydration> reads.
        hydration?.let { dataValue->

            parcel.writeInt(1)
            dataValue.writeToParcel(parcel, flags)
        }?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(creation_date)
        parcel.writeString(modified_date)
        all_shop_lists?.let { listValue->

            parcel.writeInt(1)
            // Two lists write 1, 2 and then two PCMShoppingList payloads; a null list writes just
            // 0.
            parcel.writeInt(listValue.size)
            for (item in listValue){
                item.writeToParcel(parcel, flags)
            }
        }?: run {
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopListAddItems> {
        override fun createFromParcel(parcel: Parcel): ShopListAddItems {
            val id = parcel.readString()
            val name = parcel.readString()
            val hydration = if(parcel.readInt() == 0){
                null
            }else{
                parcelableCreator<Hydration>().createFromParcel(parcel)
            }
            val creationDate = parcel.readString()
            val modifiedDate = parcel.readString()
            val shopLists = if(parcel.readInt() == 0){
                null
            }else{
                // An empty list written as 1, 0 reads back as an empty ArrayList, not null.
                val size = parcel.readInt()
                ArrayList<PCMShoppingList>(size).apply {
                    repeat(size){
                        add(PCMShoppingList.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return ShopListAddItems(id, name, hydration, creationDate, modifiedDate, shopLists)
        }

        override fun newArray(size: Int): Array<ShopListAddItems?> {
            return arrayOfNulls(size)
        }
    }
}

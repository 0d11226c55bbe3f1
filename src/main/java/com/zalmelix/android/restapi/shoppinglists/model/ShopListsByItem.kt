/*
 * Maps one JSON entry that links an item id to the shopping lists holding it and to its product
 * info, and lets that entry travel between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must read and write the same sequence: the item id string, a 0/1 flag
 * for lists followed by a count and each ShoppingLists record, then a 0/1 flag and the ProductInfo
 * record. Any change to the order on one side must be mirrored on the other, or every later read
 * shifts.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

/**
 * Unknown JSON keys and any "stability" key are skipped when reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ShopListsByItem(
        @JsonProperty("item_id")
        var item_id: String? = null,
        @JsonProperty("lists")
        var lists: List<ShoppingLists>? = emptyList(),
        @JsonProperty("products")
        var products: ProductInfo? = null) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.item_id)
        // The flag keeps null distinct from empty: null writes only 0, while an empty list writes
        // 1 then a count of 0 and reads back as an empty list.
        if (this.lists == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The count goes before the elements so the reader knows how many records to pull and
            // can size its list.
            out.writeInt(this.lists!!.size)
            for (shoppingListsObj in lists!!) {
                // Elements are written inline with no per-element marker, so each ShoppingLists
                // writer sets the layout here.
                shoppingListsObj.writeToParcel(out, flags)
            }
        }

        if (this.products == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.products!!.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ShopListsByItem> = object : Parcelable.Creator<ShopListsByItem> {
            override fun createFromParcel(parcel: Parcel): ShopListsByItem {
                val item_id = parcel.readString()
                val lists = if (parcel.readInt() == 0) {
                    null
                } else {
                    // The loop reads exactly the written count; a mismatched record format would
                    // misalign the products flag that follows.
                    val size = parcel.readInt()
                    val listsList: MutableList<ShoppingLists> = ArrayList(size)
                    for (shoppingListsCount in 0 until size) {
                        listsList.add(ShoppingLists.CREATOR.createFromParcel(parcel))
                    }
                    listsList
                }

                val products = if (parcel.readInt() == 0) {
                    null
                } else {
                    ProductInfo.CREATOR.createFromParcel(parcel)
                }
                return ShopListsByItem(item_id, lists, products)
            }

            override fun newArray(size: Int): Array<ShopListsByItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

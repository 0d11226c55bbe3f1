package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

// This file shows part of the Cart class: its nested RecipeIngredients and CatalogInfo parcelable
// value types, with their parcel creators and parcel writing. The other members of Cart are declared in other parts.
// Used here, declared in other parts:
//   class CatalogItem : Parcelable
//   class CatalogInventory : Parcelable
//   class CatalogPriceInfo : Parcelable
//   class CatalogPromotion : Parcelable
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class Cart : Parcelable {

    /**
     * Jackson maps the snake_case keys onto these fields and skips unknown keys and "stability",
     * so any missing key leaves its field null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class RecipeIngredients(
        @JsonProperty("cart_item_id") val cartItemId: String?,
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("ingredient_id") val ingredientId: String?,
        @JsonProperty("qty") val quantity: Int?,
        @JsonProperty("ingredient_name") val ingredientName: String?,
        @JsonProperty("ordered_weight") val orderedWeight: Double?,
        @JsonProperty("remaining_qty") val remainingQty: Double?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(cartItemId)
            out.writeString(skuId)
            out.writeString(ingredientId)
            // Nullable values are preceded by a presence flag (0 = null, 1 = value follows)
            if (quantity == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(quantity)
            }
            out.writeString(ingredientName)
            if (orderedWeight == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(orderedWeight)
            }
            if (remainingQty == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(remainingQty)
            }
        }

        companion object CREATOR : Parcelable.Creator<RecipeIngredients> {
            override fun createFromParcel(parcel: Parcel): RecipeIngredients {
                // Field order must match writeToParcel exactly; the three strings are read
                // directly because writeString already encodes null. Each nullable number reads
                // its presence flag first, then the value only when the flag is non-zero.
                return RecipeIngredients(parcel.readString(), parcel.readString(), parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble())
            }

            override fun newArray(size: Int): Array<RecipeIngredients?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CatalogInfo(
        @JsonProperty("item")val catalogItem: CatalogItem?,
        @JsonProperty("inventory")val inventory: CatalogInventory?,
        @JsonProperty("price")val catalogPriceInfo: CatalogPriceInfo?,
        @JsonProperty("promotions")val catalogPromotion: List<CatalogPromotion>?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Each nested object gets the same 0/1 presence flag and then writes its own fields
            // inline rather than through writeParcelable, so no class name goes into the parcel
            // and the reader must call the matching CREATOR directly.
            if(catalogItem == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                catalogItem.writeToParcel(out, flags)
            }

            if(inventory == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                inventory.writeToParcel(out, flags)
            }

            if(catalogPriceInfo == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                catalogPriceInfo.writeToParcel(out, flags)
            }

            if(catalogPromotion == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                // The count comes before the elements so the reader knows how many to read; an
                // empty list writes flag 1 and size 0 and comes back as an empty list, not null.
                out.writeInt(catalogPromotion.size)
                // Elements are written back to back after the count, with no per-element null
                // flag, so the reader rebuilds exactly size entries with CatalogPromotion.CREATOR.
                catalogPromotion.forEach { return@forEach it.writeToParcel(out, flags) }
            }
        }

        companion object CREATOR : Parcelable.Creator<CatalogInfo> {
            override fun createFromParcel(parcel: Parcel): CatalogInfo {
                // Reads must mirror writeToParcel exactly: each flag is read before its value, in
                // field order, and Kotlin evaluates the arguments left to right, so reordering
                // them here would misalign the stream.
                return CatalogInfo(if(parcel.readInt() == 0) null else CatalogItem.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else CatalogInventory.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else CatalogPriceInfo.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        // The read size is only a starting capacity; the loop below still reads
                        // exactly size elements.
                        val arrayList = ArrayList<CatalogPromotion>(size)
                        repeat(size) {
                            val element = CatalogPromotion.CREATOR.createFromParcel(parcel)
                            arrayList.add(element)
                        }
                        arrayList
                    })
            }

            override fun newArray(size: Int): Array<CatalogInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class IroProductDetailsPlp : AsdaResponse() {

    /**
     * Jackson skips the "stability" key and any field not mapped here, so new server fields do not
     * break parsing.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Item(
        @JsonProperty("cin") val cin: String?,
        @JsonProperty("name") val name: String?,
        @JsonProperty("item_name") val itemName: String?,
        @JsonProperty("description") val description: String?,
        @JsonProperty("brand") val brand: String?,
        @JsonProperty("picker_desc") val pickerDesc: String?,
        @JsonProperty("additional_info") val additionalInfo: String?,
        @JsonProperty("product_attribute") val productAttribute: String?,
        @JsonProperty("bundle_item_count") val bundleItemCount: Int,
        @JsonProperty("is_substitutable") val isSubstitutable: Boolean,
        @JsonProperty("all_replacement_skus") val allReplacementSkus: List<String>?,
        @JsonProperty("taxonomy_info") val taxonomyInfo: TaxonomyInfo?,
        @JsonProperty("rating_review") val ratingReview: RatingReview?,
        @JsonProperty("images") val images: Images?,
        @JsonProperty("icons") val icons: List<String>?,
        @JsonProperty("extended_item_info") val extendedItemInfo: ExtendedItemInfo?,
        @JsonProperty("favourite_info") val favouriteInfo: FavouriteInfo?,
        @JsonProperty("bundled_items") val bundledItems: List<Item>?,
        @JsonProperty("is_clothing_product")
        var isClothingProduct: Boolean? = null,
        @JsonProperty("clothing_essentials")
        val clothingEssentials: ClothingEssentials? = null,
        @JsonProperty("is_hfss")
        val isHfss: Boolean? = null,
        @JsonProperty("sku_id")
        val skuId: String? = null
    ) : Parcelable {
        // isFreeSample, samplePromoType and bpdDescription sit outside the constructor, so they
        // are never written to or read from the parcel; a copy made through CREATOR always has
        // false, "Unknown" and null here.
        var isFreeSample = false
        var samplePromoType: String = "Unknown"
        var bpdDescription: String? = null

        // Reads the fields in the order writeToParcel writes them; a leading 0 marks a null value.
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.createStringArrayList(),
            if (parcel.readInt() == 0) null else TaxonomyInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else RatingReview.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Images.CREATOR.createFromParcel(parcel),
            parcel.createStringArrayList(),
            if (parcel.readInt() == 0) null else ExtendedItemInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else FavouriteInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) { CREATOR.createFromParcel(parcel) },
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else ClothingEssentials.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString()
        )

        // Every field must be written in the exact order the Parcel constructor reads it; adding,
        // removing or reordering one here without the same change there shifts every later read.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cin)
            parcel.writeString(name)
            parcel.writeString(itemName)
            parcel.writeString(description)
            parcel.writeString(brand)
            parcel.writeString(pickerDesc)
            parcel.writeString(additionalInfo)
            parcel.writeString(productAttribute)
            parcel.writeInt(bundleItemCount)
            // Booleans are stored as an int, 1 for true and 0 for false, matching the reader's "!=
            // 0" test.
            parcel.writeInt(if (isSubstitutable) 1 else 0)
            // writeStringList handles a null list itself, and createStringArrayList on the reading
            // side restores it as null.
            parcel.writeStringList(allReplacementSkus)
            // Copying the property to a local lets the compiler smart-cast it after the null
            // check; the 0 or 1 written first tells the reader whether a nested object follows.
            val taxonomyInfo = this.taxonomyInfo
            if (taxonomyInfo == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                taxonomyInfo.writeToParcel(parcel, flags)
            }
            val ratingReview = this.ratingReview
            if (ratingReview == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                ratingReview.writeToParcel(parcel, flags)
            }
            val images = this.images
            if (images == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                images.writeToParcel(parcel, flags)
            }
            parcel.writeStringList(icons)
            val extendedItemInfo = this.extendedItemInfo
            if (extendedItemInfo == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                extendedItemInfo.writeToParcel(parcel, flags)
            }
            val favouriteInfo = this.favouriteInfo
            if (favouriteInfo == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                favouriteInfo.writeToParcel(parcel, flags)
            }
            // Nested items are written as presence flag, count, then each item in full by this
            // same method, so the reader must build the list with CREATOR in the same order; an
            // empty list writes 1 then 0 and comes back empty rather than null.
            val bundledItems = this.bundledItems
            if (bundledItems == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(bundledItems.size)
                for (item in bundledItems) {
                    item.writeToParcel(parcel, flags)
                }
            }
            // Nullable Booleans take two ints: a presence flag, then 1 or 0 for the value. Null
            // writes only the flag, so the reader must not read a second int in that case.
            val isClothingProduct = this.isClothingProduct
            if (isClothingProduct == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isClothingProduct) 1 else 0)
            }
            val clothingEssentials = this.clothingEssentials
            if (clothingEssentials == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                clothingEssentials.writeToParcel(parcel, flags)
            }
            val isHfss = this.isHfss
            if (isHfss == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isHfss) 1 else 0)
            }
            parcel.writeString(skuId)
        }

        // Returns 0 because no nested value carries a file descriptor.
        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Item> {
                override fun createFromParcel(parcel: Parcel): Item {
                    return Item(parcel)
                }

                // Array slots start null and are filled by the caller.
                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

/*
 * Holds the JSON response for a product listing: a `Data` → `UberItem` → `Items` tree in which
 * each entry carries product details, inventory, price and promotions, and Jackson maps the
 * snake_case keys onto Kotlin properties. Every nested type is also `Parcelable`, so the whole
 * tree can move through an Android `Parcel`. Each `writeToParcel` and its matching reader must
 * handle values in exactly the same order. A nullable object or boxed primitive is usually written
 * as an int flag (0 for null, 1 for present) followed by its payload. Strings and string lists are
 * written without a flag, because the `Parcel` string methods record null themselves.
 */
package com.zalmelix.android.restapi.service.data.catalog

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.zalmelix.android.restapi.cms.model.PositionChange
import com.fasterxml.jackson.annotation.JsonIgnore
import kotlinx.parcelize.Parcelize

/**
 * Jackson skips any unknown JSON key, and also a key named "stability", so extra server fields
 * never fail deserialization; every model below repeats this setting.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class IroProductDetailsPlp(@JsonProperty("data") val data: Data?) :
    AsdaResponse() {

    /**
     * Runs on every construction, whether Jackson builds the object or `CREATOR` rebuilds it from
     * a parcel, so the inherited `statusCodeNumber` always starts at 0 here.
     */
    init {
        statusCodeNumber = 0
    }

    /**
     * Returns null, not an empty list, when `data`, `uberItem` or `items` is absent; callers must
     * handle both null and empty.
     */
    fun getItems(): List<Items>? {
        return data?.uberItem?.items
    }

    /**
     * Only the `data` tree goes into the parcel, after a presence flag. Inherited fields such as
     * `statusCodeNumber` are not written; on the read side `init` sets that value back to 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    /**
     * Single-field wrapper matching the top-level JSON "data" object; its parcel layout is a flag
     * followed by the `UberItem` when present.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Data(@JsonProperty("uber_item") val uberItem: UberItem?) : Parcelable {
        /**
         * Example: with `uberItem` null the parcel gets just 0; otherwise it gets 1 and then the
         * full `UberItem` layout, which `CREATOR` reads back in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (uberItem == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                uberItem.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int = 0

        /**
         * Naming the companion object `CREATOR` makes Kotlin expose it as the static `CREATOR`
         * field that Android looks up when it unparcels this type.
         */
        companion object CREATOR : Parcelable.Creator<Data> {
            /**
             * Reads the presence flag first; a nonzero value means the next bytes are an
             * `UberItem`, so the flag and payload order must stay aligned with `writeToParcel`.
             */
            override fun createFromParcel(parcel: Parcel): Data = Data(
                if (parcel.readInt() == 0) null else UberItem.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }
    }

    /**
     * Holds the list of listing items plus a summary of invalid entries; both parts are optional
     * in JSON and in the parcel.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class UberItem(
        @JsonProperty("items") val items: List<Items>?,
        @JsonProperty("overall_invalid_items") val overallInvalidItems: OverallInvalidItems?,
    ) : Parcelable {
        /**
         * Layout: items flag, then item count, then each `Items` in list order; then the
         * `overallInvalidItems` flag and payload. Example: two items and no invalid summary write
         * 1, 2, item0, item1, 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (items == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(items.size)
                items.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (overallInvalidItems == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                overallInvalidItems.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<UberItem> {
            /**
             * Reads the arguments left to right, in the same order the writer used: the items
             * block first, then the invalid-items block.
             */
            override fun createFromParcel(parcel: Parcel): UberItem = UberItem(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The count written before the elements tells how many `Items` to read; it is
                    // also used as the `ArrayList` capacity, so a count of 0 yields an empty,
                    // non-null list.
                    val size = parcel.readInt()
                    ArrayList<Items>(size).apply {
                        for (i in 0 until size) {
                            add(Items.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else OverallInvalidItems.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int): Array<UberItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Entry point for unparcelling the whole response. It reads one flag, then the `Data` tree;
     * `init` runs again and sets `statusCodeNumber`.
     */
    companion object CREATOR : Parcelable.Creator<IroProductDetailsPlp> {
        override fun createFromParcel(parcel: Parcel): IroProductDetailsPlp = IroProductDetailsPlp(
            if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel),
        )

        override fun newArray(size: Int): Array<IroProductDetailsPlp?> = arrayOfNulls(size)
    }

    /**
     * Jackson ignores unknown keys and "stability" for each listing entry.
     */
    @JsonIgnoreProperties(
        value = ["stability"],
        ignoreUnknown = true
    )
    /**
     * One entry of the listing. The constructor properties come from JSON and are all written to
     * the parcel. The properties declared in the class body are neither part of the parcel layout
     * nor part of the data-class `equals`, `hashCode` or `copy`.
     */
    data class Items(
        @JsonProperty("item_id")
        val itemId: String?,
        @JsonProperty("is_bundle")
        val isBundle: Boolean,
        @JsonProperty("item")
        val item: Item?,
        @JsonProperty("inventory")
        val inventory: Inventory?,
        @JsonProperty("price")
        val price: Price?,
        @JsonProperty("promotion_info")
        val promotionInfo: List<PromotionInfo>?,
        @JsonProperty("extras")
        val extras: Extras? = null,
        @JsonProperty("isFavorite")
        @JsonIgnore var isFavorite: Boolean? = null,
        @JsonProperty("pageNumber")
        @JsonIgnore var pageNumber: Int? = null,
        @JsonProperty("posChnger")
        @JsonIgnore var posChanger: List<PositionChange>? = null,
        @JsonProperty("quantity")
        var quantity: Double? = null,
        @JsonProperty("on_offer")
        var onOffer: Boolean? = false,
        @JsonProperty("item_enrichment")
        var itemEnrichment: IroProductDetailsEnrichment.ItemEnrichment? = null
    ) : Parcelable {

        /**
         * Body property, so it is not written by `writeToParcel` and is not copied by `copy()`;
         * after a parcel round trip it is a new empty `HashMap`.
         */
        @JsonProperty("additionalProperties")
        val additionalProperties: MutableMap<String, Any> = HashMap()
        /**
         * This and the following body properties are mutable and outside the parcel layout; an
         * `Items` rebuilt from a parcel starts with these defaults (null, false, "Unknown", null,
         * null) regardless of what was set before.
         */
        var bpdDescription: String? = null
        var isFreeSample: Boolean = false
        /**
         * Defaults to the literal "Unknown" rather than null, so code reading it never needs a
         * null check.
         */
        var samplePromoType: String = "Unknown"
        var isChecked: Boolean = false
        var itemPosition: Int? = null
        var lineItemId: String? = null


        override fun describeContents(): Int {
            return 0
        }

        // Each nullable value is written after a 0/1 presence flag
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // `writeString` encodes a null `itemId` by itself, so it needs no flag. The non-null
            // `isBundle` is written as 1 or 0 without a flag; the reader turns any nonzero int
            // back into true.
            parcel.writeString(itemId)
            parcel.writeInt(if (isBundle) 1 else 0)
            // Each optional nested object follows the same pattern: write 0 and nothing else for
            // null, or write 1 and let the object append its own layout.
            if (item == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                item.writeToParcel(parcel, flags)
            }
            if (inventory == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                inventory.writeToParcel(parcel, flags)
            }
            if (price == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                price.writeToParcel(parcel, flags)
            }
            // The list gets three parts: presence flag, element count, then the elements. Example:
            // two promotions write 1, 2, promo0, promo1; a null list writes only 0, and an empty
            // list writes 1, 0.
            if (promotionInfo == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(promotionInfo.size)
                promotionInfo.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (extras == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                extras.writeToParcel(parcel, flags)
            }
            // A nullable Boolean takes two ints when present. Example: false writes 1, 0; true
            // writes 1, 1; null writes just 0, so the three states stay distinct after
            // unparcelling.
            if (isFavorite == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(if (isFavorite == true) 1 else 0)
            }
            // `pageNumber` is a mutable `var`, which the compiler cannot smart-cast after the null
            // check, so `!!` repeats the non-null assertion the `if` already made.
            if (pageNumber == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(pageNumber!!)
            }
            // Same flag, count and elements layout as `promotionInfo`, using `PositionChange`'s
            // own `writeToParcel` for each element.
            if (posChanger == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(posChanger?.size!!)
                posChanger?.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            // The double is preceded by a flag so that a null quantity is not confused with 0.0.
            if (quantity == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeDouble(quantity!!)
            }
            // `onOffer` defaults to false but may still be null from JSON, so it keeps the
            // three-state flag encoding.
            if (onOffer == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(if (onOffer == true) 1 else 0)
            }
            // Last field in the layout; the reader checks this flag with `!= 0`, which is
            // equivalent to the `== 0` checks used elsewhere.
            if (itemEnrichment == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                itemEnrichment?.writeToParcel(parcel, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Items> {
                // Kotlin evaluates named arguments in the order they are written at the call site,
                // so the list below must stay in the same order as the writes in `writeToParcel`;
                // reordering it would shift every later read.
                override fun createFromParcel(parcel: Parcel): Items {
                    return Items(
                        itemId = parcel.readString(),
                        isBundle = parcel.readInt() != 0,

                        item =
                            if (parcel.readInt() == 0) null else Item.CREATOR.createFromParcel(
                                parcel
                            ),

                        inventory =
                            if (parcel.readInt() == 0) null else parcelableCreator<Inventory>().createFromParcel(
                                parcel
                            ),

                        price =
                            if (parcel.readInt() == 0) null else Price.createFromParcel(
                                parcel
                            ),

                        promotionInfo =
                            if (parcel.readInt() == 0) null else mutableListOf<PromotionInfo>().apply {
                                // The element count is read once by `repeat`; each `add(i, ...)`
                                // uses an index equal to the current size, so elements are
                                // appended in their parcelled order.
                                repeat(parcel.readInt()) { i -> this.add(i, PromotionInfo.CREATOR.createFromParcel(parcel)) }
                            },

                        extras =
                            if (parcel.readInt() == 0) null else Extras.createFromParcel(
                                parcel
                            ),

                        isFavorite = if (parcel.readInt() == 0) null else parcel.readInt() != 0,

                        pageNumber = if (parcel.readInt() == 0) null else parcel.readInt(),

                        posChanger =
                            if (parcel.readInt() == 0) null else mutableListOf<PositionChange>().apply {
                                // Reads the `PositionChange` list the same way, through that
                                // class's own `CREATOR`.
                                repeat(parcel.readInt()) { i -> this.add(i, PositionChange.CREATOR.createFromParcel(parcel)) }
                            },

                        quantity = if (parcel.readInt() == 0) null else parcel.readDouble(),

                        onOffer = if (parcel.readInt() == 0) null else parcel.readInt() != 0,

                        itemEnrichment =
                            if (parcel.readInt() != 0) parcelableCreator<IroProductDetailsEnrichment.ItemEnrichment>().createFromParcel(
                                parcel
                            ) else null

                    )
                }

                override fun newArray(size: Int): Array<Items?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Product details for one listing entry. The parcel layout is eight strings, the bundle count,
     * the substitutable flag, string lists and then flagged optional objects. `bundledItems` nests
     * further `Item` objects with the same layout.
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
        // These body properties are left out of the parcel and out of data-class equality, so an
        // unparcelled `Item` has `isFreeSample` false, `samplePromoType` "Unknown" and
        // `bpdDescription` null.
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
            if (parcel.readInt() == 0) null else parcelableCreator<TaxonomyInfo>().createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcelableCreator<RatingReview>().createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcelableCreator<Images>().createFromParcel(parcel),
            parcel.createStringArrayList(),
            if (parcel.readInt() == 0) null else ExtendedItemInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else FavouriteInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) { CREATOR.createFromParcel(parcel) },
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else ClothingEssentials.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString()
        )

        // The writes below must mirror, one for one, the reads in the `Parcel` constructor above.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cin)
            parcel.writeString(name)
            parcel.writeString(itemName)
            parcel.writeString(description)
            parcel.writeString(brand)
            parcel.writeString(pickerDesc)
            parcel.writeString(additionalInfo)
            parcel.writeString(productAttribute)
            // `bundleItemCount` and `isSubstitutable` are non-null, so they are written directly
            // with no presence flag.
            parcel.writeInt(bundleItemCount)
            parcel.writeInt(if (isSubstitutable) 1 else 0)
            // `writeStringList` stores a null list distinctly, and `createStringArrayList` on the
            // read side returns null for it, so no extra flag is needed here or for `icons`.
            parcel.writeStringList(allReplacementSkus)
            // Copying the property into a local gives the compiler a stable value, so the `else`
            // branch can call `writeToParcel` on it without `!!`.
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
            // Nested items are written recursively: flag, count, then each `Item` with its own
            // complete layout, including its own `bundledItems`. Example: one bundle member with
            // no further members writes 1, 1, then that item's fields ending in its own 0 flag.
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
            // The boolean flag pair is used for both nullable Booleans, `isClothingProduct` here
            // and `isHfss` below.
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
            // `skuId` is the final field, read by the last `readString` in the `Parcel`
            // constructor.
            parcel.writeString(skuId)
        }

        override fun describeContents(): Int {
            return 0
        }

        // The static `CREATOR` for `Item`, which `Items` and the recursive `bundledItems` read
        // both use.
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Item> {
                override fun createFromParcel(parcel: Parcel): Item {
                    // All reading logic lives in the secondary `Parcel` constructor.
                    return Item(parcel)
                }

                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Clothing attributes in which every property is optional and defaults to null. The parcel
     * layout is thirteen strings, the `variants` string list, then two more strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ClothingEssentials(
        @JsonProperty("brand")
        val brand: String? = null,
        @JsonProperty("care_label")
        val careLabel: String? = null,
        @JsonProperty("character")
        val character: String? = null,
        @JsonProperty("colour")
        val colour: String? = null,
        @JsonProperty("composition")
        val composition: String? = null,
        @JsonProperty("extra_details")
        val extraDetails: String? = null,
        @JsonProperty("fabric_details")
        val fabricDetails: String? = null,
        @JsonProperty("gender")
        val gender: String? = null,
        @JsonProperty("product_type")
        val productType: String? = null,
        @JsonProperty("size")
        val size: String? = null,
        @JsonProperty("size_guide_dep")
        val sizeGuideDep: String? = null,
        @JsonProperty("sizing_information")
        val sizingInformation: String? = null,
        @JsonProperty("style")
        val style: String? = null,
        @JsonProperty("variants")
        val variants: List<String>? = null,
        @JsonProperty("long_description")
        val longDescription: String? = null,
        @JsonProperty("sustainability")
        val sustainability: String? = null
    ) : Parcelable {
        /**
         * Reads positionally, so the fourteenth value must be the string list and the last two
         * must be `longDescription` and `sustainability`; inserting a field means changing both
         * this constructor and `writeToParcel`.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        /**
         * No flags are needed here: every value is either a string or a string list, and `Parcel`
         * records null for those itself.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(brand)
            parcel.writeString(careLabel)
            parcel.writeString(character)
            parcel.writeString(colour)
            parcel.writeString(composition)
            parcel.writeString(extraDetails)
            parcel.writeString(fabricDetails)
            parcel.writeString(gender)
            parcel.writeString(productType)
            parcel.writeString(size)
            parcel.writeString(sizeGuideDep)
            parcel.writeString(sizingInformation)
            parcel.writeString(style)
            parcel.writeStringList(variants)
            parcel.writeString(longDescription)
            parcel.writeString(sustainability)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion object `CREATOR` publishes it under the static name Android
         * expects; `Item` calls it directly when reading `clothingEssentials`.
         */
        companion object CREATOR : Parcelable.Creator<ClothingEssentials> {
            override fun createFromParcel(parcel: Parcel): ClothingEssentials {
                return ClothingEssentials(parcel)
            }

            override fun newArray(size: Int): Array<ClothingEssentials?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wraps a single non-null Boolean, written as one int: 1 for true, 0 for false.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class FavouriteInfo(
        @JsonProperty("is_favourite_insert")
        val isFavouriteInsert: Boolean
    ) : Parcelable {
        /**
         * Any nonzero int reads back as true.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isFavouriteInsert) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FavouriteInfo> {
            override fun createFromParcel(parcel: Parcel): FavouriteInfo {
                return FavouriteInfo(parcel)
            }

            override fun newArray(size: Int): Array<FavouriteInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Weight is a plain string; `isBws` is a nullable Boolean and uses the flag-then-value pair.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ExtendedItemInfo(
        @JsonProperty("weight")
        val weight: String?,
        @JsonProperty("is_bws")
        val isBws: Boolean?
    ) : Parcelable {
        // A presence flag comes first, then the value itself when present
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        ) {
        }

        /**
         * Example: weight "1kg" with `isBws` true writes the string, then 1, 1; with `isBws` null
         * it writes the string, then 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(weight)
            if (isBws == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isBws) 1 else 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ExtendedItemInfo> {
            override fun createFromParcel(parcel: Parcel): ExtendedItemInfo {
                return ExtendedItemInfo(parcel)
            }

            override fun newArray(size: Int): Array<ExtendedItemInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The `Parcelize` plugin generates `writeToParcel` and `CREATOR` for this class; `Item`
     * reaches that creator through `parcelableCreator`.
     */
    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class TaxonomyInfo(
        @JsonProperty("category_id") val categoryId: String?,
        @JsonProperty("category_name") val categoryName: String?,
        @JsonProperty("dept_id") val deptId: String?,
        @JsonProperty("dept_name") val deptName: String?,
        @JsonProperty("aisle_id") val aisleId: String?,
        @JsonProperty("shelf_id") val shelfId: String?,
        @JsonProperty("shelf_name") val shelfName: String?,
        @JsonProperty("primary_shelf") val primaryShelf: String?
    ): Parcelable

    /**
     * Parcel code for this class is also generated by `Parcelize`; both fields are nullable
     * strings.
     */
    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Images(
        @JsonProperty("scene7_id") val scene7Id: String?,
        @JsonProperty("scene7_host") val scene7Host: String?
    ): Parcelable

    /**
     * Generated parcel code. Unlike most models here, the rating and the review count are non-null
     * primitives.
     */
    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class RatingReview(
        @JsonProperty("avg_star_rating") val avgStarRating: Float,
        @JsonProperty("total_review_count") val totalReviewCount: Int,
    ): Parcelable

    /**
     * Generated parcel code covers this class together with its nested `Parcelable` properties and
     * its lists; `Items` reads it through `parcelableCreator`.
     */
    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Inventory(
        @JsonProperty("cin") val cin: String?,
        @JsonProperty("store_number") val storeNumber: String?,
        @JsonProperty("availability_info") val availabilityInfo: AvailabilityInfo?,
        @JsonProperty("coming_soon_info") val comingSoonInfo: ComingSoonInfo?,
        @JsonProperty("bundled_items") val bundledItems: List<BundledItemsInventory>?,
        @JsonProperty("available_replacements") val availableReplacements: List<String>?
    ): Parcelable

    /**
     * Pricing for one entry. The parcel layout is three strings, a flagged list of bundle prices,
     * the flagged sale Boolean, flagged `PriceInfo`, a `bundleDiscount` string, flagged
     * `BundleDiscountInfo`, then the flagged SDRS Boolean.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Price(

        @JsonProperty("cin")
        val cin: String?,

        @JsonProperty("upc")
        val upc: String?,

        @JsonProperty("store_number")
        val storeNumber: String?,

        @JsonProperty("bundled_items")
        val bundledItems: MutableList<BundledItemsPrice>?,

        @JsonProperty("is_on_sale")
        var isOnSale: Boolean?,

        @JsonProperty("price_info")
        val priceInfo: PriceInfo?,

        @JsonProperty("bundle_discount")
        val bundleDiscount: String?,

        @JsonProperty("bundle_discount_info")
        val bundleDiscountInfo: BundleDiscountInfo? = null,



        @JsonProperty("is_sdrs")
        var isSDRSItem: Boolean? = false


    ) : Parcelable {
        // Each nullable value is preceded by an int flag telling whether it is present.
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let {
                // The list is built only when the preceding flag was nonzero; `takeIf` turns a 0
                // flag into null, which skips the whole `let`.
                mutableListOf<BundledItemsPrice>().apply {
                    // The range end is evaluated once, so the element count is read a single time
                    // before the loop runs.
                    for (i in 0 until parcel.readInt()) {
                        add(BundledItemsPrice.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
            parcel.readInt().takeIf { it != 0 }?.let { PriceInfo.CREATOR.createFromParcel(parcel) },
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { BundleDiscountInfo.CREATOR.createFromParcel(parcel) },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }

        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Must stay in step with the private `Parcel` constructor, whose arguments are read left
         * to right.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cin)
            parcel.writeString(upc)
            parcel.writeString(storeNumber)
            // The `let` block ends in `forEach`, which returns `Unit`, a non-null value, so the
            // elvis branch that writes 0 runs only when `bundledItems` is null.
            bundledItems?.let {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { item ->
                    item.writeToParcel(parcel, flags)
                }
            } ?: parcel.writeInt(0)
            // Both writes inside the `let` run for a present value, and the block's result is the
            // non-null `Unit` from `writeInt`, so the fallback 0 is written only for null.
            // Example: false writes 1, 0.
            isOnSale?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) }
                ?: parcel.writeInt(0)
            priceInfo?.let { parcel.writeInt(1); it.writeToParcel(parcel, flags) }
                ?: parcel.writeInt(0)
            // `bundleDiscount` sits between two flagged objects and is written as a bare string.
            parcel.writeString(bundleDiscount)
            bundleDiscountInfo?.let { parcel.writeInt(1); it.writeToParcel(parcel, flags) }
                ?: parcel.writeInt(0)
            // `isSDRSItem` defaults to false, but JSON can still set it to null, so it keeps the
            // flag encoding.
            isSDRSItem?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) }
                ?: parcel.writeInt(0)
        }

        /**
         * The companion object can call the private `Parcel` constructor; outside this class,
         * instances come only from JSON or from this creator.
         */
        companion object CREATOR : Parcelable.Creator<Price> {
            override fun createFromParcel(parcel: Parcel): Price {
                return Price(parcel)
            }

            override fun newArray(size: Int): Array<Price?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Stock details for an item. `maxQuantity` and `hasAlternates` are non-null, so they need no
     * flags.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class AvailabilityInfo(

        @JsonProperty("availability")
        val availability: String?,

        @JsonProperty("max_quantity")
        var maxQuantity: Int,

        @JsonProperty("has_alternates")
        val hasAlternates: Boolean,

        @JsonProperty("available_quantity")
        val availableQuantity: String?
    ) : Parcelable {

        /**
         * Read order: availability string, max quantity, alternates flag, available-quantity
         * string. This is the same order `writeToParcel` uses.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readString()
        )

        /**
         * `maxQuantity` is a `var`, so whatever value is current at parcel time is the one
         * written.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(availability)
            parcel.writeInt(maxQuantity)
            parcel.writeInt(if (hasAlternates) 1 else 0)
            parcel.writeString(availableQuantity)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AvailabilityInfo> {
            override fun createFromParcel(parcel: Parcel): AvailabilityInfo {
                return AvailabilityInfo(parcel)
            }

            override fun newArray(size: Int): Array<AvailabilityInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Text for items that are not yet on sale, plus an optional flag for showing their price.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ComingSoonInfo(
        @JsonProperty("future_item_text")
        val futureItemText: String?,
        @JsonProperty("show_future_product_price")
        val showFutureProductPrice: Boolean?
    ) : Parcelable {
        /**
         * `takeIf` reads the presence flag; only when it is nonzero does a second int get read as
         * the Boolean.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(futureItemText)
            // For a present value, the inner `writeInt(1)` runs first and the `let` then returns 1
            // or 0 for the outer write. Example: true writes 1, 1; false writes 1, 0; null makes
            // the `let` skip, so only the outer 0 is written.
            parcel.writeInt(showFutureProductPrice?.let { parcel.writeInt(1); if (it) 1 else 0 } ?: 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ComingSoonInfo> {
            override fun createFromParcel(parcel: Parcel): ComingSoonInfo {
                return ComingSoonInfo(parcel)
            }

            override fun newArray(size: Int): Array<ComingSoonInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A category tree node mapped from camelCase JSON keys; it is not given any parcel code here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    class Node : AsdaResponse() {

        @JsonProperty(value = "nodeName")
        val nodeName: String? = null

        @JsonProperty(value = "nodeID")
        val nodeID: String? = null

        @JsonProperty(value = "isTop")
        val isTop: String? = null

        @JsonProperty(value = "level")
        val level: String? = null

        @JsonProperty(value = "stats")
        val stats: Stats? = null

        /**
         * Each child is another `Node`, so the JSON can describe a tree of any depth; a leaf has
         * null or empty children.
         */
        @JsonProperty(value = "children")
        val children: ArrayList<Node>? = null

        /**
         * Counts attached to a node; both are kept as strings, exactly as they arrive in JSON.
         */
        @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
        class Stats : AsdaResponse() {

            @JsonProperty(value = "prodCount")
            val prodCount: String? = null

            @JsonProperty(value = "nodeCount")
            val nodeCount: String? = null
        }

    }

    /**
     * Two optional strings describing a bundle price and discount; both are written and read in
     * that order without flags.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BundleDiscountInfo(

        @JsonProperty("bundle_price")
        val bundlePrice: String?,

        @JsonProperty("bundle_discount")
        val bundleDiscount: String?

    ) : Parcelable {

        constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
        )

        override fun describeContents() = 0

        /**
         * `writeTo` runs the block with the parcel as receiver, so bare `writeString` calls target
         * `writeParcel`; the block returns `Unit`, which fits the expression-bodied override.
         */
        override fun writeToParcel(writeParcel: Parcel, p1: Int)= writeParcel.writeTo {
            writeString(bundlePrice)
            writeString(bundleDiscount)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BundleDiscountInfo> =
                object : Parcelable.Creator<BundleDiscountInfo> {
                    override fun createFromParcel(source: Parcel): BundleDiscountInfo =
                        BundleDiscountInfo(source)

                    override fun newArray(size: Int): Array<BundleDiscountInfo?> =
                        arrayOfNulls(size)

                }
        }
    }

    /**
     * The price of one bundle member. `priceInfo` is non-null, so it is parcelled inline with no
     * presence flag.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BundledItemsPrice(

        @JsonProperty("cin")
        val cin: String?,

        @JsonProperty("sku_id")
        val skuId: String?,

        @JsonProperty("bundle_item_quantity")
        val bundleItemQuantity: String?,

        @JsonProperty("price_info")
        val priceInfo: PriceInfo,

        @JsonProperty("is_sdrs")
        var isSDRSItem: Boolean?
    ) : Parcelable {

        /**
         * `PriceInfo` is read straight after the three strings, with no flag. The last two reads
         * form the flag-then-value pair for `isSDRSItem`.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            PriceInfo.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else source.readInt() != 0

        )

        override fun describeContents() = 0

        override fun writeToParcel(writeParcel: Parcel, p1: Int) = writeParcel.writeTo {
            writeString(cin)
            writeString(skuId)
            writeString(bundleItemQuantity)
            // Written without a flag, which matches the constructor reading `PriceInfo`
            // unconditionally.
            priceInfo.writeToParcel(writeParcel,p1)
            // Nullable Boolean: a presence flag, followed by the value only when present
            val sdrsItem = isSDRSItem
            if (sdrsItem == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (sdrsItem) 1 else 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BundledItemsPrice> =
                object : Parcelable.Creator<BundledItemsPrice> {
                    override fun createFromParcel(source: Parcel): BundledItemsPrice =
                        BundledItemsPrice(source)

                    override fun newArray(size: Int): Array<BundledItemsPrice?> =
                        arrayOfNulls(size)

                }
        }
    }

    /**
     * Bundle-member stock: four nullable strings, parcelled in declaration order with no flags.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BundledItemsInventory(

        @JsonProperty("cin")
        val cin: String?,

        @JsonProperty("sku_id")
        val skuId: String?,

        @JsonProperty("upc")
        val upc: String?,
        @JsonProperty("availability")
        val availability: String?

    ) : Parcelable {

        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun describeContents() = 0

        /**
         * Inside the `writeTo` block the receiver is `writeParcel`, so these calls write to it in
         * field order.
         */
        override fun writeToParcel(writeParcel: Parcel, p1: Int)= writeParcel.writeTo {
            writeString(cin)
            writeString(skuId)
            writeString(upc)
            writeString(availability)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BundledItemsInventory> =
                object : Parcelable.Creator<BundledItemsInventory> {
                    override fun createFromParcel(source: Parcel): BundledItemsInventory =
                        BundledItemsInventory(source)

                    override fun newArray(size: Int): Array<BundledItemsInventory?> =
                        arrayOfNulls(size)

                }
        }
    }

    /**
     * Holds the earlier price for a rollback promotion as a single nullable string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Rollback(
        @JsonProperty("was_price")
        val wasPrice: String?
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(writeParcel: Parcel, p1: Int) = writeParcel.writeTo {
            writeString(wasPrice)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Rollback> =
                object : Parcelable.Creator<Rollback> {
                    override fun createFromParcel(source: Parcel): Rollback =
                        Rollback(source)

                    override fun newArray(size: Int): Array<Rollback?> =
                        arrayOfNulls(size)

                }
        }
    }

    /**
     * Multi-buy promotion details: five nullable strings, parcelled in declaration order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Linksave(
            @JsonProperty("promo_id")
            val promoId: String?,
            @JsonProperty("promo_detail")
            val promoDetail: String?,
            @JsonProperty("promo_offer_type")
            val promoOfferType: String?,
            @JsonProperty("promo_quantity")
            val promoQuantity: String?,
            @JsonProperty("promo_value")
            val promoValue: String?
    ) : Parcelable {

        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()

        )

        override fun describeContents() = 0

        /**
         * Write order must match the five `readString` calls in the `Parcel` constructor above.
         */
        override fun writeToParcel(writeParcel: Parcel, p1: Int) = writeParcel.writeTo {
            writeString(promoId)
            writeString(promoDetail)
            writeString(promoOfferType)
            writeString(promoQuantity)
            writeString(promoValue)

        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Linksave> =
                    object : Parcelable.Creator<Linksave> {
                        override fun createFromParcel(source: Parcel): Linksave =
                                Linksave(source)

                        override fun newArray(size: Int): Array<Linksave?> =
                                arrayOfNulls(size)
                    }
        }

    }

    /**
     * Loyalty promotion data; only `asdaPoints` is a boxed primitive, so it is the only field with
     * a presence flag.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class AsdaRewards(
        @JsonProperty("id") val id: String?,
        @JsonProperty("desc") val desc: String?,
        @JsonProperty("loyalty_points") val asdaPoints: Float?,
        @JsonProperty("start_date") val startDate: String?,
        @JsonProperty("end_date") val endDate: String?,
        @JsonProperty("loyalty_promo_type") val loyaltyPromoType: String?
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AsdaRewards> =
                object : Parcelable.Creator<AsdaRewards> {
                    override fun createFromParcel(parcel: Parcel): AsdaRewards {
                        // Reads two strings, then the flag and the float, then three strings; a 0
                        // flag means no float follows.
                        return AsdaRewards(
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() == 0) null
                            else parcel.readFloat(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString()
                        )
                    }

                    override fun newArray(size: Int): Array<AsdaRewards?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Example: 50 points writes the two strings, 1, 50.0f, then the three strings; null points
         * write 0 in place of the flag-and-float pair.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(desc)
            if (asdaPoints == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeFloat(asdaPoints)
            }
            parcel.writeString(startDate)
            parcel.writeString(endDate)
            parcel.writeString(loyaltyPromoType)
        }
    }

    /**
     * Core price fields. `avgWeight` is a non-null `Float` with no flag, so the layout is three
     * strings, a float, then two strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class PriceInfo(
        @JsonProperty("price") val price: String?,
        @JsonProperty("price_per_uom") val pricePerUom: String?,
        @JsonProperty("sales_unit") val salesUnit: String?,
        @JsonProperty("avg_weight") val avgWeight: Float,
        @JsonProperty("sale_price") var salePrice: String?,
        @JsonProperty("sdrs_deposit_price") var sdrsDepositPrice: String? = null
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(price)
            parcel.writeString(pricePerUom)
            parcel.writeString(salesUnit)
            parcel.writeFloat(avgWeight)
            parcel.writeString(salePrice)
            parcel.writeString(sdrsDepositPrice)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PriceInfo> =
                object : Parcelable.Creator<PriceInfo> {
                    // Reads the float in fourth position; because it has no flag, the strings on
                    // either side must keep their positions.
                    override fun createFromParcel(parcel: Parcel): PriceInfo {
                        return PriceInfo(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readFloat(),
                            parcel.readString(),
                            parcel.readString(),
                        )
                    }

                    override fun newArray(size: Int): Array<PriceInfo?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * One promotion attached to an item: two id strings followed by four optional promotion
     * objects, each with a presence flag.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class PromotionInfo(
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("cin") val cin: String?,
        @JsonProperty("base_promotion") val basePromotion: BasePromotion?,
        @JsonProperty("rollback") val rollback: Rollback?,
        @JsonProperty("linksave") val linksave: Linksave?,
        @JsonProperty("loyalty_info") val asdaRewards: AsdaRewards?
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The flags come in the order base promotion, rollback, linksave, rewards, and the creator
         * below reads them in that same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(skuId)
            parcel.writeString(cin)
            if (basePromotion == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                basePromotion.writeToParcel(parcel, flags)
            }
            if (rollback == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                rollback.writeToParcel(parcel, flags)
            }
            if (linksave == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                linksave.writeToParcel(parcel, flags)
            }
            if (asdaRewards == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                asdaRewards.writeToParcel(parcel, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PromotionInfo> =
                object : Parcelable.Creator<PromotionInfo> {
                    override fun createFromParcel(parcel: Parcel): PromotionInfo {
                        // The last check uses `!= 0` while the others use `== 0`; both read
                        // exactly one flag int before deciding whether a payload follows.
                        return PromotionInfo(
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() == 0) null
                            else BasePromotion.CREATOR.createFromParcel(parcel),
                            if (parcel.readInt() == 0) null
                            else Rollback.CREATOR.createFromParcel(parcel),
                            if (parcel.readInt() == 0) null
                            else Linksave.CREATOR.createFromParcel(parcel),
                            if (parcel.readInt() != 0) AsdaRewards.CREATOR.createFromParcel(
                                parcel
                            ) else null
                        )
                    }

                    override fun newArray(size: Int): Array<PromotionInfo?> {
                        return arrayOfNulls(size)
                    }
                }
        }


    }

    /**
     * Its layout starts with a flagged object rather than a string: rollback flag and payload,
     * promo type string, linksave flag and payload, then rewards flag and payload.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class PromotionDetails(
        @JsonProperty("rollback") val rollback: Rollback?,
        @JsonProperty("promo_type") val promoType: String?,
        @JsonProperty("linksave") val linksave: Linksave?,
        @JsonProperty("loyalty_info") val asdaRewards: AsdaRewards?
    ) : Parcelable {
        /**
         * Arguments are read left to right, so the `readString` for `promoType` must stay between
         * the rollback and linksave reads.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Rollback.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Linksave.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0) AsdaRewards.CREATOR.createFromParcel(parcel) else null
        )

        /**
         * Example: only a promo type "X" with no objects writes 0, "X", 0, 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (rollback == null) parcel.writeInt(0) else {
                parcel.writeInt(1);rollback.writeToParcel(parcel, flags)
            }
            parcel.writeString(promoType)
            if (linksave == null) parcel.writeInt(0) else {
                parcel.writeInt(1);linksave.writeToParcel(parcel, flags)
            }
            if (asdaRewards == null) parcel.writeInt(0) else {
                parcel.writeInt(1);asdaRewards.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int = 0
        companion object CREATOR : Parcelable.Creator<PromotionDetails> {
            override fun createFromParcel(parcel: Parcel): PromotionDetails =
                PromotionDetails(parcel)

            override fun newArray(size: Int): Array<PromotionDetails?> = arrayOfNulls(size)
        }
    }

    /**
     * Wraps one nullable string; its parcel layout is that string alone.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class BasePromotion(
        @JsonProperty("item_promo_type") val itemPromoType: String?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(itemPromoType)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<BasePromotion> {
            override fun createFromParcel(parcel: Parcel): BasePromotion = BasePromotion(parcel)

            override fun newArray(size: Int): Array<BasePromotion?> = arrayOfNulls(size)
        }
    }

    /**
     * Lists the ids reported as invalid for items, prices and inventories. Each list is written
     * with `writeStringList`, which preserves null versus empty without a separate flag.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class OverallInvalidItems(
        @JsonProperty("invalid_items") val invalidItems: List<String>?,
        @JsonProperty("invalid_prices") val invalidPrices: List<String>?,
        @JsonProperty("invalid_inventories") val invalidInventories: List<String>?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.createStringArrayList(),
            parcel.createStringArrayList(),
            parcel.createStringArrayList()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(invalidItems)
            parcel.writeStringList(invalidPrices)
            parcel.writeStringList(invalidInventories)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<OverallInvalidItems> {
            override fun createFromParcel(parcel: Parcel): OverallInvalidItems =
                OverallInvalidItems(parcel)

            override fun newArray(size: Int): Array<OverallInvalidItems?> = arrayOfNulls(size)
        }
    }

    /**
     * Optional extras for an entry; the property name keeps its snake_case spelling as declared.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Extras(
        @JsonProperty("shop_list_item") val shop_list_item: ShopListItem?
    ) : Parcelable {
        /**
         * Calls the `ShopListItem` `Parcel` constructor directly after the flag, which reads the
         * same layout as going through its `CREATOR`.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else ShopListItem(
                parcel
            )
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (shop_list_item == null) parcel.writeInt(0) else {
                parcel.writeInt(1);shop_list_item.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Extras> {
            override fun createFromParcel(parcel: Parcel): Extras = Extras(parcel)

            override fun newArray(size: Int): Array<Extras?> = arrayOfNulls(size)
        }
    }

    /**
     * A shopping-list link with an optional quantity and an item id.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class ShopListItem(
        @JsonProperty("quantity") val quantity: Double?,
        @JsonProperty("item_id") val itemId: String?
    ) : Parcelable {
        /**
         * The quantity flag is read first, and the double only when the flag is nonzero; the id
         * string always follows.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString()
        )

        /**
         * Example: quantity 2.0 and id "a" write 1, 2.0, "a"; a null quantity writes 0, "a".
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (quantity == null) parcel.writeInt(0) else {
                parcel.writeInt(1);parcel.writeDouble(quantity)
            }
            parcel.writeString(itemId)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<ShopListItem> {
            override fun createFromParcel(parcel: Parcel): ShopListItem = ShopListItem(parcel)

            override fun newArray(size: Int): Array<ShopListItem?> = arrayOfNulls(size)
        }
    }
}

/** Runs the write block with the parcel as receiver. */
private inline fun Parcel.writeTo(block: Parcel.() -> Unit) = block()

package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.cms.model.PositionChange
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and the "stability" key are dropped during deserialization instead of causing
 * a failure.
 */
@JsonIgnoreProperties(
    value = ["stability"],
    ignoreUnknown = true
)
data class IroProductDetailsPlp(
    @JsonProperty("data")
    val data: Data?
) : AsdaResponse() {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IroProductDetailsPlp> {
            // Reads a 0/1 presence flag, then the Data payload only when the flag is non-zero. A 0
            // flag gives a response whose data is null.
            override fun createFromParcel(parcel: Parcel): IroProductDetailsPlp {
                return IroProductDetailsPlp(
                    if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<IroProductDetailsPlp?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(
        value = ["stability"],
        ignoreUnknown = true
    )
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
         * Not a constructor parameter, so it is left out of equals, hashCode and copy and is never
         * written to the parcel.
         */
        @JsonProperty("additionalProperties")
        val additionalProperties: MutableMap<String, Any> = HashMap()
        /**
         * These body properties are outside the data-class constructor. They are not compared by
         * equals and not written by writeToParcel, so after a parcel round trip they return to
         * their defaults.
         */
        var bpdDescription: String? = null
        var isFreeSample: Boolean = false
        /**
         * Defaults to the literal "Unknown" rather than null, so readers of this field never need
         * a null check.
         */
        var samplePromoType: String = "Unknown"
        var isChecked: Boolean = false
        var itemPosition: Int? = null
        var lineItemId: String? = null


        /**
         * No file descriptors are written, so the flags are 0.
         */
        override fun describeContents(): Int {
            return 0
        }

        // Each nullable value is written after a 0/1 presence flag
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The write order here must match the read order in CREATOR.createFromParcel exactly.
            // Adding, removing or reordering a field on only one side shifts every read after it.
            parcel.writeString(itemId)
            // A non-nullable Boolean is written as a single int with no presence flag: true
            // becomes 1 and false becomes 0.
            parcel.writeInt(if (isBundle) 1 else 0)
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
            if (promotionInfo == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                // A list is written as a flag, then its size, then each element. For example, two
                // promotions give 1, 2, followed by two PromotionInfo payloads. An empty list
                // still writes 1, 0.
                parcel.writeInt(promotionInfo.size)
                promotionInfo.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (extras == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                extras.writeToParcel(parcel, flags)
            }
            // A nullable Boolean takes up to two ints. null writes 0, false writes 1, 0, and true
            // writes 1, 1. The reader relies on this to tell null apart from false.
            if (isFavorite == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(if (isFavorite == true) 1 else 0)
            }
            if (pageNumber == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                // The null check just above means the !! here cannot throw.
                parcel.writeInt(pageNumber!!)
            }
            if (posChanger == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(posChanger?.size!!)
                posChanger?.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (quantity == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                // The quantity is written as a double, and the reader must use readDouble at the
                // same position.
                parcel.writeDouble(quantity!!)
            }
            if (onOffer == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(if (onOffer == true) 1 else 0)
            }
            if (itemEnrichment == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                itemEnrichment?.writeToParcel(parcel, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Items> {
                override fun createFromParcel(parcel: Parcel): Items {
                    return Items(
                        itemId = parcel.readString(),
                        isBundle = parcel.readInt() != 0,

                        item =
                            if (parcel.readInt() == 0) null else Item.createFromParcel(
                                parcel
                            ),

                        inventory =
                            if (parcel.readInt() == 0) null else Inventory.createFromParcel(
                                parcel
                            ),

                        price =
                            if (parcel.readInt() == 0) null else Price.createFromParcel(
                                parcel
                            ),

                        promotionInfo =
                            if (parcel.readInt() == 0) null else mutableListOf<PromotionInfo>().apply {
                                // Reads the count first and then that many elements. Because
                                // add(i, …) runs with i counting up from 0, it behaves as an
                                // append and keeps the written order.
                                repeat(parcel.readInt()) { i -> this.add(i, PromotionInfo.createFromParcel(parcel)) }
                            },

                        extras =
                            if (parcel.readInt() == 0) null else Extras.createFromParcel(
                                parcel
                            ),

                        isFavorite = if (parcel.readInt() == 0) null else parcel.readInt() != 0,

                        pageNumber = if (parcel.readInt() == 0) null else parcel.readInt(),

                        posChanger =
                            if (parcel.readInt() == 0) null else mutableListOf<PositionChange>().apply {
                                // Uses the same count-then-elements layout as promotionInfo.
                                repeat(parcel.readInt()) { i -> this.add(i, PositionChange.CREATOR.createFromParcel(parcel)) }
                            },

                        quantity = if (parcel.readInt() == 0) null else parcel.readDouble(),

                        onOffer = if (parcel.readInt() == 0) null else parcel.readInt() != 0,

                        itemEnrichment =
                            if (parcel.readInt() != 0) IroProductDetailsEnrichment.ItemEnrichment.CREATOR.createFromParcel(
                                parcel
                            ) else null

                    )
                }

                // The array starts filled with nulls, and the framework fills in the entries.
                override fun newArray(size: Int): Array<Items?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    @JsonIgnoreProperties(
        value = ["stability"],
        ignoreUnknown = true
    )
    data class Item(
        @JsonProperty("cin")
        val cin: String?,
        @JsonProperty("name")
        val name: String?,
        @JsonProperty("item_name")
        val itemName: String?,
        @JsonProperty("description")
        val description: String?,
        @JsonProperty("brand")
        val brand: String?,
        @JsonProperty("picker_description")
        val pickerDesc: String?,
        @JsonProperty("additional_info")
        val additionalInfo: String?,
        @JsonProperty("product_attribute")
        val productAttribute: String?,
        @JsonProperty("bundle_item_count")
        val bundleItemCount: Int,
        @JsonProperty("is_substitutable")
        val isSubstitutable: Boolean,
        @JsonProperty("allReplacementSkus")
        val allReplacementSkus: List<String?>?,
        @JsonProperty("taxonomy_info")
        val taxonomyInfo: TaxonomyInfo?,
        @JsonProperty("rating_review")
        val ratingReview: RatingReview?,
        @JsonProperty("images")
        val images: Images?,
        @JsonProperty("icons")
        val icons: List<String?>?,
        @JsonProperty("extended_item_info")
        val extendedItemInfo: ExtendedItemInfo?,
        @JsonProperty("favourite_info")
        val favouriteInfo: FavouriteInfo?,
        @JsonProperty("bundled_items")
        val bundledItems: List<Item?>?,
        @JsonProperty("is_clothing_product")
        var isClothingProduct: Boolean?,
        @JsonProperty("clothing_essentials")
        val clothingEssentials: ClothingEssentials?,
        @JsonProperty("is_hfss")
        val isHfss: Boolean?,
        @JsonProperty("skuId")
        val skuId: String?
    ) : Parcelable {
        // These are private and not constructor parameters, so they are not parceled and not part
        // of equals. Each Item read from a parcel starts with these defaults.
        private var isFreeSample: Boolean = false
        private var samplePromoType: String? = "Unknown"
        private var bpdDescription: String? = null

        override fun describeContents(): Int {
            return 0
        }

        // Because the companion object itself is the CREATOR, Item.createFromParcel can be called
        // directly from Items. The arguments are read positionally in constructor order.
        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(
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

                    if (parcel.readInt() == 0) null else TaxonomyInfo.createFromParcel(
                        parcel
                    ),

                    if (parcel.readInt() == 0) null else RatingReview.createFromParcel(
                        parcel
                    ),

                    if (parcel.readInt() == 0) null else Images.createFromParcel(
                        parcel
                    ),

                    parcel.createStringArrayList(),

                    if (parcel.readInt() == 0) null else ExtendedItemInfo.createFromParcel(
                        parcel
                    ),

                    if (parcel.readInt() == 0) null else FavouriteInfo.createFromParcel(
                        parcel
                    ),


                    if (parcel.readInt() == 0) null else mutableListOf<Item?>().apply {
                        // Bundled items are read by calling this same method recursively. Each
                        // element is read as a full Item with no per-element null flag, so the
                        // list never holds nulls after unparcelling.
                        repeat(parcel.readInt()) { i ->
                            this.add(
                                i,
                                createFromParcel(parcel)
                            )
                        }
                    },

                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,

                    if (parcel.readInt() == 0) null else ClothingEssentials.createFromParcel(
                        parcel
                    ),

                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,

                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }

        }

    }

}

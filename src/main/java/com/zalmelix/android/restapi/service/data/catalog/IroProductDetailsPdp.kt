/*
 * Models a product-details response that Jackson reads from JSON: data holds uber_item, which
 * holds the list of Items and the lists of invalid IDs. Each nested class also writes itself to an
 * Android Parcel and reads itself back by hand. Every nullable field goes out as an int flag, 1
 * then the value or 0 alone, so the read order in each CREATOR must match its writeToParcel field
 * for field. The extension at the end turns one entry into the IroProductDetailsPlp.Items model.
 */
package com.zalmelix.android.restapi.service.data.catalog

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment.ItemEnrichment
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.Item
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.Price
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.PromotionInfo
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

class IroProductDetailsPdp(
    @JsonProperty("data") val data: Data?
) : AsdaResponse() {

    /**
     * Shortcut to the item list. It is null when data, uberItem or items is null.
     */
    val items: List<Items>? get() = data?.uberItem?.items

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Data(
        @JsonProperty("uber_item") val uberItem: UberItem?
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Data> {
                // Reads the presence flag written by writeToParcel and rebuilds the UberItem only
                // when the flag is nonzero.
                override fun createFromParcel(parcel: Parcel) = Data(
                    parcel.run { if (readInt() != 0) UberItem.CREATOR.createFromParcel(this) else null }
                )
                override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
            }
        }
        override fun describeContents() = 0

        /**
         * Writes 1 and then the UberItem, or a single 0 when it is null.
         */
        override fun writeToParcel(p: Parcel, f: Int) {
            uberItem?.let {
                p.writeInt(1); it.writeToParcel(p, f)
            } ?: p.writeInt(0)
        }
    }
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class UberItem(
        @JsonProperty("items") val items: List<Items>?,
        @JsonProperty("overall_invalid_items") val overallInvalidItems: OverallInvalidItems?
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<UberItem> {
                override fun createFromParcel(parcel: Parcel) = UberItem(
                    parcel.run {
                        // A list is stored as a flag, then a size, then each element. A
                        // two-element list gives 1, 2, item, item; an empty list gives 1, 0; null
                        // gives 0 alone.
                        if (readInt() == 0) null
                        else readInt().let { size ->
                            ArrayList<Items>(size).apply {
                                // Inside apply, this is the ArrayList being filled, so this@run is
                                // needed to pass the Parcel to the element creator.
                                repeat(size) { add(Items.CREATOR.createFromParcel(this@run)) }
                            }
                        }
                    },
                    parcel.run { if (readInt() != 0) OverallInvalidItems.CREATOR.createFromParcel(this) else null }
                )
                override fun newArray(size: Int): Array<UberItem?> = arrayOfNulls(size)
            }
        }
        override fun describeContents() = 0

        override fun writeToParcel(p: Parcel, f: Int) {
            items?.let {
                p.writeInt(1); p.writeInt(it.size); it.forEach { item -> item.writeToParcel(p, f) }
            } ?: p.writeInt(0)
            overallInvalidItems?.let {
                p.writeInt(1); it.writeToParcel(p, f)
            } ?: p.writeInt(0)
        }
    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Items(
        @JsonProperty("item_id") val itemId: String?,
        @JsonProperty("is_bundle") val isBundle: Boolean,
        @JsonProperty("item") val item: Item?,
        @JsonProperty("item_enrichment") val itemEnrichment: ItemEnrichment?,
        @JsonProperty("inventory") var inventory: IroProductDetailsPlp.Inventory?,
        @JsonProperty("price") val price: Price?,
        @JsonProperty("promotion_info") val promotionInfo: List<PromotionInfo>?,
        @JsonProperty("quantity") var quantity: Double? = null
    ) : Parcelable {

        /**
         * These properties sit outside the constructor. They are not part of the data class's
         * equals, hashCode or copy, and writeToParcel does not write them. After a parcel round
         * trip they fall back to these defaults. toPlpItems copies them across explicitly.
         */
        var isFreeSample = false
        var samplePromoType = "Unknown"
        var bpdDescription: String? = null

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Items> {
                // Reads in the exact order writeToParcel writes. The order is itemId, the bundle
                // flag as an int, then five flag-guarded objects or lists, then quantity.
                override fun createFromParcel(parcel: Parcel) = Items(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.run { if (readInt() != 0) Item.CREATOR.createFromParcel(this) else null },
                    parcel.run { if (readInt() != 0) parcelableCreator<ItemEnrichment>().createFromParcel(this) else null },
                    parcel.run { if (readInt() != 0) parcelableCreator<IroProductDetailsPlp.Inventory>().createFromParcel(this) else null },
                    parcel.run { if (readInt() != 0) Price.CREATOR.createFromParcel(this) else null },
                    parcel.run {
                        if (readInt() == 0) null
                        else readInt().let { size ->
                            ArrayList<PromotionInfo>(size).apply {
                                repeat(size) { add(PromotionInfo.CREATOR.createFromParcel(this@run)) }
                            }
                        }
                    },
                    parcel.run { if (readInt() != 0) readDouble() else null }
                )
                override fun newArray(size: Int): Array<Items?> = arrayOfNulls(size)
            }
        }
        override fun describeContents() = 0

        /**
         * Any field added here needs a matching read at the same position in CREATOR, or every
         * later field is read from the wrong offset.
         */
        override fun writeToParcel(p: Parcel, f: Int) {
            p.writeString(itemId)
            p.writeInt(if (isBundle) 1 else 0)
            item?.let {
                p.writeInt(1); it.writeToParcel(p, f)
            } ?: p.writeInt(0)
            itemEnrichment?.let {
                p.writeInt(1); it.writeToParcel(p, f)
            } ?: p.writeInt(0)
            inventory?.let {
                p.writeInt(1); it.writeToParcel(p, f)
            } ?: p.writeInt(0)
            price?.let {
                p.writeInt(1); it.writeToParcel(p, f)
            } ?: p.writeInt(0)
            promotionInfo?.let {
                p.writeInt(1); p.writeInt(it.size); it.forEach { promotionInfo -> promotionInfo.writeToParcel(p, f) }
            } ?: p.writeInt(0)
            quantity?.let {
                p.writeInt(1); p.writeDouble(it)
            } ?: p.writeInt(0)
        }
    }
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class OverallInvalidItems(
        @JsonProperty("invalid_items") val invalidItems: List<String>?,
        @JsonProperty("invalid_enrichments") val invalidEnrichments: List<String>?,
        @JsonProperty("invalid_prices") val invalidPrices: List<String>?,
        @JsonProperty("invalid_inventories") val invalidInventories: List<String>?
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<OverallInvalidItems> {
                // Each call reads one list in the order the four were written. Android's
                // writeStringList and createStringArrayList carry a null list as null, so no
                // separate flag is needed here.
                override fun createFromParcel(parcel: Parcel) = OverallInvalidItems(
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                )
                override fun newArray(size: Int): Array<OverallInvalidItems?> = arrayOfNulls(size)
            }
        }
        override fun describeContents() = 0

        /**
         * Writes the four ID lists in constructor order, which is the order CREATOR reads them
         * back.
         */
        override fun writeToParcel(p: Parcel, f: Int) {
            p.writeStringList(invalidItems)
            p.writeStringList(invalidEnrichments)
            p.writeStringList(invalidPrices)
            p.writeStringList(invalidInventories)
        }
    }

    /**
     * Runs on every construction, including Jackson's, and sets the inherited statusCodeNumber to
     * 0.
     */
    init {
        statusCodeNumber = 0
    }

}

/**
 * Builds the PLP Items from the same item, inventory, price, promotion and enrichment objects,
 * passing the references themselves rather than copies. It then copies the three body properties,
 * which the PLP constructor does not take.
 */
fun IroProductDetailsPdp.Items.toPlpItems(): IroProductDetailsPlp.Items {
    return IroProductDetailsPlp.Items(this.itemId, this.isBundle, this.item,  this.inventory, this.price,
        this.promotionInfo, quantity = this.quantity, itemEnrichment = this.itemEnrichment)
        .also { it.isFreeSample = this.isFreeSample
        it.samplePromoType = this.samplePromoType
        it.bpdDescription = this.bpdDescription
        }

}

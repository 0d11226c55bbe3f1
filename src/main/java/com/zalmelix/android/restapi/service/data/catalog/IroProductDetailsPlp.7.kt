package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The "stability" property is dropped even when the payload carries it, and any other unknown key
 * is ignored, so new server fields do not break parsing. Every nested type here repeats the same
 * rule.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class IroProductDetailsPlp : AsdaResponse() {

    @JsonProperty(value = "node_name")
    val nodeName: String? = null
    @JsonProperty(value = "node_id")
    val nodeId: String? = null

    @JsonProperty(value = "node")
    val node: Node? = null

    /**
     * Each product entry is parsed into this same class, so a child item can hold nested node and
     * products fields. These normally stay null for a single product.
     */
    @JsonProperty(value = "products")
    val products: ArrayList<IroProductDetailsPlp>? = null

    @JsonProperty(value = "prodFlag")
    val prodFlag: String? = null
    @JsonProperty(value = "prodTitle")
    val productDescription: String? = null
    @JsonProperty(value = "brand_name")
    val brandName: String? = null
    @JsonProperty(value = "showROIFlag")
    val showROIFlag: String? = null
    @JsonProperty(value = "message")
    val message: String? = null
    @JsonProperty(value = "custom_badges")
    val customBadges: List<BadgeItem>? = null

    @JsonProperty(value = "price_info")
    val priceInfo: PriceInfo? = null

    /**
     * This is a var, unlike the other top-level fields, so it can be replaced after parsing.
     */
    @JsonProperty(value = "markdown_option_message")
    var markdownOptionMessage: String? = null
    @JsonProperty(value = "availability")
    val availability: String? = null

    @JsonProperty(value = "block")
    val block: List<BlockItem>? = null
    @JsonProperty(value = "delivery")
    val delivery: List<Delivery>? = null

    @JsonProperty(value = "has_options")
    val hasOptions: Boolean? = null

    @JsonProperty(value = "has_variants")
    val hasVariants: Boolean? = null

    @JsonProperty(value = "bundle_price")
    val bundlePrice: BundleDiscountInfo? = null

    @JsonProperty(value = "bundled_items_price")
    val bundledItemsPrice: List<BundledItemsPrice>? = null

    @JsonProperty(value = "bundled_items_availability")
    val bundledItemsInventory: List<BundledItemsInventory>? = null
    /**
     * This is the only non-nullable flag at the top level. When the key is absent it stays false
     * rather than null, unlike hasOptions and hasVariants.
     */
    @JsonProperty(value = "appliesRollback")
    val appliesRollback: Boolean = false
    @JsonProperty(value = "rollback")
    val rollback: Rollback? = null
    @JsonProperty(value = "stockLimit")
    val stockLimit: String? = null
    @JsonProperty(value = "productSubTitle")
    val productSubTitle: String? = null
    @JsonProperty(value = "badges")
    val badges: Badges? = null
    @JsonProperty(value = "restricted")
    val restricted: String? = null
    @JsonProperty(value = "bundle_components_check_required")
    val bundleComponentCheck : Boolean? =null

    @JsonProperty(value="milp")
    val milp: Boolean? = null

    @JsonProperty(value = "disclaimers")
    val disclaimers: List<DisclaimerItem>? = null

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
         * Nodes nest through children to any depth, and level and isTop arrive as strings rather
         * than numbers or booleans.
         */
        @JsonProperty(value = "children")
        val children: ArrayList<Node>? = null

        @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
        class Stats : AsdaResponse() {

            /**
             * The counts stay as strings, so callers have to parse them and handle a null or
             * non-numeric value.
             */
            @JsonProperty(value = "prodCount")
            val prodCount: String? = null

            @JsonProperty(value = "nodeCount")
            val nodeCount: String? = null
        }

    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BundleDiscountInfo(

        @JsonProperty("bundle_price")
        val bundlePrice: String?,

        @JsonProperty("bundle_discount")
        val bundleDiscount: String?

    ) : Parcelable {

        /**
         * Both strings are read in the order writeToParcel writes them. readString returns null
         * for a string that was written as null, so the nullable fields round-trip unchanged.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
        )

        /**
         * No entry writes a file descriptor, so zero is returned.
         */
        override fun describeContents() = 0

        /**
         * p1 is not used by these string-only writes, and writeTo runs the block with the parcel
         * as receiver.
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
         * Fields are read back in exactly the order writeToParcel writes them, so a field added,
         * removed or reordered on one side must change on the other too, or every later read
         * shifts. The last argument reads a presence int first, and only when it is non-zero reads
         * a second int as the value, so null, false and true all survive the round trip.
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
            // priceInfo is written inline through its own writeToParcel rather than as a nested
            // Parcelable with a class-name header, which is why the reader calls
            // PriceInfo.CREATOR.createFromParcel directly. It is non-null here, so a missing
            // price_info in the JSON has no null marker to fall back on.
            priceInfo.writeToParcel(writeParcel,p1)
            // Nullable Boolean: a presence flag, followed by the value only when present
            val sdrsItem = isSDRSItem
            // Copying to a local lets the smart cast work, because isSDRSItem is a var and could
            // change between the null check and the read. A false value writes 1 then 0, and a
            // true value writes 1 then 1.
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

        /**
         * The read order has to mirror writeToParcel: cin, skuId, upc, then availability. Swapping
         * any two would silently exchange values, because every field has the same String type.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun describeContents() = 0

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

        /**
         * The five promo strings are read in the same order they are written, and nothing in the
         * stream marks where one field ends, so both lists must change together.
         */
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()

        )

        override fun describeContents() = 0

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
}

package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and the "stability" key are ignored, so new server fields do not fail
 * deserialization. The same rule is set on each nested class.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class Cart : Parcelable {
    var outOfStockReason: String? = null
    var parentId: String? = null
    var defaultProductImage: String? = null //deprecated, to be removed

    /**
     * This maps the JSON key "sku_id". CatalogPromotion has its own skuId field under the same
     * key.
     */
    @JsonProperty("sku_id")
    val skuId: String?

    @JsonProperty("media")
    val media: MutableMap<String, String>?

    @JsonProperty("retail_set")
    val retailSet: Any

    /**
     * This holds null when the JSON lacks "availability_info".
     */
    @JsonProperty("availability_info")
    val availabilityInfo: AvailabilityInfo?

    @JsonProperty("catalog_price_info")
    val catalogPriceInfo: CatalogPriceInfo?

    @JsonProperty("catalog_promotion")
    val catalogPromotion: CatalogPromotion?

    @JsonProperty("catalog_reference_id")
    val catalogReferenceId: Double

    @JsonProperty("product_name")
    val productName: String?

    @JsonProperty("product_type")
    val productType: Int

    /**
     * Every val is given a default here, so a Cart built without any JSON still has an empty skuId
     * and productName, null nested info, and zero numbers.
     */
    init {
        this.skuId = ""
        this.media = null
        this.retailSet = ""
        this.availabilityInfo = null
        this.catalogPriceInfo = null
        this.catalogPromotion = null
        // This converts a float zero, so catalogReferenceId starts at 0.0.
        this.catalogReferenceId = 0.0f.toDouble()
        this.productName = ""
        this.productType = 0
    }

    /**
     * maxQuantity is a var, so it can be changed after deserialization.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class AvailabilityInfo(@JsonProperty("availability") val availability: String?, @JsonProperty("max_quantity") var maxQuantity: Int) :
        Parcelable {
        /**
         * Reads availability, then maxQuantity, in the order writeToParcel writes them.
         */
        constructor(p: Parcel) : this(p.readString(), p.readInt())

        override fun describeContents() = 0

        /**
         * Node: The order of the fields in the `readFromParcel` and `writeToParcel`
         * method should be the same
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(availability)
            out.writeInt(maxQuantity)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AvailabilityInfo> {
                override fun createFromParcel(p: Parcel) = AvailabilityInfo(p)
                override fun newArray(size: Int) = arrayOfNulls<AvailabilityInfo>(size)
            }
        }
    }

    /**
     * Holds the pricing information which could also be a bundle offer
     * @param isOnSale   item is on sale
     * @param priceInfo  pricing information
     * @param bundleDiscountInfo  Bundle Discount Information
     * **/
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CatalogPriceInfo(
        @JsonProperty("is_on_sale") val isOnSale: Boolean?,
        @JsonProperty("price_info") val priceInfo: IroProductDetailsPlp.PriceInfo?,
        @JsonProperty("bundle_discount_info") var bundleDiscountInfo: BundleDiscountInfo? = null
    ) : Parcelable {

        /**
         * Arguments are evaluated left to right, so each presence flag is read just before its
         * value, matching the order writeToParcel writes them. For isOnSale, two ints are
         * consumed: a flag, then 1 or 0 for true or false.
         */
        constructor(p: Parcel) : this(
            if (p.readInt() == 0) null else p.readInt() != 0,
            if (p.readInt() == 0) null else IroProductDetailsPlp.PriceInfo.CREATOR.createFromParcel(p),
            if (p.readInt() != 0) BundleDiscountInfo.CREATOR.createFromParcel(p) else null
        )

        override fun describeContents() = 0

        /**
         * Node: The order of the fields in the `readFromParcel` and `writeToParcel`
         * method should be the same
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // A null Boolean cannot be written as one int, so a 0 flag marks null. A 1 flag is
            // followed by the value, so true is written as 1,1 and false as 1,0.
            if (isOnSale == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt(if (isOnSale) 1 else 0)
            }
            if (priceInfo == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                priceInfo.writeToParcel(out, flags)
            }
            // Copied to a local because bundleDiscountInfo is a var; the null check would not
            // smart cast the property itself.
            val bundleDiscountInfo = this.bundleDiscountInfo
            if (bundleDiscountInfo == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                bundleDiscountInfo.writeToParcel(out, flags)
            }

        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CatalogPriceInfo> {
                override fun createFromParcel(p: Parcel) = CatalogPriceInfo(p)
                override fun newArray(size: Int) = arrayOfNulls<CatalogPriceInfo>(size)
            }
        }
    }

    /**
     * Holds the Bundle pricing information
     * @param bundlePrice   bundle price
     * @param bundleDiscount  discount after applying bundle price on regular price
     * **/
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BundleDiscountInfo(
        @JsonProperty("bundle_price") val bundlePrice: String?,
        @JsonProperty("bundle_discount") val bundleDiscount: String?) : Parcelable {

        /**
         * Reads bundlePrice, then bundleDiscount, mirroring writeToParcel.
         */
        constructor(p: Parcel) : this(p.readString(), p.readString())

        override fun describeContents() = 0

        /**
         * Node: The order of the fields in the `readFromParcel` and `writeToParcel`
         * method should be the same
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(bundlePrice)
            out.writeString(bundleDiscount)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BundleDiscountInfo> {
                override fun createFromParcel(p: Parcel) = BundleDiscountInfo(p)
                override fun newArray(size: Int) = arrayOfNulls<BundleDiscountInfo>(size)
            }
        }
    }

    /**
     * Holds the promotions while adding in Cart SDK v1
     * **/
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CatalogPromotion(
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("base_promotion") val basePromotion: IroProductDetailsPlp.BasePromotion?,
        @JsonProperty("rollback") val Rollback: IroProductDetailsPlp.Rollback?,
        @JsonProperty("linksave") val linksave: IroProductDetailsPlp.Linksave?,
        @JsonProperty("loyalty_info") val starProduct: StarProduct? = null
    ) : Parcelable {
        /**
         * skuId has no presence flag because readString already returns null for a string written
         * as null. Each nested object is preceded by a 0 or 1 flag, read in the same order
         * writeToParcel writes them.
         */
        constructor(p: Parcel) : this(
            p.readString(),
            if (p.readInt() == 0) null else IroProductDetailsPlp.BasePromotion.CREATOR.createFromParcel(p),
            if (p.readInt() == 0) null else IroProductDetailsPlp.Rollback.CREATOR.createFromParcel(p),
            if (p.readInt() == 0) null else IroProductDetailsPlp.Linksave.CREATOR.createFromParcel(p),
            if (p.readInt() == 0) null else StarProduct.CREATOR.createFromParcel(p),
        )

        override fun describeContents() = 0

        /**
         * Node: The order of the fields in the `readFromParcel` and `writeToParcel`
         * method should be the same
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // The field order here must stay identical to the Parcel constructor above. Adding a
            // field means adding it at the same position in both, or every later read is shifted.
            out.writeString(skuId)
            if (basePromotion == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                basePromotion.writeToParcel(out, flags)
            }
            if (Rollback == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                Rollback.writeToParcel(out, flags)
            }
            if (linksave == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                linksave.writeToParcel(out, flags)
            }
            if (starProduct == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                starProduct.writeToParcel(out, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CatalogPromotion> {
                override fun createFromParcel(p: Parcel) = CatalogPromotion(p)
                override fun newArray(size: Int) = arrayOfNulls<CatalogPromotion>(size)
            }
        }

    }

    companion object {
        /**
         * The Android Parcelable machinery reads this static CREATOR when a Cart is unparcelled.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<Cart> {
            override fun createFromParcel(source: Parcel) = Cart(source)
            override fun newArray(size: Int) = arrayOfNulls<Cart>(size)
        }
    }

    /**
     * This is filled from the JSON key "loyalty_info" through CatalogPromotion.starProduct, not
     * from a key named after the class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class StarProduct(@JsonProperty("product_type") val productType: String?,
                           @JsonProperty("loyalty_offer_id") val loyaltyOfferId: String?):Parcelable {
        /**
         * Reads productType, then loyaltyOfferId, mirroring writeToParcel.
         */
        constructor(p: Parcel) : this(p.readString(), p.readString())

        override fun describeContents() = 0

        /**
         * Node: The order of the fields in the `readFromParcel` and `writeToParcel`
         * method should be the same
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(productType)
            out.writeString(loyaltyOfferId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<StarProduct> {
                override fun createFromParcel(p: Parcel) = StarProduct(p)
                override fun newArray(size: Int) = arrayOfNulls<StarProduct>(size)
            }
        }
    }
}

/*
 * Models a cart entry that Jackson fills from JSON keys such as sku_id and product_name, and that
 * Android can pass between components as a Parcelable. The JSON-backed vals start from the
 * defaults set in the init block. Only the three plain vars are written to a Parcel and read back,
 * so a Cart rebuilt through CREATOR keeps those three values and the init defaults. The nested
 * StarProduct parcels its two strings the same way.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped, and "stability" is ignored by name even when it appears.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class Cart() : Parcelable {
    var outOfStockReason: String? = null
    var parentId: String? = null
    var defaultProductImage: String? = null //deprecated, to be removed

    @JsonProperty("sku_id")
    val skuId: String?

    @JsonProperty("media")
    val media: MutableMap<String, String>?

    @JsonProperty("retail_set")
    val retailSet: Any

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

    init {
        this.skuId = ""
        this.media = null
        this.retailSet = ""
        this.availabilityInfo = null
        this.catalogPriceInfo = null
        this.catalogPromotion = null
        // The float zero converts to a default of 0.0.
        this.catalogReferenceId = 0.0f.toDouble()
        this.productName = ""
        this.productType = 0
    }

    /**
     * Reads outOfStockReason, parentId, then defaultProductImage, mirroring writeToParcel.
     */
    constructor(source: Parcel) : this() {
        outOfStockReason = source.readString()
        parentId = source.readString()
        defaultProductImage = source.readString()
    }

    override fun describeContents() = 0

    /**
     * The order here must match the Parcel constructor, because it reads the strings back one at a
     * time in sequence.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(outOfStockReason)
        out.writeString(parentId)
        out.writeString(defaultProductImage)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Cart> {
            override fun createFromParcel(source: Parcel) = Cart(source)
            // Each slot in the returned array starts as null.
            override fun newArray(size: Int) = arrayOfNulls<Cart>(size)
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class StarProduct(@JsonProperty("product_type") val productType: String?,
                           @JsonProperty("loyalty_offer_id") val loyaltyOfferId: String?):Parcelable {
        /**
         * Reads in the order writeToParcel writes: productType first, then loyaltyOfferId.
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

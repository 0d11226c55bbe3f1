package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields and "stability" are ignored, so new server fields don't break parsing.
 */
@JsonIgnoreProperties("stability", ignoreUnknown = true)
class Cart() : Parcelable {

    @JsonIgnoreProperties("stability", ignoreUnknown = true)
    data class FulfillmentCost(
            @JsonProperty("fulfillment_cost")
            val cost: Double?,
            @JsonProperty("delivery_surcharge")
            val deliverySurcharge: Double?,
            @JsonProperty("fulfillment_discount")
            val fulfillmentDiscount: Double?,
            @JsonProperty("fulfillment_cost_after_discount")
            val fulfillmentCostAfterDiscount: Double?

    ) : Parcelable {
        /**
         * Reads the four values in declaration order, each behind a presence flag. This must stay
         * in step with writeToParcel below.
         */
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
        ) {}

        // Each nullable value is written after a presence flag (0 = null, 1 = value follows)
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (cost==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(cost) }
            if (deliverySurcharge==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(deliverySurcharge) }
            if (fulfillmentDiscount==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(fulfillmentDiscount) }
            if (fulfillmentCostAfterDiscount==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(fulfillmentCostAfterDiscount) }
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * A companion named CREATOR exposes a static CREATOR field, which the platform looks up to
         * rebuild instances.
         */
        companion object CREATOR : Parcelable.Creator<FulfillmentCost> {
            override fun createFromParcel(parcel: Parcel): FulfillmentCost {
                return FulfillmentCost(parcel)
            }

            override fun newArray(size: Int): Array<FulfillmentCost?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties("stability", ignoreUnknown = true)
    data class CartItemSummary(
            @JsonProperty("line_item_count")
            val lineItemCount: Int?,
            @JsonProperty("total_quantity")
            val totalQuantity: Int?,
            @JsonProperty("weight")
            val weight: Double?,
            @JsonProperty("volume")
            val volume: Double?,
            @JsonProperty("restricted_item_types")
            val restrictedItemTypes: List<String>?

    ) : Parcelable {
        /**
         * Counts and measures use the same presence-flag scheme. The restricted types list relies
         * on the platform string-list encoding instead, which keeps null distinct from empty.
         */
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.createStringArrayList()
        ) {}

        /**
         * The write order mirrors the parcel constructor: lineItemCount, totalQuantity, weight,
         * volume, then restrictedItemTypes.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (lineItemCount==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(lineItemCount) }
            if (totalQuantity==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(totalQuantity) }
            if (weight==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(weight) }
            if (volume==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(volume) }
            // This must be the last value written, to match createStringArrayList being the last
            // value read in the parcel constructor.
            parcel.writeStringList(restrictedItemTypes)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CartItemSummary> {
            override fun createFromParcel(parcel: Parcel): CartItemSummary {
                return CartItemSummary(parcel)
            }

            override fun newArray(size: Int): Array<CartItemSummary?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * All properties default to null, or false for isFreeSample, so Jackson can build an item from
     * partial JSON.
     */
    @JsonIgnoreProperties("stability", ignoreUnknown = true)
    data class CartItems(

            @JsonProperty("cart_item_id")
            val cartItemId: String?=null,

            @JsonProperty("sku_id")
            val skuId: String?=null,

            @JsonProperty("qty")
            val quantity: Double?=null,

            @JsonProperty("associated_with_recipe")
            val associatedWithRecipe: Boolean?=null,

            @JsonProperty("ordered_weight")
            val orderedWeight: Double?=null,

            @JsonProperty("cart_item_cost")
            val cartItemCost: Double?=null,

            @JsonProperty("unit_price")
            val unitPrice: Double?=null,

            @JsonProperty("cart_description")
            val cartDescription: String?=null,

            @JsonProperty("substitute_option")
            val substitutionOption: Boolean?=null,

            @JsonProperty("restricted_item_types")
            val restrictedItemTypes: List<String>?=null,

            @JsonProperty("item_promo_details")
            val itemPromoDetails: ItemPromoDetails?=null,

            @JsonProperty("item_name")
            val itemName: String?=null,

            @JsonProperty("bundle")
            val bundle: Boolean?=null,

            @JsonProperty("bundled_item_count")
            val bundledItemCount: Int?=null,

            @JsonProperty("bundle_items")
            val bundleItems: List<BundleItems>?=null,

            @JsonProperty("item_cost")
            val itemCost: ItemCost?=null,

            @JsonProperty("catalog_info")
            private val catalogInfo: CatalogInfo?= null,

            @JsonProperty("item_recipe_info")
            private val itemRecipeInfo: CartItemRecipeInfo?= null,

            @JsonProperty("sample_promotion")
            private val isFreeSample: Boolean = false,

            @JsonProperty("brand_powered_item")
            private val brandPoweredItem: BrandPoweredItem?= null,

            @JsonProperty("is_sdrs")
            private val isSDRS: Boolean? = null,

            @JsonProperty("sdrs_deposit_price")
            private val sdrsPrice: String? = null
    ) : Parcelable {
        // Field order here must match the write order exactly, because a Parcel carries no field
        // names. A mismatch silently shifts every later value. Nullable fields use a leading int
        // flag where 0 means null. Booleans travel as ints where nonzero means true.
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.createStringArrayList(),
            if (parcel.readInt() == 0) null else ItemPromoDetails.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else mutableListOf<BundleItems>().apply { for (i in 0 until parcel.readInt()) { add(BundleItems.CREATOR.createFromParcel(parcel)) }},
            if (parcel.readInt() == 0) null else ItemCost.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else CatalogInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else CartItemRecipeInfo.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else BrandPoweredItem.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString()
    ) {}

        // The parcel constructor reads CartItems fields, but writeToParcel and describeContents
        // are not defined in this class. Any writer must produce exactly the layout read above.
        companion object CREATOR : Parcelable.Creator<CartItems> {
            override fun createFromParcel(parcel: Parcel): CartItems {
                return CartItems(parcel)
            }

            override fun newArray(size: Int): Array<CartItems?> {
                return arrayOfNulls(size)
            }
        }
    }
}

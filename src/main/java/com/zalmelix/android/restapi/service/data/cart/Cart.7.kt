package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The "stability" property is always ignored, along with any other unknown JSON keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Cart(
    @field:JsonProperty(CART_ITEMS) val cartItems: List<CartItems>? = null,
    @field:JsonProperty(TOTAL) val total: Double? = 0.0,
    @field:JsonProperty(ASSOCIATED_WITH_RECIPE) val associatedWithRecipe: Boolean? = null,
    @field:JsonProperty(MAX_SPEND_LIMIT) val maxSpendLimit: Double? = 0.0,
    @field:JsonProperty(TRACE_ID) val traceId: String? = null,
    @field:JsonProperty(VOUCHER_USAGE_INFO) val vouchers: List<Voucher?>? = null,
    @field:JsonProperty(PRICE_CHECK) val priceCheck: PriceCheck? = null,
    @field:JsonProperty(AGE_VERIFICATION_REQUIRED) val ageVerificationRequired: Boolean? = null,
    @field:JsonProperty(REMOVED_CART_ITEMS) val removedCartItems: List<RemovedItem>? = null,
    @field:JsonProperty(DLP_REQUIRED) val dlpRequired: Boolean? = null,
    @field:JsonProperty(ORDER_FULFILLMENT_DETAILS) val orderFulfillmentDetails: OrderFulfillmentDetails? = null
) : Parcelable {


    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CartItems(
        @JsonProperty("cart_item_id") val cartItemId: String? = null,
        @JsonProperty("sku_id") val skuId: String? = null,
        @JsonProperty("qty") val quantity: Double? = null,
        @JsonProperty("associated_with_recipe") val associatedWithRecipe: Boolean? = null,
        @JsonProperty("ordered_weight") val orderedWeight: Double? = null,
        @JsonProperty("cart_item_cost") val cartItemCost: Double? = null,
        @JsonProperty("unit_price") val unitPrice: Double? = null,
        @JsonProperty("cart_description") val cartDescription: String? = null,
        @JsonProperty("substitute_option") val substitutionOption: Boolean? = null,
        @JsonProperty("restricted_item_types")
        val restrictedItemTypes: List<String>? = null,
        @JsonProperty("item_promo_details")
        val itemPromoDetails: ItemPromoDetails? = null,
        @JsonProperty("item_name") val itemName: String? = null,
        @JsonProperty("bundle") val bundle: Boolean? = null,
        @JsonProperty("bundled_item_count") val bundledItemCount: Int? = null,
        @JsonProperty("bundle_items") val bundleItems: List<BundleItems>? = null,
        @JsonProperty("item_cost") val itemCost: ItemCost? = null,
        @JsonProperty("catalog_info") val catalogInfo: CatalogInfo? = null,
        @JsonProperty("item_recipe_info") val itemRecipeInfo: CartItemRecipeInfo? = null,
        @JsonProperty("sample_promotion") val isFreeSample: Boolean = false,
        @JsonProperty("brand_powered_item") val brandPoweredItem: BrandPoweredItem? = null,
        @JsonProperty("is_sdrs") val isSDRS: Boolean? = false,
        @JsonProperty("sdrs_deposit_price") val sdrsPrice: String? = null
    ) :
        Parcelable {

        // This is true only when the description is non-null and non-empty, so a blank-but-present
        // description counts as no discount.
        fun isBrandPoweredDiscountItem(): Boolean = !brandPoweredItem?.description.isNullOrEmpty()

        val isFreeSampleOrBrandPoweredDiscountItem: Boolean
            get() = isFreeSample || isBrandPoweredDiscountItem()

        // An absent item or description becomes an empty string, never null.
        val bpdDescription: String
            get() = brandPoweredItem?.description.orEmpty()

        override fun describeContents(): Int {
            return 0
        }

        // Field order here is the wire format, so a matching reader must read the fields in
        // exactly this sequence. Adding, removing or reordering a write without changing the
        // reader shifts every later field.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cartItemId)
            parcel.writeString(skuId)
            // Each nullable primitive is preceded by an int marker, 0 for null and 1 for present,
            // so a reader must read the marker before deciding whether a value follows.
            if (quantity == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(quantity)
            }

            if (associatedWithRecipe == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // Booleans travel as ints, 1 for true and 0 for false. A present false is
                // therefore written as the pair 1, 0, while null is the single 0.
                parcel.writeInt(if (associatedWithRecipe) 1 else 0)
            }

            if (orderedWeight == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(orderedWeight)
            }

            if (cartItemCost == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(cartItemCost)
            }

            if (unitPrice == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(unitPrice)
            }
            parcel.writeString(cartDescription)

            if (substitutionOption == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (substitutionOption) 1 else 0)
            }

            parcel.writeStringList(restrictedItemTypes)

            if (itemPromoDetails == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                itemPromoDetails.writeToParcel(parcel, flags)
            }

            parcel.writeString(itemName)
            if (bundle == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (bundle) 1 else 0)
            }

            if (bundledItemCount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(bundledItemCount)
            }

            // A present list is written as marker 1, then its size, then each element in order.
            // Two bundle items give 1, 2, item, item, and an empty list gives 1, 0, which stays
            // distinct from null.
            if (bundleItems == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(bundleItems.size)
                for (items in bundleItems) {
                    items.writeToParcel(parcel, flags)
                }
            }

            if (itemCost == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                itemCost.writeToParcel(parcel, flags)
            }

            if (catalogInfo == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                catalogInfo.writeToParcel(parcel, flags)
            }

            if (itemRecipeInfo == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                itemRecipeInfo.writeToParcel(parcel, flags)
            }
            // This is written with no null marker because the field is non-nullable, so a reader
            // takes exactly one int here.
            parcel.writeInt(if (isFreeSample) 1 else 0)

            if (brandPoweredItem == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                brandPoweredItem.writeToParcel(parcel, flags)
            }

            // This keeps a marker even though the default is false, because JSON can still set the
            // field to null.
            if (isSDRS == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isSDRS) 1 else 0)
            }

            parcel.writeString(sdrsPrice)
        }
    }

    /**
     * Because only one string is parcelled, any field added here must also be written and read in
     * the same order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BrandPoweredItem(
        @JsonProperty("description") val description: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(description)
        }

        companion object CREATOR : Parcelable.Creator<BrandPoweredItem> {
            override fun createFromParcel(parcel: Parcel): BrandPoweredItem {
                // The read mirrors the single writeString, and null is preserved.
                return BrandPoweredItem(parcel.readString())
            }

            override fun newArray(size: Int): Array<BrandPoweredItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

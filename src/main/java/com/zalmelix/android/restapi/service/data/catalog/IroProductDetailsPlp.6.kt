package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields are ignored, and "stability" is excluded from binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class IroProductDetailsPlp : AsdaResponse() {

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
                mutableListOf<BundledItemsPrice>().apply {
                    // The size read here is the count written just before the items, so exactly
                    // that many BundledItemsPrice records are consumed from the parcel.
                    for (i in 0 until parcel.readInt()) {
                        add(BundledItemsPrice.createFromParcel(parcel))
                    }
                }
            },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
            parcel.readInt().takeIf { it != 0 }?.let { PriceInfo.createFromParcel(parcel) },
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { BundleDiscountInfo.createFromParcel(parcel) },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }

        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order and the presence flags must match the parcel constructor exactly; any shift
         * misaligns every later read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cin)
            parcel.writeString(upc)
            parcel.writeString(storeNumber)
            // A present list is written as flag 1, then its size, then each item in order; a null
            // list is written as a single 0, while an empty list is written as 1 followed by size
            // 0.
            bundledItems?.let {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { item ->
                    item.writeToParcel(parcel, flags)
                }
            } ?: parcel.writeInt(0)
            // A present Boolean takes two ints, flag then 1 or 0; null takes only the flag 0.
            isOnSale?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) }
                ?: parcel.writeInt(0)
            priceInfo?.let { parcel.writeInt(1); it.writeToParcel(parcel, flags) }
                ?: parcel.writeInt(0)
            parcel.writeString(bundleDiscount)
            bundleDiscountInfo?.let { parcel.writeInt(1); it.writeToParcel(parcel, flags) }
                ?: parcel.writeInt(0)
            // A value of false and a null value are kept distinct by the flag, so a null
            // isSDRSItem reads back as null rather than the default false.
            isSDRSItem?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) }
                ?: parcel.writeInt(0)
        }

        /**
         * Named CREATOR so the Parcelable framework finds it as the static field it requires.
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
         * Reads in the order writeToParcel writes. maxQuantity and hasAlternates are non-null and
         * so carry no presence flag.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(availability)
            parcel.writeInt(maxQuantity)
            // The Boolean is stored as an int, 1 for true and 0 for false.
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

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ComingSoonInfo(
        @JsonProperty("future_item_text")
        val futureItemText: String?,
        @JsonProperty("show_future_product_price")
        val showFutureProductPrice: Boolean?
    ) : Parcelable {
        /**
         * A flag of 0 leaves showFutureProductPrice null; otherwise the next int gives its value.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(futureItemText)
            // The inner block writes the presence flag 1 and yields the value, which the outer
            // writeInt then writes; a null value yields 0 instead, so the layout is one int for
            // null and two for a value, as the parcel constructor reads it.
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

}

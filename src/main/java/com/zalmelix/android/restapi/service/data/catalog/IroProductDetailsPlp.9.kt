package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields and any "stability" property are dropped instead of failing deserialization,
 * so new server fields do not break parsing.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class IroProductDetailsPlp : AsdaResponse() {

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class PromotionDetails(
        @JsonProperty("rollback") val rollback: Rollback?,
        @JsonProperty("promo_type") val promoType: String?,
        @JsonProperty("linksave") val linksave: Linksave?,
        @JsonProperty("loyalty_info") val asdaRewards: AsdaRewards?
    ) : Parcelable {
        /**
         * Reads fields in exactly the order writeToParcel writes them; each nested object is
         * preceded by an int flag, 0 meaning null, so the two methods must change together.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Rollback.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Linksave.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0) AsdaRewards.CREATOR.createFromParcel(parcel) else null
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A 0 flag alone marks a null rollback; a 1 flag is followed by the nested object's
            // own fields, which the reading constructor expects immediately after.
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

        /**
         * No file descriptors are written, so there are no special contents to report.
         */
        override fun describeContents(): Int = 0
        companion object CREATOR : Parcelable.Creator<PromotionDetails> {
            override fun createFromParcel(parcel: Parcel): PromotionDetails =
                PromotionDetails(parcel)

            /**
             * Gives Android a typed array of the requested size, filled with nulls, when it
             * unparcels arrays of this type.
             */
            override fun newArray(size: Int): Array<PromotionDetails?> = arrayOfNulls(size)
        }
    }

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

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class OverallInvalidItems(
        @JsonProperty("invalid_items") val invalidItems: List<String>?,
        @JsonProperty("invalid_prices") val invalidPrices: List<String>?,
        @JsonProperty("invalid_inventories") val invalidInventories: List<String>?
    ) : Parcelable {
        /**
         * Each list is read back as null or as a new ArrayList, in the same order the three lists
         * are written.
         */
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

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Extras(
        @JsonProperty("shop_list_item") val shop_list_item: ShopListItem?
    ) : Parcelable {
        /**
         * Builds ShopListItem straight from the parcel rather than through CREATOR; the flag read
         * here must match the one written in writeToParcel below.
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

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class ShopListItem(
        @JsonProperty("quantity") val quantity: Double?,
        @JsonProperty("item_id") val itemId: String?
    ) : Parcelable {
        /**
         * A nullable Double cannot be written directly, so a presence flag precedes it; for
         * example, a quantity of 2.0 is written as int 1 then double 2.0, and a null quantity as
         * int 0 with no double.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString()
        )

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

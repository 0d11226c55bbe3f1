/*
 * A mutable request-parameter holder with two serialized forms: JSON through Jackson and Android
 * Parcel. For JSON, each property maps to an explicit key, mostly snake_case. Null and empty
 * values are left out on output. Unknown keys and "stability" are ignored on input. retailPage
 * never appears in JSON but does travel through the Parcel. writeToParcel writes every property in
 * one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Under NON_EMPTY, nulls and empty strings are dropped from output, so the "" defaults of item,
 * itemWhitelist, price and the three id strings produce no key.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class RmpHookLogicParams(
    @JsonProperty(value = "regionId")
    @get:JsonProperty(value = "regionId")
    @set:JsonProperty(value = "regionId")
    var regionId: String? = null,
    @get:JsonProperty(value = "visitor_id")
    @set:JsonProperty(value = "visitor_id")
    var visitor_id: String? = null,
    @JsonProperty(value = "customer_id")
    @get:JsonProperty(value = "customer_id")
    @set:JsonProperty(value = "customer_id")
    var customer_id: String? = null,
    @get:JsonProperty(value = "page_id")
    @set:JsonProperty(value = "page_id")
    var page_id: String? = null,
    @get:JsonProperty(value = "event_type")
    @set:JsonProperty(value = "event_type")
    var event_type: String? = null,
    @get:JsonProperty(value = "category_id")
    @set:JsonProperty(value = "category_id")
    var category_id: String? = null,
    @get:JsonProperty(value = "item")
    @set:JsonProperty(value = "item")
    var item:String? = "",
    @JsonProperty(value = "item_whitelist")
    @get:JsonProperty(value = "item_whitelist")
    @set:JsonProperty(value = "item_whitelist")
    var itemWhitelist : String?= "",
    @get:JsonProperty(value = "page_number")
    @set:JsonProperty(value = "page_number")
    var page_number: Int = 1,
    @get:JsonProperty(value = "price")
    @set:JsonProperty(value = "price")
    var price: String? = "" ,
    @get:JsonProperty(value = "availability")
    @set:JsonProperty(value = "availability")
    var availability: Boolean = false,
    @get:JsonProperty(value = "keywords")
    @set:JsonProperty(value = "keywords")
    var keywords: String? = null,
    @get:JsonProperty(value = "quantity")
    @set:JsonProperty(value = "quantity")
    var quantity: String? = null,
    @get:JsonProperty(value = "filters")
    @set:JsonProperty(value = "filters")
    var filters: String? = null,
    @get:JsonProperty(value = "ship_on_date")
    @set:JsonProperty(value = "ship_on_date")
    var shipOnDate: String? = null,
    @get:JsonProperty(value = "p13n_sponsored_product")
    @set:JsonProperty(value = "p13n_sponsored_product")
    var p13n_sponsored_product: Boolean? = null,
    @get:JsonProperty(value = "aisle_id")
    @set:JsonProperty(value = "aisle_id")
    var aisle_id: String = "",
    @get:JsonProperty(value = "shelf_id")
    @set:JsonProperty(value = "shelf_id")
    var shelf_id: String = "",
    @get:JsonProperty(value = "department_id")
    @set:JsonProperty(value = "department_id")
    var department_id: String = "",
    @get:JsonProperty(value = "for_your_regulars")
    @set:JsonProperty(value = "for_your_regulars")
    var forYourRegulars: Boolean? = false,
    @JsonIgnore
    var retailPage: String? = null
) : Parcelable {
    // Reads must mirror writeToParcel exactly, since a Parcel carries no field names. A property
    // added or moved in one place must change in the other at the same position. aisle_id,
    // shelf_id and department_id are non-null, so a null readString falls back to "".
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
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // nullable booleans: presence flag, then value
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
    ) {
    }

    // Each String is written with writeString, which accepts null, so nullable strings need no
    // marker. Only the Boolean? properties need an explicit presence flag.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(regionId)
        parcel.writeString(visitor_id)
        parcel.writeString(customer_id)
        parcel.writeString(page_id)
        parcel.writeString(event_type)
        parcel.writeString(category_id)
        parcel.writeString(item)
        parcel.writeString(itemWhitelist)
        parcel.writeInt(page_number)
        parcel.writeString(price)
        // Stored as 1 or 0, and the constructor restores it with readInt() != 0.
        parcel.writeInt(if (availability) 1 else 0)
        parcel.writeString(keywords)
        parcel.writeString(quantity)
        parcel.writeString(filters)
        parcel.writeString(shipOnDate)
        // A local val allows a smart cast, because Kotlin won't smart-cast a mutable var property.
        // true writes 1 then 1, false writes 1 then 0, and null writes a single 0 that the reader
        // takes as absent without reading a second int.
        val p13nSponsoredProduct = p13n_sponsored_product
        if (p13nSponsoredProduct == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (p13nSponsoredProduct) 1 else 0)
        }
        parcel.writeString(aisle_id)
        parcel.writeString(shelf_id)
        parcel.writeString(department_id)
        // Same presence-flag scheme as p13n_sponsored_product, so null round-trips as null rather
        // than as the false default.
        val regulars = forYourRegulars
        if (regulars == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (regulars) 1 else 0)
        }
        // retailPage is excluded from JSON by @JsonIgnore, yet it is still kept across Parcel
        // round-trips. It is the last value, matching the constructor's final readString.
        parcel.writeString(retailPage)
    }

    // 0 signals that the Parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // A companion object named CREATOR compiles to a static CREATOR field, which is how Android
    // finds the factory for this Parcelable type.
    companion object CREATOR : Parcelable.Creator<RmpHookLogicParams> {
        override fun createFromParcel(parcel: Parcel): RmpHookLogicParams {
            return RmpHookLogicParams(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, to be filled by the caller.
         */
        override fun newArray(size: Int): Array<RmpHookLogicParams?> {
            return arrayOfNulls(size)
        }
    }
}

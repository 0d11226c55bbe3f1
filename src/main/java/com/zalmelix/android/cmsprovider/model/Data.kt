/*
 * Holds one set of request parameters, which Jackson maps to and from snake_case JSON keys and
 * which Android can copy through a Parcel. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order. The three nullable non-string fields each go as a presence
 * int followed by the value. The fourteen strings then follow in declaration order. Android calls
 * CREATOR to rebuild an instance from that stream.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and any "stability" key are dropped on reading. On writing, NON_EMPTY leaves
 * out null and empty-string properties, so fields still at their "" default are not sent.
 * hfssLegislativeId is bound through a field annotation instead of the getter and parameter pair
 * the other properties use.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class Data (@get:JsonProperty("amend_flag") @param:JsonProperty("amend_flag") var amendFlag :Boolean? = false,
                 @get:JsonProperty("include_sponsored_products") @param:JsonProperty("include_sponsored_products") var includeSponsoredProducts :Boolean? = false,
                 @get:JsonProperty("limit") @param:JsonProperty("limit") var limit :Int? = 0,
                 @get:JsonProperty("page_type") @param:JsonProperty("page_type") var pageType :String? = "",
                 @get:JsonProperty("placement") @param:JsonProperty("placement") var placement :String? = "",
                 @get:JsonProperty("requestorigin") @param:JsonProperty("requestorigin") var requestorigin :String? = "android",
                 @get:JsonProperty("ship_date") @param:JsonProperty("ship_date") var shipDate :String? = "",
                 @get:JsonProperty("store_id") @param:JsonProperty("store_id")  var storeId :String? = "",
                 @get:JsonProperty("category_id") @param:JsonProperty("category_id")  var categoryId :String? = null,
                 @get:JsonProperty("department_id") @param:JsonProperty("department_id")  var departmentId :String? = null,
                 @get:JsonProperty("aisle_id") @param:JsonProperty("aisle_id")  var aisleId :String? = null,
                 @get:JsonProperty("shelf_id") @param:JsonProperty("shelf_id")  var shelfId :String? = null,
                 @get:JsonProperty("sku_id") @param:JsonProperty("sku_id")  var skuId :String? = "",
                 @get:JsonProperty("search_query") @param:JsonProperty("search_query")  var searchQuery :String? = "",
                 @get:JsonProperty("cart_contents") @param:JsonProperty("cart_contents")  var cartContents :String? = "",
                 @get:JsonProperty("user_id") @param:JsonProperty("user_id")  var userId :String? = "",
                 @field:JsonProperty("hfss_legislative_id")  var hfssLegislativeId :String? = ""):
        Parcelable {

    // Each nullable Boolean or Int reads a marker int first and reads the value only when the
    // marker is non-zero. For example, amendFlag = true arrives as 1 then 1 and becomes true,
    // while null arrives as a single 0 and consumes nothing more. Kotlin evaluates arguments left
    // to right, which keeps these reads in stream order.
    private constructor(source: Parcel) : this(
            if (source.readInt() == 0) null else source.readInt() != 0,
            if(source.readInt() == 0) null else(source.readInt() != 0),
            if(source.readInt() == 0) null else(source.readInt()),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    // Any change to the set or order of writes here must be mirrored in the Parcel constructor, or
    // later fields are read from the wrong positions.
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        if (amendFlag == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // true is stored as 1 and false as 0, matching the != 0 test used when reading.
            writeInt(if (amendFlag == true) 1 else 0)
        }

        if (includeSponsoredProducts == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (includeSponsoredProducts == true) 1 else 0)
        }

        if (limit == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(limit!!)
        }

        // Strings need no marker because writeString and readString carry null themselves.
        writeString(pageType)
        writeString(placement)
        writeString(requestorigin)
        writeString(shipDate)
        writeString(storeId)
        writeString(categoryId)
        writeString(departmentId)
        writeString(aisleId)
        writeString(shelfId)
        writeString(skuId)
        writeString(searchQuery)
        writeString(cartContents)
        writeString(userId)
        writeString(hfssLegislativeId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
            override fun createFromParcel(source: Parcel): Data = Data(source)
            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }
}
}

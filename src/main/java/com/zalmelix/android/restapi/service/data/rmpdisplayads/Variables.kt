/*
 * A mutable holder of string, integer and boolean request variables, mapped to snake_case JSON
 * keys through Jackson getter and setter annotations. It can also be sent between Android
 * components as a Parcelable. writeToParcel flattens every field into a Parcel in constructor
 * order, and CREATOR rebuilds an instance by reading them back in that same order. The two paths
 * share no state, so they stay correct only while their field order matches.
 */
package com.zalmelix.android.restapi.service.data.rmpdisplayads

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Deserialization skips any JSON key with no matching property, and the "stability" property is
 * ignored in both directions. NON_EMPTY leaves out null values and empty strings when writing
 * JSON. So the "" defaults of itemWhitelist, price, aisleId, shelfId and departmentId are not sent
 * until they are given real text.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class Variables(
    @get:JsonProperty("customer_id") var customerId: String? = null,
    @get:JsonProperty("event_type") var eventType: String? = null,
    @get:JsonProperty("filters") var filters: String? = null,
    @get:JsonProperty("item") var item: String? = null,
    @get:JsonProperty("keywords") var keywords: String? = null,
    @get:JsonProperty("page_id") var pageId: String? = null,
    @get:JsonProperty("page_type") var pageType: String? = null,
    @get:JsonProperty("res_group") var resGroup: String? = null,
    @get:JsonProperty("retail_page") var retailPage: String? = null,
    @get:JsonProperty("ship_on_date") var shipOnDate: String? = null,
    @get:JsonProperty("store_id") var storeId: String? = null,
    @get:JsonProperty("visitor_id") var visitorId: String? = null,
    @get:JsonProperty("category_id") @set:JsonProperty("category_id") var categoryId: String? = null,
    @get:JsonProperty("item_whitelist") @set:JsonProperty("item_whitelist") var itemWhitelist: String? = "",
    @get:JsonProperty("page_number") @set:JsonProperty("page_number") var pageNumber: Int=1,
    @get:JsonProperty("price") @set:JsonProperty("price") var price:String?="",
    @get:JsonProperty("availability") @set:JsonProperty("availability") var availability: Boolean? = null,
    @get:JsonProperty("quantity") @set:JsonProperty("quantity") var quantity: String? = null,
    @get:JsonProperty("p13n_sponsored_product") @set:JsonProperty("p13n_sponsored_product") var isP13nSponsoredProductEnabled: Boolean? = null,
    @get:JsonProperty("aisle_id") @set:JsonProperty("aisle_id") var aisleId: String = "",
    @get:JsonProperty("shelf_id") @set:JsonProperty("shelf_id") var shelfId: String = "",
    @get:JsonProperty("department_id") @set:JsonProperty("department_id") var departmentId: String = ""


) : Parcelable {

    // Parcel data carries no field names, so this write order must match the read order in
    // createFromParcel exactly. A new field has to go in at the same position in both places, or
    // every later value is read into the wrong field.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerId)
        parcel.writeString(eventType)
        parcel.writeString(filters)
        parcel.writeString(item)
        parcel.writeString(keywords)
        parcel.writeString(pageId)
        parcel.writeString(pageType)
        parcel.writeString(resGroup)
        parcel.writeString(retailPage)
        parcel.writeString(shipOnDate)
        parcel.writeString(storeId)
        parcel.writeString(visitorId)
        parcel.writeString(categoryId)
        parcel.writeString(itemWhitelist)
        // pageNumber is the only primitive int and is written raw, so it always takes up one slot
        // with no null marker.
        parcel.writeInt(pageNumber)
        parcel.writeString(price)
        // Nullable booleans: a presence flag followed by the value
        val availability = availability
        // Examples of the encoding: null writes just 0. false writes 1 then 0, and true writes 1
        // then 1. The reader must check the flag before reading the value, because a null takes
        // only one int.
        if (availability == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (availability) 1 else 0)
        }
        parcel.writeString(quantity)
        val isP13nSponsoredProductEnabled = isP13nSponsoredProductEnabled
        if (isP13nSponsoredProductEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isP13nSponsoredProductEnabled) 1 else 0)
        }
        // These three are non-null Strings, so they are always written with real text. The reader
        // depends on that when it applies !! to them.
        parcel.writeString(aisleId)
        parcel.writeString(shelfId)
        parcel.writeString(departmentId)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Variables> {
            override fun createFromParcel(parcel: Parcel): Variables {
                // Kotlin evaluates arguments left to right, so these positional reads consume the
                // Parcel in constructor order, matching writeToParcel. The two boolean expressions
                // are written differently but decode the same way: a flag of 0 gives null,
                // otherwise the next int gives true when it is nonzero.
                return Variables(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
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
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            // Supplies the empty array that Parcel needs when it reads a typed array of Variables;
            // its slots start as null.
            override fun newArray(size: Int): Array<Variables?> {
                return arrayOfNulls(size)
            }
        }
    }
}

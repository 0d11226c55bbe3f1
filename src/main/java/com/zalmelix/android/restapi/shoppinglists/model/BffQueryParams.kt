/*
 * Carries the variables of a shopping list query. Jackson writes them as snake_case JSON with null
 * fields left out, so each call sends only the fields it sets. constructShoppingListParams builds
 * instances with every field but siteId defaulting to null, and the Parcelable part moves a full
 * set between Android components.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The variables of a shopping list query: the store and delivery date that price the items, the
 * sort and page size of the lists, and the list, item or changes the call is about.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class BffQueryParams(
    @get:JsonProperty("site_id") val siteId: String? = null,
    @get:JsonProperty("sort_by") val sortBy: String? = null,
    @get:JsonProperty("sort_order") val sortOrder: String? = null,
    @get:JsonProperty("page_size") val pageSize: Int? = null,
    @get:JsonProperty("ddo") val ddo: String? = null,
    @get:JsonProperty("list_id") val listId: String? = null,
    @get:JsonProperty("new_list_name") val newListName: String? = null,
    @get:JsonProperty("item_id") val itemId: String? = null,
    @get:JsonProperty("list_params") val listParams: ListParams? = null,
    @get:JsonProperty("add_to_cart") val addToCart: Boolean? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(siteId)
        parcel.writeString(sortBy)
        parcel.writeString(sortOrder)
        // pageSize and addToCart are nullable boxed values, so writeValue keeps null distinct from
        // 0 or false, and readValue in createFromParcel returns the same null.
        parcel.writeValue(pageSize)
        parcel.writeString(ddo)
        parcel.writeString(listId)
        parcel.writeString(newListName)
        parcel.writeString(itemId)
        // A null listParams is written as null and read back as null by readParcelable with the
        // ListParams class loader.
        parcel.writeParcelable(listParams, flags)
        parcel.writeValue(addToCart)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmStatic
        fun constructShoppingListParams(
            siteId: String?,
            sortBy: String? = null,
            sortOrder: String? = null,
            pageSize: Int? = null,
            ddo: String? = null,
            listId: String? = null,
            newListName: String? = null,
            itemId: String? = null,
            listParams: ListParams? = null,
            addToCart: Boolean? = null
        ) = BffQueryParams(siteId, sortBy, sortOrder, pageSize, ddo, listId, newListName, itemId, listParams, addToCart)

        @JvmField
        val CREATOR: Parcelable.Creator<BffQueryParams> = object : Parcelable.Creator<BffQueryParams> {
            // The reads must mirror writeToParcel: three strings, the boxed page size, four
            // strings, the ListParams, then the boxed flag. Any mismatch reads a value with the
            // wrong method.
            override fun createFromParcel(parcel: Parcel) = BffQueryParams(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(ListParams::class.java.classLoader),
                parcel.readValue(Boolean::class.java.classLoader) as Boolean?
            )

            override fun newArray(size: Int): Array<BffQueryParams?> = arrayOfNulls(size)
        }
    }
}

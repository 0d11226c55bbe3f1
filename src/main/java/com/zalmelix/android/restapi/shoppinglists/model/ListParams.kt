/*
 * Carries a shopping list request body: a name, a list of Items, a list id and a list of item id
 * strings. Jackson serializes it, and it can also travel in a Parcel. Each nested Items entry is
 * written and read through that class's own parcel methods.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ListParams constructor(
    @JsonProperty("name")
    val name: String? = "",

    @JsonProperty("items")
    val items: List<Items>? = null,
    @JsonProperty("id")
    val listId: String? = null,

    @JsonProperty("item_ids") val itemIds: List<String>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { Items.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // For two items the parcel holds 1, 2 and then each item's fields. A null list is just 0,
        // which stays distinct from an empty list written as 1, 0.
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (item in items) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(listId)
        // Android's writeStringList accepts null, and createStringArrayList returns null for it,
        // so a null itemIds is still null after the round trip.
        parcel.writeStringList(itemIds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListParams> {
        override fun createFromParcel(parcel: Parcel): ListParams {
            return ListParams(parcel)
        }

        override fun newArray(size: Int): Array<ListParams?> {
            return arrayOfNulls(size)
        }
    }
}

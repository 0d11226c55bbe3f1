/*
 * Describes one item entry (quantity, item id, item type, unit of measure) that Jackson maps to
 * and from JSON and that Android passes around as a Parcelable. The parcel constructor must read
 * the fields in exactly the order writeToParcel writes them.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * NON_EMPTY leaves null fields and empty strings out of the JSON.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class Items constructor(
    @JsonProperty("quantity")
    val quantity: Double? = null,

    @JsonProperty("item_id")
    val item_id: String? = null,

    @JsonProperty("item_type")
    val item_type: String? = null,

    @JsonProperty("uom")
    val uom: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable Double needs a 0/1 flag first, so a quantity of 2.5 is written as 1 then 2.5,
        // and a null quantity as 0 alone.
        if (quantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(quantity)
        }
        parcel.writeString(item_id)
        parcel.writeString(item_type)
        parcel.writeString(uom)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Items> {
        override fun createFromParcel(parcel: Parcel): Items {
            return Items(parcel)
        }

        override fun newArray(size: Int): Array<Items?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes a titled group of filter options with display flags and a radio or checkbox type, and
 * parcels it along with its attributes. It writes its own fields, then the attribute count, then
 * each attribute. The Parcel constructor reads them in the same order, so reordering either side
 * breaks the other.
 */
package com.zalmelix.android.restapi.app.product.model

import android.os.Parcel
import android.os.Parcelable

data class FilterGroup(
        val title: String,
        val isExpandable: Boolean = true,
        var isCollapsed: Boolean = false,
        var sortOrderAscending: Boolean = true,
        var description:String="",
        @FilterType
        val type: Int,
        var attributes: List<FilterAttribute>
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readInt(),
            MutableList<FilterAttribute>(parcel.readInt()) {
                // The size read just before decides how many attributes are read, so a size of 3
                // reads three.
                FilterAttribute.CREATOR.createFromParcel(parcel)
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(if (isExpandable) 1 else 0)
        parcel.writeInt(if (isCollapsed) 1 else 0)
        parcel.writeInt(if (sortOrderAscending) 1 else 0)
        parcel.writeString(description)
        parcel.writeInt(type)
        // The size goes ahead of the elements because the reader builds its list from it.
        parcel.writeInt(attributes.size)
        attributes.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterGroup> = object : Parcelable.Creator<FilterGroup> {
            override fun createFromParcel(parcel: Parcel): FilterGroup {
                return FilterGroup(parcel)
            }

            override fun newArray(size: Int): Array<FilterGroup?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * A parcelable response holding an id and an optional array of filters, where each filter holds an
 * array of detail entries. Arrays go out through writeArray, which records each element's class
 * and calls its writeToParcel. They come back through readArray with the element class's loader
 * and are then cast element by element into typed arrays. Each constructor reads its fields in the
 * same order its writeToParcel wrote them.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

class CustomNutritionFilterResponse() : Parcelable {

    var sId: String? = null
    /**
     * The setter is private, so within this class only the parcel constructor assigns sId, and a
     * default-constructed instance keeps it null.
     */
    private set

    var filterList: Array<Filter>? = null

    /**
     * A filterList that was null when written reads back as null from readArray, and the safe
     * calls keep it null instead of mapping.
     */
    constructor(parcel: Parcel) : this() {
        sId = parcel.readString()
        // readArray yields an Object[], so the elements are copied into a typed array
        filterList = (parcel.readArray(Filter::class.java.classLoader) as Array<*>?)?.map { it as Filter }?.toTypedArray()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sId)
        // Each Filter element is written together with its class name, which is why the reader
        // needs Filter's class loader.
        parcel.writeArray(filterList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the platform looks
     * up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<CustomNutritionFilterResponse> {
        override fun createFromParcel(parcel: Parcel): CustomNutritionFilterResponse {
            return CustomNutritionFilterResponse(parcel)
        }

        override fun newArray(size: Int): Array<CustomNutritionFilterResponse?> {
            return arrayOfNulls(size)
        }
    }

    class Filter() : Parcelable {
        var filters: Array<FilterDetails>? = null
        var filterName: String? = null

        /**
         * The filters array is read before filterName, matching the order in writeToParcel.
         */
        constructor(parcel: Parcel) : this() {
            filters = (parcel.readArray(FilterDetails::class.java.classLoader) as Array<*>).map { it as FilterDetails }.toTypedArray()
            filterName = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeArray(filters)
            parcel.writeString(filterName)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Filter> {
            override fun createFromParcel(parcel: Parcel): Filter {
                return Filter(parcel)
            }

            override fun newArray(size: Int): Array<Filter?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Three nullable strings parceled in a fixed order, and null values round-trip as null through
     * writeString and readString.
     */
    class FilterDetails() : Parcelable {
        var dimensionId: String? = null
        var name: String? = null
        var desc: String? = null

        constructor(parcel: Parcel) : this() {
            dimensionId = parcel.readString()
            name = parcel.readString()
            desc = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(dimensionId)
            parcel.writeString(name)
            parcel.writeString(desc)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FilterDetails> {
            override fun createFromParcel(parcel: Parcel): FilterDetails {
                return FilterDetails(parcel)
            }

            override fun newArray(size: Int): Array<FilterDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}

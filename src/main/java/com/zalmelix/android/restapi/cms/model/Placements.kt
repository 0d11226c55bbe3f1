/*
 * Carries one placement parsed by Jackson, with its format, three beacon strings and an optional
 * product list, and copies it through a Parcel. Only placement can be reassigned after
 * construction. writeToParcel writes five nullable strings, then a presence flag, a size and each
 * product's own fields in turn. CREATOR reads the same sequence back and passes each product to
 * that type's generated creator.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Placements(@param:JsonProperty("placement") var placement: String? = null,
                      @param:JsonProperty("format") val format: String? = null,
                      @param:JsonProperty("on_view_placement_beacon") val onViewPlacementBeacon: String? = null,
                      @param:JsonProperty("on_load_placement_beacon") val onLoadPlacementBeacon: String? = null,
                      @param:JsonProperty("on_click_placement_beacon") val onClickPlacementBeacon: String? = null,
                      @param:JsonProperty("products") val products: List<HooklogicProducts>? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(placement)
        parcel.writeString(format)
        parcel.writeString(onViewPlacementBeacon)
        parcel.writeString(onLoadPlacementBeacon)
        parcel.writeString(onClickPlacementBeacon)
        val products = products
        // A presence flag precedes the list size and items
        if (products == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the items so the reader knows how many to read. An empty list
            // writes flag 1 and size 0 and reads back as an empty list, not null.
            parcel.writeInt(products.size)
            for (product in products) {
                // Items are written back to back with no per-item flag, so the reader relies on
                // each product consuming exactly what it wrote.
                product.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Placements> = object : Parcelable.Creator<Placements> {
            override fun createFromParcel(parcel: Parcel): Placements {
                val placement = parcel.readString()
                val format = parcel.readString()
                val onViewPlacementBeacon = parcel.readString()
                val onLoadPlacementBeacon = parcel.readString()
                val onClickPlacementBeacon = parcel.readString()
                // Built as an ArrayList so it can be presized and filled, then passed where a List
                // is expected.
                val products: ArrayList<HooklogicProducts>?
                if (parcel.readInt() == 0) {
                    products = null
                } else {
                    val size = parcel.readInt()
                    products = ArrayList(size)
                    for (i in 0 until size) {
                        // With flag 1 and size 2, this runs twice on consecutive bytes. A product
                        // that reads more or less than it wrote misaligns every later read.
                        products.add(parcelableCreator<HooklogicProducts>().createFromParcel(parcel))
                    }
                }
                return Placements(placement, format, onViewPlacementBeacon, onLoadPlacementBeacon,
                        onClickPlacementBeacon, products)
            }

            override fun newArray(size: Int): Array<Placements?> {
                return arrayOfNulls(size)
            }
        }
    }

}

/*
 * Models the hooklogic block of a CMS response (a status string, a list of Placements and a
 * Products object) and makes it Parcelable. Jackson fills it through the constructor parameters
 * and ignores unknown keys and "stability". In the Parcel, status comes first, then placements and
 * then products, and createFromParcel has to read them back in exactly that order.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class HookLogic(

        @param:JsonProperty("status")
        var status: String? = null,

        @param:JsonProperty("placements")
        var placements: List<Placements>? = null,

        @param:JsonProperty("products")
        var products: Products? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(status)
        // Nullable values are preceded by 1 when present, 0 when null
        val placements = this.placements
        if (placements == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The count goes ahead of the elements so the reader knows how many Placements to
            // decode; for example, two placements give 1, 2, then two bodies.
            out.writeInt(placements.size)
            for (placement in placements) {
                placement.writeToParcel(out, flags)
            }
        }
        val products = this.products
        if (products == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            products.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HookLogic> = object : Parcelable.Creator<HookLogic> {
            override fun createFromParcel(parcel: Parcel): HookLogic {
                val status = parcel.readString()
                // The 0 flag means null, so an empty list comes back as an empty list and not as
                // null.
                val placements: List<Placements>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // Sizing the ArrayList from the stored count avoids growing it while the loop
                    // adds elements.
                    val list = ArrayList<Placements>(size)
                    repeat(size) {
                        list.add(Placements.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                // Placed after the placements so that it reads the products flag only after the
                // list has been fully consumed.
                val products = if (parcel.readInt() != 0) parcelableCreator<Products>().createFromParcel(parcel) else null
                return HookLogic(status, placements, products)
            }

            override fun newArray(size: Int): Array<HookLogic?> {
                return arrayOfNulls(size)
            }
        }
    }
}

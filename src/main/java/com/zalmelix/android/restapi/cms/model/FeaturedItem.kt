/*
 * Carries one featured entry from the CMS JSON (a Products object, a department id and a list of
 * SKU strings) and lets it travel inside an Android Parcel. Jackson binds the snake_case keys
 * through the constructor, getters and setters, and skips unknown keys and "stability".
 * writeToParcel and CREATOR.createFromParcel must keep the same field order: the products presence
 * flag and body, then deptId, then skus.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class FeaturedItem(

        @param:JsonProperty("products")
        @get:JsonProperty("products")
        @set:JsonProperty("products")
        var products: Products? = null,

        @param:JsonProperty("dept_id")
        @get:JsonProperty("dept_id")
        @set:JsonProperty("dept_id")
        var deptId: String? = null,

        @param:JsonProperty("skus")
        @get:JsonProperty("skus")
        @set:JsonProperty("skus")
        var skus: List<String>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading int of 1 marks present products, 0 marks null
        val products = this.products
        if (products == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The Products body follows its flag directly, so the reader can decode it right after
            // the flag.
            products.writeToParcel(out, flags)
        }
        out.writeString(deptId)
        // A null skus list is written as well, and createStringArrayList on the read side turns it
        // back into null.
        out.writeStringList(skus)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeaturedItem> = object : Parcelable.Creator<FeaturedItem> {
            // Reads in the order writeToParcel wrote; a 0 flag gives null products and consumes
            // nothing more for that field.
            override fun createFromParcel(parcel: Parcel): FeaturedItem {
                return FeaturedItem(
                        if (parcel.readInt() == 0) null else parcelableCreator<Products>().createFromParcel(parcel),
                        parcel.readString(),
                        parcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<FeaturedItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Carries a page of results (recipes, products, facets, paging counters and personalisation lists)
 * read from JSON by Jackson and parcelled for Android. writeToParcel and CREATOR share one layout.
 * Each of the ten fields comes in constructor order, prefixed by a 1/0 presence flag, and each
 * list is also prefixed by its size. Adding, removing or reordering a field means changing both
 * methods the same way, or every later field is read from the wrong position.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = [
    "stability"
])
data class TempoItems(
    @param:JsonProperty("recipes") var recipes: List<RecipeViewResponse.Recipe>? = null,
    @param:JsonProperty("products") var products:  Products? = null,
    @param:JsonProperty("max_pages") var maxPages: Int? = null,
    @param:JsonProperty("total_records") var totalRecords: Int? = null,
    @param:JsonProperty("position_change") var positionChange: List<PositionChange>? = null,
    @param:JsonProperty("current_page") var currentPage: Int? = null,
    @param:JsonProperty("facets") var facets: List<Facet>? = null,
    @param:JsonProperty("previously_purchased") var previouslyPurchased: List<PreviouslyPurchased>? = null,
    @param:JsonProperty("reranked") var reranked: Boolean? = null,
    @param:JsonProperty("personalised_items") var personalisedItems: List<PersonalisedItems>? = null
)  : Parcelable {

    /**
     * A present Int takes two ints and a null takes one: maxPages = 3 writes 1, 3, while null
     * writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        recipes?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (n in it) {
                n.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        products?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        maxPages?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        totalRecords?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        positionChange?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (n in it) {
                n.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        currentPage?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        facets?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (n in it) {
                n.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        previouslyPurchased?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (n in it) {
                n.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        // The value goes in as a second int after the flag. So reranked = false writes 1, 0 and
        // reads back as false, while null writes only 0.
        reranked?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        personalisedItems?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (n in it) {
                n.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TempoItems> {
        /**
         * Nested elements are read by their own creators, so each element type's writeToParcel
         * must match its creator or the stream shifts for everything after it.
         */
        override fun createFromParcel(parcel: Parcel): TempoItems {
            // Kotlin evaluates the arguments left to right, so the readInt calls consume flags and
            // values in the exact write order. List(size) then calls the element creator size
            // times, reading the elements one after another.
            return TempoItems(
                if(parcel.readInt() == 0) null else List(parcel.readInt()) {
                    RecipeViewResponse.Recipe.CREATOR.createFromParcel(parcel)
                },
                if(parcel.readInt() == 0) null else parcelableCreator<Products>().createFromParcel(parcel),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else List(parcel.readInt()) { PositionChange.CREATOR.createFromParcel(parcel) },
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else List(parcel.readInt()) { Facet.CREATOR.createFromParcel(parcel) },
                if(parcel.readInt() == 0) null else List(parcel.readInt()) { parcelableCreator<PreviouslyPurchased>().createFromParcel(parcel) },
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else List(parcel.readInt()) { parcelableCreator<PersonalisedItems>().createFromParcel(parcel) }
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as the Parcelable.Creator
         * contract requires.
         */
        override fun newArray(size: Int): Array<TempoItems?> {
            return arrayOfNulls(size)
        }
    }
}

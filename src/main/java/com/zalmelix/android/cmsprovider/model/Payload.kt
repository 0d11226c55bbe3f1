/*
 * Maps a CMS request payload between JSON (through Jackson annotations) and an Android Parcel.
 * writeToParcel emits twenty-one of the properties in a fixed sequence, and
 * CREATOR.createFromParcel reads them back in that same sequence, passing them to the constructor
 * by position. Adding, removing or reordering a field means changing the writer, the reader and
 * the constructor parameter order together. Otherwise later reads pick up the wrong bytes.
 * pageName and searchTerm never enter the parcel, so they come back null.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * NON_EMPTY leaves out null values and also empty lists or strings when serialising. So the
 * emptyList() defaults of sortBy, filterQuery and nutritionValues do not appear in the JSON at
 * all. On reading, unknown keys and a "stability" key are dropped instead of failing.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Payload(
    @JsonProperty("taxonomy_id")
    @get:JsonProperty("taxonomy_id")
    @set:JsonProperty("taxonomy_id")
    var taxonomyId: Long? = null,

    @JsonProperty("page_type")
    @get:JsonProperty("page_type")
    @set:JsonProperty("page_type")
    var pageType: String? = null,

    @get:JsonProperty("cacheable")
    @set:JsonProperty("cacheable")
    var cacheable: Boolean? = null,

    @get:JsonProperty("keyword")
    @set:JsonProperty("keyword")
    var keyword: String? = null,

    @get:JsonProperty("personalised_search")
    @set:JsonProperty("personalised_search")
    var personalisedSearch: Boolean? = null,

    @JsonProperty("page_id")
    @get:JsonProperty("page_id")
    @set:JsonProperty("page_id")
    var pageId: String? = null,

    @JsonProperty("facets")
    @get:JsonProperty("facets")
    @set:JsonProperty("facets")
    var facets: String? = null,

    @JsonProperty("sort_by")
    @get:JsonProperty("sort_by")
    @set:JsonProperty("sort_by")
    var sortBy: List<SortBy>? = emptyList(),

    @JsonProperty("filter_query")
    @get:JsonProperty("filter_query")
    @set:JsonProperty("filter_query")
    var filterQuery: List<FilterQuery>? = emptyList(),

    @JsonProperty("nutrition_values")
    @get:JsonProperty("nutrition_values")
    @set:JsonProperty("nutrition_values")
    var nutritionValues: List<NutritionItem>? = emptyList(),

    @JsonProperty("profile_id")
    @get:JsonProperty("profile_id")
    @set:JsonProperty("profile_id")
    var profileId: String? = null,

    @JsonProperty("cart_contents")
    @get:JsonProperty("cart_contents")
    @set:JsonProperty("cart_contents")
    var cartContents: List<String>? = null,

    @JsonProperty("curation_term")
    @get:JsonProperty("curation_term")
    @set:JsonProperty("curation_term")
    var curationTerm: String? = null,

    @JsonProperty("hierarchy_id")
    @get:JsonProperty("hierarchy_id")
    @set:JsonProperty("hierarchy_id")
    var hierarchyId: String? = null,

    @JsonProperty("page_meta_info")
    @get:JsonProperty("page_meta_info")
    @set:JsonProperty("page_meta_info")
    var pageMetaInfo: Boolean? = null,

    @JsonProperty("zone_id")
    @get:JsonProperty("zone_id")
    @set:JsonProperty("zone_id")
    var zoneId: String? = null,

    @JsonProperty("placement")
    @get:JsonProperty("placement")
    @set:JsonProperty("placement")
    var placementId: String? = null,

    @JsonProperty("department_map")
    @get:JsonProperty("department_map")
    @set:JsonProperty("department_map")
    var departmentMap: Boolean? = null,

    @JsonProperty("show_featured")
    @get:JsonProperty("show_featured")
    @set:JsonProperty("show_featured")
    var showFeatured: Boolean? = null,
    @get:JsonProperty("tag_past_purchases")
    @set:JsonProperty("tag_past_purchases")
    var tagPastPurchases: Boolean? = null,
    @field:JsonProperty("legislative_id")
    var legislativeId: String? = null,
    // Sent with the request only; not written to the parcel.
    @field:JsonProperty("page_name")
    var pageName: String? = null,
    @field:JsonProperty("search_term")
    var searchTerm: String? = null
) : Parcelable {
    // Nullable values are written with a leading presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // run makes the parcel the receiver, so the bare write calls go to it. Inside the list
        // loops, parcel is passed on explicitly to each element's writeToParcel.
        parcel.run {
            // A nullable Long cannot be written directly. A 0 marks null on its own, while a 1 is
            // followed by the value, and the reader checks that flag before reading anything more.
            if (taxonomyId == null) writeInt(0) else {
                writeInt(1)
                writeLong(taxonomyId!!)
            }

            writeString(pageType)

            if (cacheable == null) writeInt(0) else {
                writeInt(1)
                // A present Boolean costs two ints, the flag and then 1 or 0. For example,
                // cacheable = false writes 1, 0, and reading gives readInt() != 0, which is false.
                writeInt(if (cacheable!!) 1 else 0)
            }

            writeString(keyword)

            if (personalisedSearch == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (personalisedSearch!!) 1 else 0)
            }

            writeString(pageId)
            writeString(facets)

            // The list layout is the presence flag, then the element count, then each element's
            // own parcel record. A two-entry sortBy writes 1, 2 and then two SortBy records. An
            // empty list writes 1, 0 and is read back as an empty list, not null.
            if (sortBy == null) writeInt(0) else {
                writeInt(1)
                writeInt(sortBy!!.size)
                sortBy!!.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }

            if (filterQuery == null) writeInt(0) else {
                writeInt(1)
                writeInt(filterQuery!!.size)
                filterQuery!!.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }

            if (nutritionValues == null) writeInt(0) else {
                writeInt(1)
                writeInt(nutritionValues!!.size)
                nutritionValues!!.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            writeString(profileId)
            // Unlike the lists above, cartContents gets no separate presence flag. The Android
            // string-list writer encodes null itself, and createStringArrayList on the reading
            // side turns it back into null.
            writeStringList(cartContents)

            writeString(curationTerm)
            writeString(hierarchyId)
            if (pageMetaInfo == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (pageMetaInfo!!) 1 else 0)
            }
            writeString(zoneId)
            writeString(placementId)
            if (departmentMap == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (departmentMap!!) 1 else 0)
            }
            if (showFeatured == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (showFeatured!!) 1 else 0)
            }
            if (tagPastPurchases == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (tagPastPurchases!!) 1 else 0)
            }
            // legislativeId is the last value written. pageName and searchTerm are skipped, so the
            // reader's argument list stops at the matching position.
            writeString(legislativeId)
        }
    }

    // Zero means the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that Parcel looks up to
    // rebuild a Payload.
    companion object CREATOR : Parcelable.Creator<Payload> {
        override fun createFromParcel(parcel: Parcel): Payload {
            parcel.run {
                // Arguments are positional and must line up with the constructor's first
                // twenty-one parameters in the same order as writeToParcel. The two unparcelled
                // parameters fall back to their null defaults. Each if (readInt() == 0) consumes
                // the presence flag, and reads the value only when the flag is not zero.
                return Payload(
                    if (readInt() == 0) null else readLong(),
                    readString(),
                    if (readInt() == 0) null else readInt() != 0,
                    readString(),
                    if (readInt() == 0) null else readInt() != 0,
                    readString(),
                    readString(),
                    if (readInt() == 0) null else {
                        // A fresh mutable list is filled here. The returned list is not the
                        // instance that was originally written.
                        val arrayOfSortBys = mutableListOf<SortBy>()
                        // The count must be read right after the flag, before any elements. Each
                        // SortBy.CREATOR call then advances the parcel by exactly one element
                        // record.
                        val size = readInt()
                        var index = 0
                        while (index < size) {
                            // this is the parcel, through run, so every element reads from the
                            // current position in the shared stream.
                            arrayOfSortBys.add(SortBy.CREATOR.createFromParcel(this))
                            index++
                        }
                        arrayOfSortBys
                    },
                    if (readInt() == 0) null else {
                        val arrayOfFilters = mutableListOf<FilterQuery>()
                        val size = readInt()
                        var index = 0
                        while (index < size) {
                            arrayOfFilters.add(FilterQuery.CREATOR.createFromParcel(this))
                            index++
                        }
                        arrayOfFilters
                    },
                    if (readInt() == 0) null else {
                        val arrayOfNutrients = mutableListOf<NutritionItem>()
                        val size = readInt()
                        var index = 0
                        while (index < size) {
                            arrayOfNutrients.add(NutritionItem.CREATOR.createFromParcel(this))
                            index++
                        }
                        arrayOfNutrients
                    },
                    readString(),
                    createStringArrayList(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readInt() != 0,
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else readInt() != 0,
                    readString()
                )
            }
        }

        /**
         * Used by the framework to allocate typed arrays. Every slot starts null until it is
         * filled.
         */
        override fun newArray(size: Int): Array<Payload?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the request variables for a CMS shelf query. Jackson serializes them under snake_case
 * keys, and Android can pass them through a Parcel. Every property is nullable, and page and page
 * size default to 1 and 15. writeToParcel and CREATOR.createFromParcel must visit the same fields
 * in the same order. Each nullable number, boolean or payload is preceded by an int presence flag.
 * pageSegment and analyticsContext go through JSON only, so they come back null after a parcel
 * round trip.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * NON_EMPTY leaves nulls and empty strings or lists out of the written JSON. On reading, unknown
 * keys and a "stability" key are ignored.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = arrayOf("stability"))
data class CMSShelfVariablesV2(
    @get:JsonProperty(value = "store_id")
    @set:JsonProperty(value = "store_id")
    @JsonProperty("store_id")
    var storeId: String? = null,
    @JsonProperty("page")
    var page: Int? = 1,

    @get:JsonProperty(value = "user_segments")
    @set:JsonProperty(value = "user_segments")
    var userSegments: List<String>? = null,

    @get:JsonProperty(value = "ship_date")
    @set:JsonProperty(value = "ship_date")
    @JsonProperty("ship_date")
    var shipDate: Long? = null,

    @get:JsonProperty(value = "page_size")
    @set:JsonProperty(value = "page_size")
    var pageSize: Int? = 15,
    @get:JsonProperty(value = "type")
    @set:JsonProperty(value = "type")
    var type: String? = null,
    @get:JsonProperty(value = "payload")
    @set:JsonProperty(value = "payload")
    @JsonProperty("payload")
    var payload: Payload? = null,
    @get:JsonProperty(value = "fetch_so_node")
    @set:JsonProperty(value = "fetch_so_node")
    @JsonProperty("fetch_so_node")
    var fetch_so_node: Boolean ? = null,
    @get:JsonProperty(value = "special_offer")
    @set:JsonProperty(value = "special_offer")
    @JsonProperty("special_offer")
    var specialOffer: Boolean ? = null,
    @get:JsonProperty(value = "wm_preview_date")
    @set:JsonProperty(value = "wm_preview_date")
    @JsonProperty("wm_preview_date")
    var previewDate: String ? = null,
    @get:JsonProperty(value = "is_search_page")
    @set:JsonProperty(value = "is_search_page")
    @JsonProperty("is_search_page")
    var isSearchPage: Boolean ? = null,
    // Sent with the request only; not written to the parcel.
    @get:JsonProperty(value = "page_segment")
    var pageSegment: String? = null,
    @get:JsonProperty(value = "analytics_context")
    var analyticsContext: String? = null
) : Parcelable {
    // Returns 0 because no file descriptors are written to the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Strings and the string list are written directly because Parcel encodes their null itself.
    // Every other nullable writes flag 0 for null, or flag 1 followed by its value. Booleans are
    // stored as 1 or 0, so specialOffer=false writes 1 and then 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.storeId)
        if (this.page == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.page!!)
        }
        parcel.writeStringList(this.userSegments)
        if (this.shipDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.shipDate!!)
        }
        if (this.pageSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.pageSize!!)
        }
        parcel.writeString(this.type)
        if (this.payload == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Payload writes its fields into this same parcel at this point. createFromParcel must
            // therefore call Payload.createFromParcel at the matching position.
            this.payload!!.writeToParcel(parcel, flags)
        }
        if ((this.fetch_so_node == null)) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.fetch_so_node == true) 1 else 0)
        }
        if (this.specialOffer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.specialOffer == true) 1 else 0)
        }
        parcel.writeString(this.previewDate)
        if (this.isSearchPage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (this.isSearchPage == true) 1 else 0)
        }

    }

    companion object CREATOR : Parcelable.Creator<CMSShelfVariablesV2> {
        /**
         * Kotlin evaluates constructor arguments left to right, so each flag is read just before
         * its value, in write order. Any field added to writeToParcel must be read at the same
         * position, or every later value shifts. For example, page=null writes only a 0, so the
         * next read is the userSegments list.
         */
        override fun createFromParcel(parcel: Parcel): CMSShelfVariablesV2 {
            return CMSShelfVariablesV2(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Payload.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<CMSShelfVariablesV2?> {
            return arrayOfNulls(size)
        }
    }
}

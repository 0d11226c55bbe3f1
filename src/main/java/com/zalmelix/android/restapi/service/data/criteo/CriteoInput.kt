/*
 * Carries seven optional string fields that travel as JSON with snake_case keys and move between
 * Android components as a Parcelable. Jackson maps each property to the same key on its field,
 * getter and setter. It leaves nulls out of the output and ignores unknown keys as well as a
 * "stability" property. Parcel writing and reading use one fixed field order, so the private
 * constructor and writeToParcel must be changed together.
 */
package com.zalmelix.android.restapi.service.data.criteo

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CriteoInput(
        @JsonProperty("ccd_account") @get:JsonProperty("ccd_account") @set:JsonProperty("ccd_account")
        var ccdAccount: String? = null,
        @JsonProperty("page_id") @get:JsonProperty("page_id") @set:JsonProperty("page_id")
        var pageId: String? = null,
        @JsonProperty("retail_page") @get:JsonProperty("retail_page") @set:JsonProperty("retail_page")
        var retailPage: String? = null,
        @JsonProperty("shopper_id") @get:JsonProperty("shopper_id") @set:JsonProperty("shopper_id")
        var shopperId: String? = null,
        @JsonProperty("store_id") @get:JsonProperty("store_id") @set:JsonProperty("store_id")
        var storeId: String? = null,
        @JsonProperty("keywords") @get:JsonProperty("keywords") @set:JsonProperty("keywords")
        var keywords: String? = null,
        @JsonProperty("customer_id") @get:JsonProperty("customer_id") @set:JsonProperty("customer_id")
        var customerId: String? = null
) : Parcelable {

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them, so swapping two
     * lines on either side would silently mix up fields. readString gives back null where a null
     * was written, so empty fields round-trip as null.
     */
    private constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ccdAccount)
        dest.writeString(pageId)
        dest.writeString(retailPage)
        dest.writeString(shopperId)
        dest.writeString(storeId)
        dest.writeString(keywords)
        dest.writeString(customerId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CriteoInput> = object : Parcelable.Creator<CriteoInput> {
            override fun createFromParcel(source: Parcel): CriteoInput = CriteoInput(source)
            override fun newArray(size: Int): Array<CriteoInput?> = arrayOfNulls(size)
        }
    }

}

/*
 * Carries the fields of a product-details request. Jackson serializes it to JSON under snake_case
 * keys, and it passes between Android components as a Parcelable. Jackson fills the mutable
 * properties on read and reads them back on write. writeToParcel and CREATOR.createFromParcel copy
 * the same five fields through a Parcel in one fixed order.
 */
package com.zalmelix.android.products.ui.detail.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * On read, unknown keys and any "stability" key are dropped; on write, null values and empty
 * strings or arrays are left out of the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class PdpDetailsRequestModel (
        @JsonProperty("consumer_contract")
        @get:JsonProperty("consumer_contract")
        @set:JsonProperty("consumer_contract")
        var consumerContract: String? = null,

        @JsonProperty("item_ids")
        @get:JsonProperty("item_ids")
        @set:JsonProperty("item_ids")
        var itemIds: Array<String>? = null,

        @JsonProperty("ship_on_date")
        @get:JsonProperty("ship_on_date")
        @set:JsonProperty("ship_on_date")
        var shipOnDate: String? = null,

        @JsonProperty("store_id")
        @get:JsonProperty("store_id")
        @set:JsonProperty("store_id")
        var storeId: String? = null,

        @JsonProperty("request_origin")
        @get:JsonProperty("request_origin")
        @set:JsonProperty("request_origin")
        var requestOrigin: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes must match the argument order in createFromParcel, because
     * swapping two writes would load values into the wrong properties on restore.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(consumerContract)
        parcel.writeStringArray(itemIds)
        parcel.writeString(shipOnDate)
        parcel.writeString(storeId)
        parcel.writeString(requestOrigin)
    }

    companion object CREATOR : Parcelable.Creator<PdpDetailsRequestModel> {
        override fun createFromParcel(parcel: Parcel): PdpDetailsRequestModel {
            // When itemIds was null, writeStringArray records that, and createStringArray then
            // returns null, so a missing list survives the round trip as null.
            return PdpDetailsRequestModel(
                parcel.readString(),
                parcel.createStringArray(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<PdpDetailsRequestModel?> {
            return arrayOfNulls(size)
        }
    }
}

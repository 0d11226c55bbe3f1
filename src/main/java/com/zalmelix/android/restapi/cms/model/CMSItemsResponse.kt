/*
 * Jackson model for a response whose only bound key is "data", parsed into CMSItemsData. Any other
 * key except the ignored "stability" lands in additionalProperties through the any-setter and is
 * written back out by the any-getter. As a Parcelable it round-trips only a marker int.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAnyGetter
import com.fasterxml.jackson.annotation.JsonAnySetter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A POJO representing the CMS items response.
 */

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class CMSItemsResponse() : Parcelable {

    @get:JsonProperty( "data")
    @set:JsonProperty("data")
    @JsonProperty("data")
    var data: CMSItemsData? = null
    /**
     * The field itself is excluded, while its getter exposes the entries as top-level JSON keys on
     * serialization.
     */
    @JsonIgnore
    @get:JsonAnyGetter
    val additionalProperties = HashMap<String, Any>()

    @JsonAnySetter
    fun setAdditionalProperty(name: String, value: Any) {
        this.additionalProperties[name] = value
    }

    override fun describeContents(): Int  = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CMSItemsResponse> = object : Parcelable.Creator<CMSItemsResponse> {

            override fun createFromParcel(source: Parcel): CMSItemsResponse {
                // Reads the marker written by writeToParcel, keeping the parcel position in step,
                // then returns an instance with default fields.
                source.readInt()
                return CMSItemsResponse()
            }

            override fun newArray(size: Int): Array<CMSItemsResponse?> = arrayOfNulls(size)
        }
    }
}

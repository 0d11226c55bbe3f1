/*
 * Jackson model for a CMS response carrying a "data" payload as CMSContentData and an optional
 * "errors" list. Keys other than these and the ignored "stability" are kept in
 * additionalProperties by the any-setter and re-emitted by the any-getter. Parceling writes and
 * reads just one int, so an unparceled instance has null data and errors and an empty map.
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
 * A POJO representing the CMS response.
 */

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class CMSResponse() : Parcelable {

    @get:JsonProperty( "data")
    @set:JsonProperty("data")
    @JsonProperty("data")
    var data: CMSContentData? = null

    /**
     * Stays null when the response has no "errors" key.
     */
    @get:JsonProperty( "errors")
    @set:JsonProperty("errors")
    @JsonProperty("errors")
    var errors: List<Error>? = null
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
        val CREATOR: Parcelable.Creator<CMSResponse> = object : Parcelable.Creator<CMSResponse> {
            override fun createFromParcel(source: Parcel): CMSResponse {
                // Consumes the single int written by writeToParcel.
                source.readInt()
                return CMSResponse()
            }

            override fun newArray(size: Int): Array<CMSResponse?> = arrayOfNulls(size)
        }
    }
}

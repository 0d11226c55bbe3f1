/*
 * Jackson model for the product details page response, binding "data" to CMSContentDataPdp.
 * Unknown keys except the ignored "stability" go into a private map filled by
 * setAdditionalProperty and exposed for serialization by getAdditionalProperties. mapToCMSResponse
 * converts it to the general CMSResponse shape.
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
 * A POJO representing the Product Details Page.
 */

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class CMSResponsePDP() : Parcelable {

    @get:JsonProperty( "data")
    @set:JsonProperty("data")
    @JsonProperty("data")
    var data: CMSContentDataPdp? = null
    @JsonIgnore
    private val additionalProperties = HashMap<String, Any>()

    /**
     * Returns the backing map itself under a read-only Map type, so later setAdditionalProperty
     * calls are visible through it.
     */
    @JsonAnyGetter
    fun getAdditionalProperties(): Map<String, Any> {
        return this.additionalProperties
    }

    @JsonAnySetter
    fun setAdditionalProperty(name: String, value: Any) {
        this.additionalProperties[name] = value
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CMSResponsePDP> = object : Parcelable.Creator<CMSResponsePDP> {

            override fun createFromParcel(source: Parcel): CMSResponsePDP {
                // Reads back the one int writeToParcel wrote; the result has null data and an
                // empty map.
                source.readInt()
                return CMSResponsePDP()
            }

            override fun newArray(size: Int): Array<CMSResponsePDP?> = arrayOfNulls(size)
        }
    }
}

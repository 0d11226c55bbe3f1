/*
 * Carries four optional strings read from JSON, with the type taken from the "@type" key. It is
 * Parcelable so it can be passed between Android components, and writeToParcel and CREATOR must
 * keep the same field order.
 */
package com.zalmelix.android.restapi.service.data.cms

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The "stability" key and any unrecognized keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class RecipeProductcount(
        @JsonProperty("@type")
        val type: String? = null,

        @JsonProperty("name")
        val name: String? = null,

        @JsonProperty("productCount")
        val productCount: String? = null,

        @JsonProperty("renderer")
        val renderer: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(productCount)
        parcel.writeString(renderer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecipeProductcount> {
        /**
         * Reads the strings back by position in constructor order (type, name, productCount,
         * renderer), mirroring writeToParcel; a null that was written comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): RecipeProductcount {
            return RecipeProductcount(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<RecipeProductcount?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries one bootstrap JSON setting bound by Jackson, with a Parcelable form that writes a marker
 * int and none of its fields.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class Content : Parcelable {

    @JsonProperty("apply_taxonomy_tuning")
    var applyTaxonomyTuning: String = ""

    override fun describeContents() = 0

    /**
     * Only a marker int of 1 is written; applyTaxonomyTuning is not included.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(1)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                // Reading the marker keeps the parcel position in step with the writer. The
                // returned object holds applyTaxonomyTuning as the empty string.
                parcel.readInt()
                return Content()
            }

            override fun newArray(size: Int) = arrayOfNulls<Content>(size)
        }
    }
}

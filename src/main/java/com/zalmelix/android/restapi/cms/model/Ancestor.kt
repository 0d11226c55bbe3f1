/*
 * Holds one taxonomy entry (id, name and type) parsed from JSON, and passes it through a Parcel as
 * three strings.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(
    ignoreUnknown = true,
    value = ["stability"]
)
/**
 * The empty-string defaults apply only when the constructor is called without that argument, so
 * readString can still put null into these fields.
 */
data class Ancestor(
    @JsonProperty("taxonomy_id")
    val taxonomyId: String? = "",
    @JsonProperty("taxonomy_name")
    val taxonomyName: String? = "",
    @JsonProperty("taxonomy_type")
    val taxonomyType: String? = ""
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Ancestor> {
        override fun createFromParcel(parcel: Parcel): Ancestor {
            return with(parcel) {
                 Ancestor(
                    taxonomyId = readString(),
                    taxonomyName = readString(),
                    taxonomyType = readString()
                )
            }
        }

        override fun newArray(size: Int): Array<Ancestor?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0
    /**
     * Writes the three strings in the order createFromParcel reads them; reordering either side
     * would swap field values on the way back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(taxonomyId)
            writeString(taxonomyName)
            writeString(taxonomyType)
        }
    }
}

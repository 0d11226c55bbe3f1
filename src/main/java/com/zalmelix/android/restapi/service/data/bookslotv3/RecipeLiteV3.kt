/*
 * Holds a short recipe summary mapped from JSON by Jackson and parcelled as four strings. They are
 * written and read in the same order: recipe_id, name, s7_asset_id, ingredient_count.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class RecipeLiteV3(
    @JsonProperty("recipe_id")
    var recipe_id: String? = null,
    @JsonProperty("name")
    var name: String? = null,
    @JsonProperty("s7_asset_id")
    var s7_asset_id: String? = null,
    @JsonProperty("ingredient_count")
    var ingredient_count: String? = null,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Parcel.writeString accepts null, so these nullable strings need no presence flag, unlike the
     * nullable numbers in the other parcelables.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(recipe_id)
        writeString(name)
        writeString(s7_asset_id)
        writeString(ingredient_count)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecipeLiteV3> = object : Parcelable.Creator<RecipeLiteV3> {
            // Reads are positional and all four fields are strings. If the order here differed
            // from writeToParcel, values would silently land in the wrong fields with no error.
            override fun createFromParcel(source: Parcel): RecipeLiteV3 = RecipeLiteV3(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
            )
            override fun newArray(size: Int): Array<RecipeLiteV3?> = arrayOfNulls(size)
        }
    }
}

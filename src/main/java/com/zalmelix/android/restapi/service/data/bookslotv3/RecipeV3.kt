/*
 * Holds one recipe parsed from JSON and passes it between Android components as a Parcelable, with
 * Jackson mapping the snake_case keys onto nullable properties and skipping unknown keys. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them: four
 * strings, then the ingredient list framed by a presence flag and a count.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RecipeV3(
    @JsonProperty("recipe_id") var recipe_id: String? = null,
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("serving_size") var serving_size: String? = null,
    @JsonProperty("s7_asset_id") var s7_asset_id: String? = null,
    @JsonProperty("ingredients") var ingredients: List<Ingredient>? = null
) : Parcelable {
    /**
     * Kotlin evaluates arguments left to right, so the first readInt takes the presence flag and
     * the second takes the count. A list written as 1, 2, a, b decodes to two ingredients.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcelableCreator<Ingredient>().createFromParcel(parcel) }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recipe_id)
        parcel.writeString(name)
        parcel.writeString(serving_size)
        parcel.writeString(s7_asset_id)
        // Presence flag, then the size and each ingredient
        val ingredients = this.ingredients
        if (ingredients == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ingredients.size)
            for (ingredient in ingredients) {
                // Each ingredient is written in place without a class name, which matches the
                // typed creator used when reading.
                ingredient.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecipeV3> {
            override fun createFromParcel(parcel: Parcel): RecipeV3 {
                return RecipeV3(parcel)
            }

            override fun newArray(size: Int): Array<RecipeV3?> {
                return arrayOfNulls(size)
            }
        }
    }
}

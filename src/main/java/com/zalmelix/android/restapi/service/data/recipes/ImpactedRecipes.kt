/*
 * Holds a recipe's id, name, serving size, asset id and ingredient list from JSON. It parcels them
 * as four strings followed by an optional, counted list of Ingredients records. createFromParcel
 * reads the fields in exactly the write order, so any new field must be added to both sides at the
 * same position.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ImpactedRecipes(
    @JsonProperty("recipe_id")
    var recipeId: String? = null,
    @JsonProperty("name")
    var name: String? = null,
    @JsonProperty("serving_size")
    var servingSize: String? = null,
    @JsonProperty("s7_asset_id")
    var s7AssetId: String? = null,
    @JsonProperty("ingredients")
    var ingredients: List<Ingredients>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recipeId)
        parcel.writeString(name)
        parcel.writeString(servingSize)
        parcel.writeString(s7AssetId)
        // A leading 0/1 flag marks whether the list is present, followed by its size and items
        val ingredients = this.ingredients
        if (ingredients == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ingredients.size)
            for (ingredient in ingredients) {
                ingredient.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImpactedRecipes> {
        override fun createFromParcel(parcel: Parcel): ImpactedRecipes {
            val recipeId = parcel.readString()
            val name = parcel.readString()
            val servingSize = parcel.readString()
            val s7AssetId = parcel.readString()
            val ingredients: ArrayList<Ingredients>?
            if (parcel.readInt() == 0) {
                ingredients = null
            } else {
                val size = parcel.readInt()
                // Presized to the stored count. Each Ingredients record is read by its own
                // CREATOR, which must consume exactly what writeToParcel wrote.
                ingredients = ArrayList(size)
                for (i in 0 until size) {
                    ingredients.add(Ingredients.CREATOR.createFromParcel(parcel))
                }
            }
            return ImpactedRecipes(recipeId, name, servingSize, s7AssetId, ingredients)
        }

        override fun newArray(size: Int): Array<ImpactedRecipes?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a recipe id and name, read from the JSON keys "recipe_id" and "name", that can travel
 * through an Android Parcel. Unknown keys are ignored.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class RemovedRecipe (
        @JsonProperty("recipe_id")
        val recipeId: String? = null,

        @JsonProperty("name")
        val recipeName: String? = null

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recipeId)
        parcel.writeString(recipeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RemovedRecipe> {
        override fun createFromParcel(parcel: Parcel): RemovedRecipe {
            // Reads the two strings in the same order writeToParcel wrote them. Swapping either
            // side would swap the id and the name. A null value round-trips as null.
            return RemovedRecipe(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<RemovedRecipe?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Carries a recipe error: a code, a message, an ingredient name and a list of recipe strings.
 * Jackson reads it while skipping unknown keys and "stability", and the Parcelable methods move it
 * through a Parcel.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class RecipeErrorResponse(
    val errorCode: String?,
    val errorMessage: String?,
    val ingredientName: String?,
    val recipes: List<String>?
): Parcelable {

    /**
     * Writes the four fields in declaration order, and createFromParcel must read them back in
     * that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorCode)
        parcel.writeString(errorMessage)
        parcel.writeString(ingredientName)
        parcel.writeStringList(recipes)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR matters because Android finds Parcelable creators through a static field of
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<RecipeErrorResponse> {
        override fun createFromParcel(parcel: Parcel): RecipeErrorResponse {
            return RecipeErrorResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<RecipeErrorResponse?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Models a JSON response with a status code, a status message and one recipe whose ingredients
 * each list swap products, bound by Jackson with unknown properties and "stability" ignored. The
 * same tree is made Parcelable by hand: each class writes its fields in declaration order and
 * reads them back in that order in a secondary constructor, which its CREATOR calls. A nullable
 * nested object or list is preceded by an int flag, 0 for null and 1 for present, and a list also
 * carries its size before its elements. Writer and reader must change together, or every later
 * read lands on the wrong bytes.
 */
package com.zalmelix.android.restapi.service.data.recipes

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RecipeAltProductsResponse(
        @JsonProperty("status_code")
        val statusCode: String?,

        @JsonProperty("status_message")
        val statusMessage: String?,

        @JsonProperty("recipes")
        val recipe: Recipe?
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them; a flag of 0 gives a null recipe, and
     * any other value reads a Recipe inline from the current position.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else Recipe.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusCode)
        parcel.writeString(statusMessage)
        // The recipe is written inline with no class name, so the reader must already know the
        // type; a null recipe costs one int, 0.
        recipe.let { if (it == null) parcel.writeInt(0) else {parcel.writeInt(1);it.writeToParcel(parcel, flags)} }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the companion named CREATOR to rebuild instances; newArray returns an
     * all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<RecipeAltProductsResponse> {
        override fun createFromParcel(parcel: Parcel): RecipeAltProductsResponse {
            return RecipeAltProductsResponse(parcel)
        }

        override fun newArray(size: Int): Array<RecipeAltProductsResponse?> {
            return arrayOfNulls(size)
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Recipe(
            @JsonProperty("title")
            val title: String?,

            @JsonProperty("ingredients_to_swap")
            val ingredients: List<RecipeAltProductsResponse.Ingredients>?
    ) : Parcelable {

        // A presence flag precedes the element count of the list
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt().let { if(it == 0) null else parcel.readInt().let { size -> mutableListOf<Ingredients>().apply { for (i in 0 until size) { add(Ingredients.createFromParcel(parcel)) } } } }
        )

        /**
         * An empty list writes 1 then 0 and reads back as an empty list, while null writes only 0
         * and reads back as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            ingredients.let {
                if (it == null) parcel.writeInt(0) else {
                    parcel.writeInt(1)
                    parcel.writeInt(it.size)
                    // map is used only for its side effect, writing elements back to back in list
                    // order to match the read loop.
                    it.map { it.writeToParcel(parcel, flags) }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Recipe> {
            override fun createFromParcel(parcel: Parcel): Recipe {
                return Recipe(parcel)
            }

            override fun newArray(size: Int): Array<Recipe?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Ingredients(
            @JsonProperty("ingredient_id")
            val ingredientId: String?,

            @JsonProperty("ingredient_name")
            val ingredientName: String?,

            @JsonProperty("products_to_swap")
            val items:List<RecipeViewResponse.MatchedSku>?
    ): Parcelable {

        // A presence flag precedes the element count of the list
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if(it == 0) null else parcel.readInt().let { size -> mutableListOf<RecipeViewResponse.MatchedSku>().apply { for (i in 0 until size) { add(parcelableCreator<RecipeViewResponse.MatchedSku>().createFromParcel(parcel)) } } } }
        )
        /**
         * Each swap product is written by its own writeToParcel and read back by the creator that
         * parcelableCreator finds for MatchedSku, so both sides must use that class's layout.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(ingredientId)
            parcel.writeString(ingredientName)

            items.let {
                if (it == null) parcel.writeInt(0) else {
                    parcel.writeInt(1)
                    parcel.writeInt(it.size)
                    it.map { it.writeToParcel(parcel, flags) }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Ingredients> {
            override fun createFromParcel(parcel: Parcel): Ingredients {
                return Ingredients(parcel)
            }

            override fun newArray(size: Int): Array<Ingredients?> {
                return arrayOfNulls(size)
            }
        }
    }
}

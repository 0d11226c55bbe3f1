package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The stability property is ignored, and any other unknown JSON field is skipped instead of
 * failing deserialization.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class RecipeViewResponse(

    @JsonProperty("status_message")
    val statusMessage: String? = null,

    @JsonProperty("recipe")
    val recipe: Recipe? = null,

    @JsonProperty("payload")
    val payload: Payload? = null
) : RecipeResponse(), Parcelable {

    /**
     * Layout: the status message, then a presence marker and body for recipe, then the same for
     * payload. CREATOR.createFromParcel reads them back in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusMessage)
        // Only a 1 marker is followed by a Recipe body, so a null recipe takes up just the marker
        // int.
        parcel.writeInt(if (recipe == null) 0 else 1)
        recipe?.writeToParcel(parcel, flags)
        parcel.writeInt(if (payload == null) 0 else 1)
        payload?.writeToParcel(parcel, flags)
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Payload(
        @JsonProperty("profileId") val profileId: String? = null,
        @JsonProperty("status_code") val statusCode: String? = null,
        @JsonProperty("status_message") val statusMessage: String? = null,
        @JsonProperty("recipes") val recipes: List<Recipe>? = null,
        @JsonProperty("facets") val facets: List<Facet>?,
        @JsonProperty("max_pages") val maxPages: Int,
        @JsonProperty("result_start_index") val resultStartIndex: Int,
        @JsonProperty("result_end_index") val resultEndIndex: Int,
        @JsonProperty("total_results") val total_results: Int,
        @JsonProperty("current_page") val currentPage: Int
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Payload> {
            override fun createFromParcel(parcel: Parcel): Payload {
                // The three strings, two optional lists and five ints are read in constructor
                // order, which must match the order in writeToParcel.
                return Payload(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        // The count follows the presence marker written by writeToParcel, and each
                        // Recipe is then read in turn with Recipe.CREATOR. A zero count yields an
                        // empty list, not null.
                        val recipeCount = parcel.readInt()
                        val recipeList = ArrayList<Recipe>(recipeCount)
                        for (i in 0 until recipeCount) {
                            recipeList.add(Recipe.CREATOR.createFromParcel(parcel))
                        }
                        recipeList
                    } else null,
                    if (parcel.readInt() != 0) {
                        // Facets are read after recipes because writeToParcel writes them in that
                        // order. For example, 2 recipes are written as marker 1, count 2, then two
                        // Recipe blocks, and only then the facet marker.
                        val facetCount = parcel.readInt()
                        val facetList = ArrayList<Facet>(facetCount)
                        for (i in 0 until facetCount) {
                            facetList.add(Facet.CREATOR.createFromParcel(parcel))
                        }
                        facetList
                    } else null,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Payload?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(profileId)
            dest.writeString(statusCode)
            dest.writeString(statusMessage)

            // The 1 marker and the size are written before the elements so createFromParcel can
            // tell a null list from an empty one and knows how many elements to read.
            if (recipes != null) {
                dest.writeInt(1)
                dest.writeInt(recipes.size)
                recipes.forEach { it.writeToParcel(dest, flags) }
            } else {
                dest.writeInt(0)
            }

            if (facets != null) {
                dest.writeInt(1)
                dest.writeInt(facets.size)
                facets.forEach { it.writeToParcel(dest, flags) }
            } else {
                dest.writeInt(0)
            }

            // The paging ints are written last and unconditionally. maxPages and the other paging
            // fields are non-null, so they need no presence marker.
            dest.writeInt(maxPages)
            dest.writeInt(resultStartIndex)
            dest.writeInt(resultEndIndex)
            dest.writeInt(total_results)
            dest.writeInt(currentPage)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * The JsonAlias entries also accept camelCase keys, so payloads with either naming style bind
     * to the same fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Recipe(
        @JsonProperty("recipe_id")
        @JsonAlias("recipeId")
        val recipeId: String?,
        @JsonProperty("title")
        val title: String?,
        @JsonProperty("strap_line")
        @JsonAlias("strapLine")
        val subtitle: String?,
        @JsonProperty("source")
        val source: String?,
        @JsonProperty("is_active")
        val isActive: Boolean?,
        @JsonProperty("display_in_fav")
        val displayInFav: Boolean?,
        @JsonProperty("total_cost")
        val totalCost: String?,
        @JsonProperty("cost_per_serving")
        @JsonAlias("costPerServing")
        val costPerServing: String?,
        @JsonProperty("cooking_time")
        val cookingTime: Int?,
        @JsonProperty("ready_in")
        @JsonAlias("readyIn")
        val readyIn: Int?,
        @JsonProperty("prep_time")
        val prepTime: Int?,
        @JsonProperty("rating")
        val rating: Rating?,
        @JsonProperty("s7_asset_id")
        @JsonAlias("s7AssetId")
        var s7AssetId: String?,
        @JsonProperty("serving_size")
        @JsonAlias("servingSize")
        val servingSize: Int?,
        @JsonProperty("steps")
        val steps: List<String>?,
        @JsonProperty("ingredients")
        val ingredients: List<String>?,
        @JsonProperty("nutritional_information")
        val nutritionalInformation: NutritionalInformation?,
        @JsonProperty("nutritional_details")
        val nutritionalDetails: NutritionalDetails?,
        @JsonProperty("energy_details")
        val energyDetails: EnergyDetails?,
        @JsonProperty("ingredient_match")
        val ingredientMatch: List<IngredientMatch?>?,
        @JsonProperty("total_cost_with_cart_items")
        val totalCostWithCartItems: String?,
        @JsonProperty("cart_used_in_recipe")
        val cartUsedInRecipe: Boolean?,
        @JsonProperty("paired_products")
        val pairedProducts: List<String>?,
        @JsonProperty("ingredient_count")
        @JsonAlias("ingredientCount")
        val ingredientCount: String?,
        @JsonProperty("related_recipes")
        val relatedRecipes: List<String>?,
        @JsonProperty("show_shop_all_ingredients")
        val shopAllIngredients: Boolean?,
        @JsonProperty("image_url")
        var imageUrl: String?

        ) : Parcelable {

        // Each nullable non-string value is preceded by a 0/1 marker telling whether it is present.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(recipeId)
            parcel.writeString(title)
            parcel.writeString(subtitle)
            parcel.writeString(source)
            // Booleans are written as a presence marker followed by 1 for true and 0 for false, so
            // null, false and true all stay distinct.
            parcel.writeInt(if (isActive == null) 0 else 1)
            isActive?.let { parcel.writeInt(if (it) 1 else 0) }
            parcel.writeInt(if (displayInFav == null) 0 else 1)
            displayInFav?.let { parcel.writeInt(if (it) 1 else 0) }
            parcel.writeString(totalCost)
            parcel.writeString(costPerServing)
            parcel.writeInt(if (cookingTime == null) 0 else 1)
            cookingTime?.let { parcel.writeInt(it) }
            parcel.writeInt(if (readyIn == null) 0 else 1)
            readyIn?.let { parcel.writeInt(it) }
            parcel.writeInt(if (prepTime == null) 0 else 1)
            prepTime?.let { parcel.writeInt(it) }
            parcel.writeInt(if (rating == null) 0 else 1)
            rating?.let { it.writeToParcel(parcel, flags) }
            parcel.writeString(s7AssetId)
            parcel.writeInt(if (servingSize == null) 0 else 1)
            servingSize?.let { parcel.writeInt(it) }
            // writeStringList handles null lists itself, so the string lists get no separate
            // marker. createStringArrayList reads them back.
            parcel.writeStringList(steps)
            parcel.writeStringList(ingredients)
            parcel.writeInt(if (nutritionalInformation == null) 0 else 1)
            nutritionalInformation?.let { it.writeToParcel(parcel, flags) }
            parcel.writeInt(if (nutritionalDetails == null) 0 else 1)
            nutritionalDetails?.let { it.writeToParcel(parcel, flags) }
            parcel.writeInt(if (energyDetails == null) 0 else 1)
            energyDetails?.let { it.writeToParcel(parcel, flags) }
            // Layout: marker 0 for null. Otherwise marker 1, then the size, then a marker and a
            // body for each element. For example, [a, null] is written as 1, 2, 1, <a>, 0.
            if (ingredientMatch == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(ingredientMatch.size)
                for (i in ingredientMatch.indices) {
                    parcel.writeInt(if (ingredientMatch[i] == null) 0 else 1)
                    ingredientMatch[i]?.let { it.writeToParcel(parcel, flags) }
                }
            }
            parcel.writeString(totalCostWithCartItems)
            parcel.writeInt(if (cartUsedInRecipe == null) 0 else 1)
            cartUsedInRecipe?.let { parcel.writeInt(if (it) 1 else 0) }
            parcel.writeStringList(pairedProducts)
            parcel.writeString(ingredientCount)
            parcel.writeStringList(relatedRecipes)
            parcel.writeInt(if (shopAllIngredients == null) 0 else 1)
            shopAllIngredients?.let { parcel.writeInt(if (it) 1 else 0) }
            // imageUrl is the last value. A field added after it has to be written and read at the
            // end on both sides.
            parcel.writeString(imageUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Recipe> {
            override fun createFromParcel(parcel: Parcel): Recipe {
                // Values are read in exactly the order writeToParcel writes them, and each 0/1
                // presence marker is read before its value. Reordering a field on one side only
                // shifts every later read onto the wrong bytes.
                return Recipe(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(), if (parcel.readInt() === 0) null else parcel.readInt() != 0, if (parcel.readInt() === 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(), if (parcel.readInt() === 0) null else parcel.readInt(),
                    if (parcel.readInt() === 0) null else parcel.readInt(),
                    if (parcel.readInt() === 0) null else parcel.readInt(),
                    if (parcel.readInt() === 0) null else Rating.CREATOR.createFromParcel(parcel),
                    parcel.readString(), if (parcel.readInt() === 0) null else parcel.readInt(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    if (parcel.readInt() === 0) null else NutritionalInformation.CREATOR.createFromParcel(parcel),

                    if (parcel.readInt() === 0) null else NutritionalDetails.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() === 0) null else EnergyDetails.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() === 0) {
                        null
                    } else {
                        // The element count is read only after a nonzero presence marker. Zero
                        // means an empty list, while a missing list comes back as null.
                        val size5 = parcel.readInt()
                        val tmpIngredientMatch = ArrayList<IngredientMatch?>(size5)
                        for (i in 0 until size5) {
                            // Each list element carries its own presence marker, so null entries
                            // in ingredientMatch survive the round trip as nulls instead of being
                            // dropped.
                            tmpIngredientMatch.add(if (parcel.readInt() === 0) {
                                null
                            } else {
                                IngredientMatch.CREATOR.createFromParcel(parcel)
                            })
                        }
                        tmpIngredientMatch
                    },

                    parcel.readString(), if (parcel.readInt() === 0) null else parcel.readInt() !== 0,
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.createStringArrayList(), if (parcel.readInt() === 0) null else parcel.readInt() !== 0,
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<Recipe?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The reads mirror the outer writeToParcel: the string, then marker and Recipe, then marker
     * and Payload.
     */
    companion object CREATOR : Parcelable.Creator<RecipeViewResponse> {
        override fun createFromParcel(parcel: Parcel): RecipeViewResponse {
            return RecipeViewResponse(
                parcel.readString(),
                if (parcel.readInt() === 0) null else Recipe.createFromParcel(parcel),
                if (parcel.readInt() === 0) null else Payload.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RecipeViewResponse?> {
            return arrayOfNulls(size)
        }
    }
}

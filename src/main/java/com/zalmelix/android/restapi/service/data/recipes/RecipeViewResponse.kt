/*
 * Models a recipe response body that Jackson deserializes from JSON and that can be passed between
 * Android components as a Parcelable. RecipeViewResponse carries a status message plus either a
 * single Recipe or a Payload page of recipes and facets. Each Recipe nests rating, nutrition and
 * energy types and a list of IngredientMatch entries that point at MatchedSku products. Each
 * hand-written writeToParcel has a CREATOR that must read the same values in the same order, and
 * nullable non-string values are preceded by an int presence flag. The @Parcelize classes get both
 * sides generated, and every class ignores unknown JSON keys and a key named stability.
 */
package com.zalmelix.android.restapi.service.data.recipes

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.zalmelix.android.restapi.app.shop.PromotionInfo
import kotlinx.parcelize.Parcelize

/**
 * Top-level response type holding statusMessage, an optional Recipe and an optional Payload, all
 * defaulting to null when their keys are absent. Because of ignoreUnknown, new server keys do not
 * break deserialization, and a stability key is dropped even if a property of that name is added
 * later.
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
     * Writes statusMessage, then a 0/1 flag followed by the Recipe only when it is present, then
     * the same for the Payload. CREATOR reads in exactly this order, so any reordering here must
     * be mirrored there. For example, a response with only a payload writes the string, then 0,
     * then 1, then the payload's fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusMessage)
        parcel.writeInt(if (recipe == null) 0 else 1)
        recipe?.writeToParcel(parcel, flags)
        parcel.writeInt(if (payload == null) 0 else 1)
        payload?.writeToParcel(parcel, flags)
    }

    /**
     * Returns 0, so no special contents such as file descriptors are declared for this parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A paged result holding a recipe list and facets together with paging counters. The five
     * counters are non-null Ints, so they are written without presence flags, unlike the two
     * lists.
     */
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
        /**
         * Reads Payload in the order writeToParcel writes it: three strings, the flagged recipe
         * list, the flagged facet list, then the five paging ints. Kotlin evaluates constructor
         * arguments left to right, and that is what keeps the reads in step with the stream.
         */
        companion object CREATOR : Parcelable.Creator<Payload> {
            override fun createFromParcel(parcel: Parcel): Payload {
                return Payload(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        // The count written before the items sizes the list and bounds the loop. A
                        // flag of 1 with a count of 0 yields an empty list, so an empty list and a
                        // null list come back as different values.
                        val recipeCount = parcel.readInt()
                        val recipeList = ArrayList<Recipe>(recipeCount)
                        for (i in 0 until recipeCount) {
                            recipeList.add(Recipe.CREATOR.createFromParcel(parcel))
                        }
                        recipeList
                    } else null,
                    if (parcel.readInt() != 0) {
                        // Facets are decoded with Facet.CREATOR, so this stream stays aligned only
                        // if Facet reads back exactly what its own writeToParcel wrote.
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

            /**
             * The framework calls this to allocate typed arrays, and every element starts as null.
             */
            override fun newArray(size: Int): Array<Payload?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Example: with two recipes and null facets, this writes the three strings, then 1, 2 and
         * the two recipes, then 0, then maxPages through currentPage.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(profileId)
            dest.writeString(statusCode)
            dest.writeString(statusMessage)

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

            // The paging ints go last and in declaration order, which matches the five trailing
            // readInt calls in createFromParcel.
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
     * One recipe as returned by the server, with its costs, timings, nutrition and the matches
     * between its ingredients and cart products. Several properties also accept a camelCase alias
     * key, so both snake_case and camelCase bodies fill them. s7AssetId and imageUrl are var, so
     * they can be assigned after construction; setAssetId relies on this.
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
            // Strings are written directly because writeString records a null itself, and
            // readString returns it as null, so they need no flag.
            parcel.writeString(recipeId)
            parcel.writeString(title)
            parcel.writeString(subtitle)
            parcel.writeString(source)
            // A Boolean takes two ints here: the flag and then 1 or 0. True writes 1, 1 and false
            // writes 1, 0. Null writes only 0, and the reader then consumes just that one int.
            parcel.writeInt(if (isActive == null) 0 else 1)
            isActive?.let { parcel.writeInt(if (it) 1 else 0) }
            parcel.writeInt(if (displayInFav == null) 0 else 1)
            displayInFav?.let { parcel.writeInt(if (it) 1 else 0) }
            parcel.writeString(totalCost)
            parcel.writeString(costPerServing)
            // Nullable Ints use the same flag-then-value pattern; for example, cookingTime = 25
            // writes 1, 25.
            parcel.writeInt(if (cookingTime == null) 0 else 1)
            cookingTime?.let { parcel.writeInt(it) }
            parcel.writeInt(if (readyIn == null) 0 else 1)
            readyIn?.let { parcel.writeInt(it) }
            parcel.writeInt(if (prepTime == null) 0 else 1)
            prepTime?.let { parcel.writeInt(it) }
            // Nested Parcelables are written inline after their flag, so the nested type's own
            // field order becomes part of this recipe's stream.
            parcel.writeInt(if (rating == null) 0 else 1)
            rating?.let { it.writeToParcel(parcel, flags) }
            parcel.writeString(s7AssetId)
            parcel.writeInt(if (servingSize == null) 0 else 1)
            servingSize?.let { parcel.writeInt(it) }
            // writeStringList writes a length, or -1 for null, and createStringArrayList turns -1
            // back into null, so string lists need no separate flag.
            parcel.writeStringList(steps)
            parcel.writeStringList(ingredients)
            parcel.writeInt(if (nutritionalInformation == null) 0 else 1)
            nutritionalInformation?.let { it.writeToParcel(parcel, flags) }
            parcel.writeInt(if (nutritionalDetails == null) 0 else 1)
            nutritionalDetails?.let { it.writeToParcel(parcel, flags) }
            parcel.writeInt(if (energyDetails == null) 0 else 1)
            energyDetails?.let { it.writeToParcel(parcel, flags) }
            // Both the list and its elements may be null, which gives two levels of flags: a list
            // flag and the size, then a flag per element followed by the element. For example, [m,
            // null] writes 1, 2, 1, m's data, 0.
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
            // imageUrl is the last value written, so a new field added after it needs a matching
            // read after the final readString in CREATOR.
            parcel.writeString(imageUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        // Rebuilds a Recipe with one read per constructor argument, in the constructor's declared
        // order, which equals the write order above. Arguments are evaluated left to right, so
        // each conditional reads its flag and then reads a value only when the flag is non-zero.
        companion object CREATOR : Parcelable.Creator<Recipe> {
            override fun createFromParcel(parcel: Parcel): Recipe {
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
                        // Mirrors the two-level write: first the size, then for each element a
                        // flag, with the element read only when its flag is non-zero.
                        val size5 = parcel.readInt()
                        val tmpIngredientMatch = ArrayList<IngredientMatch?>(size5)
                        for (i in 0 until size5) {
                            tmpIngredientMatch.add(if (parcel.readInt() === 0) {
                                null
                            } else {
                                // IngredientMatch is @Parcelize, so both its writeToParcel call
                                // above and this creator use the generated layout.
                                parcelableCreator<IngredientMatch>().createFromParcel(parcel)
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

            /**
             * Allocates an array of the requested size with every slot set to null.
             */
            override fun newArray(size: Int): Array<Recipe?> {
                return arrayOfNulls(size)
            }
        }

        // Also accepts the asset id under the "scene7_asset_id" key.
        @JsonProperty("scene7_asset_id")
        fun setAssetId(assetId: String?) {
            // Stores the value in the same property that s7_asset_id and its alias fill, so any of
            // these JSON keys sets s7AssetId.
            s7AssetId = assetId
        }
    }

    /**
     * A companion named CREATOR is exposed as the static CREATOR field that Android looks up when
     * unparceling. It reads statusMessage, then a flag and a Recipe, then a flag and a Payload.
     * Recipe.createFromParcel and Payload.createFromParcel resolve to those classes' companions.
     */
    companion object CREATOR : Parcelable.Creator<RecipeViewResponse> {
        override fun createFromParcel(parcel: Parcel): RecipeViewResponse {
            return RecipeViewResponse(
                parcel.readString(),
                if (parcel.readInt() === 0) null else Recipe.createFromParcel(parcel),
                if (parcel.readInt() === 0) null else Payload.createFromParcel(parcel))
        }

        /**
         * Allocates an array of nulls for the framework.
         */
        override fun newArray(size: Int): Array<RecipeViewResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Average rating and rating count, each optional and each parceled as a flag followed by the
     * value.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Rating( @JsonProperty("avg_rating")
                       val avgRating: Double?, @JsonProperty("total_ratings")
                       val totalRatings: Int?) : Parcelable {

        /**
         * For example, avgRating = 4.5 with a null totalRatings writes 1, 4.5, 0. createFromParcel
         * reads a flag before each value, in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if(avgRating == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeDouble(avgRating)
            }

            if(totalRatings == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(totalRatings)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Rating> {
            override fun createFromParcel(parcel: Parcel): Rating {
                return Rating(
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        if (parcel.readInt() == 0) null else parcel.readInt())
            }

            override fun newArray(size: Int): Array<Rating?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Groups five optional per-nutrient entries keyed by capitalized JSON names, each defaulting
     * to null when its key is missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class NutritionalInformation(@JsonProperty("Calories")
                                      val calories: Calories? = null,
                                      @JsonProperty("Fat")
                                      val fat: Fat? = null,
                                      @JsonProperty("SaturatedFat")
                                      val saturatedFat: SaturatedFat? = null,
                                      @JsonProperty("Sugar")
                                      val sugar: Sugar? = null,
                                      @JsonProperty("Salt")
                                      val salt: Salt? = null) : Parcelable{

        /**
         * Each nutrient is written as a 0/1 flag followed by that nutrient's own strings. The
         * order calories, fat, saturated fat, sugar, salt must stay the same as in
         * createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if(calories == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                calories!!.writeToParcel(parcel, flags)
            }
            if(fat == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                fat!!.writeToParcel(parcel, flags)
            }
            if(saturatedFat == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                saturatedFat!!.writeToParcel(parcel, flags)
            }
            if(sugar == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                sugar!!.writeToParcel(parcel, flags)
            }
            if(salt  == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                salt!!.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<NutritionalInformation> {
            /**
             * Each flag decides whether the values that follow belong to a nutrient or whether the
             * next flag comes directly. A 0 for fat, for example, makes the next int read the
             * saturated fat flag.
             */
            override fun createFromParcel(parcel: Parcel): NutritionalInformation {
                return NutritionalInformation(
                    if(parcel.readInt() == 0) null else Calories.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else Fat.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else SaturatedFat.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else Sugar.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else Salt.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<NutritionalInformation?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Unlike the other nutrient types, amount and percent are non-null Strings, and there is no
     * Colour property.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Calories(@JsonProperty("Amount")
                        val amount: String,
                        @JsonProperty("Percent")
                        val percent: String) : Parcelable {

        /**
         * Both strings are always non-null here, and createFromParcel relies on that when it
         * asserts them with !!.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(amount)
            parcel.writeString(percent)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reads amount and then percent in the order they were written.
         */
        companion object CREATOR : Parcelable.Creator<Calories> {
            override fun createFromParcel(parcel: Parcel): Calories {
                return Calories(
                    parcel.readString()!!,
                    parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Calories?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Amount, percent and colour strings, all optional. SaturatedFat, Salt and Sugar have the same
     * shape and parcel layout but are separate types.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Fat (@JsonProperty("Amount")
                    val amount: String? = null,
                    @JsonProperty("Percent")
                    val percent: String? = null,
                    @JsonProperty("Colour")
                    val color: String? = null) : Parcelable{

        /**
         * Three strings in declaration order; writeString carries nulls itself, so no flags are
         * needed.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(amount)
            parcel.writeString(percent)
            parcel.writeString(color)
        }


        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reads the three strings back in the same order: amount, percent, colour.
         */
        companion object CREATOR : Parcelable.Creator<Fat> {
            override fun createFromParcel(parcel: Parcel): Fat {
                return Fat(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<Fat?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * The saturated fat entry, with the same three optional strings and the same layout as Fat.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class SaturatedFat(
        @JsonProperty("Amount")
        val amount: String? = null,
        @JsonProperty("Percent")
        val percent: String? = null,
        @JsonProperty("Colour")
        val color: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes amount, percent and colour in that order, matching the three readString calls in
         * CREATOR.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(amount)
            parcel.writeString(percent)
            parcel.writeString(color)
        }

        companion object CREATOR : Parcelable.Creator<SaturatedFat> {
            override fun createFromParcel(parcel: Parcel): SaturatedFat = SaturatedFat(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<SaturatedFat?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The salt entry, with the same three optional strings as Fat.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Salt(
        @JsonProperty("Amount")
        val amount: String? = null,
        @JsonProperty("Percent")
        val percent: String? = null,
        @JsonProperty("Colour")
        val color: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the same three-string layout; createFromParcel reads the strings back
         * positionally.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(amount)
            parcel.writeString(percent)
            parcel.writeString(color)
        }

        companion object CREATOR : Parcelable.Creator<Salt> {
            override fun createFromParcel(parcel: Parcel): Salt =
                Salt(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<Salt?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The sugar entry, with the same three optional strings as Fat.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Sugar(
        @JsonProperty("Amount")
        val amount: String? = null,
        @JsonProperty("Percent")
        val percent: String? = null,
        @JsonProperty("Colour")
        val color: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes amount, percent and colour in order for the positional reads below.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(amount)
            parcel.writeString(percent)
            parcel.writeString(color)
        }

        companion object CREATOR : Parcelable.Creator<Sugar> {
            override fun createFromParcel(parcel: Parcel): Sugar =
                Sugar(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<Sugar?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A portion size text and an optional whole-number kilojoule value.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class NutritionalDetails(
        @JsonProperty("PortionSize")
        val portionSize: String? = null,
        @JsonProperty("Kilojoules")
        val kilojoules: Int? = null,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        // A leading 1/0 flag marks whether a kilojoules value follows.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(portionSize)
            // let returns Unit for a non-null value, so the ?: run branch runs only when
            // kilojoules is null, and exactly one of the two branches writes.
            kilojoules?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } ?: run {
                parcel.writeInt(0)
            }
        }

        companion object CREATOR : Parcelable.Creator<NutritionalDetails> {
            /**
             * For example, kilojoules = 1200 comes back from 1, 1200, while a leading 0 yields
             * null without reading another int.
             */
            override fun createFromParcel(parcel: Parcel): NutritionalDetails {
                return NutritionalDetails(
                    parcel.readString(), if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    }
                )
            }

            override fun newArray(size: Int): Array<NutritionalDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Energy figures kept as Strings, including the per-100 values, all optional.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class EnergyDetails(
        @JsonProperty("calories")
        val calories: String? = null,
        @JsonProperty("kilojoules")
        val kilojoules: String? = null,
        @JsonProperty("kj_per_100")
        val kilojoulesPerHundred: String? = null,
        @JsonProperty("cal_per_100")
        val calPerHundred: String? = null,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Four strings in declaration order, which createFromParcel reads back with four
         * readString calls.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(calories)
            parcel.writeString(kilojoules)
            parcel.writeString(kilojoulesPerHundred)
            parcel.writeString(calPerHundred)
        }

        companion object CREATOR : Parcelable.Creator<EnergyDetails> {
            override fun createFromParcel(parcel: Parcel): EnergyDetails {
                return EnergyDetails(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<EnergyDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class IngredientMatch(
        @JsonProperty("ingredient_id") val ingredientId: String? = null,
        @JsonProperty("ingredient_name") val ingredientName: String? = null,
        @JsonProperty("ingredient_type") val ingredientType: String? = null,
        @JsonProperty("matched_sku") val matchedSku: MatchedSku? = null,
        @JsonProperty("ingredient_product_in_cart") val ingredientProductInCart:MatchedSku? = null,
        @JsonProperty("products_to_swap") val productsToSwap:List<MatchedSku?>? = null,
        @JsonProperty("is_pantry_item") val isPantryItem:Boolean? = null
    ) :Parcelable

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class MatchedSku(
        @JsonProperty("ingredient_id") val ingredientId: String? ,
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("qty_needed_for_recipe") val qtyNeededForRecipe:Double?,
        @JsonProperty("qty_present_for_ingredient") val qtyPresentForIngredient: Double?,
        @JsonProperty("qty_in_cart") val qtyFromCart:Double?,
        @JsonProperty("qty_from_other_recipe") val qtyFromOtherRecipe:Int?,
        @JsonProperty("qty_shared_recipes") val qtySharedRecipes:List<String>?,
        @JsonProperty("qty_per_serving_size") val qtyPerServingSize:Double?,
        @JsonProperty("display_name") val displayName: String?,
        @JsonProperty("description") val description: String?,
        @JsonProperty("shared_qty_parent_recipes") val sharedQtyParentRecipes: List<SharedQtyParentRecipe>?,
        @JsonProperty("item_cost_for_recipe") val itemCostForRecipe: String?,
        @JsonProperty("dept_name") val deptName: String?,
        @JsonProperty("weight") val weight: String?,
        @JsonProperty("max_qty") val maxQty: String?,
        @JsonProperty("bundled_item_count") val bundledItemCount: String?,
        @JsonProperty("brand_name") val brandName: String?,
        @JsonProperty("extra_large_image_url") val extraLargeImageURL: String?,
        @JsonProperty("is_bundle") val isBundle: String?,
        @JsonProperty("name") val name: String?,
        @JsonProperty("is_favourite") val isFavorite: String?,
        @JsonProperty("total_review_count") val totalReviewCount: String?,
        @JsonProperty("cin") val cin: String?,
        @JsonProperty("primary_shelf") val primaryShelf: String?,
        @JsonProperty("promo_type") var promoType: String?,
        @JsonProperty("promo_info") var promoInfo: PromotionInfo.Data?,
        @JsonProperty("promo_icon") var promoIconId: Int?,
        @JsonProperty("promo_offer_type_code") var promoOfferTypeCode: String?,
        @JsonProperty("promoQty") @JsonAlias("promo_qty") var promoQty: String?,
        @JsonProperty("promoValue") @JsonAlias("promo_value") var promoValue: String?,
        @JsonProperty("max_ideal_day_value") val maxIdealDayValue: String?,
        @JsonProperty("min_ideal_day_value") val minIdealDayValue: String?,
        @JsonProperty("is_sell_by_date_required") val isSellByDateRequired: String?,
        @JsonProperty("product_attribute") val productAttribute: String?,
        @JsonProperty("avg_weight") val avgWeight: String?,
        @JsonProperty("additional_information") val additionalInformation: String?,
        @JsonProperty("promo_detail") var promoDetail: String?,
        @JsonProperty("promo_id") val promoId: String?,
        @JsonProperty("asda_suggest") val asdaSuggest: String?,
        @JsonProperty("bundle_discount") val bundleDiscount: String?,
        @JsonProperty("was_price") val wasPrice: String?,
        @JsonProperty("promo_detail_full") var promoDetailFull: String?,
        @JsonProperty("meat_sticker_details") val meatStickerDetails: String?,
        @JsonProperty("availability") val availability: String?,
        @JsonProperty("has_alternates") val hasAlternatives: Boolean?,
        @JsonProperty("item_name") val itemName: String?,
        @JsonProperty("shelf_id") val shelfId: String?,
        @JsonProperty("aisle_name") val aisleName: String?,
        @JsonProperty("price") val price: String?,
        @JsonProperty("shelf_name") val shelfName: String?,
        @JsonProperty("dept_id") val deptId: String?,
        @JsonProperty("image_url") val imageUrl: String?,
        @JsonProperty("price_per_uom") val pricePerUom: String?,
        @JsonProperty("price_per_wt") val pricePerWt: String?,
        @JsonProperty("avg_star_rating") val avgStarRating: String?,
        @JsonProperty("product_url") val productUrl: String?,
        @JsonProperty("scene7_asset_id") val scene7AssetId: String?,
        @JsonProperty("scene7_host") val scene7Host: String?,
        @JsonProperty("category_type") val categoryType: String?,
        @JsonProperty("picker_desc") val pickerDesc: String?,
        @JsonProperty("item_cost_with_cart_in_use") val itemCostWithCartInUse: String?,
        @JsonProperty("on_sale") val onSale: Boolean?,
        @JsonProperty("sale_price") val salePrice: String?,
        @JsonProperty("sales_uom") val salesUom: String?

    ) :Parcelable

    /**
     * Records a quantity shared with another recipe, identified by its recipe id.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class SharedQtyParentRecipe(@JsonProperty("recipe_id")
                                     val recipeId: String? = null,
                                     @JsonProperty("qty_shared")
                                     val qtyShared: Double? = null) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * For example, qtyShared = 0.5 writes the id, 1, 0.5, and a null qtyShared writes the id
         * followed by 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(recipeId)
            if (qtyShared == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(qtyShared)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SharedQtyParentRecipe> = object : Parcelable.Creator<SharedQtyParentRecipe> {
                override fun createFromParcel(parcel: Parcel): SharedQtyParentRecipe {
                    return SharedQtyParentRecipe(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readDouble())
                }

                override fun newArray(size: Int): Array<SharedQtyParentRecipe?> {
                    return arrayOfNulls<SharedQtyParentRecipe>(size)
                }
            }
        }
    }

    /**
     * A swap candidate with quantity and cost data. It is parceled by hand through a secondary
     * constructor that CREATOR calls.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ProductsToSwap(
        @JsonProperty("sku_id")
        val skuId: String? = null,
        @JsonProperty("qty_needed_for_recipe")
        val qtyNeededForRecipe: Int? = null,
        @JsonProperty("qty_from_cart")
        val qtyFromCart: Int? = null,
        @JsonProperty("qty_from_other_recipe")
        val qtyFromOtherRecipe: Int? = null,
        @JsonProperty("qty_shared_recipes")
        val qtySharedRecipes: List<String>? = null,
        @JsonProperty("qty_per_serving_size")
        val qtyPerServingSize: Double? = null,
        @JsonProperty("shared_qty_parent_recipes")
        val sharedQtyParentRecipes: List<SharedQtyParentRecipe>? = null,
        @JsonProperty("item_cost_for_recipe")
        val itemCostForRecipe: String? = null,

        ): Parcelable {

        // Nullable values are preceded by an int flag: 0 means null, otherwise the value follows.
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            parcel.createStringArrayList(),
            parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
            parcel.readInt().let { if (it == 0) null else mutableListOf<SharedQtyParentRecipe>().apply { repeat(parcel.readInt()) { add(SharedQtyParentRecipe.CREATOR.createFromParcel(parcel)) } } },
            parcel.readString()
        )

        /**
         * Writes in the same order that the Parcel constructor reads. sharedQtyParentRecipes is
         * written as a flag, a size and then each item, so [a, b] writes 1, 2, a, b, and null
         * writes only 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(skuId)
            if (qtyNeededForRecipe == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(qtyNeededForRecipe)
            }
            if (qtyFromCart == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(qtyFromCart)
            }
            if (qtyFromOtherRecipe == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(qtyFromOtherRecipe)
            }
            parcel.writeStringList(qtySharedRecipes)
            if (qtyPerServingSize == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(qtyPerServingSize)
            }
            if (sharedQtyParentRecipes == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(sharedQtyParentRecipes.size)
                sharedQtyParentRecipes.forEach { it.writeToParcel(parcel, flags) }
            }
            parcel.writeString(itemCostForRecipe)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Delegates to the Parcel constructor, so the read order sits next to the property list
         * that it must follow.
         */
        companion object CREATOR : Parcelable.Creator<ProductsToSwap> {
            override fun createFromParcel(parcel: Parcel): ProductsToSwap {
                return ProductsToSwap(parcel)
            }

            override fun newArray(size: Int): Array<ProductsToSwap?> {
                return arrayOfNulls(size)
            }
        }
    }
}

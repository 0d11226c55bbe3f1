/*
 * Holds the JSON response for viewing a single recipe and lets it move between Android components
 * as a Parcel. Jackson fills the nested Recipe through its no-argument constructor and mutable
 * properties, skipping unknown keys and the property named stability. In each class, writeToParcel
 * and the Parcel constructor form a pair: every field is written and read back in one fixed order,
 * with an int presence flag before each nullable number, boolean, nested object and list element.
 * The outer class wraps the recipe behind one more flag, and the two companion CREATOR objects are
 * how Android rebuilds instances.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class RecipeViewResponse() : RecipeResponse(), Parcelable {

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    class Recipe() : Parcelable {
        var recipeId:String? = null
        var title:String? = null
        var subtitle:String? = null
        var source:String? = null
        var isActive:Boolean? = null
        var displayInFav:Boolean? = null
        var totalCost:String? = null
        var costPerServing:String? = null
        var cookingTime:Int? = null
        var readyIn:Int? = null
        var prepTime:Int? = null
        var rating:Rating? = null
        var s7AssetId:String? = null
        var servingSize:Int? = null
        var steps:List<String?>? = null
        var ingredients:List<String?>? = null
        var nutritionalInformation:NutritionalInformation? = null
        var nutritionalDetails:NutritionalDetails? = null
        var energyDetails:EnergyDetails? = null
        var ingredientMatch:List<IngredientMatch?>? = null
        var totalCostWithCartItems:String? = null
        var cartUsedInRecipe:Boolean? = null
        var pairedProducts:List<String?>? = null
        var ingredientCount:String? = null
        var relatedRecipes:List<String?>? = null
        var shopAllIngredients:Boolean? = null
        var imageUrl:String? = null

        /**
         * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
         * reordering a field on one side only shifts every later read and corrupts the rest of the
         * recipe.
         */
        constructor(parcel: Parcel):this() {
            recipeId = parcel.readString()
            title = parcel.readString()
            subtitle = parcel.readString()
            source = parcel.readString()
            // A nullable Boolean takes two ints, a presence flag and then 1 or 0. For example,
            // false is written as 1, 0 and read back as false, while null is a single 0, so the
            // second read is skipped.
            isActive = if (parcel.readInt() == 0) null else parcel.readInt() == 1
            displayInFav = if (parcel.readInt() == 0) null else parcel.readInt() == 1
            totalCost = parcel.readString()
            costPerServing = parcel.readString()
            // A nullable Int uses the same flag followed by the raw value, so a cooking time of 0
            // is written 1, 0 and stays distinct from null.
            cookingTime = if (parcel.readInt() == 0) null else parcel.readInt()
            readyIn = if (parcel.readInt() == 0) null else parcel.readInt()
            prepTime = if (parcel.readInt() == 0) null else parcel.readInt()
            // Nested objects are rebuilt by their own CREATOR, which must consume exactly the data
            // their writeToParcel produced.
            rating = if (parcel.readInt() == 0) null else Rating.CREATOR.createFromParcel(parcel)
            s7AssetId = parcel.readString()
            servingSize = if (parcel.readInt() == 0) null else parcel.readInt()
            // String lists need no extra flag because writeStringList records a null list itself
            // and createStringArrayList returns null for it.
            steps = parcel.createStringArrayList()
            ingredients = parcel.createStringArrayList()
            nutritionalInformation = if (parcel.readInt() == 0) null else NutritionalInformation.CREATOR.createFromParcel(parcel)
            nutritionalDetails = if (parcel.readInt() == 0) null else NutritionalDetails.CREATOR.createFromParcel(parcel)
            energyDetails = if (parcel.readInt() == 0) null else EnergyDetails.CREATOR.createFromParcel(parcel)
            // size first, then a presence flag before each element
            ingredientMatch = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                // The recorded size is used as the capacity, so the list does not grow while it is
                // filled.
                val matches = ArrayList<IngredientMatch?>(size)
                for (i in 0 until size) {
                    // Null elements keep their position, so the list's length and order survive
                    // the round trip.
                    matches.add(if (parcel.readInt() == 0) null else IngredientMatch.CREATOR.createFromParcel(parcel))
                }
                matches
            }
            totalCostWithCartItems = parcel.readString()
            cartUsedInRecipe = if (parcel.readInt() == 0) null else parcel.readInt() == 1
            pairedProducts = parcel.createStringArrayList()
            ingredientCount = parcel.readString()
            relatedRecipes = parcel.createStringArrayList()
            shopAllIngredients = if (parcel.readInt() == 0) null else parcel.readInt() == 1
            imageUrl = parcel.readString()
        }

        /**
         * Writes the same sequence that the Parcel constructor reads, and passes flags unchanged
         * to the nested writers.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(recipeId)
            parcel.writeString(title)
            parcel.writeString(subtitle)
            parcel.writeString(source)
            // Each !! in these branches is reached only after a null check; the property is a var,
            // so it is read again instead of being smart-cast.
            if(isActive == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(if(isActive!!) 1 else 0)
            }
            if(displayInFav == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(if(displayInFav!!) 1 else 0)
            }
            parcel.writeString(totalCost)
            parcel.writeString(costPerServing)
            if(cookingTime == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(cookingTime!!)
            }
            if(readyIn == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(readyIn!!)
            }
            if(prepTime == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(prepTime!!)
            }
            if(rating == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                rating!!.writeToParcel(parcel, flags)
            }
            parcel.writeString(s7AssetId)
            if(servingSize == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(servingSize!!)
            }
            parcel.writeStringList(steps)
            parcel.writeStringList(ingredients)
            if(nutritionalInformation == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                nutritionalInformation!!.writeToParcel(parcel, flags)
            }
            if(nutritionalDetails == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                nutritionalDetails!!.writeToParcel(parcel, flags)
            }
            if(energyDetails == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                energyDetails!!.writeToParcel(parcel, flags)
            }
            // For a list [m, null], this writes 1, 2, 1, then m's own fields, then 0.
            if(ingredientMatch == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                //adding size of array to parcel
                parcel.writeInt(ingredientMatch!!.size)
                ingredientMatch!!.forEach {
                    if(it == null)
                        parcel.writeInt(0)
                    else {
                        parcel.writeInt(1)
                        it.writeToParcel(parcel, flags)
                    }
                }
            }
            // The remaining fields continue the same pattern; the reads at the end of the Parcel
            // constructor must match this tail exactly.
            parcel.writeString(totalCostWithCartItems)
            if(cartUsedInRecipe == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(if(cartUsedInRecipe!!) 1 else 0)
            }
            parcel.writeStringList(pairedProducts)
            parcel.writeString(ingredientCount)
            parcel.writeStringList(relatedRecipes)
            if(shopAllIngredients == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(if(shopAllIngredients!!) 1 else 0)
            }
            parcel.writeString(imageUrl)
        }

        /**
         * Returning 0 reports that the contents include no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android calls createFromParcel to rebuild a Recipe and newArray to get a typed array,
         * which starts out filled with nulls.
         */
        companion object CREATOR : Parcelable.Creator<Recipe> {
            override fun createFromParcel(parcel: Parcel): Recipe {
                return Recipe(parcel)
            }

            override fun newArray(size: Int): Array<Recipe?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Null when the response carries no recipe; Jackson sets it like the other mutable properties.
     */
    var recipe:Recipe? = null

    constructor(parcel: Parcel) : this() {
        // A leading 0 means no recipe was written, which matches the null branch of writeToParcel.
        recipe = if(parcel.readInt() == 0) null else Recipe.CREATOR.createFromParcel(parcel)
    }

    /**
     * Writes one presence int and then, only for a non-null recipe, the full Recipe sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(recipe == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            recipe!!.writeToParcel(parcel, flags)
        }

    }

    /**
     * Returns 0 because no file descriptors are carried here either.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds the outer response through its Parcel constructor, which reads the recipe flag
     * first.
     */
    companion object CREATOR : Parcelable.Creator<RecipeViewResponse> {
        override fun createFromParcel(parcel: Parcel): RecipeViewResponse {
            return RecipeViewResponse(parcel)
        }

        override fun newArray(size: Int): Array<RecipeViewResponse?> {
            return arrayOfNulls(size)
        }
    }

}

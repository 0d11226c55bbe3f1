/*
 * Models the JSON response for adding a recipe to a cart, bound by Jackson, with nested Metadata,
 * Recipe, Ingredients and QtyUsedInOtherRecipes types. Each type also implements Android
 * Parcelable by hand. In each type, writeToParcel writes fields in constructor-parameter order,
 * and a secondary constructor reads them back in that same order, so the two must change together.
 * Nested objects are written through their own writeToParcel and read back through their CREATOR
 * with no type tag. Cart items are the exception: they go through writeParcelable and
 * readParcelable. Prices, quantities and sizes are kept as the raw strings received.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.Cart
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * With ignoreUnknown set, JSON keys that have no matching property are skipped instead of failing
 * deserialization, and "stability" is always dropped even if a property named that way is added.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class RecipeCartAddResponse(

        @JsonProperty("metadata")
        val metadata: Metadata?,
        @JsonProperty("savings")
        val savings: String?,
        @JsonProperty("recipe")
        val recipe: List<Recipe>?,
        @JsonProperty("items")
        val items: List<Cart.CartItem>?,
        @JsonProperty("basket_id")
        val basketId: String?,
        @JsonProperty("recipe_total")
        val recipeTotal: String?,
        @JsonProperty("cost_per_serving")
        val costPerServing: String?,
        @JsonProperty("serving_size")
        val servingSize: String?,
        @JsonProperty("total_basket_cost")
        val totalBasketCost: String?,
        @JsonProperty("total_basket_cost_before_evoucher")
        val totalBasketCostBeforeVoucher: String?,
        @JsonProperty("total_basket_savings")
        val totalBasketSavings: String?,
        @JsonProperty("total_cost")
        val totalCost: String?,
        @JsonProperty("max_qty_exceeded_skus")
        val maxQtyExceededSkus: List<String>?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. A list is null when its leading
     * flag int is 0; otherwise a size int follows, then that many elements, so a recipe list of
     * two entries is read from 1, 2, recipe, recipe.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Metadata.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) { Recipe.CREATOR.createFromParcel(parcel) },
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                // Cart items are read with readParcelable, which reads the class name the writer
                // stored, so the class loader of this class must be able to load Cart.CartItem.
                // Any null entries that readParcelable returns are not checked.
                parcel.readParcelable<Cart.CartItem>(RecipeCartAddResponse::class.java.classLoader)
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList()
    )

    /**
     * Flags are passed unchanged to every nested writer. Reordering any write here without
     * matching the constructor shifts every later read onto the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a 0/1 flag; lists then carry their size
        if (metadata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Metadata is written inline with no class name, so the reader must call
            // Metadata.CREATOR directly rather than readParcelable.
            metadata.writeToParcel(parcel, flags)
        }
        // writeString encodes null itself, so plain strings need no presence flag.
        parcel.writeString(savings)
        if (recipe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the elements so the reader's List(size) knows how many
            // createFromParcel calls to make; an empty list is written as 1, 0 and read back as an
            // empty list, not null.
            parcel.writeInt(recipe.size)
            for (recipeItem in recipe) {
                recipeItem.writeToParcel(parcel, flags)
            }
        }
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (item in items) {
                // writeParcelable stores the class name before the item's contents, which is why
                // the reader uses readParcelable with a class loader for this list only.
                parcel.writeParcelable(item, flags)
            }
        }
        parcel.writeString(basketId)
        parcel.writeString(recipeTotal)
        parcel.writeString(costPerServing)
        parcel.writeString(servingSize)
        parcel.writeString(totalBasketCost)
        parcel.writeString(totalBasketCostBeforeVoucher)
        parcel.writeString(totalBasketSavings)
        parcel.writeString(totalCost)
        // writeStringList writes a length of -1 for a null list, and createStringArrayList turns
        // that back into null, so this list needs no separate flag.
        parcel.writeStringList(maxQtyExceededSkus)

    }

    /**
     * Returns 0 because no contents are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR compiles to the static CREATOR field that the Android
     * framework looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<RecipeCartAddResponse> {
        override fun createFromParcel(parcel: Parcel): RecipeCartAddResponse {
            return RecipeCartAddResponse(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<RecipeCartAddResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Three strings are written and read in the order sid, storeId, shipOnDate. A null Metadata
     * never reaches this class, because the parent's 0/1 flag covers that case.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Metadata(
            @JsonProperty("sid")
            val sid: String?,
            @JsonProperty("store_id")
            val storeId: String?,
            @JsonProperty("ship_on_date")
            val shipOnDate: String?
    ) : Parcelable {
        /**
         * Must read in the same order as writeToParcel writes, since the parcel carries no field
         * names.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(sid)
            parcel.writeString(storeId)
            parcel.writeString(shipOnDate)

        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Metadata> {
            override fun createFromParcel(parcel: Parcel): Metadata {
                return Metadata(parcel)
            }

            override fun newArray(size: Int): Array<Metadata?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Every property is a nullable var with a null default, so a key missing from the JSON leaves
     * that property null. The parcel layout is twelve strings, then two flagged lists, then
     * qtyAvailableToShare.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Ingredients(
            @JsonProperty("ingredient_id")
            var ingredientId: String? = null,
            @JsonProperty("ingredient_name")
            var ingredientName: String? = null,
            @JsonProperty("commerce_item_id")
            var commerceItemId: String? = null,
            @JsonProperty("qty")
            var quantity: String? = null,
            @JsonProperty("sku_id")
            var skuId: String? = null,
            @JsonProperty("qty_needed_for_recipe")
            var qtyNeededForRecipe: String? = null,
            @JsonProperty("recipe_id")
            var recipeId: String? = null,
            @JsonProperty("availability")
            var availability: String? = null,
            @JsonProperty("price")
            var price: String? = null,
            @JsonProperty("s7_asset_id")
            var scene7AssetId: String? = null,
            @JsonProperty("uom")
            var uom: String? = null,
            @JsonProperty("weight")
            var weight: String? = null,
            @JsonProperty("qty_used_in_other_recipes")
            var qtyUsedInOtherRecipes: List<QtyUsedInOtherRecipes>? = null,
            @JsonProperty("shared_qty_parent_recipes")
            var sharedQtyParentRecipe: List<RecipeViewResponse.SharedQtyParentRecipe>? = null,
            @JsonProperty("qty_available_to_share")
            var qtyAvailableToShare: String? = null
    ) : Parcelable {
        // Mirrors writeToParcel: twelve strings, then each list as a flag, a size and its
        // elements, then the last string.
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    // Elements are read one by one through the CREATOR with no class name,
                    // matching the direct writeToParcel calls in this type's writer.
                    QtyUsedInOtherRecipes.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    // The element layout is defined by RecipeViewResponse.SharedQtyParentRecipe's
                    // own writer, so changing that type's writeToParcel changes what this loop
                    // consumes.
                    RecipeViewResponse.SharedQtyParentRecipe.CREATOR.createFromParcel(parcel)
                },
                parcel.readString()
                ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(ingredientId)
            parcel.writeString(ingredientName)
            parcel.writeString(commerceItemId)
            parcel.writeString(quantity)
            parcel.writeString(skuId)
            parcel.writeString(qtyNeededForRecipe)
            parcel.writeString(recipeId)
            parcel.writeString(availability)
            parcel.writeString(price)
            parcel.writeString(scene7AssetId)
            parcel.writeString(uom)
            parcel.writeString(weight)
            // Copying the var into a local lets Kotlin smart-cast it to non-null; a mutable
            // property cannot be smart-cast, because it could change between the check and the
            // use.
            val qtyUsedInOtherRecipes = this.qtyUsedInOtherRecipes
            if (qtyUsedInOtherRecipes == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(qtyUsedInOtherRecipes.size)
                for (recipes in qtyUsedInOtherRecipes) {
                    recipes.writeToParcel(parcel, flags)
                }
            }
            val sharedQtyParentRecipe = this.sharedQtyParentRecipe
            if (sharedQtyParentRecipe == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(sharedQtyParentRecipe.size)
                for (recipe in sharedQtyParentRecipe) {
                    recipe.writeToParcel(parcel, flags)
                }
            }
            // Written last, after both lists; moving it would make the reader take it from the
            // middle of list data.
            parcel.writeString(qtyAvailableToShare)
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

    /**
     * A recipe with its ingredient list. readyIn and totalIngredients are Int? and need their own
     * flag encoding, because writeInt cannot represent null.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Recipe(
            @JsonProperty("name")
            var name: String? = null,
            @JsonProperty("ingredients")
            var ingredients: List<Ingredients>? = null,
            @JsonProperty("recipe_id")
            var recipeId: String? = null,
            @JsonProperty("recipe_source")
            var source: String? = null,
            @JsonProperty("serving_size")
            var servingSize: String? = null,
            @JsonProperty("s7_asset_id")
            var scene7AssetId: String? = null,
            @JsonProperty("cost_per_serving")
            var costPerServing: String? = null,
            @JsonProperty("cost_of_recipe")
            var costOfRecipe: String? = null,
            @JsonProperty("ready_in")
            var readyIn: Int? = null,
            @JsonProperty("image_url")
            var imageUrl: String? = null,
            @JsonProperty("total_number_of_ingredients")
            var totalIngredients: Int? = null
    ) : Parcelable {
        /**
         * Each Int? is read as a flag and then, only if the flag is 1, a value. A readyIn of 30
         * arrives as 1, 30, while null arrives as a single 0, so the next read starts at imageUrl.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                if (parcel.readInt() == 0) null else List(parcel.readInt()) { Ingredients.CREATOR.createFromParcel(parcel) },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            // A local copy again allows the smart cast on the mutable ingredients property.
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
            parcel.writeString(recipeId)
            parcel.writeString(source)
            parcel.writeString(servingSize)
            parcel.writeString(scene7AssetId)
            parcel.writeString(costPerServing)
            parcel.writeString(costOfRecipe)
            // A null readyIn writes only the flag 0 with no value after it; the constructor skips
            // the value read in that case.
            val readyIn = this.readyIn
            if (readyIn == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(readyIn)
            }
            parcel.writeString(imageUrl)
            // totalIngredients uses the same flag-then-value encoding as readyIn, and it is the
            // final field in the parcel.
            val totalIngredients = this.totalIngredients
            if (totalIngredients == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(totalIngredients)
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

    /**
     * Pairs a recipe id with the quantity of this ingredient used by that recipe, both kept as
     * strings from the JSON.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class QtyUsedInOtherRecipes(
            @JsonProperty("recipe_id")
            val recipeId: String?,
            @JsonProperty("qty_used")
            val qtyUsed: String?
    ) : Parcelable {
        /**
         * Reads recipeId and then qtyUsed, the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(recipeId)
            parcel.writeString(qtyUsed)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<QtyUsedInOtherRecipes> {
            override fun createFromParcel(parcel: Parcel): QtyUsedInOtherRecipes {
                return QtyUsedInOtherRecipes(parcel)
            }

            override fun newArray(size: Int): Array<QtyUsedInOtherRecipes?> {
                return arrayOfNulls(size)
            }
        }
    }
}

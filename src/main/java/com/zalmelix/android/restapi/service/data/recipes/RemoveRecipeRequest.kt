/*
 * Holds the JSON body of a request that removes a recipe.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Without NON_NULL, unset ids serialize as JSON null. removeAll defaults to true.
 */
class RemoveRecipeRequest(

    @get:JsonProperty("token")
    val token: String ? = null,
    @get:JsonProperty("recipe_id")
    val recipeId: String ? = null,
    @get:JsonProperty("remove_all")
    val removeAll: Boolean ? =true,


    )

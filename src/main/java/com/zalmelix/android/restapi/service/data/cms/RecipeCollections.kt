/*
 * Copies the RecipeCollections JSON list into the inherited contents as an array; a null list sets
 * contents to null.
 */
package com.zalmelix.android.restapi.service.data.cms

import com.fasterxml.jackson.annotation.JsonProperty

class RecipeCollections : Content() {

    @JsonProperty("RecipeCollections")
    fun setRecipes(recipes: List<RecipeCollection>?) {
        contents = recipes?.toTypedArray()
    }
}

/*
 * Turns a recipe record, whose JSON values arrive as string lists under dotted keys, into plain
 * nullable strings. Jackson calls each annotated setter with the list for its key. Each setter
 * keeps only the first element through getFirstElement, so any further elements are dropped.
 */
package com.zalmelix.android.restapi.service.data.cms

import com.fasterxml.jackson.annotation.JsonProperty

class RecipeAttribute {
    var repositoryId: String? = null
    var title: String? = null
    var description: String? = null
    var readyInMinutes: String? = null
    var numberOfIngredients: String? = null
    var costPerServing: String? = null
    var servingSize: String? = null
    var imageUrl: String? = null

    /**
     * The dotted key names match the incoming JSON, not the Kotlin property names; a missing key
     * means the setter is never called and the field stays null.
     */
    @JsonProperty("recipe.id")
    fun setRepositoryId(repositoryId: List<String>?) {
        this.repositoryId = getFirstElement(repositoryId)
    }

    @JsonProperty("recipe.title")
    fun setTitle(title: List<String>?) {
        this.title = getFirstElement(title)
    }

    @JsonProperty("recipe.strapLine")
    fun setDescription(description: List<String>?) {
        this.description = getFirstElement(description)
    }

    @JsonProperty("recipe.readyInMinutes")
    fun setReadyInMinutes(readyInMinutes: List<String>?) {
        this.readyInMinutes = getFirstElement(readyInMinutes)
    }

    @JsonProperty("recipe.ingredientCount")
    fun setNumberOfIngredients(numberOfIngredients: List<String>?) {
        this.numberOfIngredients = getFirstElement(numberOfIngredients)
    }

    @JsonProperty("recipe.costPerServing")
    fun setCostPerServing(costPerServing: List<String>?) {
        this.costPerServing = getFirstElement(costPerServing)
    }

    @JsonProperty("recipe.defaultServingSize")
    fun setServingSize(servingSize: List<String>?) {
        this.servingSize = getFirstElement(servingSize)
    }

    /**
     * The scene7AssetId value is stored unchanged as imageUrl; no URL is built here.
     */
    @JsonProperty("recipe.scene7AssetId")
    fun setImageUrl(imageUrl: List<String>?) {
        this.imageUrl = getFirstElement(imageUrl)
    }

    /**
     * Returns null for both a null and an empty list; for example ["25","30"] gives "25" and []
     * gives null.
     */
    private fun <T> getFirstElement(list: List<T>?): T? {
        list?.let {
            if (it.isNotEmpty()) {
                return it.get(0)
            } else {
                return null
            }
        }
        return null
    }
}

/*
 * Copies each of the eight RecipeAttribute fields into a Content subtype at construction; a null
 * attribute leaves all eight null. Later changes to the attribute do not reach the entry.
 */
package com.zalmelix.android.restapi.service.data.cms

class RecipeEntry(recipeAttribute: RecipeAttribute?) : Content() {
    var repositoryId: String? = recipeAttribute?.repositoryId
    var title: String? = recipeAttribute?.title
    var description: String? = recipeAttribute?.description
    var readyInMinutes: String? = recipeAttribute?.readyInMinutes
    var numberOfIngredients: String? = recipeAttribute?.numberOfIngredients
    var costPerServing: String? = recipeAttribute?.costPerServing
    var servingSize: String? = recipeAttribute?.servingSize
    var imageUrl: String? = recipeAttribute?.imageUrl
}

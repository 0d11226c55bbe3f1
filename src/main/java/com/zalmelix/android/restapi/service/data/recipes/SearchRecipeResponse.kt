/*
 * Top-level Jackson model of a recipe search reply, grouping search metadata, paging details,
 * matched recipes and facets. Every part is nullable, so a missing JSON section simply stays null.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class SearchRecipeResponse(@JsonProperty("search_info") val searchInfo: SearchInfo?,
                           @JsonProperty("pagination_details") val pagination: Pagination?,
                           @JsonProperty("recipes") val recipes: List<TrolleyRecipe>?,
                           @JsonProperty("facets") val facets: List<Facet>?) : RecipeResponse()

/*
 * Reads a response whose "recipe_facets" array becomes mappings, while status and errors come from
 * RecipeResponse.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class RecipeFacetsListResponse (
    @param:JsonProperty("recipe_facets") val mappings: List<FacetDimensionMapItem>?
) : RecipeResponse()

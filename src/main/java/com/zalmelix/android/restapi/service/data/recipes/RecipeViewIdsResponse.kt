/*
 * Adds to RecipeResponse a nullable string array read from the JSON key "payload".
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonProperty

class RecipeViewIdsResponse(

	@JsonProperty("payload")
	val payload: Array<String>?

) : RecipeResponse()

/*
 * Holds an array of nutrition dimensions mapped by Jackson, each with a description, id and name.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonProperty

class NutritionMapResponse
{
    // The field target puts the annotation on the backing field, where Jackson sees it.
    @field:JsonProperty("nutritionMap")
    var nutritionMap: Array<NutritionMap>? = null
    class NutritionMap{
        var dimDesc: String? = null
            private set

        var dimId: String? = null
            private set

        var dimName: String? = null
            private set
    }
}

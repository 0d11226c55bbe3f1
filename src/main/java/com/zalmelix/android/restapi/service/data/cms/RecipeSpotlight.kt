/*
 * Turns the JSON records list into RecipeEntry items stored in the inherited contents array.
 */
package com.zalmelix.android.restapi.service.data.cms

import com.fasterxml.jackson.annotation.JsonProperty

class RecipeSpotlight : Content() {

    @JsonProperty("records")
    fun setContent(records: List<RecipeRecord>?) {
        // A null or empty list leaves contents untouched.
        if (!records.isNullOrEmpty()) {
            contents = Array(
                size = records.size,
                init = { index -> RecipeEntry(records[index].attributes) }
            )
        }
    }
}

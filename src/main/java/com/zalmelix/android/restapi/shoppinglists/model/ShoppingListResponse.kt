/*
 * Adds a string shopping-list size to the shared response base; unknown JSON keys and "stability"
 * are skipped.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class ShoppingListResponse : AsdaResponse() {
    var shoppingListSize: String? = null
}

/*
 * Carries a recipe id and a serving size, both as strings.
 */
package com.zalmelix.android.restapi.service.data.cart

data class CustomizeFromCartRequest(val recipeId: String, val servingSize: String)

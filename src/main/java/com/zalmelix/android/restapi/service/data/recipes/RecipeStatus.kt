/*
 * Lists two recipe outcomes, RECIPE_HANDLED and RECIPE_UNAVAILABLE.
 */
package com.zalmelix.android.restapi.service.data.recipes

enum class RecipeStatus {
    RECIPE_HANDLED, RECIPE_UNAVAILABLE
}

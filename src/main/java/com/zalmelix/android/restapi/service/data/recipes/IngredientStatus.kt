/*
 * Three ingredient statuses, declared as removed, swapped, then unavailable.
 */
package com.zalmelix.android.restapi.service.data.recipes

enum class IngredientStatus
{
    INGREDIENT_REMOVED,INGREDIENT_SWAPPED,INGREDIENT_UNAVAILABLE
}

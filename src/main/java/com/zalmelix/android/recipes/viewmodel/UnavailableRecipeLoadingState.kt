/*
 * Singleton unavailable-recipe state with no data, marking loading.
 */
package com.zalmelix.android.recipes.viewmodel

object UnavailableRecipeLoadingState : UnavailableRecipeState()

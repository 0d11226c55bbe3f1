package com.zalmelix.android.recipes.viewmodel

/**
 * Sealed root of the unavailable-recipe loading and error states, allowing exhaustive when checks.
 */
sealed class UnavailableRecipeState

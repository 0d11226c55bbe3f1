/*
 * Closed root of similar-recipe states, so a when over its subclasses can be exhaustive.
 */
package com.zalmelix.android.recipes.model

sealed class SimilarRecipesState

/*
 * Stateless singleton meaning similar recipes are loading; it holds no recipes or failure.
 */
package com.zalmelix.android.recipes.model

object SimilarRecipesLoadingState : SimilarRecipesState()

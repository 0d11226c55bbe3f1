/*
 * Singleton list state with no data, marking a load in progress.
 */
package com.zalmelix.android.recipes.viewmodel

object TrolleyRecipeLoadingListState : TrolleyRecipeListState()
